/*
 * Enum of three NFC availability values; it carries no behaviour itself.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

public enum NFCAvailableState {
    Available,
    NotSupport,
    UnAvailable,
}
