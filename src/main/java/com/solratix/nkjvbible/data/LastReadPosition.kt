/*
 * Holds the book, its order, chapter and verse last read.
 */
package com.solratix.nkjvbible.data

data class LastReadPosition(val book: String, val bookOrder: Int, val chapter: Int, val verse: Int)
