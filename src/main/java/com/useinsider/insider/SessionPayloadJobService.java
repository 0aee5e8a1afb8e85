/*
 * Sends the last stored session payload to the server from a JobScheduler job. scheduleSessionJob
 * builds and schedules a job whose onStartJob starts a worker thread that reads the payload from
 * the INSIDER preferences and removes it. The thread then either posts the payload through
 * SessionRequester or ends the job at once. When a request is sent, the job stays open until the
 * request reports onFinish through JobFinishListener, which calls finishJob. Every exit path calls
 * finishJob, so the system sees the job end.
 */
package com.useinsider.insider;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import org.json.JSONObject;

public class SessionPayloadJobService extends JobService {

    /**
     * Returns null if building fails, and scheduleSessionJob then schedules nothing.
     */
    private static JobInfo.Builder createJobInfoBuilder(Context context, long delayInSeconds) {
        try {
            // Every scheduled job gets a fresh random id
            int jobId = new Random().nextInt(9000000) + 1000000;
            ComponentName serviceComponent = new ComponentName(context, SessionPayloadJobService.class);
            // Delay is in seconds and JobInfo takes milliseconds. For a delay of 10 the job can
            // start no sooner than 10000 ms and must start by 15000 ms, even without a network.
            JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent)
                    .setMinimumLatency(delayInSeconds * 1000)
                    .setOverrideDeadline((delayInSeconds + 5) * 1000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            builder.setRequiresBatteryNotLow(false);
            return builder;
        } catch (Exception e) {
            Insider.Instance.putException(e);
            return null;
        }
    }

    final void finishJob(JobParameters jobParameters) {
        try {
            // Passing false tells the scheduler not to reschedule this job, whatever the outcome
            // of the send.
            jobFinished(jobParameters, false);
            InsiderLogger.log(LogMessage.sessionPayloadServiceIsStopped, android.util.Log.INFO);
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
    }

    private void sendStoredSessionData(final JobParameters jobParameters) {
        try {
            Context context = getApplicationContext();
            SharedPreferences sharedPreferences = StorageManager.getInstance()
                    .getPreferences(context, PreferenceFile.INSIDER.getName());
            // Debug mode is reloaded from preferences because the job may run in a process where
            // the SDK never set it.
            DebugConfig.debugMode = sharedPreferences.getBoolean(PreferenceKey.DEBUG_MODE.getKey(), false);
            String preferencesKey = PreferenceKey.STORED_LATEST_SESSION_DATA.getKey();
            String storedData = sharedPreferences.getString(preferencesKey, null);

            // An empty store on a frozen SDK ends the job. A payload that is present is still sent
            // even when the SDK is frozen.
            if ((storedData == null || storedData.isEmpty()) && Insider.Instance.isSdkFrozen()) {
                InsiderLogger.logWithDetail(LogMessage.sessionPayloadServiceIsStopped, android.util.Log.INFO, "SDK is disabled and no stored data");
                finishJob(jobParameters);
                return;
            }

            // The payload is removed before it is sent, so a later job or worker run finds nothing
            // to resend. commit writes synchronously, so the removal is on disk before the request
            // starts.
            sharedPreferences.edit().remove(preferencesKey).commit();

            JSONObject json = null;

            try {
                // A payload that fails to parse is recorded and leaves json null, which leads to
                // the not-found branch.
                if (storedData != null && !storedData.isEmpty()) json = new JSONObject(storedData);
            } catch (Exception e) {
                Insider.Instance.putException(e);
            }

            if (json != null && json.length() > 0) {
                InsiderLogger.log(LogMessage.sessionPayloadServiceIsRunning, android.util.Log.INFO);
                InsiderLogger.logWithData(LogMessage.sessionStopRequest, android.util.Log.INFO, json);
                SessionRequester sessionRequester = new SessionRequester(getApplicationContext());

                // The job is not finished here. JobFinishListener calls finishJob once the request
                // reports it has finished.
                sessionRequester.sendWithCallback(json, new JobFinishListener(this, jobParameters));
            } else {
                InsiderLogger.log(LogMessage.sessionPayloadServiceIsRunningButNotFoundStoredData, android.util.Log.INFO);
                finishJob(jobParameters);
            }
        } catch (Exception e) {
            finishJob(jobParameters);
            Insider.Instance.putException(e);
        }
    }

    static void scheduleSessionJob(Context context, final long delayInSeconds) {
        try {
            JobInfo.Builder builder = createJobInfoBuilder(context, delayInSeconds);
            if (builder != null) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {
            Insider.Instance.putException(e);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        try {
            // The work runs off the main thread because onStartJob is called on it. Returning true
            // below tells the scheduler the job is still running until jobFinished is called.
            new Thread(() -> sendStoredSessionData(jobParameters)).start();
        } catch (Exception e) {
            finishJob(jobParameters);
            Insider.Instance.putException(e);
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks the system not to reschedule a job that it stops early.
        return false;
    }
}
