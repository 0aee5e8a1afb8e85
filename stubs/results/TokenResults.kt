// Stands in for the result types of the token vendor's native engine (nativeapi.TokenNative, not
// served): a return code (0 = success) and the outputs the callers read.
package results

class PropertiesResult(val returnCode: Int, val properties: List<Property>?) {
    class Property(val value: Long?)
}

class SecureChannelResult(val returnCode: Int, val message: String)

class SignatureResult(val returnCode: Int, val response: String, val dynamicVector: ByteArray)

class MultiDeviceInstanceResult(val returnCode: Int, val dynamicVector: ByteArray)

class LicenseActivationResult(val returnCode: Int, val deviceCode: String, val staticVector: ByteArray, val dynamicVector: ByteArray)
