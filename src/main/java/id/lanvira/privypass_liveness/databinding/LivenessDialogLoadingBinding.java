/*
 * View binding for the loading dialog. inflate builds the layout and passes it to bind, which
 * checks each required child by id and hands them to the constructor. Call bind directly for a
 * view that was already inflated elsewhere.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_dialog_loading: the loading dialog. */
public final class LivenessDialogLoadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar livenessProgress;
  public final TextView livenessProgressDescription;
  public final TextView livenessProgressTitle;

  public LivenessDialogLoadingBinding(LinearLayout rootView,
      ProgressBar livenessProgress,
      TextView livenessProgressDescription,
      TextView livenessProgressTitle) {
    this.rootView = rootView;
    this.livenessProgress = livenessProgress;
    this.livenessProgressDescription = livenessProgressDescription;
    this.livenessProgressTitle = livenessProgressTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessDialogLoadingBinding inflate(LayoutInflater inflater) {
    // With no parent, the root's layout params from XML are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static LivenessDialogLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_dialog_loading, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessDialogLoadingBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      id = R.id.liveness_progress;
      ProgressBar livenessProgress = ViewBindings.findChildViewById(rootView, id);
      if (livenessProgress == null) {
        break missingId;
      }

      id = R.id.liveness_progress_description;
      TextView livenessProgressDescription = ViewBindings.findChildViewById(rootView, id);
      if (livenessProgressDescription == null) {
        break missingId;
      }

      id = R.id.liveness_progress_title;
      TextView livenessProgressTitle = ViewBindings.findChildViewById(rootView, id);
      if (livenessProgressTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException.
      return new LivenessDialogLoadingBinding((LinearLayout) rootView,
          livenessProgress,
          livenessProgressDescription,
          livenessProgressTitle);
    }
    // Reached only through a break, with id naming the first view found missing. For example,
    // without the title view the message ends in id/liveness_progress_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
