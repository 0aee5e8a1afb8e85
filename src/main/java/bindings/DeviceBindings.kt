package bindings

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBinding
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBindingSDKException
import crypto.CipherEngine
import devicebinding.HexCodec
import devicebinding.KeyStoreKeys
import javax.crypto.Mac

/** Fingerprint from the device's serial number. */
class SerialBinding(private val context: Context) : DeviceBinding {
    override fun bind(salt: String): String = digest(salt, serial())
}

/** Fingerprint from the device's Android ID. */
class AndroidIdBinding(private val context: Context) : DeviceBinding {
    override fun bind(salt: String): String = digest(salt, androidId(context))
}

/** Fingerprint from the serial number and the Android ID together. */
class SerialAndroidIdBinding(private val context: Context) : DeviceBinding {
    override fun bind(salt: String): String = digest(salt, serial() + androidId(context))
}

/** Fingerprint from a keystore-held HMAC key (StrongBox, else TEE when software binding is allowed) over the Android ID. */
class HardwareBinding(private val context: Context, private val allowSoftwareBinding: Boolean) : DeviceBinding {
    override fun bind(salt: String): String {
        val key = KeyStoreKeys.getSecretKey(context, KeyStoreKeys.deriveKeyAlias(salt, "DeviceBinding_"), allowSoftwareBinding)
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(key)
            HexCodec.bytesToHex(mac.doFinal(androidId(context).toByteArray(Charsets.UTF_8)))
        } catch (e: Exception) {
            throw DeviceBindingSDKException(-4400, e)
        }
    }
}

private fun androidId(context: Context): String =
    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: throw DeviceBindingSDKException(-4405)

@SuppressLint("MissingPermission", "HardwareIds")
private fun serial(): String = try {
    Build.getSerial()
} catch (e: SecurityException) {
    throw DeviceBindingSDKException(-4402, e)
}

private fun digest(salt: String, unique: String): String {
    val hash = CipherEngine.hash(3.toByte(), (salt + unique).toByteArray(Charsets.UTF_8))
    if (hash.returnCode != 0) throw DeviceBindingSDKException(-4400)
    return HexCodec.bytesToHex(hash.outputData)
}
