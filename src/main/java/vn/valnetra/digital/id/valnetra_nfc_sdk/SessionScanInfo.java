/*
 * Holds one process-wide scan session. A single eagerly created instance stores the access data
 * and the last CardResult through its setters, and its getters return the stored values unchanged.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.CardResult;

/**
 * The one shared scan session: the id number and dates that the next read uses (BAC), and the
 * result of the last read.
 */
public class SessionScanInfo {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares
     * these fields.
     */
    private static final SessionScanInfo instance = new SessionScanInfo();

    private String idNumber;
    private String birthDate;
    private String expirationDate;
    private CardResult cardResult;

    public static SessionScanInfo getInstance() {
        return instance;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public void setIdNumber(String value) {
        this.idNumber = value;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public void setBirthDate(String value) {
        this.birthDate = value;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public void setExpirationDate(String value) {
        this.expirationDate = value;
    }

    public void setCardResult(CardResult value) {
        this.cardResult = value;
    }
}
