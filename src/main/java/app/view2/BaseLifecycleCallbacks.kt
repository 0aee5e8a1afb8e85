/*
 * Gives empty bodies for the create, destroy and save-state activity hooks, so subclasses override
 * only the lifecycle callbacks they need.
 */
package app.view2

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class BaseLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }
}
