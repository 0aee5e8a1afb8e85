/*
 * getRandom returns whatever Random the RandomThreadLocal holder gives on each call.
 */
package app.random

import java.util.Random

internal class RandomProvider : RandomSource() {
    private val randomHolder = RandomThreadLocal()

    override fun getRandom(): Random = randomHolder.get()
}
