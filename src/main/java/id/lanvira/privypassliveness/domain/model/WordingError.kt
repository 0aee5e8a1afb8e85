/*
 * Groups twelve error messages, one per named failure case, each an ErrorDescription, and gives
 * the group value equality. equals and hashCode go field by field into ErrorDescription's own
 * equals and hashCode, which in turn go into its three texts. Two groups are therefore equal only
 * when all 36 texts match under LocalizedText's equality. DEFAULT fills every slot with the one
 * shared ErrorDescription.EMPTY.
 */
package id.lanvira.privypassliveness.domain.model

/**
 * Every parameter is required and non-null; a caller lacking text for a case can pass
 * ErrorDescription.EMPTY, as DEFAULT does.
 */
class WordingError(
    val cameraError: ErrorDescription,
    val connectionError: ErrorDescription,
    val credentialError: ErrorDescription,
    val networkRestricted: ErrorDescription,
    val somethingWentWrong: ErrorDescription,
    val maxAttempt: ErrorDescription,
    val notFound: ErrorDescription,
    val badRequest: ErrorDescription,
    val outOfStorage: ErrorDescription,
    val outOfBalance: ErrorDescription,
    val deviceBlackList: ErrorDescription,
    val userBlackList: ErrorDescription
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WordingError) return false

        // Comparisons run in declaration order and stop at the first differing message, each
        // delegating to ErrorDescription.equals.
        if (cameraError != other.cameraError) return false
        if (connectionError != other.connectionError) return false
        if (credentialError != other.credentialError) return false
        if (networkRestricted != other.networkRestricted) return false
        if (somethingWentWrong != other.somethingWentWrong) return false
        if (maxAttempt != other.maxAttempt) return false
        if (notFound != other.notFound) return false
        if (badRequest != other.badRequest) return false
        if (outOfStorage != other.outOfStorage) return false
        if (outOfBalance != other.outOfBalance) return false
        if (deviceBlackList != other.deviceBlackList) return false
        if (userBlackList != other.userBlackList) return false

        return true
    }

    override fun hashCode(): Int {
        // Nesting compounds the factor: each ErrorDescription hash already combines three texts
        // with 31, and this outer fold multiplies by 31 again per slot, wrapping on Int overflow.
        var result = cameraError.hashCode()
        result = 31 * result + connectionError.hashCode()
        result = 31 * result + credentialError.hashCode()
        result = 31 * result + networkRestricted.hashCode()
        result = 31 * result + somethingWentWrong.hashCode()
        result = 31 * result + maxAttempt.hashCode()
        result = 31 * result + notFound.hashCode()
        result = 31 * result + badRequest.hashCode()
        result = 31 * result + outOfStorage.hashCode()
        result = 31 * result + outOfBalance.hashCode()
        result = 31 * result + deviceBlackList.hashCode()
        result = 31 * result + userBlackList.hashCode()
        return result
    }

    override fun toString(): String {
        return "WordingError(cameraError=$cameraError, connectionError=$connectionError, credentialError=$credentialError, networkRestricted=$networkRestricted, somethingWentWrong=$somethingWentWrong, maxAttempt=$maxAttempt, notFound=$notFound, badRequest=$badRequest, outOfStorage=$outOfStorage, outOfBalance=$outOfBalance, deviceBlackList=$deviceBlackList, userBlackList=$userBlackList)"
    }

    companion object {
        /**
         * Because all twelve slots hold one instance, DEFAULT.cameraError ===
         * DEFAULT.userBlackList is true, and since the fields are val, no slot can be pointed
         * elsewhere later.
         */
        val DEFAULT = WordingError(
            cameraError = ErrorDescription.EMPTY,
            connectionError = ErrorDescription.EMPTY,
            credentialError = ErrorDescription.EMPTY,
            networkRestricted = ErrorDescription.EMPTY,
            somethingWentWrong = ErrorDescription.EMPTY,
            maxAttempt = ErrorDescription.EMPTY,
            notFound = ErrorDescription.EMPTY,
            badRequest = ErrorDescription.EMPTY,
            outOfStorage = ErrorDescription.EMPTY,
            outOfBalance = ErrorDescription.EMPTY,
            deviceBlackList = ErrorDescription.EMPTY,
            userBlackList = ErrorDescription.EMPTY
        )
    }
}
