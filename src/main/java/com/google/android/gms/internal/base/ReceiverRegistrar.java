package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import compat.ReceiverCompatBase;

public abstract class ReceiverRegistrar extends ReceiverCompatBase {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Platforms that accept receiver flags get the flagged overload
        if (ReceiverFlagSupport.isSupported()) {
            // This branch runs only when the check is already true, so the flag passed is always
            // RECEIVER_EXPORTED.
            return context.registerReceiver(broadcastReceiver, intentFilter, ReceiverFlagSupport.isSupported() ? Context.RECEIVER_EXPORTED : 0);
        }
        // Platforms without receiver flag support take the unflagged overload.
        return context.registerReceiver(broadcastReceiver, intentFilter);
    }
}
