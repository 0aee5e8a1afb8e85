/*
 * Binds the NFC screen layout: a LinearLayout root with a toolbar, heading, subheading, an
 * illustration image and one button. The two inflate methods build the view tree and pass its root
 * to bind. bind resolves the five ids in order, continuing only while each is found, and then
 * constructs the binding through the public constructor.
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
import id.lanvira.privypassliveness.ui.common.LivenessToolbar;

/** View binding of R.layout.liveness_fragment_nfc: the NFC screen. */
public final class LivenessFragmentNfcBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * A LivenessCustomButton under the id liveness_button, which the toast dialog's binding types as
   * a plain Button; each binding's field type follows its own layout.
   */
  public final LivenessCustomButton livenessButton;
  public final TextView livenessHeading;
  public final ImageView livenessIllus;
  public final TextView livenessSubheading;
  public final LivenessToolbar livenessToolbar;

  public LivenessFragmentNfcBinding(LinearLayout rootView,
      LivenessCustomButton livenessButton,
      TextView livenessHeading,
      ImageView livenessIllus,
      TextView livenessSubheading,
      LivenessToolbar livenessToolbar) {
    this.rootView = rootView;
    this.livenessButton = livenessButton;
    this.livenessHeading = livenessHeading;
    this.livenessIllus = livenessIllus;
    this.livenessSubheading = livenessSubheading;
    this.livenessToolbar = livenessToolbar;
  }

  /**
   * Return type narrowed to LinearLayout, matching the cast bind applies to the root it receives.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessFragmentNfcBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters to the inflater even when attachToParent is false; it may be
   * null only when attachToParent is false.
   */
  public static LivenessFragmentNfcBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_fragment_nfc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessFragmentNfcBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // Lookups go alphabetically from liveness_button to liveness_toolbar, which is the order in
      // which missing views are discovered.
      id = R.id.liveness_button;
      LivenessCustomButton livenessButton = ViewBindings.findChildViewById(rootView, id);
      if (livenessButton == null) {
        break missingId;
      }

      id = R.id.liveness_heading;
      TextView livenessHeading = ViewBindings.findChildViewById(rootView, id);
      if (livenessHeading == null) {
        break missingId;
      }

      id = R.id.liveness_illus;
      ImageView livenessIllus = ViewBindings.findChildViewById(rootView, id);
      if (livenessIllus == null) {
        break missingId;
      }

      id = R.id.liveness_subheading;
      TextView livenessSubheading = ViewBindings.findChildViewById(rootView, id);
      if (livenessSubheading == null) {
        break missingId;
      }

      id = R.id.liveness_toolbar;
      LivenessToolbar livenessToolbar = ViewBindings.findChildViewById(rootView, id);
      if (livenessToolbar == null) {
        break missingId;
      }

      return new LivenessFragmentNfcBinding((LinearLayout) rootView,
          livenessButton,
          livenessHeading,
          livenessIllus,
          livenessSubheading,
          livenessToolbar);
    }
    // The message uses the resource name, for example ending in id/liveness_illus when the
    // illustration is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
