/*
 * Supplies session information on demand by passing the session that b_2.e() returns at call time
 * to SessionInformationGenerator.
 */
package telemetry.web;

import app.rum.SessionInformationProvider;

public class SessionInformationSupplier implements SessionInformationProvider {
  @Override
  public com.dynatrace.agent.metrics.f_2 getSessionInformation() {
    return SessionInformationGenerator.generate(com.dynatrace.android.agent.data.b_2.e());
  }
}
