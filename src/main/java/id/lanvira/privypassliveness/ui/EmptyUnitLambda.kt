/*
 * A shared singleton no-op callback: invoking it just returns Unit.
 */
package id.lanvira.privypassliveness.ui

object EmptyUnitLambda : () -> Unit {
    override fun invoke() = Unit
}
