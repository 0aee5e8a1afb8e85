package data

/** One root check: its id and its outcome, null until the check has run. */
class CheckInfo(var state: Boolean?, val checkId: Int)
