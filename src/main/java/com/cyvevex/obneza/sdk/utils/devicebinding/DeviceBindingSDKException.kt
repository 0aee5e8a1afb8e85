package com.cyvevex.obneza.sdk.utils.devicebinding

/**
 * Exception class for errors related to device binding.
 *
 * @property errorCode The error code associated with the exception.
 * @param cause The optional cause of the exception.
 */
public class DeviceBindingSDKException(public val errorCode: Int, cause: Throwable? = Throwable()) :
    Exception(cause) {

    /**
     * This empty companion lets extension functions be declared on the class itself.
     */
    public companion object
}
