/*
 * Turns a numeric root check id into its readable name. Ids are multiples of ten from 10 to 130.
 */
package common

/** The name of each root check id of RootCheckTask. */
object CheckStatusMapper {
    private val names = mapOf(
        10 to "TEST_KEYS", 20 to "DEV_KEYS", 30 to "NON_RELEASE_KEYS", 40 to "DANGEROUS_PROPS",
        50 to "PERMISSIVE_SELINUX", 60 to "SU_EXISTS", 70 to "SUPERUSER_APK", 80 to "SU_BINARY",
        90 to "BUSYBOX_BINARY", 100 to "XPOSED", 110 to "RESETPROP", 120 to "RW_PATHS", 130 to "HOOKS"
    )

    /**
     * For example, map(60) gives SU_EXISTS, while map(65) or map(0) gives UNKNOWN.
     */
    fun map(checkId: Int): String = names[checkId] ?: "UNKNOWN"
}
