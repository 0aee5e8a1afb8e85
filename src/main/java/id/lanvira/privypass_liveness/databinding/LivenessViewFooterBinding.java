/*
 * Gives typed access to the footer layout's views under a LinearLayout root: a code text, a dot
 * text, a powered-by row with its logo, and a version text. inflate builds the tree detached,
 * attaches it when attachToParent is true, and hands it to bind. bind requires seven ids, five
 * kept as fields and two only checked for presence, and throws a NullPointerException naming the
 * first one missing.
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

/** View binding of R.layout.liveness_view_footer: LivenessFooter's content. */
public final class LivenessViewFooterBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView livenessCode;
  public final TextView livenessDot;
  public final LinearLayout livenessPoweredBy;
  public final ImageView livenessPoweredByLogo;
  public final TextView livenessVersion;

  public LivenessViewFooterBinding(LinearLayout rootView,
      TextView livenessCode,
      TextView livenessDot,
      LinearLayout livenessPoweredBy,
      ImageView livenessPoweredByLogo,
      TextView livenessVersion) {
    this.rootView = rootView;
    this.livenessCode = livenessCode;
    this.livenessDot = livenessDot;
    this.livenessPoweredBy = livenessPoweredBy;
    this.livenessPoweredByLogo = livenessPoweredByLogo;
    this.livenessVersion = livenessVersion;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessViewFooterBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LivenessViewFooterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; the addView below is the single attach.
    View root = inflater.inflate(R.layout.liveness_view_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessViewFooterBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // The five kept views are checked first and the two unkept ones last, so if liveness_version
      // and liveness_code_container are both absent, the message names liveness_version.
      id = R.id.liveness_code;
      TextView livenessCode = ViewBindings.findChildViewById(rootView, id);
      if (livenessCode == null) {
        break missingId;
      }

      id = R.id.liveness_dot;
      TextView livenessDot = ViewBindings.findChildViewById(rootView, id);
      if (livenessDot == null) {
        break missingId;
      }

      id = R.id.liveness_powered_by;
      LinearLayout livenessPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (livenessPoweredBy == null) {
        break missingId;
      }

      id = R.id.liveness_powered_by_logo;
      ImageView livenessPoweredByLogo = ViewBindings.findChildViewById(rootView, id);
      if (livenessPoweredByLogo == null) {
        break missingId;
      }

      id = R.id.liveness_version;
      TextView livenessVersion = ViewBindings.findChildViewById(rootView, id);
      if (livenessVersion == null) {
        break missingId;
      }

      // Required by the layout but not kept.
      id = R.id.liveness_code_container;
      // The explicit type argument only fixes the lookup's type; the result is compared to null
      // and then dropped.
      if (ViewBindings.<LinearLayout>findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // Required by the layout but not kept.
      id = R.id.liveness_powered_by_text;
      if (ViewBindings.<TextView>findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // Built only after all seven checks pass; the cast needs a LinearLayout root.
      return new LivenessViewFooterBinding((LinearLayout) rootView,
          livenessCode,
          livenessDot,
          livenessPoweredBy,
          livenessPoweredByLogo,
          livenessVersion);
    }
    // The id left in id is the one that failed; its package:id/name form goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
