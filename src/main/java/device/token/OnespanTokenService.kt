/*
 * Wraps TokenNative calls that produce response-only results, payload signatures, signatures from
 * secure-channel messages, and multi-device instance and license activations, and binds a device
 * fingerprint through DeviceBinding. Each TokenNative operation except toPlatformTime treats a
 * non-zero returnCode as failure. On failure it sends a message to CryptoHelper.logMessage, sends
 * the code with its TokenNative.errorMessage text to ModTokenInstance.loggerCallback, and returns
 * null. Operations that take a secure-channel message parse it first with
 * parseSecureChannelMessage, stop with null if that fails, and pass only the parsed message on.
 * One shared object comes from getInstance, and lastError carries the description of the latest
 * fingerprint-binding failure to getLastError.
 */
package device.token

import android.content.Context
import app.security.CryptoHelper
import com.oblebex.blu.token.instance.ModTokenInstance
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBindingSDKException
import nativeapi.TokenNative
import results.LicenseActivationResult
import results.MultiDeviceInstanceResult
import results.PropertiesResult
import results.SecureChannelResult
import results.SignatureResult

class OnespanTokenService {

    companion object {
        private var instance: OnespanTokenService? = null
        /**
         * Creates the service on the first call and returns that same object afterwards; nothing
         * resets instance.
         */
        fun getInstance(): OnespanTokenService {
            if (instance == null) {
                instance = OnespanTokenService()
            }
            return instance as OnespanTokenService
        }

        // Keys of the verbose log entries
        private val staticVectorKey = "smvnxl"
        private val staticLengthKey = "skdcjo"
        private val dynamicVectorKey = "dbibik"
        private val dynamicLengthKey = "dkcoso"
        private val passwordKey = "pfifjo"
        private val fingerprintKey = "fakdks"
        private val timestampKey = "cldjas"
    }

    private val className = OnespanTokenService::class.java.name
    /**
     * Fixed license type byte that multiDeviceActivateLicense hands to
     * TokenNative.multiDeviceLicense.
     */
    private val licenseType = 1.toByte()
    /**
     * Set only in getDeviceFingerprint's catch block from CryptoHelper.describeError; a later
     * successful bind does not reset it, so it can still hold an earlier failure.
     */
    private var lastError: String = ""

    /**
     * The index is 1-based: index 1 reads element 0 of the properties. Each call runs
     * TokenNative.properties again, and a failed properties call yields null.
     */
    private fun getProperty(staticVector: ByteArray, dynamicVector: ByteArray, index: Int): PropertiesResult.Property? {
        val result = getProperties(staticVector, dynamicVector)

        return result?.properties?.get(index - 1)
    }

    /**
     * Returns the native result unchanged when returnCode is 0; any other code is logged and
     * turned into null, so callers never see the code.
     */
    private fun getProperties(staticVector: ByteArray, dynamicVector: ByteArray): PropertiesResult? {
        val result = TokenNative.properties(staticVector, dynamicVector)

        if (result.returnCode != 0) {

            CryptoHelper.logMessage("Get properties failed ${result.returnCode}")

            ModTokenInstance.loggerCallback("PROPS FAILED - errorCode ${result.returnCode}, message ${TokenNative.errorMessage(result.returnCode)}")

            return null
        }

        return result
    }

    /**
     * Produces the SecureChannelResult whose message the activation and channel-signature methods
     * pass to the native layer; a non-zero returnCode is logged and becomes null.
     */
    private fun parseSecureChannelMessage(channel: String): SecureChannelResult? {
        val result = TokenNative.parseChannel(channel)

        if (result.returnCode != 0) {
            CryptoHelper.logMessage("retrieveSecureChannelMessage: Failed parsing secure channel message")

            ModTokenInstance.loggerCallback("RSCM FAILED - errorCode ${result.returnCode}, message ${TokenNative.errorMessage(result.returnCode)}")

            return null
        }

        return result
    }

    /**
     * Plain delegation to the native conversion; no return code is checked here.
     */
    fun toPlatformTime(timestamp: Long): Long {
        return TokenNative.toPlatformTime(timestamp)
    }

    fun generateResponseOnly(
        staticVector: ByteArray,
        dynamicVector: ByteArray,
        password: String,
        platformFingerprint: String,
        timestamp: Long
    ): SignatureResult? {
        // The vectors and password are not logged raw. Both vectors appear as
        // CryptoHelper.sha256Hex values with their sizes, and the password as asterisks of equal
        // length, so "abcd" becomes "****". The try keeps a failure while building or sending this
        // map from stopping generation; only the exception message is logged then.
        try {
            ModTokenInstance.logVerboseCallback(
                mapOf(
                    "t" to "GRO",
                    staticVectorKey to CryptoHelper.sha256Hex(staticVector),
                    staticLengthKey to staticVector.size.toString(),
                    dynamicVectorKey to CryptoHelper.sha256Hex(dynamicVector),
                    dynamicLengthKey to dynamicVector.size.toString(),
                    passwordKey to "*".repeat(password.length),
                    timestampKey to timestamp.toString(),
                    fingerprintKey to platformFingerprint,
                )
            )
        } catch (e: Exception) {
            ModTokenInstance.logVerboseCallback(
                mapOf(
                    "t" to "GRO",
                    "e" to e.message.orEmpty(),
                )
            )
        }

        // The literal 1 matches the property index read just below; the call's outcome is checked
        // only after that property is logged.
        val result = TokenNative.responseOnly(
            staticVector,
            dynamicVector,
            password,
            timestamp,
            1,
            platformFingerprint
        )

        // Reads property 1 with the same input vectors whatever the result was, and logs its value
        // or -1 when it cannot be read; this costs one more native properties call.
        val c1_specs = getProperty(staticVector, dynamicVector, 1)
        ModTokenInstance.loggerCallback("c1: ${c1_specs?.value ?: -1L}")

        if (result.returnCode != 0) {

            CryptoHelper.logMessage(
                "generateResponseOnly: Failed generate response only" +
                        "Return code:${result.returnCode}\n" +
                        "Message: ${TokenNative.errorMessage(result.returnCode)}"
            )

            ModTokenInstance.loggerCallback("GRO FAILED - errorCode ${result.returnCode}, message ${TokenNative.errorMessage(result.returnCode)}")

            return null
        }

        return result
    }

    fun generateSignature(
        staticVector: ByteArray,
        dynamicVector: ByteArray,
        payload: String,
        password: String,
        platformFingerprint: String,
        timestamp: Long
    ): SignatureResult? {
        // Same masked verbose logging as generateResponseOnly, tagged GS; the payload itself is
        // not logged.
        try {
            ModTokenInstance.logVerboseCallback(
                mapOf(
                    "t" to "GS",
                    staticVectorKey to CryptoHelper.sha256Hex(staticVector),
                    staticLengthKey to staticVector.size.toString(),
                    dynamicVectorKey to CryptoHelper.sha256Hex(dynamicVector),
                    dynamicLengthKey to dynamicVector.size.toString(),
                    passwordKey to "*".repeat(password.length),
                    timestampKey to timestamp.toString(),
                    fingerprintKey to platformFingerprint,
                )
            )
        } catch (e: Exception) {
            ModTokenInstance.logVerboseCallback(
                mapOf(
                    "t" to "GS",
                    "e" to e.message.orEmpty(),
                )
            )
        }

        // The payload is handed over as eight fields of up to 16 characters from splitPayload, and
        // the literal 3 matches the property index logged below.
        val result = TokenNative.signature(
            staticVector,
            dynamicVector,
            splitPayload(payload),
            password,
            timestamp,
            3,
            platformFingerprint
        )

        // Logged even when the signature failed, as property 1 is in generateResponseOnly.
        val c3_specs = getProperty(staticVector, dynamicVector, 3)
        ModTokenInstance.loggerCallback("c3: ${c3_specs?.value ?: -1L}")

        if (result.returnCode != 0) {

            CryptoHelper.logMessage(
                "generateSignature: Failed generate signature " +
                        "Return code:${result.returnCode}\n" +
                        "Message: ${TokenNative.errorMessage(result.returnCode)}"
            )

            ModTokenInstance.loggerCallback("GS FAILED - errorCode ${result.returnCode}, message ${TokenNative.errorMessage(result.returnCode)}")

            return null
        }

        return result
    }

    fun generateSignatureFromSecureChannelMessage(
        staticVector: ByteArray,
        dynamicVector: ByteArray,
        secureChannelMessage: String,
        password: String,
        deviceFingerprint: String?,
        timestamp: Long
    ): SignatureResult? {
        // This path has no verbose log and no property read; a message that fails to parse ends
        // the call with null before any signing.
        val secureChannelResult = parseSecureChannelMessage(secureChannelMessage)

        if (secureChannelResult == null) {
            return null
        }

        // Only the parsed message reaches the native call; deviceFingerprint may be null and is
        // passed through as is.
        val result = TokenNative.signatureFromChannel(
            staticVector,
            dynamicVector,
            secureChannelResult.message,
            password,
            timestamp,
            4,
            deviceFingerprint
        )

        if (result.returnCode != 0) {
            CryptoHelper.logMessage(
                "generateSignatureFromSecureChannelMessage: Failed generate signature from secure channel. " +
                        "Return code:${result.returnCode}\n" +
                        "Message: ${TokenNative.errorMessage(result.returnCode)}"
            )

            ModTokenInstance.loggerCallback("GSFM FAILED - errorCode ${result.returnCode}, message ${TokenNative.errorMessage(result.returnCode)}")

            return null
        }

        return result
    }

    /**
     * Returns the bound fingerprint or null. Only DeviceBindingSDKException is caught; other
     * exceptions reach the caller.
     */
    fun getDeviceFingerprint(
        context: Context,
        fingerprintType: DeviceBinding.FingerprintType,
        salt: String,
        withRetry: Boolean
    ): String? {

        var fingerprint: String? = null

        try {
            val bindingSDK = DeviceBinding.create(context, fingerprintType)
            fingerprint = bindingSDK.bind(salt)
        } catch (ex: DeviceBindingSDKException) {
            // Each failed attempt overwrites lastError, so after a retry chain it describes the
            // last attempt that failed.
            lastError = CryptoHelper.describeError(ex)
            // Known codes get fixed text in both logs; any other code goes only to loggerCallback,
            // with the exception message.
            when (ex.errorCode) {
                -4409 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: Could not generate or retrieve the Hkey")
                    CryptoHelper.logMessage("getDeviceFingerprint: Could not generate or retrieve the HMAC key")
                }
                -4400 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: Internal error ${ex.message}")
                    CryptoHelper.logMessage("getDeviceFingerprint: Internal error${ex.message}")
                }
                -4416 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: StrongBox Unavailable")
                    CryptoHelper.logMessage("getDeviceFingerprint: StrongBox exception")
                }
                -4403 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: S is null")
                    CryptoHelper.logMessage("getDeviceFingerprint: Salt is null")
                }
                -4404 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: S is too short")
                    CryptoHelper.logMessage("getDeviceFingerprint: Salt is too short")
                }
                -4401 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: Provided context is null")
                    CryptoHelper.logMessage("getDeviceFingerprint: Provided context is null")
                }
                -4402 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: Permission denied")
                    CryptoHelper.logMessage("getDeviceFingerprint: Permission denied")
                }
                -4405 -> {
                    ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: Unique data is undefined")
                    CryptoHelper.logMessage("getDeviceFingerprint: Unique data is undefined")
                }
                else -> ModTokenInstance.loggerCallback("GDF FAILED - errorCode: ${ex.errorCode}, message: ${ex.message}")
            }

            // With withRetry, HARDWARE falls back to HARDWARE_WITH_TEE with retry still on, and
            // any other type falls back to ANDROID_ID with retry off. Example: HARDWARE fails,
            // then HARDWARE_WITH_TEE fails, then ANDROID_ID is tried and its result, possibly
            // null, is returned, so at most three binds run. Starting from ANDROID_ID with
            // withRetry true tries ANDROID_ID a second time.
            if (withRetry) {
                // Attempt fallback to TEE.
                if (fingerprintType == DeviceBinding.FingerprintType.HARDWARE) {
                    ModTokenInstance.loggerCallback("GDF retrying box fallback")
                    fingerprint = getDeviceFingerprint(context, DeviceBinding.FingerprintType.HARDWARE_WITH_TEE, salt, true)
                }
                // Attempt fallback to Android ID.
                else {
                    ModTokenInstance.loggerCallback("GDF retrying universal fallback")
                    fingerprint = getDeviceFingerprint(
                        context, DeviceBinding.FingerprintType.ANDROID_ID, salt, false
                    )
                }
            }
        }

        // Null when the bind failed and either withRetry was false or no fallback succeeded.
        return fingerprint
    }

    fun getLastError(): String {
        return lastError
    }

    /**
     * Unlike the signature methods it takes no timestamp; a parse or native failure gives null.
     */
    fun multiDeviceActivateInstance(
        staticVector: ByteArray,
        dynamicVector: ByteArray,
        secureChannelMessage: String,
        password: String,
        deviceFingerprint: String?
    ): MultiDeviceInstanceResult? {
        val secureChannelResult = parseSecureChannelMessage(secureChannelMessage)

        if (secureChannelResult == null) {
            return null
        }

        val result = TokenNative.multiDeviceInstance(
            staticVector,
            dynamicVector,
            secureChannelResult.message,
            password,
            deviceFingerprint
        )

        if (result.returnCode != 0) {
            CryptoHelper.logMessage(
                "multiDeviceActivateInstance: Failed parsing Multi-device instance activation. " +
                        "Return code:${result.returnCode}\n" +
                        "Message: ${TokenNative.errorMessage(result.returnCode)}"
            )

            ModTokenInstance.loggerCallback("MDAI FAILED - errorCode ${result.returnCode}, message ${TokenNative.errorMessage(result.returnCode)}")

            return null
        }

        return result
    }

    /**
     * Needs no vectors; password and fingerprint may be null and pass straight through, and the
     * license type is always the licenseType byte.
     */
    fun multiDeviceActivateLicense(
        secureChannelMessage: String,
        password: String?,
        deviceFingerprint: String?,
        timestamp: Long
    ): LicenseActivationResult? {
        val secureChannelResult = parseSecureChannelMessage(secureChannelMessage)

        if (secureChannelResult == null) {
            return null
        }

        val result = TokenNative.multiDeviceLicense(
            secureChannelResult.message,
            password,
            deviceFingerprint,
            licenseType,
            timestamp
        )

        if (result.returnCode != 0) {
            CryptoHelper.logMessage(
                "multiDeviceActivateLicense: Failed parsing Multi-device license activation. " +
                        "Return code:${result.returnCode}\n" +
                        "Message: ${TokenNative.errorMessage(result.returnCode)}"
            )

            ModTokenInstance.loggerCallback("MDAL FAILED - errorCode ${result.returnCode}, message ${TokenNative.errorMessage(result.returnCode)}")

            return null
        }

        return result
    }

    // Splits the payload into at most 8 chunks of 16 characters, unused chunks stay empty
    private fun splitPayload(payload:String) : Array<String>{
        // Fixed at 8 slots; the loop bound below repeats the literal 8, so both must change
        // together.
        val length = 8
        val result = Array(length) { "" }

        var index = 0
        var pos = 0
        // Stops after 8 chunks, so characters past position 128 are dropped; an empty payload
        // returns eight empty strings.
        while (pos < payload.length && index < 8){
            // The last chunk may be shorter: a 40-character payload gives chunks of 16, 16 and 8
            // characters, and slots 3 to 7 stay empty.
            val end = payload.length.coerceAtMost(pos + 16)
            result[index] = payload.substring(pos, end)
            index ++
            pos += 16
        }

        return result
    }
}
