/*
 * Gson request body carrying two face images under "face_1" and "face_2"; @Expose only takes
 * effect when Gson is built with excludeFieldsWithoutExposeAnnotation.
 */
package id.lanvira.privypass_liveness.core.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LivenessParam(
    @Expose
    @SerializedName("face_1")
    var firstImage: String? = null,
    @Expose
    @SerializedName("face_2")
    var secondImage: String? = null
)
