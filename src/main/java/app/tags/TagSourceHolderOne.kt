/*
 * Exposes TagSourceOne's simple class name, read once when the companion initialises.
 */
package app.tags

abstract class TagSourceHolderOne {
    companion object {
        private val tagName: String? = TagSourceOne::class.simpleName
        fun getTagName(): String? = tagName
    }
}
