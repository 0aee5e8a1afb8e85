// Stand-in for the liveness SDK's screen (src/main/java/.../ui/LivenessMainActivity.kt), which is
// not in the build until issue #7 brings the screens in; delete this file then. It holds what the
// builder reaches: the result, error and finish handlers and the running activity.
package id.lanvira.privypassliveness.ui

import android.app.Activity
import android.os.Bundle
import id.lanvira.privypassliveness.builder.LivenessError
import id.lanvira.privypassliveness.builder.LivenessResult
import java.lang.ref.WeakReference

class LivenessMainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = WeakReference(this)
    }

    override fun onDestroy() {
        if (isFinishing) finishConsumer()
        super.onDestroy()
    }

    companion object {
        var resultConsumer: (LivenessResult) -> Unit = {}
        var errorConsumer: (LivenessError) -> Unit = {}
        var finishConsumer: () -> Unit = {}

        private var instance = WeakReference<LivenessMainActivity>(null)
        fun getInstance(): WeakReference<LivenessMainActivity> = instance
    }
}
