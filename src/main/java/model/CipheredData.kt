package model

/** One storage entry, encrypted with the in-memory data encryption key. */
class CipheredData(val iv: ByteArray, val cipherText: ByteArray)
