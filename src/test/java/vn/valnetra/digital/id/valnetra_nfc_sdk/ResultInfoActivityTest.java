/*
 * Robolectric test that places a model in the shared IZOTASDK instance and launches
 * ResultInfoActivity through its static starter. It then checks the shown fields and the face
 * decoded from the Base64 PNG, and presses the remake button. The model must be set before the
 * activity is built, because that shared instance is where the screen reads it.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import vn.valnetra.digital.id.IZOTASDK;
import vn.valnetra.digital.id.R;

@RunWith(RobolectricTestRunner.class)
public class ResultInfoActivityTest {
    @Test
    public void showsTheReadCardAndItsButtonClearsTheDataAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The width of 4 and the height of 6 differ, so the later check for a height of 6 would
        // also catch a face shown turned sideways.
        Bitmap face = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The face goes in as Base64.DEFAULT text, which ends with a line break, and the fields
        // between the expiry date and the face are null, so the screen has to cope with both.
        NFCCCDModel model = new NFCCCDModel("001099012345", "NGUYỄN VĂN A", "15/01/1999", "Nam", "Việt Nam",
                "Kinh", "Không", "Hà Nội", "1 Tràng Tiền, Hà Nội", "Nốt ruồi", "15/01/2024", "15/01/2039",
                null, null, null, null, null, Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), null);
        IZOTASDK.shared().setDataFromNFC(model);

        // Under Robolectric the start is only recorded; getNextStartedActivity takes that intent
        // back, so the activity is built from exactly what the starter sent.
        ResultInfoActivity.startActivity(app);
        Activity screen = Robolectric.buildActivity(ResultInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("001099012345", ((TextView) screen.findViewById(R.id.txtId)).getText().toString());
        assertEquals("NGUYỄN VĂN A", ((TextView) screen.findViewById(R.id.txtName)).getText().toString());
        assertEquals("15/01/2039", ((TextView) screen.findViewById(R.id.txtExpiryDay)).getText().toString());
        assertEquals("Kinh", ((TextView) screen.findViewById(R.id.txtEthnic)).getText().toString());
        assertEquals("Nốt ruồi", ((TextView) screen.findViewById(R.id.txtIdentifyCharacteristics)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgDocFace)).getDrawable()).getBitmap();
        assertNotNull(shown);
        assertEquals(6, shown.getHeight());

        screen.findViewById(R.id.btn_remake).performClick();
        assertNull(IZOTASDK.shared().getDataFromNFC());
        // isFinishing is true as soon as finish() has been called, so the test need not drive the
        // activity through to destruction.
        assertTrue(screen.isFinishing());
    }
}
