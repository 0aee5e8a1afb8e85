/*
 * No-argument action that does nothing; placeholder shares one instance.
 */
package id.lanvira.privypassliveness.ui.common

class EmptyAction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val placeholder = EmptyAction()
    }
}
