/*
 * Holds one shared instance whose methods return strings and an int produced by the native library
 * privypass-liveness. The static block loads that library during class initialization, which
 * finishes before any outside code can call a method through INSTANCE, so the native code is
 * already loaded by then.
 */
package id.lanvira.privypass_liveness.core.constant;

public final class LivenessLib {
    public static final LivenessLib INSTANCE = new LivenessLib();

    static {
        System.loadLibrary("privypass-liveness");
    }

    public final native String baseUrlDev();

    public final native String baseUrlProd();

    public final native String baseUrlStg();

    public final native String endpointApplicationMediaSetupConfig();

    public final native String endpointLivenessCSRFToken();

    public final native String endpointLivenessMediaTransaction();

    public final native String endpointLivenessMedia();

    public final native String endpointLiveness();

    public final native String endpointApplicationSetup();

    public final native String endpointLivenessSignedUrl();

    public final native String livenessAppSecret();

    public final native String livenessAppId();

    public final native int isPathReallyExist(String pathFile);

    public final native String passPhraseDevStg();

    public final native String passPhraseProd();

    public final native String publicIpUrl();
}
