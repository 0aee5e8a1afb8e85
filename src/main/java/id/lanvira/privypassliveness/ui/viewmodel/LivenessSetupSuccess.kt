/*
 * A SetupResult holding a loaded LivenessSetup; its toString reads Success, not the class name.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.domain.model.LivenessSetup

internal data class LivenessSetupSuccess(val livenessSetup: LivenessSetup) : SetupResult {
    override fun toString() = "Success(livenessSetup=$livenessSetup)"
}
