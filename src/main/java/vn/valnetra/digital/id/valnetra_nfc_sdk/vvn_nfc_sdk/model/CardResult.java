/*
 * Collects what one readData call produced: a result code, four check flags, the signer
 * certificate and the raw files, filled in as the read goes on. parseCardDetail reads the files
 * back from it.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The outcome of one card read: the result code, the check results, the document signer
 * certificate and the files read.
 */
public class CardResult {
    /**
     * Stays UNKNOWN only until readData sets it, which it does on both success and failure.
     */
    private ResultCode code;
    private boolean hashCheck;
    private boolean signatureCheck;
    /**
     * Left false when DG14 is absent. To tell absent from failed, check the raw map for a "DG14"
     * key.
     */
    private boolean chipCheck;
    private boolean activeCheck;
    /**
     * Starts as "", so getDsCert never returns null unless the setter is given null.
     */
    private String dsCert;
    /**
     * Kept in read order. A full read with both optional groups gives SOD, DG14, DG1, DG2, DG13,
     * DG15.
     */
    private Map<String, String> rawDataGroups;

    /**
     * Starts as UNKNOWN with every check false, an empty certificate and no files.
     */
    public CardResult() {
        this.code = ResultCode.UNKNOWN;
        this.dsCert = "";
        this.rawDataGroups = new LinkedHashMap<>();
    }

    public ResultCode getCode() {
        return this.code;
    }

    public void setCode(ResultCode value) {
        this.code = value;
    }

    /**
     * True when every file read hashes to the value the SOD lists for it.
     */
    public boolean getHashCheck() {
        return this.hashCheck;
    }

    public void setHashCheck(boolean value) {
        this.hashCheck = value;
    }

    /**
     * True when the SOD signature verifies with its document signer certificate. The certificate
     * itself is not checked against a CSCA.
     */
    public boolean getSignatureCheck() {
        return this.signatureCheck;
    }

    public void setSignatureCheck(boolean value) {
        this.signatureCheck = value;
    }

    /**
     * True when chip authentication with the DG14 key passed. False when it failed or the card has
     * no DG14.
     */
    public boolean getChipCheck() {
        return this.chipCheck;
    }

    public void setChipCheck(boolean value) {
        this.chipCheck = value;
    }

    /**
     * True when active authentication with the DG15 key passed. False when it failed or the card
     * has no DG15.
     */
    public boolean getActiveCheck() {
        return this.activeCheck;
    }

    public void setActiveCheck(boolean value) {
        this.activeCheck = value;
    }

    /**
     * The document signer certificate from the SOD, Base64 of its DER. Empty when there is none.
     */
    public String getDsCert() {
        return this.dsCert;
    }

    public void setDsCert(String value) {
        this.dsCert = value;
    }

    /**
     * Each file read, Base64 of its bytes, keyed "SOD", "DG1", "DG2", "DG13", "DG14", "DG15".
     * Returns the stored map itself.
     */
    public Map<String, String> getRawDataGroups() {
        // readDataGroup writes its entries through this same reference.
        return this.rawDataGroups;
    }
}
