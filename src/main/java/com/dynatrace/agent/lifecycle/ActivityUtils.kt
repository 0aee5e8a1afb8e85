/*
 * Returns an activity's identity hash, ignoring any overridden hashCode method.
 */
package com.dynatrace.agent.lifecycle

import android.app.Activity

internal fun Activity.activityIdentityHash(): Int = System.identityHashCode(this)
