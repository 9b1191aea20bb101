/*
 * Three callbacks, one for each kind of scan report: a progress state, the card model on success,
 * and a reader error on failure.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk.callback;

import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCCDReaderError;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCDModel;
import vn.valnetra.digital.id.valnetra_nfc_sdk.ScanNFCState;

/**
 * Implemented by the app to follow a scan: each state, then the card data or an error.
 */
public interface VALNETRADigitalIDScanNFCDelegate {
    void scanNFCError(NFCCCCDReaderError error);

    void onProgressNFC(ScanNFCState state);

    void scanNFCSuccess(NFCCCDModel model);
}
