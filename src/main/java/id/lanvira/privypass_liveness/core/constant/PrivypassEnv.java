/*
 * Holds the three environment name strings as constants; the private constructor leaves INSTANCE
 * the only object.
 */
package id.lanvira.privypass_liveness.core.constant;

public final class PrivypassEnv {

    public static final PrivypassEnv INSTANCE = new PrivypassEnv();
    public static final String DEV = "development";
    public static final String STAGING = "staging";
    public static final String PRODUCTION = "production";

    private PrivypassEnv() {
    }
}
