/*
 * Supplies millisecond and nanosecond times by adding offsets from a TimePoint, captured once at
 * class load, to SystemClock's elapsed realtime. Elapsed realtime keeps counting through deep
 * sleep and ignores wall-clock changes.
 */
package com.dynatrace.android.agent;

import android.os.SystemClock;

public class AgentClock {
   /**
    * Records the wall clock and both elapsed realtime readings together at class initialization.
    */
   public static final TimePoint bootTimestamp = new TimePoint(System.currentTimeMillis(), SystemClock.elapsedRealtime(), SystemClock.elapsedRealtimeNanos());
   public static final AgentClock INSTANCE;
   private final TimePoint timestamp;

   private AgentClock(TimePoint timestamp) {
      this.timestamp = timestamp;
   }

   public static long getTimeMillis() {
      return INSTANCE.currentTimeMillis();
   }

   public static long getTimeNanos() {
      return INSTANCE.currentTimeNanos();
   }

   public long currentTimeMillis() {
      return this.timestamp.getMillisOffset() + SystemClock.elapsedRealtime();
   }

   public long currentTimeNanos() {
      return this.timestamp.getNanosOffset() + SystemClock.elapsedRealtimeNanos();
   }

   static {
      // Runs after bootTimestamp is assigned because that field is declared first, so the instance
      // never sees a null anchor.
      INSTANCE = new AgentClock(bootTimestamp);
   }
}
