package app.renridex.core

// A comparison under [key], split at [split] into a low and a high half.
internal class Cmp(val key: String, val lo: Half, val hi: Half, val split: Double)
