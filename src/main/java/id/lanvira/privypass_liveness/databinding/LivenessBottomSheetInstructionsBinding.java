package id.lanvira.privypass_liveness.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class LivenessBottomSheetInstructionsBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Only rootView is stored; the action text, list and title passed in are not kept as fields.
   */
  public LivenessBottomSheetInstructionsBinding(LinearLayout rootView, TextView instructionAction,
      RecyclerView instructionList, TextView instructionTitle) {
    this.rootView = rootView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
