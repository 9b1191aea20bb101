/*
 * Callback interface; the app receives the NFC availability state through its one method.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk.callback;

import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCAvailableState;

/**
 * Implemented by the app to learn whether NFC can be used when a scan starts.
 */
public interface VALNETRADigitalAvailableDelegate {
    void onResultGetNFCAvailable(NFCAvailableState state);
}
