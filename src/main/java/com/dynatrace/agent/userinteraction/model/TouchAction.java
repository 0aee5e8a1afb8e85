/*
 * Touch action kinds from DOWN to UNKNOWN, with a Kotlin EnumEntries list built at class load.
 */
package com.dynatrace.agent.userinteraction.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TouchAction {
   DOWN,
   UP,
   MOVE,
   POINTER_DOWN,
   POINTER_UP,
   UNKNOWN;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
