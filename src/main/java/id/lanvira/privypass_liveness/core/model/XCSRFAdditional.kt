package id.lanvira.privypass_liveness.core.model

import wg.c_2

/**
 * Both ids are non-null Strings; nothing here checks they are non-empty.
 */
data class XCSRFAdditional(
    @c_2("application_id")
    val applicationId: String,
    @c_2("channel_id")
    val channelId: String
)
