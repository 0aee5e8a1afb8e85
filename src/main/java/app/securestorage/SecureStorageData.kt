package app.securestorage

import model.CipheredData

/**
 * Contains data for secure storage
 *
 * @property stringsMap map of all String values saved in secure storage
 * @property bytesMap map of all ByteArray values saved in secure storage
 */
data class SecureStorageData (
  var stringsMap: MutableMap<String, CipheredData> = HashMap(),
  var bytesMap: MutableMap<String, CipheredData> = HashMap()
)
