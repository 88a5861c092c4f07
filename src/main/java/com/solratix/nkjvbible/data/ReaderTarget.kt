/*
 * Book order, chapter and verse to open; verse defaults to 1 and flash to false.
 */
package com.solratix.nkjvbible.data

data class ReaderTarget(
    val bookOrder: Int,
    val chapter: Int,
    val verse: Int = 1,
    val flash: Boolean = false,
)
