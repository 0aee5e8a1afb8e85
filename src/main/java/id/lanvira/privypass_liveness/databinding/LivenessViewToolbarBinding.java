/*
 * Gives typed access to the toolbar layout's views under a LinearLayout root: a brand logo, a
 * close image, two CardViews for the language control, a flag image and a language text. Unlike
 * the other bindings there is only one inflate, and it always attaches the new tree to parent
 * before handing it to bind. bind checks all six ids in order and returns the binding or throws a
 * NullPointerException naming the first one missing.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_view_toolbar: LivenessToolbar's content. */
public final class LivenessViewToolbarBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView livenessBrandLogo;
  public final ImageView livenessButtonClose;
  /**
   * livenessLanguageBackground and livenessLanguageChooser are separate CardViews with separate
   * ids, each found and kept.
   */
  public final CardView livenessLanguageBackground;
  public final CardView livenessLanguageChooser;
  public final ImageView livenessLanguageFlag;
  public final TextView livenessLanguageText;

  public LivenessViewToolbarBinding(LinearLayout rootView,
      ImageView livenessBrandLogo,
      ImageView livenessButtonClose,
      CardView livenessLanguageBackground,
      CardView livenessLanguageChooser,
      ImageView livenessLanguageFlag,
      TextView livenessLanguageText) {
    this.rootView = rootView;
    this.livenessBrandLogo = livenessBrandLogo;
    this.livenessButtonClose = livenessButtonClose;
    this.livenessLanguageBackground = livenessLanguageBackground;
    this.livenessLanguageChooser = livenessLanguageChooser;
    this.livenessLanguageFlag = livenessLanguageFlag;
    this.livenessLanguageText = livenessLanguageText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Inflates the layout and adds it to the custom view that hosts it. */
  public static LivenessViewToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Inflated detached so that the explicit addView is the only attach; parent gives the layout
    // params.
    View root = inflater.inflate(R.layout.liveness_view_toolbar, parent, false);
    // Attaching is unconditional, so a null parent throws NullPointerException here.
    parent.addView(root);
    return bind(root);
  }

  public static LivenessViewToolbarBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // Checked in the order brand_logo, button_close, language_background, language_chooser,
      // language_flag, language_text; the first one absent ends the lookups and is named in the
      // message.
      id = R.id.liveness_brand_logo;
      ImageView livenessBrandLogo = ViewBindings.findChildViewById(rootView, id);
      if (livenessBrandLogo == null) {
        break missingId;
      }

      id = R.id.liveness_button_close;
      ImageView livenessButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonClose == null) {
        break missingId;
      }

      id = R.id.liveness_language_background;
      CardView livenessLanguageBackground = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageBackground == null) {
        break missingId;
      }

      id = R.id.liveness_language_chooser;
      CardView livenessLanguageChooser = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageChooser == null) {
        break missingId;
      }

      id = R.id.liveness_language_flag;
      ImageView livenessLanguageFlag = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageFlag == null) {
        break missingId;
      }

      id = R.id.liveness_language_text;
      TextView livenessLanguageText = ViewBindings.findChildViewById(rootView, id);
      if (livenessLanguageText == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout, else ClassCastException.
      return new LivenessViewToolbarBinding((LinearLayout) rootView,
          livenessBrandLogo,
          livenessButtonClose,
          livenessLanguageBackground,
          livenessLanguageChooser,
          livenessLanguageFlag,
          livenessLanguageText);
    }
    // getResourceName turns the failing id into package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
