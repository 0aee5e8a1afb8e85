// Stand-in for Fotoapparat's selectors (Fotoapparat is not served): the lens, flash and resolution
// choices the camera code names, kept as plain values.
package io.fotoapparat.selector

enum class LensSelector { FRONT, BACK }

enum class FlashSelector { TORCH, OFF }

class ResolutionSelector(val description: String)

fun front() = LensSelector.FRONT

fun back() = LensSelector.BACK

fun torch() = FlashSelector.TORCH

fun off() = FlashSelector.OFF

fun highestResolution() = ResolutionSelector("highest")

fun standardRatio(selector: ResolutionSelector) = ResolutionSelector("4:3 ${selector.description}")

fun wideRatio(selector: ResolutionSelector) = ResolutionSelector("16:9 ${selector.description}")

/**
 * Always the first, but Fotoapparat takes the first one the camera supports.
 */
fun firstAvailable(vararg selectors: ResolutionSelector) = selectors.first()
