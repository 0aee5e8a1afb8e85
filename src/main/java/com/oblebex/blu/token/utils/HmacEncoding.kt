/*
 * Choice between hex and Base64 as the text form of an HMAC value.
 */
package com.oblebex.blu.token.utils

enum class HmacEncoding { HEX, BASE64 }
