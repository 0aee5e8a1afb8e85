/*
 * Counts down a fixed delay, ignoring ticks, and on finishing passes the result held in the
 * fragment's view model back through the fragment, if there is one, then closes the hosting
 * activity.
 */
package id.lanvira.privypassliveness.ui;

import android.app.Activity;
import android.os.CountDownTimer;

import id.lanvira.privypassliveness.builder.LivenessResult;

public final class LivenessResultTimer extends CountDownTimer {

    public final LivenessResultFragment fragment;

    public LivenessResultTimer(LivenessResultFragment fragment, long millisInFuture) {
        super(millisInFuture, 1000L);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        final LivenessResult livenessResult =
                fragment.getViewModel().getValue()
                        .livenessResult;

        if (livenessResult != null) {
            fragment.deliverResult(livenessResult);
        }

        final Activity activity = fragment.getActivity();
        // getActivity returns null once the fragment is detached, and then there is nothing to
        // finish.
        if (activity != null) {
            activity.finish();
        }
    }
}
