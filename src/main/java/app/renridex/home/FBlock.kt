/*
 * Groups a block's optional title, facts, table and text fields together.
 */
package app.renridex.home

class FBlock(
    val title: String?,
    val facts: List<FFact>,
    val table: FTable?,
    val body: String?,
    val why: String?,
    val tryText: String?,
)
