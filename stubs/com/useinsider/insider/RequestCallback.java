// Stand-in for the Insider SDK's request callback (the Insider SDK is not served).
package com.useinsider.insider;

public interface RequestCallback {
    void onStart();

    void onFinish();

    void onSuccess();

    void onFailure();
}
