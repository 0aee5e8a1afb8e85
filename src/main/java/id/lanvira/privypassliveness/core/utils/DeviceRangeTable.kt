/*
 * Lookup tables keyed by device model name, one of analysis sizes and one of integer ranges;
 * findRange picks the range for the running device.
 */
package id.lanvira.privypassliveness.core.utils

import android.os.Build
import android.util.Range
import android.util.Size
import androidx.annotation.RequiresApi

object DeviceRangeTable {
    val analysisSizeTable = mapOf(
        "SM-A236E" to Size(1440, 1440),
        "SM-A236B" to Size(1440, 1440),
    )

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    val rangeTable = mapOf(
        "TECNO AD11" to Range(15, 20),
        "SM-A225F" to Range(5, 30)
    )

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun findRange(): Range<Int>? {
        // Keys match Build.MODEL as a case-insensitive substring, so a longer model name also
        // matches; with several matches the first in map order wins, and no match gives null.
        return rangeTable.filterKeys { key: String ->
            if (Build.MODEL.contains(key, true)) {
                return@filterKeys true
            }

            return@filterKeys false
        }.values.firstOrNull()
    }
}
