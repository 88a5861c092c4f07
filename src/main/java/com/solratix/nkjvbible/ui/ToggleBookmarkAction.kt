/*
 * Builds the tap handler that toggles a verse's bookmark: the factory captures the scope,
 * repository, verse location and the bookmark state at creation, and each call launches a
 * coroutine that toggles the stored bookmark, then updates the shared set.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.runtime.MutableState
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.VerseEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Tapping a verse toggles its bookmark. */
internal fun chapterPageBookmarkAction(
    scope: CoroutineScope,
    repository: BibleRepository,
    bookName: String,
    bookOrder: Int,
    chapter: Int,
    verse: VerseEntity,
    isBookmarked: Boolean,
    bookmarked: MutableState<Set<Int>>
): () -> Unit = ToggleBookmarkAction(scope, repository, bookName, bookOrder, chapter, verse, isBookmarked, bookmarked)

private class ToggleBookmarkAction(
    private val scope: CoroutineScope,
    private val repository: BibleRepository,
    private val bookName: String,
    private val bookOrder: Int,
    private val chapter: Int,
    private val verse: VerseEntity,
    private val isBookmarked: Boolean,
    private val bookmarked: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            repository.toggleBookmark(bookName, bookOrder, chapter, verse.verse, verse.text)
            // The direction comes from the captured isBookmarked, not from the set's current
            // contents.
            bookmarked.value =
                if (isBookmarked) {
                    bookmarked.value - verse.verse
                } else {
                    bookmarked.value + verse.verse
                }
        }
    }
}
