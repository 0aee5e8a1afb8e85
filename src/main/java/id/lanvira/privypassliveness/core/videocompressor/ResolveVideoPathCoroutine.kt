/*
 * Wraps VideoFileHelper.resolveVideoPath in a suspend function that runs on the caller's
 * dispatcher.
 */
package id.lanvira.privypassliveness.core.videocompressor

import android.app.Activity
import android.net.Uri

internal suspend fun resolveVideoPathCoroutine(
    activity: Activity,
    uri: Uri,
) = VideoFileHelper.resolveVideoPath(activity, uri)
