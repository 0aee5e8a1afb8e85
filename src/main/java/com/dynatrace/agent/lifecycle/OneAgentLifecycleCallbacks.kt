/*
 * Forwards app lifecycle callbacks to the agent: app start logs under dtxLifecycle, then starts
 * the manager; app stop logs, then stops it.
 */
package com.dynatrace.agent.lifecycle

import callbacks.LifecycleCallbacks
import logging.Log

internal class OneAgentLifecycleCallbacks(private val oneAgentLifecycleManager: OneAgentLifecycleManager) : LifecycleCallbacks {
    override fun onAppStart() {
        Log.log("dtxLifecycle", "onAppStart")
        oneAgentLifecycleManager.start()
    }

    override fun onAppStop() {
        Log.log("dtxStartStop", "stop OneAgent, unregister lifecycle callbacks")
        oneAgentLifecycleManager.stop()
    }
}
