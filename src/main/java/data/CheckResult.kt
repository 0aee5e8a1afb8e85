package data

/** The checks of one run and the run's status (see RootCheckTask). */
class CheckResult(val checks: List<CheckInfo>, val status: Int)
