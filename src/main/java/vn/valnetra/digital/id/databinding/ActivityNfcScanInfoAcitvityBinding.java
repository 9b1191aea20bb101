/*
 * View binding for the NFC scan info layout, whose root must be a LinearLayout. inflate() inflates
 * R.layout.activity_nfc_scan_info_acitvity, optionally attaches it, and passes the root to bind().
 * bind() looks up every required child by ID, in a fixed order, and builds the binding from them.
 * If any child is missing, bind() throws a NullPointerException naming the first ID it failed to
 * find, so no partly filled binding is ever returned.
 */
package vn.valnetra.digital.id.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.valnetra.digital.id.R;

/**
 * All view fields are final and are set only by the private constructor, so instances come only
 * from bind(), directly or through inflate().
 */
public final class ActivityNfcScanInfoAcitvityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRemake;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView imgDocFace;

  @NonNull
  public final TextView txtAddress;

  @NonNull
  public final TextView txtBirthDay;

  @NonNull
  public final TextView txtEthnic;

  @NonNull
  public final TextView txtExpiryDay;

  @NonNull
  public final TextView txtId;

  @NonNull
  public final TextView txtIdentifyCharacteristics;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtNational;

  @NonNull
  public final TextView txtReligion;

  @NonNull
  public final TextView txtSex;

  private ActivityNfcScanInfoAcitvityBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRemake, @NonNull CardView cardView, @NonNull ImageView imgDocFace,
      @NonNull TextView txtAddress, @NonNull TextView txtBirthDay, @NonNull TextView txtEthnic,
      @NonNull TextView txtExpiryDay, @NonNull TextView txtId,
      @NonNull TextView txtIdentifyCharacteristics, @NonNull TextView txtName,
      @NonNull TextView txtNational, @NonNull TextView txtReligion, @NonNull TextView txtSex) {
    this.rootView = rootView;
    this.btnRemake = btnRemake;
    this.cardView = cardView;
    this.imgDocFace = imgDocFace;
    this.txtAddress = txtAddress;
    this.txtBirthDay = txtBirthDay;
    this.txtEthnic = txtEthnic;
    this.txtExpiryDay = txtExpiryDay;
    this.txtId = txtId;
    this.txtIdentifyCharacteristics = txtIdentifyCharacteristics;
    this.txtName = txtName;
    this.txtNational = txtNational;
    this.txtReligion = txtReligion;
    this.txtSex = txtSex;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and stays detached until the
   * caller adds it.
   */
  @NonNull
  public static ActivityNfcScanInfoAcitvityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNfcScanInfoAcitvityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so the parent only supplies layout params;
    // attaching is done separately on the next lines.
    View root = inflater.inflate(R.layout.activity_nfc_scan_info_acitvity, parent, false);
    // If attachToParent is true with a null parent, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNfcScanInfoAcitvityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its ID into id, so a break leaves id holding the view that was
    // missing. For example, if btn_remake is found but cardView is not, id equals R.id.cardView
    // when control leaves the block.
    missingId: {
      id = R.id.btn_remake;
      // findChildViewById searches the root's children for the ID and returns null when nothing
      // matches, which triggers the break.
      Button btnRemake = ViewBindings.findChildViewById(rootView, id);
      if (btnRemake == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imgDocFace;
      ImageView imgDocFace = ViewBindings.findChildViewById(rootView, id);
      if (imgDocFace == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      TextView txtAddress = ViewBindings.findChildViewById(rootView, id);
      if (txtAddress == null) {
        break missingId;
      }

      id = R.id.txtBirthDay;
      TextView txtBirthDay = ViewBindings.findChildViewById(rootView, id);
      if (txtBirthDay == null) {
        break missingId;
      }

      id = R.id.txtEthnic;
      TextView txtEthnic = ViewBindings.findChildViewById(rootView, id);
      if (txtEthnic == null) {
        break missingId;
      }

      id = R.id.txtExpiryDay;
      TextView txtExpiryDay = ViewBindings.findChildViewById(rootView, id);
      if (txtExpiryDay == null) {
        break missingId;
      }

      id = R.id.txtId;
      TextView txtId = ViewBindings.findChildViewById(rootView, id);
      if (txtId == null) {
        break missingId;
      }

      id = R.id.txtIdentifyCharacteristics;
      TextView txtIdentifyCharacteristics = ViewBindings.findChildViewById(rootView, id);
      if (txtIdentifyCharacteristics == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtNational;
      TextView txtNational = ViewBindings.findChildViewById(rootView, id);
      if (txtNational == null) {
        break missingId;
      }

      id = R.id.txtReligion;
      TextView txtReligion = ViewBindings.findChildViewById(rootView, id);
      if (txtReligion == null) {
        break missingId;
      }

      id = R.id.txtSex;
      TextView txtSex = ViewBindings.findChildViewById(rootView, id);
      if (txtSex == null) {
        break missingId;
      }

      // Reached only when all thirteen views were found; the cast throws ClassCastException if the
      // layout root is not a LinearLayout.
      return new ActivityNfcScanInfoAcitvityBinding((LinearLayout) rootView, btnRemake, cardView,
          imgDocFace, txtAddress, txtBirthDay, txtEthnic, txtExpiryDay, txtId,
          txtIdentifyCharacteristics, txtName, txtNational, txtReligion, txtSex);
    }
    // getResourceName turns the numeric ID into its resource name for the message, so the error
    // names the view instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
