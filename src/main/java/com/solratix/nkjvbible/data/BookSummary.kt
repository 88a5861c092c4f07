package com.solratix.nkjvbible.data

/**
 * One entry per book, with its sort position and chapter count.
 */
data class BookSummary(val book: String, val bookOrder: Int, val chapterCount: Int)
