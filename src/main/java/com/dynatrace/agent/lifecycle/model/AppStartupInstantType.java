/*
 * Names the start and end instants of the application create phase and of the activity create,
 * start and resume phases. Each constant carries a dotted attribute key that getValue returns. The
 * constants are declared in lifecycle order, so ordinal order follows that sequence.
 */
package com.dynatrace.agent.lifecycle.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppStartupInstantType {
   APPLICATION_CREATE_START("android.application.on_create.start_time"),
   APPLICATION_CREATE_END("android.application.on_create.end_time"),
   ACTIVITY_CREATE_START("android.activity.on_create.start_time"),
   ACTIVITY_CREATE_END("android.activity.on_create.end_time"),
   ACTIVITY_START_START("android.activity.on_start.start_time"),
   ACTIVITY_START_END("android.activity.on_start.end_time"),
   ACTIVITY_RESUME_START("android.activity.on_resume.start_time"),
   ACTIVITY_RESUME_END("android.activity.on_resume.end_time");

   /**
    * Kotlin EnumEntries view over values(), built once when the class loads.
    */
   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String value;

   private AppStartupInstantType(String value) {
      this.value = value;
   }

   public final String getValue() {
      return this.value;
   }
}
