/*
 * Groups optional Int color settings for the fallback screen, each null unless given.
 */
package id.lanvira.privypassliveness.builder

data class LivenessFallbackConfig(
    val backgroundColor: Int? = null,
    val loadingIndicatorColor: Int? = null,
    val loadingIndicatorTitleColor: Int? = null,
    val buttonColor: Int? = null,
    val buttonTextColor: Int? = null,
)
