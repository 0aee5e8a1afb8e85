/*
 * Gives typed access to the instruction sheet's views: a title, a RecyclerView of instructions and
 * a TextView button under a LinearLayout root. inflate builds the tree detached, adds it to parent
 * when attachToParent is true, and hands it to bind. bind checks the three required ids in order
 * and builds the binding only if all are found.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_bottom_sheet_instructions: the instruction sheet. */
public final class LivenessBottomSheetInstructionsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated root to LinearLayout, so a layout with another
   * root type fails there.
   */
  private final LinearLayout rootView;

  public final TextView livenessButton;
  public final RecyclerView livenessInstructions;
  public final TextView livenessTitle;

  public LivenessBottomSheetInstructionsBinding(LinearLayout rootView,
      TextView livenessButton,
      RecyclerView livenessInstructions,
      TextView livenessTitle) {
    this.rootView = rootView;
    this.livenessButton = livenessButton;
    this.livenessInstructions = livenessInstructions;
    this.livenessTitle = livenessTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessBottomSheetInstructionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LivenessBottomSheetInstructionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_bottom_sheet_instructions, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessBottomSheetInstructionsBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // Ids are checked in the order button, instructions, title. If several are absent the
      // message names the earliest: with instructions and title both missing it reports
      // liveness_instructions.
      id = R.id.liveness_button;
      TextView livenessButton = ViewBindings.findChildViewById(rootView, id);
      if (livenessButton == null) {
        break missingId;
      }

      id = R.id.liveness_instructions;
      RecyclerView livenessInstructions = ViewBindings.findChildViewById(rootView, id);
      if (livenessInstructions == null) {
        break missingId;
      }

      id = R.id.liveness_title;
      TextView livenessTitle = ViewBindings.findChildViewById(rootView, id);
      if (livenessTitle == null) {
        break missingId;
      }

      return new LivenessBottomSheetInstructionsBinding((LinearLayout) rootView,
          livenessButton,
          livenessInstructions,
          livenessTitle);
    }
    // getResourceName gives the full package:id/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
