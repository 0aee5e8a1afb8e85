/*
 * Process-wide mutable flags: a log tag, an enabled switch and an atomic initialized flag.
 */
package com.dynatrace.android.agent;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AgentState {
   public static String tag = "dtx";
   public static boolean enabled = false;
   public static AtomicBoolean initialized = new AtomicBoolean(false);
}
