package com.solratix.nkjvbible.ui.theme

import androidx.compose.ui.graphics.Color

import com.solratix.nkjvbible.data.BibleCategory
import com.solratix.nkjvbible.data.Testament

/**
 * This `when` has no else branch, so a new BibleCategory entry will not compile until it gets a
 * color here.
 */
fun categoryColor(category: BibleCategory): Color = when (category) {
    BibleCategory.PENTATEUCH -> Color(0xFFB35C29)
    BibleCategory.HISTORY -> Color(0xFFC77B33)
    BibleCategory.WISDOM -> Color(0xFFD4A017)
    BibleCategory.MAJOR_PROPHETS -> Color(0xFF8C6A2F)
    BibleCategory.MINOR_PROPHETS -> Color(0xFF9C8113)
    BibleCategory.GOSPELS -> Color(0xFF1E6FBA)
    BibleCategory.ACTS -> Color(0xFF00897B)
    BibleCategory.PAULINE_EPISTLES -> Color(0xFF3949AB)
    BibleCategory.GENERAL_EPISTLES -> Color(0xFF5E35B1)
    BibleCategory.REVELATION -> Color(0xFF283593)
}

/** Readable text color on any saturated category color. */
fun categoryContentColor(category: BibleCategory): Color = Color.White

/**
 * Old/New Testament accent colors. Old Testament leans warm; New Testament
 * leans cool.
 */
val TestamentAccentOld = Color(0xFFFFC107)   // warm amber
val TestamentAccentNew = Color(0xFF64B5F6)   // cool light blue

/**
 * Exhaustive over Testament, so a new entry will not compile until it gets an accent.
 */
fun testamentAccent(testament: Testament): Color = when (testament) {
    Testament.OLD -> TestamentAccentOld
    Testament.NEW -> TestamentAccentNew
}
