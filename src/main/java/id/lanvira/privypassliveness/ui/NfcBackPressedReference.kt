package id.lanvira.privypassliveness.ui

/**
 * Wraps fragment.onBack as a no-argument callback.
 */
class NfcBackPressedReference(private val fragment: LivenessNFCFragment) : () -> Unit {
    override operator fun invoke() = fragment.onBack()
}
