package id.lanvira.privypass_liveness.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LivenessBottomSheetLanguageBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView checkIcon;

  public final ImageView flagIcon;

  public final TextView label;

  /**
   * Keeps the check icon, flag icon and label; the two picker rows and their check texts are
   * accepted but not stored.
   */
  public LivenessBottomSheetLanguageBinding(LinearLayout rootView, ImageView checkIcon,
      ImageView flagIcon, LinearLayout languagePickerEn,
      TextView languagePickerEnCheck, LinearLayout languagePickerId,
      TextView languagePickerIdCheck, TextView label) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.flagIcon = flagIcon;
    this.label = label;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
