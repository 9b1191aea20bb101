package vn.valnetra.digital.id.valnetra_nfc_sdk;

import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.CardResult;

/**
 * The one shared scan session: the id number and dates that the next read uses (BAC), and the
 * result of the last read.
 */
public class SessionScanInfo {
    private static final SessionScanInfo instance = new SessionScanInfo();

    private String idNumber;
    private String birthDate;
    private String expirationDate;
    private CardResult cardResult;

    public static SessionScanInfo getInstance() {
        return instance;
    }

    public String get_idNumber() {
        return this.idNumber;
    }

    public void set_idNumber(String value) {
        this.idNumber = value;
    }

    public String get_birthDate() {
        return this.birthDate;
    }

    public void set_birthDate(String value) {
        this.birthDate = value;
    }

    public String get_expirationDate() {
        return this.expirationDate;
    }

    public void set_expirationDate(String value) {
        this.expirationDate = value;
    }

    public void setCardResult(CardResult value) {
        this.cardResult = value;
    }
}
