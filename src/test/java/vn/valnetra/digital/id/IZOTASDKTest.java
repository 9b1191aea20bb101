/*
 * Tests the SDK's entry points against Robolectric's NFC state: the availability strings, the
 * sheet shown when a scan starts without usable NFC, stopping a running scan, and the raw data
 * groups kept with the card data. setUp drops the shared instance before each test, so
 * configuration and card data do not carry over. giveNfcHardware switches the simulated adapter.
 * startScan configures the SDK, starts a scan with its dialog and builds the scan screen from the
 * queued Intent; no test here taps a card.
 */
package vn.valnetra.digital.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Collections;
import java.util.Map;

import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCAvailableState;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCCDReaderError;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCDModel;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCReaderActivity;

@RunWith(RobolectricTestRunner.class)
public class IZOTASDKTest {
    private Application app;
    private final RecordingDelegate delegate = new RecordingDelegate();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without this, an earlier test's configure or setDataFromNFC would break the null
        // assertions that expect a fresh instance.
        IZOTASDK.setSharedInstance(null);
    }

    private void giveNfcHardware(boolean enabled) {
        // Order matters: the hardware must exist before getDefaultAdapter, which otherwise gives
        // no adapter to switch. Calling this twice is allowed, since only the enabled state
        // changes.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
    }

    /** Starts a scan with the SDK's dialog, as an app does, and brings up the scan screen. */
    private ActivityController<NFCReaderActivity> startScan() {
        IZOTASDK.shared().configure(app);
        // These values only matter once a card is read, which none of these tests does.
        IZOTASDK.shared().startScanNFC("001099012345", "990115", "340115", delegate, delegate, true);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(NFCReaderActivity.class, started).setup();
    }

    private String sheetText(int id) {
        // Reads the latest dialog, so it must run after the sheet is shown; it throws if there is
        // no dialog or the view is missing.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void nfcAvailabilityIsNullBeforeConfigureAndNotSupportedWithoutAnAdapter() {
        assertNull(IZOTASDK.shared().getNFCAvailability());
        // Robolectric's default device has neither the NFC feature nor an adapter, so configure
        // alone yields the not_supported string.
        IZOTASDK.shared().configure(app);
        assertEquals("NFCAvailability.not_supported", IZOTASDK.shared().getNFCAvailability());
    }

    @Test
    public void nfcAvailabilityFollowsTheAdaptersSwitch() {
        // The string follows the adapter at each call: the SDK is configured before any hardware
        // exists, yet it still reads disabled and then available.
        IZOTASDK.shared().configure(app);
        giveNfcHardware(false);
        assertEquals("NFCAvailability.disabled", IZOTASDK.shared().getNFCAvailability());
        giveNfcHardware(true);
        assertEquals("NFCAvailability.available", IZOTASDK.shared().getNFCAvailability());
    }

    @Test
    public void scanWithoutNfcShowsTheNotSupportedSheetAndReportsTheError() {
        // Without hardware the availability delegate hears NotSupport and the scan delegate an
        // NFC_NOT_SUPPORTED error, both before any tap.
        ActivityController<NFCReaderActivity> scan = startScan();

        assertEquals(NFCAvailableState.NotSupport, delegate.available);
        assertEquals(NFCCCCDReaderError.NFC_NOT_SUPPORTED, delegate.error);
        assertEquals(app.getString(R.string.un_support_nfc_title), sheetText(R.id.txt_process_name));
        assertEquals(app.getString(R.string.un_support_nfc_button), sheetText(R.id.btn_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void scanWithNfcOffShowsTheSheetThatOpensTheNfcSettings() {
        giveNfcHardware(false);
        ActivityController<NFCReaderActivity> scan = startScan();

        assertEquals(NFCAvailableState.UnAvailable, delegate.available);
        // NFC that is switched off is reported only through the availability delegate, not as a
        // scan error.
        assertNull(delegate.error);
        assertEquals(app.getString(R.string.un_available_nfc_title), sheetText(R.id.txt_process_name));
        assertEquals(app.getString(R.string.un_available_nfc_button), sheetText(R.id.btn_cancel));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // The settings Intent is started from the scan activity itself, so it is read from that
        // activity's shadow, not the application's.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(scan.get()).getNextStartedActivity().getAction());
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void stopScanNFCClosesTheRunningScanScreen() {
        giveNfcHardware(true);
        ActivityController<NFCReaderActivity> scan = startScan();
        assertEquals(NFCAvailableState.Available, delegate.available);

        IZOTASDK.shared().stopScanNFC();
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void rawDataGroupsAreThoseOfTheCardData() {
        assertNull(IZOTASDK.shared().getRawDataGroups());
        NFCCCDModel model = new NFCCCDModel();
        Map<String, String> groups = Collections.singletonMap("DG1", "YQ==");
        model.setRawDataGroups(groups);
        IZOTASDK.shared().setDataFromNFC(model);
        // assertSame shows that the getter hands back the very map set on the model.
        assertSame(groups, IZOTASDK.shared().getRawDataGroups());
    }
}
