package vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model;

/**
 * Outcome of one card read.
 */
public enum ResultCode {
    /** The data were read and every check the card offers passed. */
    SUCCESS,
    /** The data were read, but a hash, signature or authentication check failed. */
    SUCCESS_WITH_WARNING,
    /** The card refused basic access control with the given id number and dates. */
    WRONG_ID_INFO,
    /** The NFC connection to the card could not be opened. */
    CANNOT_OPEN_DEVICE,
    /** The card has no ICAO eMRTD applet to select. */
    CARD_NOT_FOUND,
    /** The card left the field during the read. */
    CARD_LOST_CONNECTION,
    /** Any other failure. */
    UNKNOWN
}
