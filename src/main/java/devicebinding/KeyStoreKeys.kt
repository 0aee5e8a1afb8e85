package devicebinding

import android.content.Context
import android.security.keystore.StrongBoxUnavailableException
import com.cyvevex.obneza.sdk.utils.devicebinding.DeviceBindingSDKException
import crypto.CipherEngine
import java.io.IOException
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import javax.crypto.SecretKey

/**
 * Derivation d'alias et lecture de la cle secrete dans l'Android Keystore.
 */
object KeyStoreKeys {

    /**
     * Derive l'alias de la cle keystore pour un sel donne : empreinte du sel (UTF-8),
     * encodee en Base64 DEFAULT, precedee du prefixe.
     */
    fun deriveKeyAlias(salt: String, prefix: String): String {
        // The digest depends only on the salt, so the same salt always yields the same alias. A
        // non-zero return code becomes -4400.
        val hash = CipherEngine.hash(3.toByte(), salt.toByteArray(Charset.forName("UTF-8")))
        val code = hash.returnCode
        if (code != 0) {
            throw DeviceBindingSDKException(-4400)
        }
        val digest = hash.outputData
        // Base64.DEFAULT wraps lines and ends the output with a newline, and that newline stays in
        // the alias. Every caller must use the same flags to reach the same key.
        val b64 = android.util.Base64.encode(digest, android.util.Base64.DEFAULT)
        return prefix + String(b64, Charsets.UTF_8)
    }

    /**
     * Recupere la cle secrete du Keystore sous [keyAlias], ou la cree si elle est absente.
     * Toute erreur devient une DeviceBindingSDKException : -4416 si StrongBox est
     * indisponible, -4409 sinon.
     */
    fun getSecretKey(
        context: Context,
        keyAlias: String,
        disableStrongBoxIfNotSupported: Boolean,
        userAuth: Boolean = false,
        unlockedOnly: Boolean = true,
    ): SecretKey {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            // AndroidKeyStore must be loaded before any lookup. It takes no input stream, so the
            // argument is null.
            keyStore.load(null)

            // An entry under this alias that is not a SecretKey counts as absent. In that case a
            // new key is generated under the same alias.
            val key = keyStore.getKey(keyAlias, null) as? SecretKey
            if (key != null) {
                key
            } else {
                // Cle absente : creation.
                SecretKeyGenerator.generateSecretKey(keyAlias, context, disableStrongBoxIfNotSupported, userAuth, unlockedOnly)
            }
        } catch (ex: KeyStoreException) {
            throw DeviceBindingSDKException(-4409, ex)
        } catch (ex: IOException) {
            throw DeviceBindingSDKException(-4409, ex)
        } catch (ex: CertificateException) {
            throw DeviceBindingSDKException(-4409, ex)
        } catch (ex: NoSuchAlgorithmException) {
            throw DeviceBindingSDKException(-4409, ex)
        } catch (ex: UnrecoverableKeyException) {
            throw DeviceBindingSDKException(-4409, ex)
        } catch (ex: DeviceBindingSDKException) {
            // An SDK error thrown by key generation is rewrapped as -4409, so its own code
            // survives only as the cause.
            throw DeviceBindingSDKException(-4409, ex)
        } catch (ex: Exception) {
            // StrongBoxUnavailableException is a runtime exception, so only this general catch
            // reaches it. It is the only case mapped to -4416.
            if (ex is StrongBoxUnavailableException) {
                throw DeviceBindingSDKException(-4416, ex)
            }
            throw DeviceBindingSDKException(-4409, ex)
        }
    }
}
