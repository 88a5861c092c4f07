/*
 * Maps an index and a verse to the verse number, ignoring the index.
 */
package com.solratix.nkjvbible.ui

import com.solratix.nkjvbible.data.VerseEntity

internal object VerseNumber : (Int, VerseEntity) -> Int {
    override fun invoke(index: Int, v: VerseEntity): Int = v.verse
}
