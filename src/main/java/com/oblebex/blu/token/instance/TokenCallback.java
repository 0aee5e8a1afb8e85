/*
 * Receives either a token object or an error code with a message.
 */
package com.oblebex.blu.token.instance;

public interface TokenCallback {
   void onToken(Object token);

   void onTokenError(String errorCode, String message);
}
