/*
 * Drives NFCReaderActivity through whole scans under Robolectric, with IsoDep shadowed so reads
 * reach the CccdChip built in setUp. setUp switches NFC on, drops the shared SDK instance and
 * builds a chip with a small PNG photo and data matching ID, BIRTH and EXPIRY. startScan launches
 * a scan and builds the screen from the queued Intent. tap then delivers a tag and pumps the main
 * looper until RecordingDelegate sees an error or DONE, after which most tests check the delegate
 * and the sheet. The last test calls IDCardReader directly on a rewritten DG13.
 */
package vn.valnetra.digital.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.junit.Before;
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
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import chipcard.CccdChip;
import chipcard.ShadowCccdIsoDep;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCCDReaderError;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCCCDModel;
import vn.valnetra.digital.id.valnetra_nfc_sdk.NFCReaderActivity;
import vn.valnetra.digital.id.valnetra_nfc_sdk.ScanNFCState;
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.IDCardReader;
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.CardResult;
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.IDCardDetail;
import vn.valnetra.digital.id.valnetra_nfc_sdk.vvn_nfc_sdk.model.ResultCode;

/** Scans of a stand-in chip card, tapped the way the OS delivers a tag to the scan screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCccdIsoDep.class)
public class ScanTest {
    static final String ID = "001099012345";
    static final String BIRTH = "990115";
    static final String EXPIRY = "390115";
    /**
     * Holder fields in the order the chip takes them; the tests check the first two, the twelfth,
     * the fourteenth and the last against the parsed model.
     */
    static final String[] HOLDER = {ID, "NGUYỄN VĂN AN", "15/01/1999", "Nam", "Việt Nam", "Kinh", "Không",
            "Nam Định", "12 Tràng Tiền, Hoàn Kiếm, Hà Nội", "Nốt ruồi cách 2cm dưới mắt trái", "15/01/2024",
            "15/01/2039", "NGUYỄN VĂN BÌNH", "TRẦN THỊ CÚC", "", "", "163000111"};

    private Application app;
    private CccdChip chip;
    private final RecordingDelegate delegate = new RecordingDelegate();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        IZOTASDK.setSharedInstance(null);
        // The 30 by 40 bitmap gives the photo height of 40 that is asserted after a successful
        // read.
        Bitmap face = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.GRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The chip's document number is ID without its first three characters, "099012345". A scan
        // started with ID, BIRTH and EXPIRY reads the card, while another birth value ends in
        // WRONG_ID_INFO.
        chip = new CccdChip(ID.substring(3), BIRTH, EXPIRY, HOLDER, png.toByteArray());
        ShadowCccdIsoDep.chip = chip;
    }

    /**
     * birthDate is a parameter so a test can start a scan whose key does not match the chip;
     * dialog picks between the SDK's sheet and direct delivery to the delegate.
     */
    private ActivityController<NFCReaderActivity> startScan(String birthDate, boolean dialog) {
        IZOTASDK.shared().configure(app);
        IZOTASDK.shared().startScanNFC(ID, birthDate, EXPIRY, delegate, delegate, dialog);
        return Robolectric.buildActivity(NFCReaderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static Tag tag() {
        // A fresh mock Tag on each call, offering only ISO_DEP with one empty extras bundle, which
        // lets IsoDep.get return an object for the shadow to serve.
        return Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP},
                new Bundle[] {new Bundle()}, 0L);
    }

    /** The OS's part of a tap: the tag intent to the scan screen; then waits for the read task. */
    private void tap(ActivityController<NFCReaderActivity> scan) throws InterruptedException {
        scan.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag()));
        // Progress states other than DONE do not end the wait, so a scan stuck in READING runs the
        // full time limit before its assertions fail.
        idleUntil(() -> delegate.error != null || delegate.states.contains(ScanNFCState.NFC_READ_STATE_DONE));
    }

    /** Runs the main looper until the read task's work is done, or 30 s have passed. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round runs pending main-thread work and then sleeps so the background read can
        // proceed; 1500 rounds of 20 ms make the limit.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private String sheetText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void scanWithTheDialogHandsTheCardToTheAppAfterNext() throws Exception {
        ActivityController<NFCReaderActivity> scan = startScan(BIRTH, true);
        tap(scan);

        // With the dialog, progress goes waiting, reading, done, and the button then shows the
        // next-step label instead of cancel.
        assertEquals(Arrays.asList(ScanNFCState.NFC_READ_STATE_WAITING, ScanNFCState.NFC_READ_STATE_READING,
                ScanNFCState.NFC_READ_STATE_DONE), delegate.states);
        assertEquals(app.getString(R.string.next_button), sheetText(R.id.btn_cancel));
        // The model reaches the delegate only after this click; assertSame then ties it to the
        // data the SDK stores.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        NFCCCDModel model = delegate.model;
        assertSame(model, IZOTASDK.shared().getDataFromNFC());
        assertEquals(ID, model.getCitizenPid());
        assertEquals("NGUYỄN VĂN AN", model.getFullName());
        assertEquals("15/01/2039", model.getOutOfDate());
        assertEquals("TRẦN THỊ CÚC", model.getMotherName());
        assertEquals("163000111", model.getOldIdentify());
        assertEquals(40, model.getPhoto().getHeight());
        assertTrue(model.isValid());
        assertTrue(model.getRawDataGroups().keySet().containsAll(Arrays.asList("SOD", "DG1", "DG2", "DG13", "DG15")));
        assertFalse(model.getDsCert().isEmpty());
        // The click also closes the scan screen.
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void scanWithoutTheDialogGivesTheCardStraightToTheAppAndCloses() throws Exception {
        ActivityController<NFCReaderActivity> scan = startScan(BIRTH, false);
        tap(scan);

        assertEquals(ID, delegate.model.getCitizenPid());
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void scanWithoutTheDialogGivesAnErrorStraightToTheAppAndCloses() throws Exception {
        // This value differs from BIRTH in its last character, so the read fails. Without the
        // dialog, the error goes straight to the delegate and the screen closes.
        ActivityController<NFCReaderActivity> scan = startScan("990116", false);
        tap(scan);

        assertEquals(NFCCCCDReaderError.WRONG_ID_INFO, delegate.error);
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void aWrongBirthDateShowsTheErrorAndRetryWaitsForACardAgain() throws Exception {
        ActivityController<NFCReaderActivity> scan = startScan("990116", true);
        tap(scan);

        assertEquals(NFCCCCDReaderError.WRONG_ID_INFO, delegate.error);
        assertEquals(app.getString(R.string.error_wrong_id), sheetText(R.id.txtProgress));
        assertEquals(app.getString(R.string.remake_button), sheetText(R.id.btn_cancel));
        // With the dialog, an error leaves the screen open and turns the button into a retry.
        assertFalse(scan.get().isFinishing());

        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        // Foreground dispatch is first handed to another activity, so the last assertion can only
        // pass if the retry enables it for the scan screen again.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        adapter.enableForegroundDispatch(other, null, null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // The retry reports WAITING again and restores the waiting text on the sheet.
        assertEquals(ScanNFCState.NFC_READ_STATE_WAITING, delegate.states.get(delegate.states.size() - 1));
        assertEquals(app.getString(R.string.scan_nfc_waiting), sheetText(R.id.txtProgress));
        assertSame(scan.get(), shadowOf(adapter).getEnabledActivity());
    }

    @Test
    public void cancelDuringTheReadThenTheScreenIsCollectedBeforeTheReadEnds() throws Exception {
        ActivityController<NFCReaderActivity> scan = startScan(BIRTH, true);
        WeakReference<Activity> screen = new WeakReference<>(scan.get());
        // Runs a ReadTask by hand with a weak reference to the screen, so clearing that reference
        // acts as if the activity were collected while the read is in flight.
        NFCReaderActivity.ReadTask read = new NFCReaderActivity.ReadTask(IsoDep.get(tag()), delegate, screen);
        read.execute();
        // Cancel finishes the screen first; the reference is then cleared, and the task must still
        // reach FINISHED with no screen to report to.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        screen.clear();
        idleUntil(() -> read.getStatus() == AsyncTask.Status.FINISHED);

        assertEquals(AsyncTask.Status.FINISHED, read.getStatus());
        assertTrue(scan.get().isFinishing());
    }

    @Test
    public void aCardPulledAwayDuringTheReadLosesTheConnection() throws Exception {
        ActivityController<NFCReaderActivity> scan = startScan(BIRTH, true);
        // The chip is pulled away before the tap, so the read breaks off and reports
        // CARD_LOST_CONNECTION with the matching sheet text.
        chip.pullAway();
        tap(scan);

        assertEquals(NFCCCCDReaderError.CARD_LOST_CONNECTION, delegate.error);
        assertEquals(app.getString(R.string.error_card_lost_connection), sheetText(R.id.txtProgress));
    }

    @Test
    public void aFailureInsideTheReadTaskIsReportedAsDataGroupNotRead() throws Exception {
        ActivityController<NFCReaderActivity> scan = startScan(BIRTH, true);
        // These five bytes replace DG2, and the failure they cause inside the task surfaces as
        // DATA_GROUP_NOT_READ, with ERROR as the last progress state.
        chip.replaceDataGroup(2, new byte[] {0x75, 0x03, 0x01, 0x02, 0x03});
        tap(scan);

        assertEquals(NFCCCCDReaderError.DATA_GROUP_NOT_READ, delegate.error);
        assertEquals(ScanNFCState.NFC_READ_STATE_ERROR, delegate.states.get(delegate.states.size() - 1));
    }

    @Test
    public void aChangedDataGroupFailsTheHashCheckAndDg13IsReadByNumber() throws Exception {
        // DG13 is rebuilt from entries, each a number followed by strings. They are out of numeric
        // order and include number 99, which no assertion reads, yet each field is still found by
        // its number.
        ASN1EncodableVector entries = new ASN1EncodableVector();
        entries.add(entry(2, "LÊ THỊ HOA"));
        entries.add(entry(99, "không rõ"));
        entries.add(entry(14, "", "PHẠM VĂN ĐỨC"));
        entries.add(entry(1, ID));
        // false makes the APPLICATION 13 tag implicit, so it replaces the sequence's own tag in
        // the encoding.
        chip.replaceDataGroup(13, new DERTaggedObject(false, BERTags.APPLICATION, 13, new DERSequence(entries)).getEncoded());

        IDCardReader reader = new IDCardReader();
        CardResult result = reader.readData(IsoDep.get(tag()), ID, BIRTH, EXPIRY);
        // The changed DG13 no longer matches its hash, so the read still succeeds but with a
        // warning: the hash check is false and the active check true.
        assertEquals(ResultCode.SUCCESS_WITH_WARNING, result.getCode());
        assertFalse(result.getHashCheck());
        assertTrue(result.getActiveCheck());

        IDCardDetail detail = reader.parseCardDetail(result);
        assertEquals(ID, detail.getCitizenPid());
        assertEquals("LÊ THỊ HOA", detail.getFullName());
        // Entry 14 holds two strings, read as wife name and then husband name, so its empty first
        // string gives "".
        assertEquals("", detail.getWifeName());
        assertEquals("PHẠM VĂN ĐỨC", detail.getHusBandName());
        assertNotNull(detail.getPhoto());
    }

    /**
     * Builds one DG13 entry as an ASN.1 INTEGER for the number, followed by one UTF8String per
     * value; with no values the entry holds only the number.
     */
    private static DERSequence entry(int number, String... values) {
        ASN1EncodableVector entry = new ASN1EncodableVector();
        entry.add(new ASN1Integer(number));
        for (String value : values) {
            entry.add(new DERUTF8String(value));
        }
        return new DERSequence(entry);
    }
}
