/*
 * Manages a device's software token: it sets up secure storage bound to a hardware fingerprint,
 * runs a chained provisioning exchange with the activation service and token engine, and then
 * produces one-time responses and payload signatures from the stored vectors. Configuration and
 * the callback of the provisioning in progress live in the companion, so the object from
 * getInstance and its settings serve the whole process. Provisioning runs in a fixed order:
 * license activation stores a time shift, a device link and instance activation follow, and then a
 * secure-channel signature is confirmed by the server before the vectors and password are saved.
 * initSoftTokenSDK has to run first, because every storage key and the fingerprint salt come from
 * values it sets. Results and failures reach a TokenCallback, with string codes such as "300" for
 * fingerprint errors and "301" for storage errors.
 */
package com.oblebex.blu.token.instance

import android.content.Context
import android.util.Log
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBinding
import okhttp3.Interceptor
import model.ActivationResult
import model.DeviceResult
import device.token.OnespanTokenService
import device.token.SecureStorageService
import device.token.SoftwareTokenService
import app.security.CryptoHelper
import java.util.HashMap

/**
 * Holds the three service objects and the last time-shift read error; callers normally get it
 * through getInstance, so all of them share these fields.
 */
class ModTokenInstance {

    /**
     * Performs the server round trips of provisioning, and each result lambda calls the next step
     * of the chain.
     */
    private var activationService: SoftwareTokenService = SoftwareTokenService.getInstance()
    /**
     * Computes the device fingerprint, license and instance activation, responses and signatures,
     * and keeps the last error text that the code 300 messages append.
     */
    private var tokenEngine: OnespanTokenService = OnespanTokenService.getInstance()
    /**
     * Holds the vectors, pin, time shift and tokens under keys built from storagePrefix, and every
     * save here is followed by updateStorage with the fingerprint and 1.
     */
    private var tokenStorage: SecureStorageService = SecureStorageService.getInstance()
    /**
     * Set only by getTimeShift when reading or parsing fails, and read only by
     * reportTimeShiftError, so the message carries the most recent such failure.
     */
    private var lastError: String = ""

    /**
     * Deletes the storage through deleteStorage and then creates it again under secureStorageKey,
     * reporting true once from the initStorage success lambda.
     */
    fun deleteAndReInitStorage(context: Context, modTokenCallback: TokenCallback) {
        fun reInitStorage() {
            // The fingerprint is computed after the deletion, inside the local function, using the
            // salt currently in the companion.
            val fp = getFingerprint(context)
            if (fp != null) {
                tokenStorage.initStorage(context, secureStorageKey(), fp, 1, {
                    modTokenCallback.onToken(true)
                }) { msg ->
                    modTokenCallback.onTokenError("300", msg)
                }
            } else {
                modTokenCallback.onTokenError("300", "Error initialize finger print | ${tokenEngine.getLastError()}")
            }
        }

        // A successful delete always leads to reInitStorage, and a failed delete leads to it only
        // in the uninitialized case below.
        deleteStorage(context, object : TokenCallback {
            override fun onToken(result: Any?) {
                reInitStorage()
            }

            override fun onTokenError(code: String, message: String) {
                // An initialized storage that still failed to delete is reported as is
                if (tokenStorage.isInitialized()) {
                    modTokenCallback.onTokenError(code, message)
                } else {
                    reInitStorage()
                }
            }
        })
    }

    /**
     * Clears the storage first and then deletes it under secureStorageKey, and on success releases
     * it before reporting true.
     */
    fun deleteStorage(context: Context, modTokenCallback: TokenCallback) {
        fun deleteStore() {
            tokenStorage.deleteStorage(context, secureStorageKey(), {
                tokenStorage.releaseStorage()
                modTokenCallback.onToken(true)
            }) { msg ->
                modTokenCallback.onTokenError("300", msg)
            }
        }

        // Both outcomes of clearStorage go on to deleteStore, so a missing fingerprint or a clear
        // failure does not stop the deletion, and the clear error is never passed on.
        clearStorage(context, object : TokenCallback {
            override fun onToken(result: Any?) {
                deleteStore()
            }

            override fun onTokenError(code: String, message: String) {
                deleteStore()
            }
        })
    }

    /**
     * Errors go to the given callback, by default the provisioning callback kept in the companion.
     * Nothing is reported if no provisioning call has set one.
     */
    private fun reportTimeShiftError(callback: TokenCallback? = pendingCallback) {
        // The message ends with lastError, so it shows the failure from the latest getTimeShift
        // call that failed.
        callback?.onTokenError("time-shift-error", "Error accessing timeShift storage | $lastError")
    }

    /**
     * Reads the static vector, dynamic vector and pin, requires a fingerprint and a time shift,
     * and asks the engine for a response. Code 302 means the engine returned null, and 301 covers
     * any exception, including one thrown while saving.
     */
    fun generateResponse(context: Context, modTokenCallback: TokenCallback) {
        try {
            val staticVector = tokenStorage.getBytes(staticVectorKey())
            val dynamicVector = tokenStorage.getBytes(dynamicVectorKey())
            val pin = tokenStorage.getString(generatedPinKey())
            val deviceFingerprint = getFingerprint(context)
            if (deviceFingerprint != null) {
                val timeShift = getTimeShift()
                if (timeShift != null) {
                    val result = tokenEngine.generateResponseOnly(staticVector, dynamicVector, pin, deviceFingerprint, timeShift)
                    if (result != null) {
                        val newDynamicVector = result.dynamicVector
                        // The new dynamic vector is stored before the response is delivered, so
                        // the next call starts from it; if the save throws, the catch reports 301
                        // and no response is delivered.
                        saveDynamicVector(context, deviceFingerprint, newDynamicVector)
                        val response = result.response
                        modTokenCallback.onToken(response)
                    } else {
                        modTokenCallback.onTokenError("302", "Error no RO")
                    }
                } else {
                    // The callback is passed explicitly here, because the default would send the
                    // error to the provisioning callback instead of this caller.
                    reportTimeShiftError(modTokenCallback)
                }
            } else {
                modTokenCallback.onTokenError("300", "Error initialize finger print | ${tokenEngine.getLastError()}")
            }
        } catch (e: Exception) {
            modTokenCallback.onTokenError("301", "Error accessing secure storage | ${CryptoHelper.describeError(e)}")
        }
    }

    /**
     * Follows the same path as generateResponse but includes the payload in the engine call, and
     * reports 303 when no signature comes back.
     */
    fun signPayload(context: Context, payload: String, modTokenCallback: TokenCallback) {
        try {
            val staticVector = tokenStorage.getBytes(staticVectorKey())
            val dynamicVector = tokenStorage.getBytes(dynamicVectorKey())
            val pin = tokenStorage.getString(generatedPinKey())
            val fp = getFingerprint(context)
            if (fp != null) {
                val timeShift = getTimeShift()
                if (timeShift != null) {
                    val result = tokenEngine.generateSignature(staticVector, dynamicVector, payload, pin, fp, timeShift)
                    if (result != null) {
                        val newDynamicVector = result.dynamicVector
                        saveDynamicVector(context, fp, newDynamicVector)
                        val signature = result.response
                        modTokenCallback.onToken(signature)
                    } else {
                        modTokenCallback.onTokenError("303", "Error no signature")
                    }
                } else {
                    reportTimeShiftError(modTokenCallback)
                }
            } else {
                modTokenCallback.onTokenError("300", "Error initialize finger print | ${tokenEngine.getLastError()}")
            }
        } catch (e: Exception) {
            modTokenCallback.onTokenError("301", "Error accessing secure storage | ${CryptoHelper.describeError(e)}")
        }
    }

    /**
     * Final step of the first provisioning flow: signs the secure-channel message with the device
     * code and the random password, then hands the updated dynamic vector and the unchanged static
     * vector on for server confirmation. All errors go to pendingCallback.
     */
    private fun prepareProvisioningSignature(
        context: Context, channelId: String, mobileNumber: String,
        deviceCode: String, password: String, fp: String, staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        val timeShift = getTimeShift()
        if (timeShift != null) {
            val signatureFromSecureChannel = tokenEngine.generateSignatureFromSecureChannelMessage(staticVector, dynamicVector, deviceCode, password, fp, timeShift)
            if (signatureFromSecureChannel != null) {
                val response = signatureFromSecureChannel.response
                val newDynamicVector = signatureFromSecureChannel.dynamicVector
                validateProvisioningSignature(context, channelId, mobileNumber, response, password, fp, staticVector, newDynamicVector)
            } else {
                pendingCallback?.onTokenError("prepare-sign-error", "Error preparing sign")
            }
        } else {
            // With no argument the error goes to pendingCallback, the callback of the provisioning
            // in progress.
            reportTimeShiftError()
        }
    }

    /**
     * Same as prepareProvisioningSignature, but it carries the access token into
     * validateProvisioningSignatureV2.
     */
    private fun prepareProvisioningSignatureV2(
        context: Context, channelId: String, accessToken: String,
        deviceCode: String, password: String, fp: String, staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        val timeShift = getTimeShift()
        if (timeShift != null) {
            val signatureFromSecureChannel = tokenEngine.generateSignatureFromSecureChannelMessage(staticVector, dynamicVector, deviceCode, password, fp, timeShift)
            if (signatureFromSecureChannel != null) {
                val response = signatureFromSecureChannel.response
                val newDynamicVector = signatureFromSecureChannel.dynamicVector
                validateProvisioningSignatureV2(context, channelId, accessToken, response, password, fp, staticVector, newDynamicVector)
            } else {
                pendingCallback?.onTokenError("prepare-sign-error", "Error preparing sign")
            }
        } else {
            reportTimeShiftError()
        }
    }

    /**
     * The stored time shift must parse as a Long, so "12345" gives 12345L, while "abc" throws
     * NumberFormatException, which records lastError and returns null. Any storage exception is
     * handled the same way.
     */
    private fun getTimeShift(): Long? {
        try {
            return tokenStorage.getString(timeShiftKey()).toLong()
        } catch (e: Exception) {
            lastError = CryptoHelper.describeError(e)
            return null
        }
    }

    /**
     * Uses the HARDWARE fingerprint type with the companion salt, which stays empty until
     * initSoftTokenSDK sets it. Callers treat null as failure and report 300.
     */
    private fun getFingerprint(context: Context): String? {
        return tokenEngine.getDeviceFingerprint(context, DeviceBinding.FingerprintType.HARDWARE, salt, true)
    }

    /**
     * Stores the given OAuth token, device id and public key before the activation request.
     * License activation then uses the token, device id and timestamp from the ActivationResult,
     * while the platform fingerprint is passed along unchanged.
     */
    private fun requestMessageOne(
        context: Context, channelId: String, mobileNumber: String,
        oauthToken: String, deviceId: String, publicKey: String, platformFingerprint: String
    ) {
        tokenStorage.putString(oauthTokenKeyName(), oauthToken)
        tokenStorage.putString(deviceIdKeyName(), deviceId)
        tokenStorage.putString(devicePkKeyName(), publicKey)
        activationService.requestActivation(channelId, mobileNumber, { result: ActivationResult ->
            doActivateLicense(
                context,
                channelId,
                mobileNumber,
                result.oauthToken,
                result.deviceId,
                platformFingerprint,
                result.timestamp
            )
        }) { errorCode: String, errorMessage: String ->
            pendingCallback?.onTokenError(
                errorCode,
                errorMessage
            )
        }
    }

    private fun requestMessageOneV2(
        context: Context, channelId: String, accessToken: String, platformFingerprint: String
    ) {
        // The access token is kept in the companion before the activation request, whatever its
        // outcome.
        ModTokenInstance.accessToken = accessToken
        // No value is written to tokenStorage in this flow; only the timestamp-derived time shift
        // is saved later, in doActivateLicenseV2.
        activationService.requestActivationV2(channelId, accessToken, { result: ActivationResult ->
            doActivateLicenseV2(
                context,
                channelId,
                accessToken,
                result.oauthToken,
                result.deviceId,
                platformFingerprint,
                result.timestamp
            )
        }) { errorCode: String, errorMessage: String ->
            pendingCallback?.onTokenError(
                errorCode,
                errorMessage
            )
        }
    }

    /**
     * Sends the device code from license activation, then passes the device code from the
     * DeviceResult, plus the vectors from license activation, to doActivateInstance.
     */
    private fun requestMessageTwo(
        context: Context, channelId: String, mobileNumber: String,
        deviceCode: String, platformFingerprint: String, staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        activationService.activateDevice(channelId, mobileNumber, deviceCode, { result: DeviceResult ->
            doActivateInstance(
                context,
                channelId,
                mobileNumber,
                result.deviceCode,
                platformFingerprint,
                staticVector,
                dynamicVector
            )
        }) { code: String, message: String ->
            pendingCallback?.onTokenError(
                code,
                message
            )
        }
    }

    /**
     * Same as requestMessageTwo, but it links the device through the access token instead of a
     * mobile number.
     */
    private fun requestMessageTwoV2(
        context: Context, channelId: String, accessToken: String,
        deviceCode: String, platformFingerprint: String, staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        activationService.linkDevice(channelId, deviceCode, accessToken, { result: DeviceResult ->
            doActivateInstanceV2(
                context,
                channelId,
                accessToken,
                result.deviceCode,
                platformFingerprint,
                staticVector,
                dynamicVector
            )
        }) { code: String, message: String ->
            pendingCallback?.onTokenError(
                code,
                message
            )
        }
    }

    /**
     * Reports true only when all four stored values are non-empty, and a freshly set-up storage
     * therefore gives false. The time shift is only checked for emptiness here and is not parsed,
     * and a storage exception gives code 301 instead of false.
     */
    fun isProvisioned(modTokenCallback: TokenCallback) {
        try {
            val staticVector = tokenStorage.getBytes(staticVectorKey())
            val dynamicVector = tokenStorage.getBytes(dynamicVectorKey())
            val pin = tokenStorage.getString(generatedPinKey())
            val timeShift = tokenStorage.getString(timeShiftKey())
            val provisioned = staticVector.isNotEmpty() && dynamicVector.isNotEmpty() &&
                    pin.isNotEmpty() && timeShift.isNotEmpty()
            modTokenCallback.onToken(provisioned)
        } catch (e: Exception) {
            modTokenCallback.onTokenError("301", "Error accessing secure storage | ${CryptoHelper.describeError(e)}")
        }
    }

    /**
     * The address is stored even when it is null or empty; that case is only logged through
     * loggerCallback.
     */
    fun setInitAddress(address: String) {
        initAddress = address
        if (!CryptoHelper.isNotNullOrEmpty(address))
            loggerCallback("Init A not valid")
    }

    /**
     * Both values are stored whatever their content, and each empty value is logged separately.
     */
    fun setGaConfig(address: String, hashKey: String) {
        addressGA = address
        hashKeyGA = hashKey
        if (!CryptoHelper.isNotNullOrEmpty(address))
            loggerCallback("Init GA not valid")
        if (!CryptoHelper.isNotNullOrEmpty(hashKey))
            loggerCallback("Init GHK not valid")
    }

    /**
     * Starts the chain requestMessageOne, doActivateLicense, requestMessageTwo,
     * doActivateInstance, prepareProvisioningSignature and validateProvisioningSignature. The
     * callback is kept in the companion first, so every later asynchronous step reports there, and
     * a second call replaces it. The fingerprint is computed once here and reused by every step.
     */
    fun startProvisioning(
        context: Context, channelId: String, mobileNumber: String,
        oauthToken: String, publicKey: String, deviceId: String,
        modTokenCallback: TokenCallback
    ) {
        pendingCallback = modTokenCallback
        val fp = getFingerprint(context)
        if (fp != null) {
            requestMessageOne(context, channelId, mobileNumber, oauthToken, deviceId, publicKey, fp)
        } else {
            modTokenCallback.onTokenError("300", "Error initialize finger print | ${tokenEngine.getLastError()}")
        }
    }

    /**
     * Runs the same chain through the V2 methods, using an access token in place of the mobile
     * number and stored OAuth values.
     */
    fun startProvisioningV2(
        context: Context, channelId: String, accessToken: String, modTokenCallback: TokenCallback
    ) {
        pendingCallback = modTokenCallback
        val fp = getFingerprint(context)
        if (fp != null) {
            Log.d("STARTPROVISIONING","STARTPROVISIONING")
            requestMessageOneV2(context, channelId, accessToken, fp)
        } else {
            modTokenCallback.onTokenError("300", "Error initialize finger print | ${tokenEngine.getLastError()}")
        }
    }

    /**
     * Stores salt, URL, prefix and hash key before computing the fingerprint, because
     * getFingerprint reads the salt and every storage key reads the prefix. Invalid values are
     * stored anyway and only logged, and the storage is initialized only if it is not initialized
     * already.
     */
    fun initSoftTokenSDK(
        context: Context, serverUrl: String, salt: String,
        storagePrefix: String, hashKey: String, modTokenCallback: TokenCallback
    ) {
        ModTokenInstance.salt = salt
        ModTokenInstance.serverUrl = serverUrl
        // The prefix is lowercased and stripped of anything but letters and digits, so "My-App_1"
        // becomes "myapp1".
        ModTokenInstance.storagePrefix = stripNonAlphanumeric(storagePrefix.lowercase())
        ModTokenInstance.hashKey = hashKey
        if (!CryptoHelper.isNotNullOrEmpty(salt))
            loggerCallback("Init S not valid")
        if (!CryptoHelper.isNotNullOrEmpty(serverUrl))
            loggerCallback("Init BU not valid")
        // This check looks at the raw argument, not at the stripped prefix stored above.
        if (!CryptoHelper.isNotNullOrEmpty(storagePrefix))
            loggerCallback("Init SP not valid")
        if (!CryptoHelper.isNotNullOrEmpty(hashKey))
            loggerCallback("Init HK not valid")
        val fp = getFingerprint(context)
        if (fp != null) {
            if (!tokenStorage.isInitialized()) {
                tokenStorage.initStorage(context, secureStorageKey(), fp, 1, {
                    modTokenCallback.onToken(true)
                }) { msg ->
                    modTokenCallback.onTokenError("300", msg)
                }
            } else {
                modTokenCallback.onToken(true)
            }
        } else {
            modTokenCallback.onTokenError("300", "Error initialize finger print | ${tokenEngine.getLastError()}")
        }
    }

    /**
     * The fingerprint is checked first, so nothing is cleared when it is missing. After clearing,
     * updateStorage is called with the same fingerprint and 1 that every save uses.
     */
    fun clearStorage(context: Context, modTokenCallback: TokenCallback) {
        val fp = getFingerprint(context)
        if (fp != null) {
            try {
                tokenStorage.clearStorage()
                tokenStorage.updateStorage(context, fp, 1)
                modTokenCallback.onToken(true)
            } catch (e: Exception) {
                modTokenCallback.onTokenError("301", "Error accessing secure storage | ${CryptoHelper.describeError(e)}")
            }
        } else {
            modTokenCallback.onTokenError("300", "Error initialize finger print | ${tokenEngine.getLastError()}")
        }
    }

    /**
     * Keeps only ASCII letters and digits, so accented letters are removed as well.
     */
    private fun stripNonAlphanumeric(str: String): String = str.replace(Regex("[^A-Za-z0-9]"), "")

    /**
     * Pin, static vector and updated dynamic vector are saved only after the server confirms the
     * signature, and then true is reported. The time shift was saved earlier, in
     * doActivateLicense, so a failed confirmation leaves it in storage.
     */
    private fun validateProvisioningSignature(
        context: Context, channelId: String, mobileNumber: String,
        signature: String, password: String, platformFingerprint: String,
        staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        activationService.confirmSignature(channelId, mobileNumber, signature, {
            try {
                saveActivationData(context, platformFingerprint, staticVector, dynamicVector, password)
                pendingCallback?.onToken(true)
            } catch (e: Exception) {
                pendingCallback?.onTokenError("301", "Error accessing secure storage | ${CryptoHelper.describeError(e)}")
            }
        }) { code: String, message: String ->
            pendingCallback?.onTokenError(code, message)
        }
    }

    /**
     * Same as validateProvisioningSignature, but it confirms through verifySignature with the
     * access token.
     */
    private fun validateProvisioningSignatureV2(
        context: Context, channelId: String, accessToken: String,
        signature: String, password: String, platformFingerprint: String,
        staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        activationService.verifySignature(channelId, accessToken, signature, {
            try {
                saveActivationData(context, platformFingerprint, staticVector, dynamicVector, password)
                pendingCallback?.onToken(true)
            } catch (e: Exception) {
                pendingCallback?.onTokenError("301", "Error accessing secure storage | ${CryptoHelper.describeError(e)}")
            }
        }) { code: String, message: String ->
            pendingCallback?.onTokenError(code, message)
        }
    }

    /**
     * Each write is followed by updateStorage with the fingerprint, and the same is true of
     * saveDynamicVector and saveActivationData.
     */
    private fun saveTimeShift(context: Context, fp: String, value: String) {
        tokenStorage.putString(timeShiftKey(), value)
        tokenStorage.updateStorage(context, fp, 1)
    }

    private fun saveDynamicVector(context: Context, fp: String, value: ByteArray) {
        tokenStorage.putBytes(dynamicVectorKey(), value)
        tokenStorage.updateStorage(context, fp, 1)
    }

    /**
     * value is the random password from instance activation, stored as the pin that
     * generateResponse and signPayload later read. The three writes share one updateStorage call.
     */
    private fun saveActivationData(
        context: Context, fp: String, staticVector: ByteArray, dynamicVector: ByteArray, value: String
    ) {
        tokenStorage.putString(generatedPinKey(), value)
        tokenStorage.putBytes(staticVectorKey(), staticVector)
        tokenStorage.putBytes(dynamicVectorKey(), dynamicVector)
        tokenStorage.updateStorage(context, fp, 1)
    }

    /**
     * The same six random digits are used for instance activation, then for the secure-channel
     * signature, and finally stored as the pin. Only the dynamic vector changes here; the static
     * vector passes through unchanged.
     */
    private fun doActivateInstance(
        context: Context, channelId: String, mobileNumber: String,
        deviceCode: String, fp: String, staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        val generateRandomDigits = CryptoHelper.generateRandomDigits(6)
        val activateInstance = tokenEngine.multiDeviceActivateInstance(staticVector, dynamicVector, deviceCode, generateRandomDigits, fp)
        if (activateInstance != null) {
            val newDynamicVector = activateInstance.dynamicVector
            prepareProvisioningSignature(context, channelId, mobileNumber, deviceCode, generateRandomDigits, fp, staticVector, newDynamicVector)
        } else {
            pendingCallback?.onTokenError("activate-instance-error", "Error activating instance")
        }
    }

    private fun doActivateInstanceV2(
        context: Context, channelId: String, accessToken: String,
        deviceCode: String, fp: String, staticVector: ByteArray, dynamicVector: ByteArray
    ) {
        val generateRandomDigits = CryptoHelper.generateRandomDigits(6)
        val activateInstance = tokenEngine.multiDeviceActivateInstance(staticVector, dynamicVector, deviceCode, generateRandomDigits, fp)
        if (activateInstance != null) {
            val newDynamicVector = activateInstance.dynamicVector
            prepareProvisioningSignatureV2(context, channelId, accessToken, deviceCode, generateRandomDigits, fp, staticVector, newDynamicVector)
        } else {
            pendingCallback?.onTokenError("activate-instance-error", "Error activating instance")
        }
    }

    /**
     * The server timestamp goes through toPlatformTime, and the result is stored as a decimal
     * string and also used for license activation. A null timestamp ends the chain with
     * time-shift-error on pendingCallback.
     */
    private fun doActivateLicense(
        context: Context, channelId: String, mobileNumber: String,
        oauthToken: String, deviceId: String, fp: String, timeStamp: Long?
    ) {
        if (timeStamp != null) {
            val timeStampPlus = tokenEngine.toPlatformTime(timeStamp)
            val result = timeStampPlus.toString()
            // The time shift is saved before license activation, so it stays stored when
            // activation fails.
            saveTimeShift(context, fp, result)
            val licenseActivationResult = tokenEngine.multiDeviceActivateLicense(oauthToken, deviceId, fp, timeStampPlus)
            if (licenseActivationResult != null) {
                val deviceCode = licenseActivationResult.deviceCode
                val staticVector = licenseActivationResult.staticVector
                val dynamicVector = licenseActivationResult.dynamicVector
                requestMessageTwo(context, channelId, mobileNumber, deviceCode, fp, staticVector, dynamicVector)
            } else {
                pendingCallback?.onTokenError("activate-license-error", "Error activating license")
            }
        } else {
            reportTimeShiftError()
        }
    }

    /**
     * Same as doActivateLicense, but it continues into requestMessageTwoV2 with the access token.
     */
    private fun doActivateLicenseV2(
        context: Context, channelId: String, accessToken: String,
        oauthToken: String, deviceId: String, fp: String, timeStamp: Long?
    ) {
        if (timeStamp != null) {
            val timeStampPlus = tokenEngine.toPlatformTime(timeStamp)
            val result = timeStampPlus.toString()
            saveTimeShift(context, fp, result)
            val licenseActivationResult = tokenEngine.multiDeviceActivateLicense(oauthToken, deviceId, fp, timeStampPlus)
            if (licenseActivationResult != null) {
                val deviceCode = licenseActivationResult.deviceCode
                val staticVector = licenseActivationResult.staticVector
                val dynamicVector = licenseActivationResult.dynamicVector
                requestMessageTwoV2(context, channelId, accessToken, deviceCode, fp, staticVector, dynamicVector)
            } else {
                pendingCallback?.onTokenError("activate-license-error", "Error activating license")
            }
        } else {
            reportTimeShiftError()
        }
    }

    /**
     * Process-wide state shared by every ModTokenInstance. Only this class can change the values
     * with private setters.
     */
    companion object {
        var initAddress: String = ""
            private set
        var serverUrl: String? = null
            private set
        var storagePrefix: String = ""
            private set
        var hashKey: String = ""
            private set
        private var salt: String = ""
        var addressGA: String = ""
            private set
        var hashKeyGA: String = ""
            private set
        /**
         * Receives the validation warnings from the setters and initSoftTokenSDK; its default does
         * nothing.
         */
        var loggerCallback: (String) -> Unit = {}
            private set
        var accessToken: String = ""
            private set
        var cache: HashMap<String, String> = HashMap()
            private set
        var logVerboseCallback: (Map<*, *>) -> Unit = {}
            private set
        /**
         * Set by startProvisioning and startProvisioningV2 and never cleared here. It receives
         * every result of the provisioning chain and is the default target of
         * reportTimeShiftError.
         */
        private var pendingCallback: TokenCallback? = null
        private var instance: ModTokenInstance? = null
        var httpClient: Interceptor? = null
            private set

        /**
         * Creates the instance on the first call and returns that same object on every later call.
         */
        fun getInstance(): ModTokenInstance {
            if (instance == null) {
                instance = ModTokenInstance()
            }
            return instance as ModTokenInstance
        }

        // Storage keys are namespaced by the configured storage prefix
        private fun secureStorageKey(): String = storagePrefix + "_blu_secure_storage"
        /**
         * These names append the prefix with no separator, so the prefix "myapp" gives
         * "myappbluniondeviceid", while secureStorageKey inserts an underscore.
         */
        fun deviceIdKeyName(): String = storagePrefix + "bluniondeviceid"
        fun devicePkKeyName(): String = storagePrefix + "bluniondevicepk"
        fun oauthTokenKeyName(): String = storagePrefix + "blunionoauthtoken"
        private fun staticVectorKey(): String = storagePrefix + "staticvectorstorage"
        private fun dynamicVectorKey(): String = storagePrefix + "dynamicvectorstorage"
        private fun generatedPinKey(): String = storagePrefix + "generatedpinstorage"
        private fun timeShiftKey(): String = storagePrefix + "timeshiftstorage"
    }
}
