package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.lanvira.privypass_liveness.R;
import id.lanvira.privypassliveness.ui.common.LivenessFooter;

public final class LivenessViewFooterBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final TextView dot;

  public final LinearLayout poweredBy;

  public final ImageView poweredByLogo;

  public final TextView code;

  public final TextView version;

  public LivenessViewFooterBinding(LinearLayout rootView, TextView code,
      TextView dot, LinearLayout poweredBy,
      ImageView poweredByLogo, TextView version) {
    this.rootView = rootView;
    this.code = code;
    this.dot = dot;
    this.poweredBy = poweredBy;
    this.poweredByLogo = poweredByLogo;
    this.version = version;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static LivenessViewFooterBinding inflate(LayoutInflater inflater,
      LivenessFooter parent) {
    // attachToRoot is false, so the parent's layout params are applied but the view is added by
    // hand on the next line.
    View rootView = inflater.inflate(R.layout.liveness_view_footer, parent, false);
    // The root is attached before the lookups, so it stays in the parent even when a missing view
    // makes this method throw.
    parent.addView(rootView);
    int id;
    // Each step sets id before its lookup, so leaving the block reports the first required view
    // not found.
    missingId: {
      id = R.id.liveness_code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      // The container and the powered-by text must exist, but neither is stored in the binding.
      id = R.id.liveness_code_container;
      LinearLayout codeContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeContainer == null) {
        break missingId;
      }

      id = R.id.liveness_dot;
      TextView dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.liveness_powered_by;
      LinearLayout poweredBy = ViewBindings.findChildViewById(rootView, id);
      if (poweredBy == null) {
        break missingId;
      }

      id = R.id.liveness_powered_by_logo;
      ImageView poweredByLogo = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLogo == null) {
        break missingId;
      }

      id = R.id.liveness_powered_by_text;
      TextView poweredByText = ViewBindings.findChildViewById(rootView, id);
      if (poweredByText == null) {
        break missingId;
      }

      id = R.id.liveness_version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; anything else throws
      // ClassCastException here.
      return new LivenessViewFooterBinding((LinearLayout) rootView, code, dot, poweredBy, poweredByLogo, version);
    }
    // getResourceName gives the readable id name for the message; it throws if id is not a valid
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
