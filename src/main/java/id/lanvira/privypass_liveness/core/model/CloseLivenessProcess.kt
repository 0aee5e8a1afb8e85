/*
 * Signal to close the liveness process; isClose defaults to true.
 */
package id.lanvira.privypass_liveness.core.model

data class CloseLivenessProcess(val isClose: Boolean = true)
