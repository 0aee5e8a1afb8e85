/*
 * A SubmitState holding a Liveness, printed as Success rather than its class name.
 */
package id.lanvira.privypassliveness.ui.viewmodel

import id.lanvira.privypassliveness.domain.model.Liveness

internal data class LivenessSuccess(val liveness: Liveness) : SubmitState {
    override fun toString() = "Success(liveness=$liveness)"
}
