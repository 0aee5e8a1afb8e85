// Stand-in for the Insider SDK's storage (the Insider SDK is not served): its preference files.
package com.useinsider.insider;

import android.content.Context;
import android.content.SharedPreferences;

public final class StorageManager {
    private static final StorageManager instance = new StorageManager();

    public static StorageManager getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
