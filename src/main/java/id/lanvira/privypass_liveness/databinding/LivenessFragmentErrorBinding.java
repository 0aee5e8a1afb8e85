/*
 * Binds the error screen layout: a LinearLayout root with a logo, a title, a code text, a
 * description text and one action button. inflate creates the views from the layout and hands the
 * root to bind. bind looks up the five ids in turn and either returns a fully populated binding or
 * throws, naming the first id it could not find.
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

/** View binding of R.layout.liveness_fragment_error: the error screen. */
public final class LivenessFragmentErrorBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LivenessCustomButton livenessButtonAction;
  public final TextView livenessCode;
  public final TextView livenessDescription;
  public final ImageView livenessLogo;
  public final TextView livenessTitle;

  /**
   * Field order and parameter order match, so bind must pass views in this exact sequence;
   * swapping two TextView arguments would compile but bind the wrong views.
   */
  public LivenessFragmentErrorBinding(LinearLayout rootView,
      LivenessCustomButton livenessButtonAction,
      TextView livenessCode,
      TextView livenessDescription,
      ImageView livenessLogo,
      TextView livenessTitle) {
    this.rootView = rootView;
    this.livenessButtonAction = livenessButtonAction;
    this.livenessCode = livenessCode;
    this.livenessDescription = livenessDescription;
    this.livenessLogo = livenessLogo;
    this.livenessTitle = livenessTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessFragmentErrorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * addView runs before bind, so if bind throws, the inflated root stays attached to parent.
   */
  public static LivenessFragmentErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_fragment_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessFragmentErrorBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      id = R.id.liveness_button_action;
      LivenessCustomButton livenessButtonAction = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonAction == null) {
        break missingId;
      }

      // liveness_code is looked up after liveness_button_action and before liveness_description,
      // so with both code and description missing the error names liveness_code.
      id = R.id.liveness_code;
      TextView livenessCode = ViewBindings.findChildViewById(rootView, id);
      if (livenessCode == null) {
        break missingId;
      }

      id = R.id.liveness_description;
      TextView livenessDescription = ViewBindings.findChildViewById(rootView, id);
      if (livenessDescription == null) {
        break missingId;
      }

      id = R.id.liveness_logo;
      ImageView livenessLogo = ViewBindings.findChildViewById(rootView, id);
      if (livenessLogo == null) {
        break missingId;
      }

      id = R.id.liveness_title;
      TextView livenessTitle = ViewBindings.findChildViewById(rootView, id);
      if (livenessTitle == null) {
        break missingId;
      }

      // Casting to LinearLayout means a root of another type that still contains all five ids
      // throws ClassCastException here.
      return new LivenessFragmentErrorBinding((LinearLayout) rootView,
          livenessButtonAction,
          livenessCode,
          livenessDescription,
          livenessLogo,
          livenessTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
