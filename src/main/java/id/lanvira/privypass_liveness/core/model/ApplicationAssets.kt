/*
 * Holds the application's branding assets as parsed by Gson; only boardingImageUrl is typed
 * nullable, while the other three strings are declared non-null.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.SerializedName

data class ApplicationAssets(
    @SerializedName("boarding_image_url")
    val boardingImageUrl: String?,
    @SerializedName("logo")
    val logo: String,
    @SerializedName("theme")
    val theme: String,
    @SerializedName("theme_hex")
    val themeHex: String
)
