/*
 * Identity of one view: a generated id plus optional given and detected names.
 */
package com.dynatrace.agent.view

data class ViewContext(
    val id: String,
    val name: String?,
    val detectedName: String?,
)
