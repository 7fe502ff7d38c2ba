package log

/** Logs this text through [Logger.e]. */
fun String.e() = Logger.e(this)
