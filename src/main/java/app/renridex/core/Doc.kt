/*
 * Holds a family and its children, with version defaulting to 2.
 */
package app.renridex.core

data class Doc(val version: Int = 2, val family: Family, val children: List<Child>) {
  /**
   * Mapped from children again on every read, in the same order.
   */
  val ids: List<String> get() = children.map { it.id }
}
