/*
 * Enum of four scan progress states: waiting, reading, done, error.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

public enum ScanNFCState {
    NFC_READ_STATE_WAITING,
    NFC_READ_STATE_READING,
    NFC_READ_STATE_DONE,
    NFC_READ_STATE_ERROR
}
