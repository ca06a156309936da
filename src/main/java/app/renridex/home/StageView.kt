/*
 * Holds a stage's title, texts, optional wake bars and big text, and upcoming items; age is built
 * from weeks unless passed.
 */
package app.renridex.home

class StageView(
    val weeks: Long,
    val title: String,
    val stripSub: String,
    val body: String,
    val tips: String,
    val wakeBars: List<Pair<Double, Int>>?,
    val wakeBig: String?,
    val wakeNote: String,
    val upcoming: List<app.renridex.core.Upcoming>,
    /** Defaults to the whole weeks, e.g. "8 weeks". */
    val age: String = "$weeks weeks",
)
