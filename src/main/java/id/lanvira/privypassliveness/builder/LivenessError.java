/*
 * Enumerates failure kinds: network, session timeout, camera, storage, balance and NFC conditions.
 */
package id.lanvira.privypassliveness.builder;

public enum LivenessError {
    NO_INTERNET,
    SESSION_TIMEOUT,
    CAMERA_DENIED,
    CAMERA_ERROR,
    OUT_OF_STORAGE,
    NETWORK_ERROR,
    OUT_OF_BALANCE,
    NFC_NOT_SUPPORTED,
    NFC_NOT_ACTIVE,
    NFC_NOT_RECOGNIZED,
}
