package app.renridex

import app.renridex.core.Sleep

/** A sleep's block on a timeline: its top, its height and its length in minutes. */
class SleepBlock(val s: Sleep, val top: Float, val h: Float, val mins: Long)
