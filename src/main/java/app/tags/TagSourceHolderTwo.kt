/*
 * Exposes TagSourceTwo's simple name; it is nullable because simpleName is null for anonymous
 * classes.
 */
package app.tags

abstract class TagSourceHolderTwo {
    companion object {
        private val tagName: String? = TagSourceTwo::class.simpleName
        fun getTagName(): String? = tagName
    }
}
