/*
 * Captures every callback the SDK makes to the host's scan and availability delegates, so tests
 * can assert on them after driving a scan. states keeps all progress states in arrival order,
 * while available, error and model keep only the latest value and stay null until their callback
 * fires.
 */
package vn.valnetra.digital.id;

import java.util.ArrayList;
import java.util.List;

import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCAvailableState;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCCDReaderError;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCDModel;
import vn.valnetra.digital.id.valnetra_nfc_sdk.ScanNFCState;
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalAvailableDelegate;
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalIDScanNFCDelegate;

/** The host app's delegates in the tests: records what the SDK hands them. */
public class RecordingDelegate implements VALNETRADigitalIDScanNFCDelegate, VALNETRADigitalAvailableDelegate {
    /**
     * Tests read the last element to see where a scan ended, such as WAITING after a retry or
     * ERROR after a failed read.
     */
    public final List<ScanNFCState> states = new ArrayList<>();
    public NFCAvailableState available;
    public NFCCCCDReaderError error;
    public NFCCCDModel model;

    @Override
    public void scanNFCError(NFCCCCDReaderError error) {
        this.error = error;
    }

    @Override
    public void onProgressNFC(ScanNFCState state) {
        states.add(state);
    }

    @Override
    public void scanNFCSuccess(NFCCCDModel model) {
        this.model = model;
    }

    @Override
    public void onResultGetNFCAvailable(NFCAvailableState state) {
        this.available = state;
    }
}
