package com.useinsider.insider;

import java.io.IOException;

import org.json.JSONException;

/**
 * Typed exception for App Cards API calls.
 *
 * Check {@link #getCode()} to tell the kinds of failure apart.
 */
public final class AppCardsException extends Exception {

    /**
     * Error classification for App Cards API failures.
     */
    public enum AppCardsExceptionCode {
        /** SDK has not been initialized, is frozen, or is not GDPR compliant. */
        SDK_NOT_INITIALIZED,
        /** One or more input arguments were invalid. */
        INVALID_PARAMETER,
        /** A network-level error occurred. */
        NETWORK_ERROR,
        /** Server returned an HTTP error or an unexpected response. */
        SERVER_ERROR,
        /** The server response body could not be parsed. */
        PARSE_ERROR,
        /** An unexpected error that does not fit the categories above. */
        UNKNOWN
    }

    /**
     * Returns the error classification for this exception.
     *
     * @return the error code
     */
    public AppCardsExceptionCode getCode() {
        return code;
    }

    /**
     * Set once in the constructor. The constructors are package-private, so only code in this
     * package picks the code.
     */
    private final AppCardsExceptionCode code;

    /**
     * Constructs an AppCardsException with the specified error code and message.
     *
     * @param code    the error classification
     * @param message a human-readable description of the error
     */
    AppCardsException(AppCardsExceptionCode code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Constructs an AppCardsException with the specified error code, message, and cause.
     *
     * @param code    the error classification
     * @param message a human-readable description of the error
     * @param cause   the underlying throwable
     */
    AppCardsException(AppCardsExceptionCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /**
     * Factory method for SDK not initialized errors.
     *
     * @return a new AppCardsException with code SDK_NOT_INITIALIZED
     */
    static AppCardsException createSdkNotInitialized() {
        return new AppCardsException(
            AppCardsExceptionCode.SDK_NOT_INITIALIZED,
            "Insider SDK is not initialized, frozen, or not GDPR compliant."
        );
    }

    /**
     * Factory method to map internal exceptions to typed AppCardsException.
     *
     * @param exception the exception to convert
     * @return a new AppCardsException with the appropriate error code
     */
    static AppCardsException fromException(Exception exception) {
        // Tested first, so an IOException always maps to NETWORK_ERROR. A null argument matches no
        // instanceof test and ends up as UNKNOWN with a null cause.
        if (exception instanceof IOException) {
            return new AppCardsException(
                AppCardsExceptionCode.NETWORK_ERROR,
                "A network error occurred.",
                exception
            );
        }

        if (exception instanceof HttpResponseException) {
            HttpResponseException httpException = (HttpResponseException) exception;

            if (httpException.getResponse() != null) {
                int statusCode = httpException.getResponse().getStatusCode();

                // Order matters: 5xx is tested before 404 and before the generic 4xx case. All
                // three give SERVER_ERROR and differ only in message. For example, 503 gives
                // "Server returned an error (HTTP 503)." and 429 gives "Request failed (HTTP
                // 429).".
                if (statusCode >= 500) {
                    return new AppCardsException(
                        AppCardsExceptionCode.SERVER_ERROR,
                        "Server returned an error (HTTP " + statusCode + ").",
                        exception
                    );
                } else if (statusCode == 404) {
                    return new AppCardsException(
                        AppCardsExceptionCode.SERVER_ERROR,
                        "User not found (HTTP " + statusCode + ").",
                        exception
                    );
                } else if (statusCode >= 400) {
                    return new AppCardsException(
                        AppCardsExceptionCode.SERVER_ERROR,
                        "Request failed (HTTP " + statusCode + ").",
                        exception
                    );
                }
            }

            // Reached only when there is no response or its status is below 400. Only then is a
            // JSON cause reported as PARSE_ERROR.
            if (httpException.getCause() instanceof JSONException) {
                return new AppCardsException(
                    AppCardsExceptionCode.PARSE_ERROR,
                    "Failed to parse server response.",
                    exception
                );
            }
            return new AppCardsException(
                AppCardsExceptionCode.SERVER_ERROR,
                "Server returned an unexpected response.",
                exception
            );
        }

        // Every other exception type, runtime errors included, is wrapped as UNKNOWN with the
        // original as its cause.
        return new AppCardsException(
            AppCardsExceptionCode.UNKNOWN,
            "An unexpected error occurred.",
            exception
        );
    }
}
