/*
 * Binds the preparation layout, a LinearLayout root with a loading TextView and a ProgressBar.
 * bind finds both by id and throws a NullPointerException naming the first missing one, so the two
 * public fields are never null in a binding it returns.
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

/** View binding of R.layout.liveness_fragment_implement_asset: the preparation screen. */
public final class LivenessFragmentImplementAssetBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final TextView livenessLoadingText;
  public final ProgressBar livenessProgress;

  public LivenessFragmentImplementAssetBinding(LinearLayout rootView,
      TextView livenessLoadingText,
      ProgressBar livenessProgress) {
    this.rootView = rootView;
    this.livenessLoadingText = livenessLoadingText;
    this.livenessProgress = livenessProgress;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is created without a parent and left
   * detached.
   */
  public static LivenessFragmentImplementAssetBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attaching is requested the view is added before bind runs, so a failed bind still leaves
   * it in parent.
   */
  public static LivenessFragmentImplementAssetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.liveness_fragment_implement_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessFragmentImplementAssetBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      // Checked first, so a layout missing both views reports liveness_loading_text and
      // liveness_progress is never looked up.
      id = R.id.liveness_loading_text;
      TextView livenessLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (livenessLoadingText == null) {
        break missingId;
      }

      id = R.id.liveness_progress;
      ProgressBar livenessProgress = ViewBindings.findChildViewById(rootView, id);
      if (livenessProgress == null) {
        break missingId;
      }

      // Only reached when both lookups succeeded; the cast requires the root to be a LinearLayout.
      return new LivenessFragmentImplementAssetBinding((LinearLayout) rootView,
          livenessLoadingText,
          livenessProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
