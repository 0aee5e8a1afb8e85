// Stand-in for the Insider SDK's log messages (the Insider SDK is not served): the ones the project logs.
package com.useinsider.insider;

public enum LogMessage {
    sessionPayloadServiceIsStopped, sessionPayloadServiceIsRunning, sessionPayloadServiceIsRunningButNotFoundStoredData,
    sessionStopRequest, sessionPayloadWorkerScheduled, sessionPayloadWorkerStarted, sessionPayloadWorkerStopped,
    sessionPayloadWorkerNothingToSend, sessionPayloadWorkerSendingData
}
