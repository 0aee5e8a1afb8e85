package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * All five fields are mutable and non-null, with no defaults.
 */
data class UserId(

    @c_2("lanvira_id")
    var lanviraId: String,
    @c_2("device_id")
    var deviceId: String,
    @c_2("device_name")
    var deviceName: String,
    @c_2("device_token")
    var deviceToken: String,
    @c_2("xcsrf_token")
    var csrfToken: String


)
