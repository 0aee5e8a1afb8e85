package id.lanvira.privypassliveness.ui

internal class BoardingBackHandler(private val fragment: LivenessBoardingFragment) : () -> Unit {

    /**
     * Each call forwards to the fragment's own onBack and keeps no state.
     */
    override fun `invoke`(): Unit = fragment.onBack()
}
