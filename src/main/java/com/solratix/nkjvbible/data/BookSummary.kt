package com.solratix.nkjvbible.data

import androidx.room.ColumnInfo
import androidx.room.Ignore

/**
 * One entry per book, with its sort position and chapter count.
 */
data class BookSummary(
    val book: String,
    @ColumnInfo(name = "book_order") val bookOrder: Int,
    @Ignore val chapterCount: Int,
) {
    /** Room builds a row from book and book_order; BibleRepository.getBooks fills chapterCount. */
    constructor(book: String, bookOrder: Int) : this(book, bookOrder, 0)
}
