/*
 * Saves the book's last-read verse for a scroll position, after a 200 ms pause inside the
 * suspending call.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.runtime.MutableState
import com.solratix.nkjvbible.data.VerseEntity
import kotlinx.coroutines.delay

internal class SaveLastReadOnScroll(
    private val onSaveLastRead: (String, Int) -> Unit,
    private val bookName: String,
    private val verses: MutableState<List<VerseEntity>>
) {
    suspend operator fun invoke(index: Int) {
        // Short pause before saving the verse at the first visible position
        delay(200)
        // Index 50 in a 30-verse list reads index 29, and an empty list yields null, so nothing is
        // saved.
        val v = verses.value.getOrNull(index.coerceAtMost(verses.value.lastIndex))
        if (v != null) onSaveLastRead(bookName, v.verse)
    }
}
