/*
 * Gives typed access to the one-button sheet's views: a title, a description and a Button under a
 * LinearLayout root. inflate builds the tree detached, attaches it when attachToParent is true,
 * and passes it to bind. bind checks the three ids in order and returns the binding or throws a
 * NullPointerException naming the first missing one.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_bottom_sheet_simple: the one-button sheet. */
public final class LivenessBottomSheetSimpleBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final Button livenessButton;
  public final TextView livenessDescription;
  public final TextView livenessTitle;

  public LivenessBottomSheetSimpleBinding(LinearLayout rootView,
      Button livenessButton,
      TextView livenessDescription,
      TextView livenessTitle) {
    this.rootView = rootView;
    this.livenessButton = livenessButton;
    this.livenessDescription = livenessDescription;
    this.livenessTitle = livenessTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessBottomSheetSimpleBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LivenessBottomSheetSimpleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent, which is null with the one-argument overload, only supplies layout params here;
    // attaching is done below.
    View root = inflater.inflate(R.layout.liveness_bottom_sheet_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessBottomSheetSimpleBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // liveness_button is a TextView in the instructions sheet but a Button here, so the view
      // with this id in this layout must be a Button, or the assignment fails with
      // ClassCastException.
      id = R.id.liveness_button;
      Button livenessButton = ViewBindings.findChildViewById(rootView, id);
      if (livenessButton == null) {
        break missingId;
      }

      id = R.id.liveness_description;
      TextView livenessDescription = ViewBindings.findChildViewById(rootView, id);
      if (livenessDescription == null) {
        break missingId;
      }

      id = R.id.liveness_title;
      TextView livenessTitle = ViewBindings.findChildViewById(rootView, id);
      if (livenessTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout.
      return new LivenessBottomSheetSimpleBinding((LinearLayout) rootView,
          livenessButton,
          livenessDescription,
          livenessTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
