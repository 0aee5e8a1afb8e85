/*
 * Wraps the boarding layout as eleven public final view fields: a toolbar, heading and subheading,
 * an image, a RecyclerView of instructions, an action button and a footer with version text, all
 * under a LinearLayout root. Callers either inflate the layout or pass an existing root to bind.
 * Both paths look up every view by id in a fixed order and construct the binding only once all are
 * found. Fields are set once in the constructor and never change afterwards.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;
import id.lanvira.privypassliveness.ui.common.LivenessCustomButton;
import id.lanvira.privypassliveness.ui.common.LivenessToolbar;

/** View binding of R.layout.liveness_fragment_boarding: the boarding screen. */
public final class LivenessFragmentBoardingBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, unlike the child views, which are public
   * fields.
   */
  private final LinearLayout rootView;

  public final LivenessCustomButton livenessButtonAction;
  public final TextView livenessFootNote;
  public final LinearLayout livenessFooter;
  public final TextView livenessFooterDot;
  public final TextView livenessHeading;
  public final ImageView livenessImage;
  public final RecyclerView livenessInstructions;
  public final LinearLayout livenessPoweredBy;
  public final TextView livenessSubheading;
  public final LivenessToolbar livenessToolbar;
  public final TextView livenessVersion;

  /**
   * Stores its arguments as given without checking them; bind is the path that guarantees every
   * argument is non-null.
   */
  public LivenessFragmentBoardingBinding(LinearLayout rootView,
      LivenessCustomButton livenessButtonAction,
      TextView livenessFootNote,
      LinearLayout livenessFooter,
      TextView livenessFooterDot,
      TextView livenessHeading,
      ImageView livenessImage,
      RecyclerView livenessInstructions,
      LinearLayout livenessPoweredBy,
      TextView livenessSubheading,
      LivenessToolbar livenessToolbar,
      TextView livenessVersion) {
    this.rootView = rootView;
    this.livenessButtonAction = livenessButtonAction;
    this.livenessFootNote = livenessFootNote;
    this.livenessFooter = livenessFooter;
    this.livenessFooterDot = livenessFooterDot;
    this.livenessHeading = livenessHeading;
    this.livenessImage = livenessImage;
    this.livenessInstructions = livenessInstructions;
    this.livenessPoweredBy = livenessPoweredBy;
    this.livenessSubheading = livenessSubheading;
    this.livenessToolbar = livenessToolbar;
    this.livenessVersion = livenessVersion;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater has no container to build layout parameters for the root, so
   * the root's own layout attributes from the XML are dropped.
   */
  public static LivenessFragmentBoardingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is still handed to the inflater so the root gets layout parameters of the parent's
   * type. Attaching stays false so the returned view is the new root rather than the parent, and
   * addView does the attaching when asked.
   */
  public static LivenessFragmentBoardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_fragment_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessFragmentBoardingBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    // Lookups run in alphabetical order of id, so when several views are absent the error names
    // the earliest. For example, a layout lacking both liveness_footer and liveness_version
    // reports liveness_footer.
    missingId: {
      id = R.id.liveness_button_action;
      LivenessCustomButton livenessButtonAction = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonAction == null) {
        break missingId;
      }

      id = R.id.liveness_foot_note;
      TextView livenessFootNote = ViewBindings.findChildViewById(rootView, id);
      if (livenessFootNote == null) {
        break missingId;
      }

      id = R.id.liveness_footer;
      LinearLayout livenessFooter = ViewBindings.findChildViewById(rootView, id);
      if (livenessFooter == null) {
        break missingId;
      }

      id = R.id.liveness_footer_dot;
      TextView livenessFooterDot = ViewBindings.findChildViewById(rootView, id);
      if (livenessFooterDot == null) {
        break missingId;
      }

      id = R.id.liveness_heading;
      TextView livenessHeading = ViewBindings.findChildViewById(rootView, id);
      if (livenessHeading == null) {
        break missingId;
      }

      id = R.id.liveness_image;
      ImageView livenessImage = ViewBindings.findChildViewById(rootView, id);
      if (livenessImage == null) {
        break missingId;
      }

      id = R.id.liveness_instructions;
      RecyclerView livenessInstructions = ViewBindings.findChildViewById(rootView, id);
      if (livenessInstructions == null) {
        break missingId;
      }

      id = R.id.liveness_powered_by;
      LinearLayout livenessPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (livenessPoweredBy == null) {
        break missingId;
      }

      id = R.id.liveness_subheading;
      TextView livenessSubheading = ViewBindings.findChildViewById(rootView, id);
      if (livenessSubheading == null) {
        break missingId;
      }

      id = R.id.liveness_toolbar;
      // Typed as LivenessToolbar here. findChildViewById returns whatever view carries the id and
      // the assignment casts it, so a different widget type under this id fails with
      // ClassCastException rather than the missing-view error.
      LivenessToolbar livenessToolbar = ViewBindings.findChildViewById(rootView, id);
      if (livenessToolbar == null) {
        break missingId;
      }

      id = R.id.liveness_version;
      TextView livenessVersion = ViewBindings.findChildViewById(rootView, id);
      if (livenessVersion == null) {
        break missingId;
      }

      return new LivenessFragmentBoardingBinding((LinearLayout) rootView,
          livenessButtonAction,
          livenessFootNote,
          livenessFooter,
          livenessFooterDot,
          livenessHeading,
          livenessImage,
          livenessInstructions,
          livenessPoweredBy,
          livenessSubheading,
          livenessToolbar,
          livenessVersion);
    }
    // Only reached through a break, with id holding the failed lookup; getResourceName turns it
    // into the full package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
