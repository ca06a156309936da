package app.renridex.home

/** Ignores its argument and always yields null. */
internal val TodayRowsCallback: (String) -> Nothing? = { null }
