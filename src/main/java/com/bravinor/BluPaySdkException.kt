/*
 * Exception for this SDK that carries only a message.
 */
package com.bravinor

class BluPaySdkException(message: String): Exception(message)
