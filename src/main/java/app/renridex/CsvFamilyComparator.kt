/*
 * Orders pairs by their first string alone, in plain String order, ignoring the second.
 */
package app.renridex

import java.util.Comparator

internal class CsvFamilyComparator : Comparator<Pair<String, String>> {
    override fun compare(a: Pair<String, String>, b: Pair<String, String>): Int {
        return a.first.compareTo(b.first)
    }
}
