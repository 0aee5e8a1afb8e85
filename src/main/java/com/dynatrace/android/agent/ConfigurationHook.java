/*
 * Empty marker interface that declares no methods.
 */
package com.dynatrace.android.agent;

public interface ConfigurationHook {
}
