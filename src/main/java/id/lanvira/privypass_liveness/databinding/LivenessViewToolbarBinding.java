package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import id.lanvira.privypass_liveness.R;
import id.lanvira.privypassliveness.ui.common.LivenessToolbar;

/**
 * Binds the toolbar layout after it is attached to a LivenessToolbar; all six children are
 * required and kept as fields.
 */
public final class LivenessViewToolbarBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView brandLogo;

  public final ImageView buttonClose;

  public final CardView languageBackground;

  public final CardView languageChooser;

  public final ImageView languageFlag;

  public final TextView languageText;

  public LivenessViewToolbarBinding(LinearLayout rootView, ImageView brandLogo,
      ImageView buttonClose, CardView languageBackground,
      CardView languageChooser, ImageView languageFlag,
      TextView languageText) {
    this.rootView = rootView;
    this.brandLogo = brandLogo;
    this.buttonClose = buttonClose;
    this.languageBackground = languageBackground;
    this.languageChooser = languageChooser;
    this.languageFlag = languageFlag;
    this.languageText = languageText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static LivenessViewToolbarBinding inflate(LayoutInflater inflater,
      LivenessToolbar parent) {
    // Inflated without attaching so the parent's layout params apply; the explicit addView below
    // makes the attachment.
    View rootView = inflater.inflate(R.layout.liveness_view_toolbar, parent, false);
    // Added before validation, so a failed lookup leaves the inflated view inside the parent when
    // the exception is raised.
    parent.addView(rootView);
    int id;
    // id is updated before every lookup; a null result jumps straight to the error path, which
    // names that id.
    missingId: {
      id = R.id.liveness_brand_logo;
      ImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.liveness_button_close;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.liveness_language_background;
      CardView languageBackground = ViewBindings.findChildViewById(rootView, id);
      if (languageBackground == null) {
        break missingId;
      }

      id = R.id.liveness_language_chooser;
      CardView languageChooser = ViewBindings.findChildViewById(rootView, id);
      if (languageChooser == null) {
        break missingId;
      }

      id = R.id.liveness_language_flag;
      ImageView languageFlag = ViewBindings.findChildViewById(rootView, id);
      if (languageFlag == null) {
        break missingId;
      }

      id = R.id.liveness_language_text;
      TextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new LivenessViewToolbarBinding((LinearLayout) rootView, brandLogo, buttonClose, languageBackground,
          languageChooser, languageFlag, languageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
