/*
 * Wraps the inflated terms page layout, a LinearLayout root holding a back button, a progress bar
 * and a WebView, as typed fields. inflate loads the layout and hands its root to bind, which looks
 * up each child by id and builds the instance. getRoot returns that root for setContentView or for
 * adding to a parent.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_fragment_web_view: the terms / privacy page. */
public final class LivenessFragmentWebViewBinding implements ViewBinding {
  /**
   * The same view the layout's top element became; bind casts it, so a root of any other type
   * fails with ClassCastException.
   */
  private final LinearLayout rootView;

  public final ImageView livenessButtonBack;
  public final ProgressBar livenessProgressBar;
  public final WebView livenessWebView;

  public LivenessFragmentWebViewBinding(LinearLayout rootView,
      ImageView livenessButtonBack,
      ProgressBar livenessProgressBar,
      WebView livenessWebView) {
    this.rootView = rootView;
    this.livenessButtonBack = livenessButtonBack;
    this.livenessProgressBar = livenessProgressBar;
    this.livenessWebView = livenessWebView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LivenessFragmentWebViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LivenessFragmentWebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so layout params still come from parent when one is
    // given, and only the addView below decides attachment; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.liveness_fragment_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessFragmentWebViewBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      id = R.id.liveness_button_back;
      ImageView livenessButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (livenessButtonBack == null) {
        break missingId;
      }

      id = R.id.liveness_progress_bar;
      ProgressBar livenessProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (livenessProgressBar == null) {
        break missingId;
      }

      id = R.id.liveness_web_view;
      WebView livenessWebView = ViewBindings.findChildViewById(rootView, id);
      if (livenessWebView == null) {
        break missingId;
      }

      return new LivenessFragmentWebViewBinding((LinearLayout) rootView,
          livenessButtonBack,
          livenessProgressBar,
          livenessWebView);
    }
    // getResourceName gives the full package:type/entry name, so the message says which layout id
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
