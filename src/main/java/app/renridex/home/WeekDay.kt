/*
 * One labeled day with total and nap values and a today flag.
 */
package app.renridex.home

class WeekDay(val label: String, val total: Long, val nap: Long, val today: Boolean)
