/*
 * Binds the result screen layout under a LinearLayout root. It contains a toolbar LinearLayout, a
 * brand logo, a preview image, a result icon, a toast text, and primary and secondary
 * LivenessCustomButtons. bind looks up all seven ids in a fixed order and returns a binding only
 * when every one resolves, so all fields are non-null in any binding it creates. The binding holds
 * references only and never modifies the views.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;
import id.lanvira.privypassliveness.ui.common.LivenessCustomButton;

/** View binding of R.layout.liveness_fragment_result: the result screen. */
public final class LivenessFragmentResultBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView livenessBrandLogo;
  /**
   * An ImageView here, whereas the camera binding types the same liveness_preview id as a
   * PreviewView; the two fields belong to different layouts.
   */
  public final ImageView livenessPreview;
  public final LivenessCustomButton livenessPrimaryButton;
  public final ImageView livenessResultIcon;
  public final LivenessCustomButton livenessSecondaryButton;
  /**
   * A TextView inside this screen's layout, separate from the toast dialog binding's livenessText.
   */
  public final TextView livenessToastText;
  public final LinearLayout livenessToolbar;

  public LivenessFragmentResultBinding(LinearLayout rootView,
      ImageView livenessBrandLogo,
      ImageView livenessPreview,
      LivenessCustomButton livenessPrimaryButton,
      ImageView livenessResultIcon,
      LivenessCustomButton livenessSecondaryButton,
      TextView livenessToastText,
      LinearLayout livenessToolbar) {
    this.rootView = rootView;
    this.livenessBrandLogo = livenessBrandLogo;
    this.livenessPreview = livenessPreview;
    this.livenessPrimaryButton = livenessPrimaryButton;
    this.livenessResultIcon = livenessResultIcon;
    this.livenessSecondaryButton = livenessSecondaryButton;
    this.livenessToastText = livenessToastText;
    this.livenessToolbar = livenessToolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates the views with no parent, so the caller must attach getRoot() itself.
   */
  public static LivenessFragmentResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToParent false and calling addView afterwards keeps the returned view
   * equal to the new root, which bind needs to cast to LinearLayout.
   */
  public static LivenessFragmentResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_fragment_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessFragmentResultBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // Ids are tried alphabetically from liveness_brand_logo to liveness_toolbar. If both buttons
      // were missing, the error would name liveness_primary_button, because it comes before
      // liveness_secondary_button.
      id = R.id.liveness_brand_logo;
      ImageView livenessBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (livenessBrandLogo == null) {
        break missingId;
      }

      id = R.id.liveness_preview;
      ImageView livenessPreview = ViewBindings.findChildViewById(rootView, id);
      if (livenessPreview == null) {
        break missingId;
      }

      id = R.id.liveness_primary_button;
      LivenessCustomButton livenessPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (livenessPrimaryButton == null) {
        break missingId;
      }

      id = R.id.liveness_result_icon;
      ImageView livenessResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (livenessResultIcon == null) {
        break missingId;
      }

      id = R.id.liveness_secondary_button;
      LivenessCustomButton livenessSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (livenessSecondaryButton == null) {
        break missingId;
      }

      id = R.id.liveness_toast_text;
      TextView livenessToastText = ViewBindings.findChildViewById(rootView, id);
      if (livenessToastText == null) {
        break missingId;
      }

      id = R.id.liveness_toolbar;
      LinearLayout livenessToolbar = ViewBindings.findChildViewById(rootView, id);
      if (livenessToolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the two LivenessCustomButton
      // arguments share a type, so swapping them would still compile.
      return new LivenessFragmentResultBinding((LinearLayout) rootView,
          livenessBrandLogo,
          livenessPreview,
          livenessPrimaryButton,
          livenessResultIcon,
          livenessSecondaryButton,
          livenessToastText,
          livenessToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
