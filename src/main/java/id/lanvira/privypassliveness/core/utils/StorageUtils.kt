package id.lanvira.privypassliveness.core.utils

import androidx.fragment.app.Fragment

/** Room a capture's recording and its compressed copy need in the app's data directory. */
private const val MIN_FREE_BYTES = 50L * 1024 * 1024

/** Whether the app's data storage is too full for a capture's recording. */
internal fun Fragment.isStorageFull(): Boolean = requireContext().filesDir.usableSpace < MIN_FREE_BYTES
