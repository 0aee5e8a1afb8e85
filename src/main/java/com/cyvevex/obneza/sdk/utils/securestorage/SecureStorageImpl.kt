package com.cyvevex.obneza.sdk.utils.securestorage

import android.content.Context
import android.security.keystore.KeyInfo
import callbacks.StorageCallback
import crypto.CipherEngine
import crypto.CipherResult
import model.CipheredData
import app.securestorage.HexUtils
import app.securestorage.InitListener
import app.securestorage.KeyStoreUtils
import app.securestorage.NoBackupFileMigrator
import app.securestorage.SecureStorageConstants
import app.securestorage.SecureStorageData
import app.securestorage.StorageDataHandler
import app.securestorage.StorageFiles
import app.securestorage.StorageInitializer
import app.securestorage.StorageReader
import app.securestorage.StorageValidator
import app.securestorage.StorageVersionConstants
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException
import java.security.spec.InvalidKeySpecException
import java.security.spec.KeySpec
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

/***
 * Class to use a standalone secure file storage system.
 */
internal open class SecureStorageImpl : SecureStorage {
    private lateinit var packageName: String

    /**
     * Volatile makes a store swapped in by setEntryStore visible to other threads. The maps inside
     * it are plain HashMaps.
     */
    @Volatile
    private var entryStore: SecureStorageData = SecureStorageData(HashMap(), HashMap())

    private var fileName: String? = null
    /**
     * This key is replaced with 32 fresh random bytes on every initialization, and every in-memory
     * entry is transformed with it. It must therefore be set before any save, load or write.
     */
    private lateinit var dataEncryptionKey: ByteArray

    /**
     * Store data into the storage and associate it to the supplied key
     * @param key The key to which the data will be associated
     * @param value The data to store
     * @throws SecureStorageSDKException
     */
    override fun save(key: String, value: ByteArray) {
        try {
            StorageValidator.requireValidFilename(key)
            if (value == null) throw SecureStorageSDKException(-4312)
            // Removing the key from the string map keeps every key in at most one of the two maps.
            // load and getString rely on this to report -4315 for a type mismatch instead of
            // returning the wrong kind of data.
            this.entryStore.stringsMap.remove(key)
            this.entryStore.bytesMap[key] = StorageDataCodec.encryptWithRandomIv(value, this.dataEncryptionKey)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Store data into the storage and associate it to the supplied key
     * @param key The key to which the data will be associated
     * @param value The data to store
     * @throws SecureStorageSDKException
     */
    override fun putString(key: String, value: String) {
        try {
            StorageValidator.requireValidFilename(key)
            // String values end up unencoded inside the serialized file, so they must not contain
            // the separators.
            StorageValidator.requireNoSeparators(value)
            this.entryStore.bytesMap.remove(key)
            this.entryStore.stringsMap[key] = StorageDataCodec.encryptWithRandomIv(value.toByteArray(Charsets.UTF_8), this.dataEncryptionKey)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Retrieve the data associated to the supplied key from the storage
     * @param key The key to retrieve the data from
     * @return the associated data
     * @throws SecureStorageSDKException
     * @see SecureStorage.load
     */
    override fun load(key: String): ByteArray {
        return try {
            StorageValidator.requireValidFilename(key)
            // A key stored as a string gives -4315, and a key absent from both maps gives -4311.
            if (getStringEntries().containsKey(key)) {
                throw SecureStorageSDKException(-4315)
            }
            if (!getBinaryEntries().containsKey(key)) {
                throw SecureStorageSDKException(-4311)
            }
            StorageDataCodec.decryptData(getBinaryEntries()[key], this.dataEncryptionKey)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * Retrieve the data associated to the supplied key from the storage
     * @param key The key to retrieve the data from
     * @return the associated data
     * @throws SecureStorageSDKException
     * @see SecureStorage.getString
     */
    override fun getString(key: String): String {
        return try {
            StorageValidator.requireValidFilename(key)
            if (getBinaryEntries().containsKey(key)) {
                throw SecureStorageSDKException(-4315)
            }
            if (!getStringEntries().containsKey(key)) {
                throw SecureStorageSDKException(-4311)
            }
            val data = StorageDataCodec.decryptData(getStringEntries()[key], this.dataEncryptionKey)
            String(data, Charsets.UTF_8)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /**
     * initializeSecureStorageWithKey function initializes SecureStorage with key
     * @param fileName - The name of the storage file
     * @param password - The password set by the end user.
     * @param iterations The number of iterations used in the key derivation function
     * @param context - current activity context
     * @param initCallback - receives the initialized storage or the error
     */
    internal fun initializeSecureStorageWithKey(fileName: String, password: String?, iterations: Int,
                                                context: Context, initCallback: StorageCallback) {
        try {
            StorageValidator.requireValidKeyName(fileName)
            StorageValidator.requirePositive(iterations)
            // The file is moved first so that hasStoredData and readFile look in the no-backup
            // directory, which is where writeToFile writes.
            NoBackupFileMigrator.moveToNoBackupDir(context, fileName)

            this.packageName = context.packageName
            this.fileName = fileName
            // The key is created before loading so the storage handler can receive it for the
            // entries it reads.
            this.dataEncryptionKey = SecureStorageCrypto.randomBytes(32)

            // Load the data if it exists or create a new entry storage
            if (!StorageFiles.hasStoredData(fileName, context)) {
                setEntryStore(SecureStorageData())
                initCallback.onSuccess(this)
                return
            }

            val data = StorageFiles.readFile(fileName, context)
            // If the file holds fewer than four characters, substring throws, and the error is
            // reported as -4300 through the callback.
            val version = data.substring(0, 4)

            // Deserialize the data in accordance with the current version of the secure storage
            val keyFromPassword = ByteArray(32)
            // Only version 0003 is treated as key protected when probing for the keystore alias.
            val isKeyProtected = version == StorageVersionConstants.storageVersion0003

            val keystoreKeyExists = KeyStoreUtils.hasKeyAlias(
                isKeyProtected,
                StorageDataCodec.hashFilename(fileName),
                context.packageName
            )

            val salt = SecureStorageCrypto.getSecondaryKeyMaterial()

            val keyDerivationResult = SecureStorageCrypto.deriveKeyForStorage(
                password,
                iterations,
                salt,
                keystoreKeyExists,
                keyFromPassword,
                StorageDataCodec.hashFilename(fileName),
                context.packageName
            )

            // "0006" is the format writeToFile produces. Every other version goes through
            // StorageInitializer, which receives the version string.
            val storageHandler: StorageDataHandler = if (version == StorageVersionConstants.storageVersion0006) {
                val activity = initCallback.promptActivity()
                val storageReader = StorageReader(activity)
                storageReader.initializationResultCallback = StorageReaderListener(initCallback, this)
                storageReader
            } else {
                val storageInitializer = StorageInitializer(version, context)
                storageInitializer.initializationResultCallback = StorageInitializerListener(initCallback, this)
                storageInitializer
            }

            // Failures from read are reported through onError rather than thrown. Success is
            // reported by the handler's listener, not here.
            val result = runCatching {
                storageHandler.read(
                    data,
                    this.dataEncryptionKey,
                    fileName,
                    iterations,
                    keyFromPassword,
                    keyDerivationResult,
                    password
                )
            }

            result.onFailure { error ->
                when (error) {
                    is SecureStorageSDKException -> initCallback.onError(error)
                    else -> initCallback.onError(SecureStorageSDKException(-4300, error))
                }
            }
        } catch (e: SecureStorageSDKException) {
            initCallback.onError(e)
        } catch (e: Exception) {
            initCallback.onError(SecureStorageSDKException(-4300, e))
        }
    }

    /**
     * open
     * @param password the password for opening the SFS
     * @param iterations the number of iterations used in the key derivation function
     * @param context of the current application.
     */
    override fun open(password: String?, iterations: Int, context: Context) {

        // The key is declared outside the try so every exit path can wipe it.
        var keyFromPassword: ByteArray? = null
        try {
            StorageValidator.requirePositive(iterations)
            keyFromPassword = generateEncryptionKey(password, iterations)
            // open always writes band "0", because both flags are passed as false.
            writeToFile(keyFromPassword, context, false, false)
            HexUtils.wipe(keyFromPassword)
        } catch (e: SecureStorageSDKException) {
            HexUtils.wipe(keyFromPassword)
            throw e
        } catch (e: Exception) {
            HexUtils.wipe(keyFromPassword)
            throw SecureStorageSDKException(-4300, e)
        }
    }

    /***
     * generateEncryptionKey
     * @param password the password for opening the SFS
     * @param iterations the number of iterations used in the key derivation function
     * @return the derived key
     */
    @Throws(SecureStorageSDKException::class)
    fun generateEncryptionKey(password: String?, iterations: Int): ByteArray {
        // For key-protected storage, the keystore key is created first when its alias is missing,
        // so the derivation below can use it.
        if (isKeyProtected) {
            if (!KeyStoreUtils.keyAliasExists(
                    false,
                    getHashedFileName(),
                    this@SecureStorageImpl.packageName
                )
            ) {
                SecureStorageCrypto.generateKeystoreKey(getHashedFileName())
            }
        }

        val encryptionKeyMaterial = SecureStorageCrypto.getSecondaryKeyMaterial()
        val keyFromPassword = ByteArray(32)

        try {
            val generated = SecureStorageCrypto.deriveKeyForStorage(
                password,
                iterations,
                encryptionKeyMaterial,
                KeyStoreUtils.keyAliasExists(
                    false,
                    getHashedFileName(),
                    this@SecureStorageImpl.packageName
                ),
                keyFromPassword, getHashedFileName(), this@SecureStorageImpl.packageName
            )

            if (generated) {
                throw SecureStorageSDKException(-4316)
            }
        } catch (e: Exception) {
            // Fall back to a derivation without the keystore key
            val keystoreAlias: String = getHashedFileName()
            try {
                // Load the keystore.
                val androidKeyStoreType = SecureStorageCrypto.provider
                val androidKeyStore = KeyStore.getInstance(androidKeyStoreType)
                // The Android keystore is loaded with no input stream.
                androidKeyStore.load(null)

                // Delete the key if it exists
                if (androidKeyStore.containsAlias(keystoreAlias)) {
                    androidKeyStore.deleteEntry(keystoreAlias)
                }
            } catch (exception: Exception) {
                throw SecureStorageSDKException(-4300, exception)
            }

            SecureStorageCrypto.deriveKeyForStorage(
                password,
                iterations,
                encryptionKeyMaterial,
                false,
                keyFromPassword, getHashedFileName(), this@SecureStorageImpl.packageName
            )
        }

        return keyFromPassword
    }

    internal fun setEntryStore(storage: SecureStorageData) {
        // The lock guards only the swap of the container. clear and the put methods change the
        // current maps without taking it.
        synchronized(this) {
            this.entryStore = storage
        }
    }

    override fun clear() {
        // This clears memory only; the file keeps its contents until writeToFile runs.
        entryStore.bytesMap.clear()
        entryStore.stringsMap.clear()
    }

    /**
     * writeToFile Function is used to overwrite the existing SFS file with the new one
     * @param sek Storage encryption key that is used to encrypt the data
     * @param context of the current application.
     * @throws SecureStorageSDKException
     */
    fun writeToFile(
        sek: ByteArray,
        context: Context,
        isKeyProtected: Boolean,
        keyEnabled: Boolean
    ) {
        val storageData = ByteArrayOutputStream()
        var keyEntryData: String
        val iv: ByteArray
        val serializedData: ByteArray
        // This flag is shared by both loops, so a pair separator goes before every entry except
        // the very first one overall, whether that entry is a string or binary. Each record is
        // key, separator, value, separator, then a type flag: "0" for strings and "1" for bytes.
        var firstInsertion = true
        try {
            for (entry in entryStore.stringsMap.entries) {
                val data: ByteArray = StorageDataCodec.decryptData(entry.value, this.dataEncryptionKey)
                if (!firstInsertion) {
                    storageData.write(
                        SecureStorageConstants.separatorKeyValuePairs.toByteArray(
                            Charsets.UTF_8
                        )
                    )
                } else {
                    // Only the entries after the first one get a separator
                    firstInsertion = false
                }
                storageData.write(
                    entry.key.toByteArray(
                        Charsets.UTF_8
                    )
                )
                storageData.write(
                    SecureStorageConstants.separatorKeyValue.toByteArray(
                        Charsets.UTF_8
                    )
                )
                // String values are written as raw bytes, not hex. This is why putString rejects
                // values containing separators: one would split the record when the file is
                // parsed.
                storageData.write(data)

                storageData.write(
                    SecureStorageConstants.separatorKeyValue.toByteArray(
                        Charsets.UTF_8
                    )
                )
                storageData.write(
                    "0".toByteArray(
                        Charsets.UTF_8
                    )
                )
            }
            // Treat Byte values
            for (entry in entryStore.bytesMap.entries) {
                val data: ByteArray = StorageDataCodec.decryptData(entry.value, this.dataEncryptionKey)
                if (!firstInsertion) {
                    storageData.write(
                        SecureStorageConstants.separatorKeyValuePairs.toByteArray(
                            Charsets.UTF_8
                        )
                    )
                } else {
                    // Only the entries after the first one get a separator
                    firstInsertion = false
                }
                storageData.write(
                    entry.key.toByteArray(
                        Charsets.UTF_8
                    )
                )
                storageData.write(
                    SecureStorageConstants.separatorKeyValue.toByteArray(
                        Charsets.UTF_8
                    )
                )
                // Binary values are hex encoded, so arbitrary bytes cannot collide with the
                // separators. For example, bytes 0x12 0x34 are written as "1234".
                keyEntryData = HexUtils.bytesToHexa(data)
                storageData.write(
                    keyEntryData.toByteArray(
                        Charsets.UTF_8
                    )
                )
                storageData.write(
                    SecureStorageConstants.separatorKeyValue.toByteArray(
                        Charsets.UTF_8
                    )
                )
                storageData.write(
                    "1".toByteArray(
                        Charsets.UTF_8
                    )
                )
            }

            serializedData = storageData.toByteArray()
            storageData.flush()
        } catch (e: IOException) {
            throw SecureStorageSDKException(-4300)
        }

        // Encrypt Key Entry Store
        iv = SecureStorageCrypto.randomBytes(16)
        val encryptedData: CipherResult = CipherEngine.encrypt(3.toByte(), 3.toByte(), sek, iv, serializedData)
        // wiping buffer
        HexUtils.wipe(serializedData)

        if (encryptedData.returnCode != 0) {
            SecureStorageSDKException.throwWithValue(encryptedData.returnCode)
        }

        val band: String
        // "2" needs both flags set, "1" means key protected only, and "0" covers everything else.
        // keyEnabled alone still gives "0".
        if (isKeyProtected && keyEnabled) {
            band = "2"
        } else if (isKeyProtected) {
            band = "1"
        } else {
            band = "0"
        }

        // The header is the four-character version, one band character, then the 16-byte IV as 32
        // hex characters, followed by the hex ciphertext.
        keyEntryData = (SecureStorageConstants.storageVersion0006 + band
                + HexUtils.bytesToHexa(iv) + HexUtils.bytesToHexa(encryptedData.outputData))

        val contentBytes = HexUtils.hexaToBytes(keyEntryData)
        // The trailer is a hash keyed with sek over the decoded header and ciphertext, so a file
        // written with another sek will not match it.
        var fileContent = keyEntryData + SecureStorageCrypto.hashWithKey(contentBytes, sek)

        // Write output data
        val file: File = File(context.noBackupFilesDir, StorageFiles.prefixFileName(fileName))
        // The whole file is overwritten, and use closes the stream even if write throws.
        file.outputStream().use { out -> out.write(fileContent.toByteArray(Charsets.UTF_8)) }
    }

    /**
     * @return the (general) data entries
     */
    open fun getStringEntries(): MutableMap<String, CipheredData> {
        return entryStore.stringsMap
    }

    /**
     * @return the binary data entries
     */
    open fun getBinaryEntries(): MutableMap<String, CipheredData> {
        return entryStore.bytesMap
    }

    @Throws(SecureStorageSDKException::class)
    open fun getHashedFileName(): String {
        fileName?.let {
            val decodedFileName = StorageDataCodec.hashFilename(it)
            // An unset fileName or a null hash result gives -4300.
            if (decodedFileName != null) return decodedFileName
        }

        throw SecureStorageSDKException(-4300)
    }

    open val isKeyProtected: Boolean
        /**
         * Tells if the secure storage is or should be key protected
         */
        get(): Boolean {
            // Key protection here means the keystore key lives inside secure hardware.
            return this.isInsideSecureHardware
        }

    /**
     * Returns if the key is stored inside a secure hardware or not.
     */
    internal val isInsideSecureHardware: Boolean
        get() {
            // Any exception, including a missing fileName or missing key, makes this return false,
            // so an absent key reads as not protected.
            try {
                val key: SecretKey? = fileName?.let {
                    SecureStorageCrypto.loadKeystoreKey(StorageDataCodec.hashFilename(it))
                }
                val keySpec: KeySpec = SecretKeyFactory
                    .getInstance(key?.algorithm, SecureStorageConstants.androidKeyStoreType)
                    .getKeySpec(key, KeyInfo::class.java)
                return (keySpec as KeyInfo).isInsideSecureHardware
            } catch (e: java.lang.Exception) {
                if (e is KeyStoreException
                    || e is CertificateException
                    || e is IOException
                    || e is NoSuchAlgorithmException
                    || e is InvalidKeySpecException
                    || e is NoSuchProviderException
                    || e is UnrecoverableKeyException
                    || e is SecureStorageSDKException
                ) {
                    // The failure reason is read but not reported
                    e.message
                }
                return false
            }
        }

    /**
     * A null storageData keeps the current entry store but still reports success. Cancellation is
     * reported as -4325.
     */
    internal class StorageReaderListener(private val initCallback: StorageCallback, private val storage: SecureStorageImpl) :
        InitListener {
        override fun onError(secureStorageSDKException: SecureStorageSDKException) {
            initCallback.onError(secureStorageSDKException)
        }

        override fun onSuccess(storageData: SecureStorageData?) {
            storageData?.let {
                storage.setEntryStore(it)
            }

            initCallback.onSuccess(storage)
        }

        override fun onCancel() {
            initCallback.onError(SecureStorageSDKException(-4325))
        }
    }

    /**
     * Behaves exactly like StorageReaderListener: a null storageData keeps the current store, and cancel
     * maps to -4325.
     */
    internal class StorageInitializerListener(private val initCallback: StorageCallback, private val storage: SecureStorageImpl) :
        InitListener {
        override fun onError(secureStorageSDKException: SecureStorageSDKException) {
            initCallback.onError(secureStorageSDKException)
        }

        override fun onSuccess(storageData: SecureStorageData?) {
            storageData?.let {
                storage.setEntryStore(it)

            }

            initCallback.onSuccess(storage)
        }

        override fun onCancel() {
            initCallback.onError(SecureStorageSDKException(-4325))
        }
    }

    companion object {
        /**
         * A missing file gives -4304, and a failed File.delete gives -4300. Any other exception is
         * wrapped as -4300.
         */
        fun delete(fileName: String, context: Context) {
            try {
                StorageValidator.requireValidKeyName(fileName)
                if (!StorageFiles.hasFile(fileName, context)) {
                    throw SecureStorageSDKException(-4304)
                }
                val fileNameWithPrefix = context.noBackupFilesDir.absolutePath + "/" + StorageFiles.prefixFileName(fileName)
                if (!File(fileNameWithPrefix).delete()) throw SecureStorageSDKException(-4300)
            } catch (e: SecureStorageSDKException) {
                throw e
            } catch (e: Exception) {
                throw SecureStorageSDKException(-4300, e)
            }

        }
    }
}
