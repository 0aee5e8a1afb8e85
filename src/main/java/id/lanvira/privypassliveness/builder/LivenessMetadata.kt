/*
 * Builder collects string pairs in insertion order and builds metadata whose nik is read from the
 * nik entry.
 */
package id.lanvira.privypassliveness.builder

data class LivenessMetadata internal constructor(
    internal val nik: String?,
    internal val data: Map<String, String>
) {

    enum class Key(val value: String) {
        NIK(value = "nik")
    }

    internal class Builder {

        private val data: LinkedHashMap<String, String> = linkedMapOf()

        fun set(key: String, value: String) = apply {
            this.data[key] = value
        }

        /**
         * Shares entries with the string setter, so setting a key again overwrites its value.
         */
        fun set(key: Key, value: String) = apply {
            this.data[key.value] = value
        }

        fun build() = LivenessMetadata(
            nik = this.data[Key.NIK.value],
            data = this.data
        )
    }

}
