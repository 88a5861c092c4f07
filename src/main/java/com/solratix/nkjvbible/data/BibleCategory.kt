/*
 * Maps a book's canonical order number to one of ten divisions and its testament. The ranges cover
 * 1 to 66 without gaps or overlap, so each valid order matches exactly one entry.
 */
package com.solratix.nkjvbible.data

/**
 * 66 books grouped into 10 literary divisions.
 */
enum class BibleCategory(
    val range: IntRange,
    val testament: Testament,
    val label: String,
) {
    PENTATEUCH(1..5, Testament.OLD, "Pentateuch"),
    HISTORY(6..17, Testament.OLD, "History"),
    WISDOM(18..22, Testament.OLD, "Wisdom"),
    MAJOR_PROPHETS(23..27, Testament.OLD, "Major Prophets"),
    MINOR_PROPHETS(28..39, Testament.OLD, "Minor Prophets"),

    GOSPELS(40..43, Testament.NEW, "Gospels"),
    ACTS(44..44, Testament.NEW, "Acts"),
    PAULINE_EPISTLES(45..57, Testament.NEW, "Pauline Epistles"),
    GENERAL_EPISTLES(58..65, Testament.NEW, "General Epistles"),
    REVELATION(66..66, Testament.NEW, "Revelation");

    companion object {
        /**
         * Scans entries in declaration order, so 44 gives ACTS. An order outside 1 to 66, such as
         * 0 or 67, matches nothing, and first throws NoSuchElementException.
         */
        fun forBookOrder(bookOrder: Int): BibleCategory =
            entries.first { bookOrder in it.range }
    }
}
