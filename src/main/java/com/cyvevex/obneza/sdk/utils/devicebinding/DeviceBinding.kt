package com.cyvevex.obneza.sdk.utils.devicebinding

import android.content.Context
import bindings.HardwareBinding
import bindings.AndroidIdBinding
import bindings.SerialAndroidIdBinding
import bindings.SerialBinding

public interface DeviceBinding {

    @Throws(DeviceBindingSDKException::class)
    public fun bind(salt: String): String

    /**
     *  Instantiates a device binding implementation based on a fingerprint [type], in a given [context].
     */
    public companion object Factory {
        /**
         * The when covers every FingerprintType, so a new constant will not compile until it is
         * mapped here.
         */
        public fun create(context: Context, type: FingerprintType): DeviceBinding =
            when (type) {
                FingerprintType.SERIAL -> SerialBinding(context)
                FingerprintType.ANDROID_ID -> AndroidIdBinding(context)
                FingerprintType.SERIAL_WITH_ANDROID_ID -> SerialAndroidIdBinding(context)
                // HARDWARE_WITH_TEE and HARDWARE share one implementation and differ only in
                // allowSoftwareBinding, which is false here so software-backed binding is not
                // allowed.
                FingerprintType.HARDWARE_WITH_TEE -> HardwareBinding(context, allowSoftwareBinding = false)
                FingerprintType.HARDWARE -> HardwareBinding(context, allowSoftwareBinding = true)
            }
    }

    /**
     * All types of fingerprints supported by [DeviceBinding].
     */
    @Suppress("KDoc")
    public enum class FingerprintType {
        /**
         * This type uses the device's serial number.
         */
        SERIAL,

        /**
         * This type uses the device's Android ID.
         */
        ANDROID_ID,

        /**
         * This type uses a combination of the serial number and Android ID.
         */
        SERIAL_WITH_ANDROID_ID,

        /**
         * This type uses a hardware identifier together with a Trusted Execution Environment (TEE).
         */
        HARDWARE_WITH_TEE,

        /**
         * This type uses a hardware identifier.
         */
        HARDWARE;

        public companion object
    }
}
