/*
 * View binding for the NFC progress bottom sheet layout. inflate() inflates
 * R.layout.bottom_sheet_layout and passes the root to bind(). bind() looks up the cancel button,
 * progress bar, scan image and two text views in a fixed order. The first one it cannot find ends
 * the lookup with a NullPointerException naming that ID.
 */
package vn.valnetra.digital.id.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import vn.valnetra.digital.id.R;

public final class BottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView scanImageView;

  @NonNull
  public final TextView txtProcessName;

  @NonNull
  public final TextView txtProgress;

  /**
   * Private constructor, so a binding exists only after bind() has found every view.
   */
  private BottomSheetLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull ProgressBar progressBar, @NonNull ImageView scanImageView,
      @NonNull TextView txtProcessName, @NonNull TextView txtProgress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.progressBar = progressBar;
    this.scanImageView = scanImageView;
    this.txtProcessName = txtProcessName;
    this.txtProgress = txtProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here; the parent, if given, only supplies layout params, and
    // attaching happens below.
    View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it identifies exactly the view that
    // was missing.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scanImageView;
      ImageView scanImageView = ViewBindings.findChildViewById(rootView, id);
      if (scanImageView == null) {
        break missingId;
      }

      // The field txtProcessName is bound to the resource ID txt_process_name, so the field and ID
      // names differ here.
      id = R.id.txt_process_name;
      TextView txtProcessName = ViewBindings.findChildViewById(rootView, id);
      if (txtProcessName == null) {
        break missingId;
      }

      id = R.id.txtProgress;
      TextView txtProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtProgress == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException if the layout's root
      // element is a different type.
      return new BottomSheetLayoutBinding((LinearLayout) rootView, btnCancel, progressBar,
          scanImageView, txtProcessName, txtProgress);
    }
    // Builds the error text from the resource name of the ID held in id, which is the first view
    // found missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
