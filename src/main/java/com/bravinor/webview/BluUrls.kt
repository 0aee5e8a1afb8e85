package com.bravinor.webview

import android.net.Uri
import app.net.appendOptionalQueryParam
import com.bravinor.BraviNor

/** The username as the Blu pages take a phone number: without a leading "+", a national leading 0 as 62. */
fun String.checkPhoneNumber(): String {
    val number = trim().removePrefix("+")
    return if (number.startsWith("0")) "62" + number.drop(1) else number
}

fun getTimestampSeconds(): String = (System.currentTimeMillis() / 1000).toString()

/** The page that links this device's soft token to the user's account. */
fun buildLinkageUrl(
    context: BluWebView, companyCode: String, username: String, deviceId: String, challengeId: String,
    challenge: String, lang: String?, email: String?, oauthToken: String?, homepageUrl: String?,
    tncConsents: String?, partnerLinkageId: String?
): Uri.Builder = Uri.parse(BraviNor.bluBaseUrl).buildUpon().appendPath("linkage")
    .appendQueryParameter("companyCode", companyCode)
    .appendQueryParameter("username", username)
    .appendQueryParameter("deviceId", deviceId)
    .appendQueryParameter("challengeId", challengeId)
    .appendQueryParameter("challenge", challenge)
    .appendQueryParameter("lang", lang)
    .appendQueryParameter("email", email)
    .appendQueryParameter("oauthToken", oauthToken)
    .appendOptionalQueryParam("homepageUrl", homepageUrl, homepageUrl != null)
    .appendOptionalQueryParam("tncConsents", tncConsents, tncConsents != null)
    .appendOptionalQueryParam("partnerLinkageId", partnerLinkageId, partnerLinkageId != null)
    .appendQueryParameter("useSoftToken", "true")
    .appendQueryParameter("sdkVersion", "78")
    .appendOptionalQueryParam("flag", "1", context.isInternalApp(context.context.packageName))

/** The page that confirms a linkage with the token the partner got. */
fun buildLinkageConfirmationUrl(
    companyCode: String, username: String, deviceId: String, token: String, lang: String?, email: String?,
    isBluInvest: Boolean, homepageUrl: String?, tncConsents: String?, partnerLinkageId: String?, context: BluWebView
): Uri.Builder = Uri.parse(BraviNor.bluBaseUrl).buildUpon().appendPath("linkage-confirmation")
    .appendQueryParameter("companyCode", companyCode)
    .appendQueryParameter("username", username)
    .appendQueryParameter("deviceId", deviceId)
    .appendQueryParameter("token", token)
    .appendQueryParameter("lang", lang)
    .appendQueryParameter("email", email)
    .appendQueryParameter("isBluInvest", isBluInvest.toString())
    .appendOptionalQueryParam("homepageUrl", homepageUrl, homepageUrl != null)
    .appendOptionalQueryParam("tncConsents", tncConsents, tncConsents != null)
    .appendOptionalQueryParam("partnerLinkageId", partnerLinkageId, partnerLinkageId != null)
    .appendQueryParameter("useSoftToken", "true")
    .appendQueryParameter("sdkVersion", "78")
    .appendOptionalQueryParam("flag", "1", context.isInternalApp(context.context.packageName))
