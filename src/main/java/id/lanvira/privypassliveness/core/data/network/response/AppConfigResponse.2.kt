package id.lanvira.privypassliveness.core.data.network.response

import id.lanvira.privypassliveness.domain.model.PlaceholderFactory
import id.lanvira.privypassliveness.domain.model.RealtimeInstructions
import serialization.ApiField

class AppConfigResponse {
    @ApiField("application_logo")
    private var applicationLogo: String? = null

    companion object {
        // Uses the first enabled wording for each key; a missing key falls back to the placeholder wording.
        @JvmStatic
        fun mapWordings(list: List<ApplicationWordingRealtimeInstruction>): RealtimeInstructions {
            // A null enabled flag counts as disabled. Disabled entries are dropped before lookup,
            // so they never shadow an enabled entry with the same key.
            val activeWordings = list.filter { it.enabled == true }

            // find stops at the first match, so if that entry's value is null the placeholder is
            // used, even when a later enabled duplicate has a value. The placeholder is only built
            // when this lookup yields null.
            val tooDark = activeWordings.find { it.key == "wording.too_dark" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().tooDark

            val tooBright = activeWordings.find { it.key == "wording.too_bright" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().tooBright

            val blinkEye = activeWordings.find { it.key == "wording.blink_eye" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().blinkEye

            val facingForward =
                activeWordings.find { it.key == "wording.facing_forward" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().facingForward

            val holdStill = activeWordings.find { it.key == "wording.hold_still" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().holdStill

            // The server key is face_in_circle while the model field is faceInsideCircle, so
            // renaming either side must keep this pairing.
            val insideCircle =
                activeWordings.find { it.key == "wording.face_in_circle" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().faceInsideCircle

            // The face_undetected key fills faceUndetected, which is passed as noFaces below.
            val noFaces = activeWordings.find { it.key == "wording.face_undetected" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().faceUndetected

            val tooClose = activeWordings.find { it.key == "wording.face_too_close" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().faceTooClose

            val tooFar = activeWordings.find { it.key == "wording.face_too_far" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().faceTooFar

            val nodTwice = activeWordings.find { it.key == "wording.nod_twice" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().nodTwice

            val onlyOneFace =
                activeWordings.find { it.key == "wording.only_one_face" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().onlyOneFace

            val openMouth = activeWordings.find { it.key == "wording.open_mouth" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().openMouth

            val smile = activeWordings.find { it.key == "wording.smile" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().smile

            val turnLeft = activeWordings.find { it.key == "wording.turn_left" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().turnLeft

            val turnLeft30Degree =
                activeWordings.find { it.key == "wording.turn_left_30_degree" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().turnLeft30Degree

            val turnRight = activeWordings.find { it.key == "wording.turn_right" }?.value?.toModel()
                ?: PlaceholderFactory.createPlaceholder().turnRight

            val turnRight30Degree =
                activeWordings.find { it.key == "wording.turn_right_30_degree" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().turnRight30Degree

            // The placeholder names this deviceTilt, but the result field is tilt.
            val tilt =
                activeWordings.find { it.key == "wording.device_tilt" }?.value?.toModel()
                    ?: PlaceholderFactory.createPlaceholder().deviceTilt

            // Every field comes from the server or the placeholder. With an empty list, or with
            // every entry disabled, the result is all placeholder wording.
            return RealtimeInstructions(
                tooDark = tooDark,
                tooBright = tooBright,
                blinkEye = blinkEye,
                facingForward = facingForward,
                holdStill = holdStill,
                faceInsideCircle = insideCircle,
                faceUndetected = noFaces,
                faceTooClose = tooClose,
                faceTooFar = tooFar,
                nodTwice = nodTwice,
                onlyOneFace = onlyOneFace,
                openMouth = openMouth,
                smile = smile,
                turnLeft = turnLeft,
                turnLeft30Degree = turnLeft30Degree,
                turnRight = turnRight,
                turnRight30Degree = turnRight30Degree,
                tilt = tilt
            )
        }
    }
}
