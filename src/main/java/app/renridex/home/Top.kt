/*
 * Bundles a top section: sky, eyes and eyebrow are required; every other field has a default,
 * aroundLbl "around".
 */
package app.renridex.home

class Top(val sky: Sky, val eyes: String, val eyebrow: String, val timer: Long? = null, val big: String? = null, val since: Long? = null, val around: Long? = null, val say: String = "", val warn: Boolean = false, val facts: List<Fact> = emptyList(), val ask: Boolean = false,
val aroundLbl: String = "around",)
