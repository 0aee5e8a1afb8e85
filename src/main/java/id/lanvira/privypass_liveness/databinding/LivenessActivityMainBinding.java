/*
 * Gives typed access to the views of the liveness_activity_main layout: a RelativeLayout root
 * holding a FragmentContainerView navigation host. Either inflate overload builds the tree without
 * attaching it, adds it to parent only when asked, and then passes it to bind. bind looks up the
 * required child by id and either returns the binding or throws a NullPointerException naming the
 * missing id.
 */
package id.lanvira.privypass_liveness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import id.lanvira.privypass_liveness.R;

/** View binding of R.layout.liveness_activity_main: the activity's root and its navigation host. */
public final class LivenessActivityMainBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final FragmentContainerView livenessNavHostFragment;

  public LivenessActivityMainBinding(RelativeLayout rootView,
      FragmentContainerView livenessNavHostFragment) {
    this.rootView = rootView;
    this.livenessNavHostFragment = livenessNavHostFragment;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static LivenessActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static LivenessActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent is passed only for its layout params; attaching is left to the explicit addView so
    // that it happens once.
    View root = inflater.inflate(R.layout.liveness_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LivenessActivityMainBinding bind(View rootView) {
    // Each lookup sets id first, so leaving the block names the first required view not found.
    int id;
    missingId: {
      id = R.id.liveness_nav_host_fragment;
      FragmentContainerView livenessNavHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (livenessNavHostFragment == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout, else ClassCastException.
      return new LivenessActivityMainBinding((RelativeLayout) rootView,
          livenessNavHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
