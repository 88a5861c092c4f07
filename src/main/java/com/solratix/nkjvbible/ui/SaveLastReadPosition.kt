/*
 * Saves the last-read position for one tab, book order and chapter each time it is called with a
 * book name and verse.
 */
package com.solratix.nkjvbible.ui

import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.LastReadPosition
import com.solratix.nkjvbible.data.ReaderTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SaveLastReadPosition(
    private val scope: CoroutineScope,
    private val repository: BibleRepository,
    private val tab: ReaderTab,
    private val bookOrder: Int,
    private val chapter: Int,
) : (String, Int) -> Unit {
    override fun invoke(bookName: String, verse: Int) {
        // Each call starts its own coroutine in scope and returns without waiting for the save to
        // finish.
        scope.launch {
            repository.lastRead.savePosition(tab, LastReadPosition(bookName, bookOrder, chapter, verse))
        }
    }
}
