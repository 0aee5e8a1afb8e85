/*
 * Holds only a nested Type enum, whose single constant is TOUCH, along with its cached Kotlin
 * entries list.
 */
package com.dynatrace.agent.userinteraction.handler;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface UserInteractionHandler {
   public static enum Type {
      TOUCH;

      private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
   }
}
