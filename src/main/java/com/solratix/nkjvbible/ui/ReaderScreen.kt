/*
 * Shows a Bible reader as a horizontal pager with one page per chapter, and maps the book list
 * into a flat chapter index that ties page numbers to (bookOrder, chapter) pairs. ReaderScreen
 * picks the starting page from the target, moves the pager when a new target arrives, and hosts
 * the top bar with title and font-size controls. Each ChapterPage loads its verses and bookmarks
 * from the repository, reports its title, and scrolls to a requested verse. It also clears a flash
 * highlight after a timer and sends scroll positions to the last-read callback while visible.
 * verseAnnotatedString builds one verse's text with a number prefix and coloured spans.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.BookSummary
import com.solratix.nkjvbible.data.ReaderTab
import com.solratix.nkjvbible.data.ReaderTarget
import com.solratix.nkjvbible.data.RedLetterIndex
import com.solratix.nkjvbible.data.VerseEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * Colour that verseAnnotatedString applies to each red span of verse text.
 */
private val WordsOfChristRed = Color(0xFFC41E3A)

/**
 * Font size moves in steps of 2; minus is enabled only while size > 12 and plus only while size <
 * 30. From 16 that gives 12..30, and at 28 plus yields 30 and then disables. An odd size such as
 * 13 can still step down to 11.
 */
@Composable
internal fun FontSizeControls(size: Int, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("A", color = compactTopBarContentColor, fontSize = 15.sp)
        Text("a", color = compactTopBarContentColor, fontSize = 11.sp)
        StepButton(Icons.Filled.Remove, "Smaller text", size > 12) { onChange(size - 2) }
        StepButton(Icons.Filled.Add, "Larger text", size < 30) { onChange(size + 2) }
    }
}

/**
 * A 32dp tap target whose click is switched off when disabled, with the icon dimmed to 30% alpha
 * so the disabled state is visible.
 */
@Composable
private fun StepButton(
    icon: ImageVector,
    description: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .size(32.dp)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = icon,
            contentDescription = description,
            modifier = Modifier.size(18.dp),
            tint = compactTopBarContentColor.copy(alpha = if (enabled) 1f else 0.3f)
        )
    }
}

/**
 * Flattens books into one (bookOrder, chapter) pair per chapter, keeping the order of the list, so
 * a pair's position is its pager page. Two books with 50 and 40 chapters give 90 entries, and
 * entry 50 is (second book's order, 1). A chapterCount of 0 or less adds nothing.
 */
private fun buildChapterIndex(books: List<BookSummary>): List<Pair<Int, Int>> {
    val index = mutableListOf<Pair<Int, Int>>()

    books.forEach { book ->
        index += (1..book.chapterCount).map { book.bookOrder to it }
    }

    return index
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ReaderScreen(
    repository: BibleRepository,
    books: List<BookSummary>,
    tab: ReaderTab,
    target: ReaderTarget,
    highlightBookmarks: Boolean,
    verseFontSize: Int,
    onFontSizeChange: (Int) -> Unit,
    onTitleClick: () -> Unit
) {
    val chapters = remember(books) { buildChapterIndex(books) }

    // Computed once without keys, so later targets move the pager only through the effect below. A
    // target missing from the index opens page 0.
    val initialPage = remember {
        chapters.indexOf(target.bookOrder to target.chapter).takeIf { it >= 0 } ?: 0
    }

    // The page count is read through a lambda, so it follows the current chapters list.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { chapters.size }
    )

    val scope = rememberCoroutineScope()
    // Holds the top-bar title, which pages update through the callback they receive.
    val currentTitle = remember { mutableStateOf("") }
    val context = LocalContext.current
    val redLetters = remember { RedLetterIndex.load(context.assets) }
    // Records the last applied target as bookOrder:chapter:verse:flash and survives recreation. It
    // starts equal to the first target, which initialPage already covers, so the effect does not
    // scroll again for it. Including flash means the same chapter with a new flash value counts as
    // a new target.
    val appliedTarget = rememberSaveable {
        mutableStateOf("${target.bookOrder}:${target.chapter}:${target.verse}:${target.flash}")
    }

    LaunchedEffect(target) {
        val id = "${target.bookOrder}:${target.chapter}:${target.verse}:${target.flash}"
        if (id != appliedTarget.value) {
            appliedTarget.value = id
            // The pager moves only when the chapter exists in the index and is not already the
            // current page.
            val page = chapters.indexOf(target.bookOrder to target.chapter)
            if (page >= 0 && page != pagerState.currentPage) {
                pagerState.scrollToPage(page)
            }
        }
    }

    // The title responds to clicks, taps, long presses and the swipe detector, and all of them
    // call onTitleClick.
    Scaffold(
        topBar = {
            CompactTopBar(
                title = currentTitle.value,
                modifier = Modifier.clickable(onClick = onTitleClick)
                    .pointerInput(Unit) {
                        detectTapGestures(onTap = { onTitleClick() }, onLongPress = { onTitleClick() })
                    }
                    .pointerInput(Unit) { detectTitleSwipe(onTitleClick) }
            ) {
                CompactTopBarActions(verseFontSize, onFontSizeChange)
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { padding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) { page ->
            ReaderPageLambda(
                chapters, target, repository, books, highlightBookmarks, verseFontSize, redLetters,
                pagerState, appliedTarget, currentTitle, scope, tab
            ).invoke(this, page)
        }
    }
}

/**
 * Displays one chapter's verses and drives its scrolling, flashing and last-read saving.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ChapterPage(
    repository: BibleRepository,
    books: List<BookSummary>,
    bookOrder: Int,
    chapter: Int,
    scrollToVerse: Int,
    scrollKey: String?,
    flashVerse: Int?,
    highlightBookmarks: Boolean,
    verseFontSize: Int,
    redLetters: RedLetterIndex,
    isVisible: Boolean,
    onTitleChange: (String) -> Unit,
    onSaveLastRead: (String, Int) -> Unit
) {
    // Verses, bookmarks and the flash are keyed by bookOrder and chapter, so they reset when the
    // page shows another chapter.
    val verses = remember(bookOrder, chapter) {
        mutableStateOf<List<VerseEntity>>(emptyList())
    }
    val bookmarkedVerses = remember(bookOrder, chapter) {
        mutableStateOf(emptySet<Int>())
    }
    val flashed = remember(bookOrder, chapter) { mutableStateOf(flashVerse) }
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current
    // Precondition: books must contain bookOrder, or first throws NoSuchElementException.
    val bookName = remember(bookOrder, books) { books.first { book -> book.bookOrder == bookOrder }.book }
    // Blank space of two lines at 1.45× the font size; 18sp gives 52.2sp, converted to dp.
    val endGapHeight = with(LocalDensity.current) {
        (verseFontSize * 1.45f * 2f).sp.toDp()
    }

    // Verses load before the title is reported; bookmarks load last, so verses can render before
    // bookmark marks appear.
    LaunchedEffect(bookOrder, chapter) {
        verses.value = repository.getChapter(bookName, chapter)
        onTitleChange("$bookName $chapter")
        bookmarkedVerses.value = repository.getBookmarkedVerses(bookName, chapter)
    }

    // Keyed on scrollKey, so a new key scrolls again even to the same verse. Nothing happens until
    // verses load, or if the verse number is absent.
    LaunchedEffect(verses.value, scrollKey) {
        if (scrollKey == null || verses.value.isEmpty()) return@LaunchedEffect
        verses.value.indexOfFirst { verse -> verse.verse == scrollToVerse }
            .takeIf { index -> index >= 0 }
            ?.let { index -> listState.scrollToItem(index) }
    }

    // Only a non-null flashVerse replaces the flash, so null leaves a running flash until its
    // timer ends.
    LaunchedEffect(flashVerse) {
        flashVerse?.let { verse -> flashed.value = verse }
    }

    // The load effect reports a title for every composed page, so this reasserts the title of the
    // page that is visible once its verses exist.
    LaunchedEffect(isVisible, verses.value) {
        if (isVisible && verses.value.isNotEmpty()) {
            onTitleChange("$bookName $chapter")
        }
    }

    // Runs only while visible with verses loaded, and restarts when either changes. collectLatest
    // cancels an unfinished save when the first visible index changes again.
    LaunchedEffect(isVisible, verses.value) {
        if (!isVisible || verses.value.isEmpty()) return@LaunchedEffect

        val save = SaveLastReadOnScroll(onSaveLastRead, bookName, verses)
        snapshotFlow(FirstVisibleIndex(listState))
            .collectLatest { firstIndex -> save(firstIndex) }
    }

    // Keyed on the flashed value, so a new verse restarts the 20000 ms timer; when it ends the
    // flash is cleared.
    LaunchedEffect(flashed.value) {
        if (flashed.value != null) {
            delay(20000)
            flashed.value = null
        }
    }

    // Shows a spinner until verses arrive; a chapter with no verses keeps the spinner.
    if (verses.value.isEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
        return
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 16.dp),
        state = listState
    ) {
        itemsIndexed(items = verses.value, key = VerseNumber) { index, _ ->
            ChapterPageVerseItem(
                index, verses.value, highlightBookmarks, redLetters, bookName, chapter, bookmarkedVerses,
                flashed, clipboard, context, scope, repository, bookOrder, verseFontSize
            )
        }

        // Adds blank space of endGapHeight after the last verse.
        item { EndGapItem(endGapHeight).invoke(this) }
    }
}

/**
 * Prefixes the verse number and two spaces, then shifts each inclusive span past that prefix. For
 * verse 3 the prefix "3  " is 3 long, so span 0..4 colours offsets 3 to 8, the first five
 * characters of the text. Clamping keeps spans inside the text, and any span that clamps to empty
 * is skipped.
 */
internal fun verseAnnotatedString(
    verseNumber: Int,
    text: String,
    redSpans: List<IntRange>
): AnnotatedString = buildAnnotatedString {
    append("$verseNumber  ")
    val textOffset = length
    append(text)

    redSpans.forEach { span ->
        val start = (span.first + textOffset).coerceIn(textOffset, length)
        val end = (span.last + textOffset + 1).coerceIn(start, length)

        if (end > start) {
            addStyle(SpanStyle(color = WordsOfChristRed), start, end)
        }
    }
}
