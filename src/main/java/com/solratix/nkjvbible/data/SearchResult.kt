/*
 * Row shape for search query results; the book_order column maps to bookOrder.
 */
package com.solratix.nkjvbible.data

import androidx.room.ColumnInfo

data class SearchResult(
    val book: String,
    @ColumnInfo(name = "book_order") val bookOrder: Int,
    val chapter: Int,
    val verse: Int,
    val text: String
)
