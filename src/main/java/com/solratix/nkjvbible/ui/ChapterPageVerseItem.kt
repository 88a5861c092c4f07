/*
 * Renders one verse row of the chapter list. It picks the verse by index, builds a bookmark tint
 * and a fading flash tint from the shared state, and draws red-letter spans in the text. A tap
 * passes the current isBookmarked and the shared bookmarked set to chapterPageBookmarkAction, and
 * a long press copies the verse through chapterPageCopyAction. The row reads bookmarked.value and
 * flashed.value, so a change to either state redraws it.
 */
package com.solratix.nkjvbible.ui

import android.content.Context
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.RedLetterIndex
import com.solratix.nkjvbible.data.VerseEntity
import kotlinx.coroutines.CoroutineScope

/** Item content for the chapter LazyColumn. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun LazyItemScope.ChapterPageVerseItem(
    index: Int,
    items: List<VerseEntity>,
    highlightBookmarks: Boolean,
    redLetters: RedLetterIndex,
    bookName: String,
    chapter: Int,
    bookmarked: MutableState<Set<Int>>,
    flashed: MutableState<Int?>,
    clipboard: ClipboardManager,
    context: Context,
    scope: CoroutineScope,
    repository: BibleRepository,
    bookOrder: Int,
    verseFontSize: Int,
) {
    // index must be inside items. Bookmarks and the flash are matched by verse number, not by list
    // position.
    val verse = items[index]
    val isBookmarked = bookmarked.value.contains(verse.verse)
    val isFlash = flashed.value == verse.verse
    // The tint needs highlightBookmarks, but the tap action still gets isBookmarked when the tint
    // is hidden.
    val baseBg = if (isBookmarked && highlightBookmarks) MaterialTheme.colorScheme.primary.copy(alpha = 0.20f) else Color.Transparent
    val flashColor = if (isFlash) MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.55f) else Color.Transparent
    // When the flash clears, the target becomes Transparent, so the tint fades out over 600 ms.
    val animatedFlash by animateColorAsState(targetValue = flashColor, animationSpec = tween(600), label = "verseFlash")
    val spans = redLetters.spans(bookName, chapter, verse.verse)

    // The flash layer is drawn over the bookmark tint, so a bookmarked verse that flashes shows
    // both.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(baseBg)
            .background(animatedFlash)
            .combinedClickable(
                onClick = chapterPageBookmarkAction(scope, repository, bookName, bookOrder, chapter, verse, isBookmarked, bookmarked),
                onLongClick = chapterPageCopyAction(clipboard, context, bookName, chapter, verse),
            )
    ) {
        Text(
            text = verseAnnotatedString(verse.verse, verse.text, spans),
            // Line height scales with the user's font-size control.
            modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 6.dp),
            fontSize = verseFontSize.sp,
            lineHeight = (verseFontSize * 1.45f).sp,
        )
    }
}
