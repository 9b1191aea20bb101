/*
 * Checks the generated view-binding classes. inflate must build each layout and fill the fields
 * with the views of the matching ids. bind must throw a NullPointerException naming the first
 * required view it cannot find.
 */
package vn.valnetra.digital.id.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.valnetra.digital.id.R;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachBindingInflatesItsLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ActivityNfcScanInfoAcitvityBinding info = ActivityNfcScanInfoAcitvityBinding.inflate(inflater);
        assertEquals(R.id.imgDocFace, info.imgDocFace.getId());
        assertEquals(R.id.txtIdentifyCharacteristics, info.txtIdentifyCharacteristics.getId());

        LinearLayout parent = new LinearLayout(context);
        // With attachToParent set to true, the inflated root becomes the parent's first child.
        BottomSheetLayoutBinding sheet = BottomSheetLayoutBinding.inflate(inflater, parent, true);
        assertEquals(sheet.getRoot(), parent.getChildAt(0));
        assertEquals(R.id.txt_process_name, sheet.txtProcessName.getId());

        assertEquals(R.id.progressBar, LoadingViewBinding.inflate(inflater).progressBar.getId());
    }

    @Test
    public void bindNamesTheFirstMissingView() {
        LinearLayout sheet = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_sheet_layout, null);
        // Two views are removed, but the message names only scanImageView, the one bind looks up
        // first.
        sheet.removeView(sheet.findViewById(R.id.scanImageView));
        sheet.removeView(sheet.findViewById(R.id.txtProgress));
        try {
            BottomSheetLayoutBinding.bind(sheet);
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: vn.valnetra.digital.id:id/scanImageView", e.getMessage());
        }
        try {
            // An empty layout has none of the views; btn_remake is the first one this binding
            // checks.
            ActivityNfcScanInfoAcitvityBinding.bind(new LinearLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: vn.valnetra.digital.id:id/btn_remake", e.getMessage());
        }
    }
}
