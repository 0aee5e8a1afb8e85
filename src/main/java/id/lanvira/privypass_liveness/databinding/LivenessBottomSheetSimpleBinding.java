package id.lanvira.privypass_liveness.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class LivenessBottomSheetSimpleBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Only rootView is stored; the button and the two texts passed in are not kept.
   */
  public LivenessBottomSheetSimpleBinding(LinearLayout rootView, Button btnAction,
      TextView tvDesc, TextView tvTitle) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
