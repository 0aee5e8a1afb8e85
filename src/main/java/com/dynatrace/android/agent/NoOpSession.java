/*
 * Stateless AgentSession singleton that ignores every report, action and cancel call and returns a
 * constant request tag. Callers can hold it where a real session is unavailable without checking
 * for null.
 */
package com.dynatrace.android.agent;

final class NoOpSession implements AgentSession {
   static final AgentSession INSTANCE = new NoOpSession();

   /**
    * The private constructor keeps INSTANCE as the only instance.
    */
   private NoOpSession() {
   }

   @Override
   public void leaveAction() {
   }

   @Override
   public void reportDoubleValue(String name, double value) {
   }

   @Override
   public void reportIntValue(String name, int value) {
   }

   @Override
   public void cancel() {
   }

   @Override
   public String getRequestTag() {
      return "";
   }

   @Override
   public void reportEvent(String name) {
   }

   @Override
   public void reportStringValue(String name, String value) {
   }

   @Override
   public void reportError(String name, int code) {
   }
}
