/*
 * Pairs a VideoRecordingManager with a Uri in one value; both fields are final.
 */
package id.lanvira.privypassliveness.core.camera;

import android.net.Uri;

public final class CaptureOutput {

    public final VideoRecordingManager recorder;
    public final Uri uri;

    public CaptureOutput(VideoRecordingManager recorder, Uri uri) {
        this.recorder = recorder;
        this.uri = uri;
    }
}
