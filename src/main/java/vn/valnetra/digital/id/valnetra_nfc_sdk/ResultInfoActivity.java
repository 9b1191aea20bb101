/*
 * Screen that shows the card data held by the shared IZOTASDK instance. onCreate reads the model
 * once and copies its text fields into the layout's TextViews, then decodes photoBase64 into the
 * face image. The remake button passes null to the shared instance and closes the screen. Nothing
 * reaches this screen through the Intent, so the shared data must be set before it opens.
 */
package vn.valnetra.digital.id.valnetra_nfc_sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import vn.valnetra.digital.id.IZOTASDK;
import vn.valnetra.digital.id.R;

public class ResultInfoActivity extends AppCompatActivity {
    String tag = "ResultInfoActivity";

    TextView txtFaceStatus, txtSimilarity;
    Bitmap faceBitmap;
    TextView txtResult;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity Context, such as an application context, start
     * this screen.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ResultInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Decodes Base64 with default flags, then the bytes with BitmapFactory. BitmapFactory returns
     * null when the bytes are not a recognisable image, and malformed Base64 makes Base64.decode
     * throw IllegalArgumentException.
     */
    public Bitmap base64ToBitMap(String base64String) {
        byte[] byteArray = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_scan_info_acitvity);

        TextView txtId = findViewById(R.id.txtId);
        TextView txtExpiryDay = findViewById(R.id.txtExpiryDay);
        TextView txtName = findViewById(R.id.txtName);
        TextView txtBirthDay = findViewById(R.id.txtBirthDay);
        TextView txtSex = findViewById(R.id.txtSex);
        TextView txtNational = findViewById(R.id.txtNational);
        TextView txtAddress = findViewById(R.id.txtAddress);
        TextView txtIdentifyCharacteristics = findViewById(R.id.txtIdentifyCharacteristics);
        TextView txtEthnic = findViewById(R.id.txtEthnic);
        TextView txtReligion = findViewById(R.id.txtReligion);
        View btnRemake = findViewById(R.id.btn_remake);
        // Clears the shared NFC data before finishing, so this screen does not keep the old
        // result.
        btnRemake.setOnClickListener((view) -> {
            IZOTASDK.shared().setDataFromNFC(null);
            finish();
        });

        ImageView imgDocFace = findViewById(R.id.imgDocFace);

        NFCCCDModel nfcData = IZOTASDK.shared().getDataFromNFC();
        // With no model, every view keeps the content defined in the layout.
        if (nfcData != null) {
            // Decoded before any text is set, so a bad photo string throws before the fields are
            // filled; a null bitmap from a non-image payload just leaves the face image empty.
            Bitmap photo = base64ToBitMap(nfcData.getPhotoBase64());
            txtId.setText(nfcData.getCitizenPid());
            txtExpiryDay.setText(nfcData.getOutOfDate());
            txtName.setText(nfcData.getFullName());
            txtBirthDay.setText(nfcData.getBirthDate());
            txtSex.setText(nfcData.getGender());
            txtNational.setText(nfcData.getNationality());
            txtAddress.setText(nfcData.getRegPlaceAddress());
            txtIdentifyCharacteristics.setText(nfcData.getIdentifyCharacteristics());
            txtEthnic.setText(nfcData.getEthnic());
            txtReligion.setText(nfcData.getReligion());
            imgDocFace.setImageBitmap(photo);
        }
    }
}
