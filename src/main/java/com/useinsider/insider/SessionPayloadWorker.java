/*
 * Sends the last stored session payload to the server through WorkManager. scheduleSessionWork
 * enqueues one shared request under a fixed unique name, and doWork reads the payload from the
 * INSIDER preferences, removes it and hands it to SessionRequester. Every path through doWork
 * returns success, so WorkManager never retries.
 */
package com.useinsider.insider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SessionPayloadWorker extends Worker {

    /**
     * The work waits for a connected network before running.
     */
    private static final Constraints constraints = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build();

    /**
     * One request instance is built once and reused for every enqueue. It starts at least 12
     * seconds after being enqueued.
     */
    private static final OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(SessionPayloadWorker.class)
            .setConstraints(constraints)
            .setInitialDelay(12L, TimeUnit.SECONDS)
            .build();

    public SessionPayloadWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    static void scheduleSessionWork(Context context) {
        if (context == null) {
            return;
        }

        try {
            WorkManager
                    .getInstance(context)
                    .enqueueUniqueWork("__session_payload_worker", ExistingWorkPolicy.KEEP, workRequest);

            InsiderLogger.log(LogMessage.sessionPayloadWorkerScheduled, Log.INFO);
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        InsiderLogger.log(LogMessage.sessionPayloadWorkerStarted, Log.INFO);
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = StorageManager.getInstance()
                .getPreferences(context, PreferenceFile.INSIDER.getName());
        // Debug mode is reloaded from preferences so logging matches the stored setting when the
        // worker runs without the SDK set up.
        DebugConfig.debugMode = sharedPreferences.getBoolean(PreferenceKey.DEBUG_MODE.getKey(), false);
        String preferencesKey = PreferenceKey.STORED_LATEST_SESSION_DATA.getKey();
        String storedData = sharedPreferences.getString(preferencesKey, null);

        try {
            // If the SDK is frozen and nothing is stored, the worker ends quietly. A stored
            // payload is still sent even when the SDK is frozen.
            if ((storedData == null || storedData.isEmpty()) && Insider.Instance.isSdkFrozen()) {
                InsiderLogger.logWithDetail(LogMessage.sessionPayloadWorkerStopped, Log.INFO, "SDK is disabled and no stored data");
                return ListenableWorker.Result.success();
            }
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }

        // The key is cleared before parsing and sending, so a malformed payload is dropped rather
        // than read again on the next run.
        sharedPreferences.edit().remove(preferencesKey).commit();

        JSONObject json = null;

        try {
            if (storedData != null && !storedData.isEmpty()) json = new JSONObject(storedData);
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }

        // Covers a missing value, an unparsable value and an empty object such as "{}".
        if (json == null || json.length() == 0) {
            InsiderLogger.log(LogMessage.sessionPayloadWorkerNothingToSend, Log.INFO);
            InsiderLogger.log(LogMessage.sessionPayloadWorkerStopped, Log.INFO);
            return ListenableWorker.Result.success();
        }

        InsiderLogger.log(LogMessage.sessionPayloadWorkerSendingData, Log.INFO);
        InsiderLogger.logWithData(LogMessage.sessionStopRequest, Log.INFO, json);
        new SessionRequester(getApplicationContext()).send(json);
        InsiderLogger.log(LogMessage.sessionPayloadWorkerStopped, Log.INFO);

        return ListenableWorker.Result.success();
    }

    static void doNothing() {

    }
}
