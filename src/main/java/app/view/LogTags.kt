/*
 * TAG holds the simple class name of the DoNotStrip annotation.
 */
package app.view

import com.facebook.proguard.annotations.DoNotStrip

internal val TAG: String? = DoNotStrip::class.simpleName
