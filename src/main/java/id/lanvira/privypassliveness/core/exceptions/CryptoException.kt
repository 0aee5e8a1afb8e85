package id.lanvira.privypassliveness.core.exceptions

/** A value that should have been decrypted or verified was not. */
class CryptoException : Exception()
