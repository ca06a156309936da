package app.renridex.core

// A comparison under [key], split at [split] into a low and a high half.
private class Cmp(val key: String, val lo: Half, val hi: Half, val split: Double)
