/*
 * Renders one reader pager page by looking up the page's book and chapter in chapterIndex and
 * passing them, with shared reader state, to ChapterPage. Only the page whose book and chapter
 * equal the target gets the target verse, the scroll key from appliedTarget and the optional flash
 * verse; every other page scrolls to verse 1 with no key or flash.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.BookSummary
import com.solratix.nkjvbible.data.ReaderTab
import com.solratix.nkjvbible.data.ReaderTarget
import com.solratix.nkjvbible.data.RedLetterIndex

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the values shared by every page, so each call to invoke needs only the pager scope and
 * page index.
 */
internal class ReaderPageLambda(
    private val chapterIndex: List<Pair<Int, Int>>,
    private val target: ReaderTarget,
    private val repository: BibleRepository,
    private val books: List<BookSummary>,
    private val highlightBookmarks: Boolean,
    private val verseFontSize: Int,
    private val redLetters: RedLetterIndex,
    private val pagerState: PagerState,
    private val appliedTarget: MutableState<String>,
    private val topTitle: MutableState<String>,
    private val scope: CoroutineScope,
    private val tab: ReaderTab
) {
    @Composable
    fun invoke(pagerScope: PagerScope, page: Int) {
        // page must be a valid index into chapterIndex, or the lookup throws
        // IndexOutOfBoundsException; each pair is destructured as book order, then chapter.
        val (bookOrder, chapter) = chapterIndex[page]
        // Both parts must match, so with a target of book 43 chapter 3, only the page mapped to
        // (43, 3) is the target, not (43, 4) or (44, 3).
        val isTarget = bookOrder == target.bookOrder && chapter == target.chapter
        // The last-read save is bound to this page's book and chapter.
        ChapterPage(
            repository = repository,
            books = books,
            bookOrder = bookOrder,
            chapter = chapter,
            scrollToVerse = if (isTarget) target.verse else 1,
            scrollKey = if (isTarget) appliedTarget.value else null,
            flashVerse = if (isTarget && target.flash) target.verse else null,
            highlightBookmarks = highlightBookmarks,
            verseFontSize = verseFontSize,
            redLetters = redLetters,
            isVisible = pagerState.currentPage == page,
            // Only the page currently shown by the pager updates the top bar title.
            onTitleChange = remember(pagerState, page) { PageTitleUpdater(pagerState, page, topTitle) },
            onSaveLastRead = SaveLastReadPosition(scope, repository, tab, bookOrder, chapter)
        )
    }
}
