package id.lanvira.privypass_liveness.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the activity's root layout and its fragment container; getRoot returns the RelativeLayout
 * passed in.
 */
public final class LivenessActivityMainBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final FragmentContainerView fragmentContainer;

  public LivenessActivityMainBinding(RelativeLayout rootView,
      FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
