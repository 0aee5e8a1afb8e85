/*
 * Holds typed references to the three views of the toast dialog layout: a LinearLayout container,
 * a Button and a TextView, all under a FrameLayout root. Both inflate overloads end in bind. bind
 * checks that every required child exists before it builds an instance, so a binding it returns
 * never has a null field.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_dialog_toast: the toast dialog. */
public final class LivenessDialogToastBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final LinearLayout container;
  public final Button livenessButton;
  public final TextView livenessText;

  public LivenessDialogToastBinding(FrameLayout rootView,
      LinearLayout container,
      Button livenessButton,
      TextView livenessText) {
    this.rootView = rootView;
    this.container = container;
    this.livenessButton = livenessButton;
    this.livenessText = livenessText;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers get the root without a cast.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static LivenessDialogToastBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, because with true it would return the parent
   * instead of the new root. Attaching is done here instead, so bind still receives the inflated
   * root. A true flag with a null parent throws NullPointerException from addView.
   */
  public static LivenessDialogToastBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_dialog_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessDialogToastBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.liveness_button;
      Button livenessButton = ViewBindings.findChildViewById(rootView, id);
      if (livenessButton == null) {
        break missingId;
      }

      id = R.id.liveness_text;
      TextView livenessText = ViewBindings.findChildViewById(rootView, id);
      if (livenessText == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's FrameLayout root; any other view type throws
      // ClassCastException here.
      return new LivenessDialogToastBinding((FrameLayout) rootView,
          container,
          livenessButton,
          livenessText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
