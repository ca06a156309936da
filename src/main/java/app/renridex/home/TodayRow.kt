package app.renridex.home

import app.renridex.core.Feed
import app.renridex.core.Sleep

/** One row of today's ledger. Nap rows nest their underlying segments in `inside`. */
class TodayRow(val kind: RowKind, val at: String, val title: String, val sub: String, val d: String, val live: Boolean = false, val plan: Boolean = false, val sleep: Sleep? = null, val feed: Feed? = null, val inside: List<TodayRow> = emptyList(), val nested: Boolean = false,)
