package app.renridex.home

/** The screen's wording for this baby: name and pronouns. */
class Who(val name: String?, val they: String, val their: String, val me: String?,) {
    /** The possessive: "<name>'s", or "the baby's" without a name. */
    val poss: String
        get() = name?.let { "$it's" } ?: "the baby's"

    /** The name, or "the baby" without one. */
    val the: String
        get() = name ?: "the baby"
}
