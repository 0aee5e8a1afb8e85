package com.bravinor.log

/** Level of a log line the Blu SDK hands to its listener. */
enum class BluLogType { DEBUG, INFO, WARNING, ERROR }
