/*
 * Walks one full scan under Robolectric and prints each step instead of asserting. The Config
 * shadows IsoDep with ShadowCccdIsoDep, so the read talks to the CccdChip put in its static field.
 * The class is itself both SDK delegates: onProgressNFC sets readEnded, which the test polls while
 * pumping the main looper. After the read, the sheet's button is pressed, then ResultInfoActivity
 * is started and its fields printed. The ID, birth and expiry given to startScanNFC must match the
 * chip's, or the read ends in an error instead.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.ByteArrayOutputStream;

import chipcard.CccdChip;
import chipcard.ShadowCccdIsoDep;
import vn.valnetra.digital.id.IZOTASDK;
import vn.valnetra.digital.id.R;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCAvailableState;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCCDReaderError;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCDModel;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCReaderActivity;
import vn.valnetra.digital.id.valnetra_nfc_sdk.ResultInfoActivity;
import vn.valnetra.digital.id.valnetra_nfc_sdk.ScanNFCState;
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalAvailableDelegate;
import vn.valnetra.digital.id.valnetra_nfc_sdk.callback.VALNETRADigitalIDScanNFCDelegate;

/**
 * Plays a host app and the phone's NFC on top of the SDK: configures it, starts a scan with the
 * SDK's dialog, taps a stand-in chip card, presses Next and shows the card on the result screen.
 * Run it with: mvn -B test -Dtest=ScanExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCccdIsoDep.class)
public class ScanExample implements VALNETRADigitalIDScanNFCDelegate, VALNETRADigitalAvailableDelegate {
    /**
     * Set only by the |= in onProgressNFC and never cleared, so the first DONE or ERROR state ends
     * the wait loop for good.
     */
    private boolean readEnded;

    @Override
    public void onResultGetNFCAvailable(NFCAvailableState state) {
        System.out.println("onResultGetNFCAvailable: " + state);
    }

    @Override
    public void onProgressNFC(ScanNFCState state) {
        System.out.println("onProgressNFC: " + state);
        readEnded |= state == ScanNFCState.NFC_READ_STATE_DONE || state == ScanNFCState.NFC_READ_STATE_ERROR;
    }

    @Override
    public void scanNFCError(NFCCCCDReaderError error) {
        System.out.println("scanNFCError: " + error.name() + " (" + error + ")");
    }

    @Override
    public void scanNFCSuccess(NFCCCDModel model) {
        // Prints the parsed fields, the photo size, the raw data-group keys and both
        // authentication messages in one line.
        System.out.println("scanNFCSuccess: " + model.getCitizenPid() + ", " + model.getFullName() + ", born "
                + model.getBirthDate() + ", " + model.getGender() + ", expires " + model.getOutOfDate()
                + ", father " + model.getFatherName() + ", mother " + model.getMotherName()
                + ", photo " + model.getPhoto().getWidth() + "x" + model.getPhoto().getHeight()
                + ", raw data groups " + model.getRawDataGroups().keySet()
                + ", valid " + model.isValid() + "\n  " + model.getChipAuthMessage() + " " + model.getCscaAuthMessage());
    }

    @Test
    public void scanACard() throws Exception {
        // The phone: NFC hardware, switched on.
        Application app = RuntimeEnvironment.getApplication();
        // The feature flag and hardware switch come before getDefaultAdapter, since without
        // hardware that call gives no adapter to enable.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);

        // The card that will be tapped.
        Bitmap face = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // The bitmap is turned into PNG bytes because the chip takes its photo as encoded bytes;
        // PNG is lossless and ignores the quality value 100.
        face.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The document number is the scan ID without its first three characters, "092001234" from
        // "079092001234", and birth and expiry equal the values passed to startScanNFC. Holder
        // fields follow the same order as ScanTest's HOLDER.
        ShadowCccdIsoDep.chip = new CccdChip("092001234", "920304", "320304", new String[] {"079092001234",
                "TRẦN THỊ MAI", "04/03/1992", "Nữ", "Việt Nam", "Kinh", "Phật giáo", "Huế",
                "45 Lê Lợi, Quận 1, TP. Hồ Chí Minh", "Sẹo chấm cách 1cm trên đuôi mày phải", "10/05/2021",
                "04/03/2032", "TRẦN VĂN HÙNG", "LÊ THỊ LAN", "", "NGUYỄN VĂN TÙNG", "025123456"}, png.toByteArray());

        // The host app.
        IZOTASDK.shared().configure(app);
        System.out.println("getNFCAvailability: " + IZOTASDK.shared().getNFCAvailability());
        // The final true asks for the SDK's own dialog; this object serves as both the scan
        // delegate and the availability delegate.
        IZOTASDK.shared().startScanNFC("079092001234", "920304", "320304", this, this, true);
        // Under Robolectric a started activity is only a queued Intent; building from that Intent
        // and calling setup runs create, start and resume.
        ActivityController<NFCReaderActivity> scan =
                Robolectric.buildActivity(NFCReaderActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // The OS's part of a tap: the tag intent, delivered to the running scan screen.
        Tag tag = Tag.createMockTag(new byte[] {4, 3, 2, 1}, new int[] {TagTechnology.ISO_DEP},
                new Bundle[] {new Bundle()}, 0L);
        // newIntent reaches the already running scan screen, as a tag dispatched to a foreground
        // activity would, through an ACTION_TECH_DISCOVERED intent carrying the Tag.
        scan.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        // idle runs work posted to the main thread, and the sleep lets the background read go on.
        // 1500 rounds of 20 ms cap the wait at 30 s, after which the sheet is read whatever state
        // it is in.
        for (int i = 0; i < 1500 && !readEnded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // After a read, the dialog's btn_cancel carries the label of the next step; clicking it
        // hands the card data to the host.
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel);
        System.out.println("The sheet says \"" + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtProgress)).getText()
                + "\"; pressing \"" + button.getText() + "\"");
        button.performClick();
        System.out.println("getRawDataGroups: " + IZOTASDK.shared().getRawDataGroups().keySet());

        // startActivity also only queues an Intent, so the result screen is built from it here.
        ResultInfoActivity.startActivity(app);
        Activity result = Robolectric.buildActivity(ResultInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("ResultInfoActivity shows:");
        for (int id : new int[] {R.id.txtId, R.id.txtName, R.id.txtBirthDay, R.id.txtSex, R.id.txtNational, R.id.txtEthnic,
                R.id.txtReligion, R.id.txtAddress, R.id.txtIdentifyCharacteristics, R.id.txtExpiryDay}) {
            // getResourceEntryName turns each view id back into its layout name for the printout.
            System.out.println("  " + app.getResources().getResourceEntryName(id) + ": " + ((TextView) result.findViewById(id)).getText());
        }
        System.out.println("  imgDocFace: " + ((android.widget.ImageView) result.findViewById(R.id.imgDocFace)).getDrawable());
    }
}
