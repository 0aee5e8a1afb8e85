/*
 * Ties the end of a session request back to the job: only onFinish does anything, and it tells the
 * owning service to finish the given job parameters.
 */
package com.useinsider.insider;

import android.app.job.JobParameters;

class JobFinishListener implements RequestCallback {
    final SessionPayloadJobService service;
    final JobParameters parameters;

    JobFinishListener(final SessionPayloadJobService service, final JobParameters parameters) {
        this.service = service;
        this.parameters = parameters;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        service.finishJob(parameters);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
