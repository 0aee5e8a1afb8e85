/*
 * Converts the agent's b_2 session into the f_2 record used for metrics. A null session yields the
 * shared f_2.h constant. Otherwise the crash and event-API reporting flags are read from the
 * session's privacy setting, and both are false when that setting is null.
 */
package telemetry.web;

import com.dynatrace.android.agent.EventType;

import tools.DebugLogger;

public abstract class SessionInformationGenerator {
  public static com.dynatrace.agent.metrics.f_2 generate(com.dynatrace.android.agent.data.b_2 session) {
    if (session == null) {
      DebugLogger.log("dtxStartStop", "SessionInformationGenerator.generate: session is null, returning NO_SESSION");
      return com.dynatrace.agent.metrics.f_2.h;
    }

    com.dynatrace.android.agent.conf.b_2 privacySetting = session.f();
    boolean crashReportingActive = false;
    boolean eventReportingActive = false;

    if (privacySetting != null) {
      crashReportingActive = privacySetting.e(EventType.CRASH);
      eventReportingActive = privacySetting.e(EventType.EVENT_API);
    } else {
      DebugLogger.log("dtxStartStop",
          "SessionInformationGenerator.generate: privacyRules is null, returning session with event and crash reporting turned off");
    }

    // Constructor argument order matters: the crash flag comes after the o() value, and the
    // event-reporting flag is last, after m().
    return new com.dynatrace.agent.metrics.f_2(session.b, session.c, session.d, session.o(), crashReportingActive, session.m(), eventReportingActive);
  }
}
