/*
 * Binds the loading layout: a LinearLayout root with a progress bar and a progress text. inflate
 * loads the layout and calls bind, which finds both children by id and builds the binding, or
 * throws naming the first one missing.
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

/** View binding of R.layout.liveness_view_loading: the capture screen's loading view. */
public final class LivenessViewLoadingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ProgressBar livenessProgress;
  public final TextView livenessProgressText;

  public LivenessViewLoadingBinding(LinearLayout rootView,
      ProgressBar livenessProgress,
      TextView livenessProgressText) {
    this.rootView = rootView;
    this.livenessProgress = livenessProgress;
    this.livenessProgressText = livenessProgressText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessViewLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater's attach flag stays false; the root is added here only when attachToParent is
   * true, which then requires parent to be non-null.
   */
  public static LivenessViewLoadingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The progress bar is looked up before its text, so when both are missing the exception names
   * liveness_progress.
   */
  public static LivenessViewLoadingBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      id = R.id.liveness_progress;
      ProgressBar livenessProgress = ViewBindings.findChildViewById(rootView, id);
      if (livenessProgress == null) {
        break missingId;
      }

      id = R.id.liveness_progress_text;
      TextView livenessProgressText = ViewBindings.findChildViewById(rootView, id);
      if (livenessProgressText == null) {
        break missingId;
      }

      return new LivenessViewLoadingBinding((LinearLayout) rootView,
          livenessProgress,
          livenessProgressText);
    }
    // Reached only through break, with id still holding the failed lookup; the result is a
    // NullPointerException whose message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
