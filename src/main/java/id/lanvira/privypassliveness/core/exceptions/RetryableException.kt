package id.lanvira.privypassliveness.core.exceptions

/** The backend judged the session not valid; a new session may be tried. */
class RetryableException : Exception()
