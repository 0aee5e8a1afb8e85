/*
 * Immutable value types for a UI element: its detected name, how that name was obtained, its
 * components and its id.
 */
package com.dynatrace.agent.userinteraction.model

data class UiElement(
    val name: Name,
    val components: List<String>,
    val id: String,
) {
    data class Name(
        val value: String,
        val origin: Origin,
    ) {
        enum class Origin {
            TEXT, MASKED, COMPONENT
        }
    }
}
