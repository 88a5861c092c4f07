/*
 * Shows a modal bottom sheet where the user picks a book and then one of its chapters, reporting
 * the pair through a callback. The top-level composable keeps the chosen book in remembered state.
 * While that state is null, the sheet shows a fixed grid of book tiles, and tapping a tile stores
 * the book, which swaps in a scrolling chapter grid. The chapter grid's back arrow clears the
 * state to return to the books. A chapter tap passes the book's bookOrder and the 1-based chapter
 * number outward, and nothing here hides the sheet, so closing it is left to the caller.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solratix.nkjvbible.data.BibleCategory
import com.solratix.nkjvbible.data.BookSummary
import com.solratix.nkjvbible.ui.theme.categoryColor
import com.solratix.nkjvbible.ui.theme.categoryContentColor
import com.solratix.nkjvbible.ui.theme.testamentAccent

/**
 * Books per row in the book grid; for example, 10 books chunk into rows of 4, 4 and 2, and the
 * last row gets two empty spacer boxes.
 */
private const val BOOK_COLUMNS = 4

/**
 * Fixed column count for the chapter grid; a 50-chapter book fills 9 rows, the last holding 2
 * tiles, and the grid scrolls when they exceed the height.
 */
private const val CHAPTER_COLUMNS = 6

/**
 * Modal bottom sheet: tap a book for its chapters; the back arrow returns to the
 * book tiles.
 *
 * @param books       the book list shown as tiles.
 * @param onChapterSelected invoked when a chapter is tapped.
 * @param onDismiss   invoked when the sheet is dismissed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookChapterPickerOverlay(
    books: List<BookSummary>,
    onChapterSelected: (Int, Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Held with plain remember, not rememberSaveable, so the chosen book is lost and the tile grid
    // returns if this composition is recreated.
    var selectedBook by remember { mutableStateOf<BookSummary?>(null) }
    // Skipping the partial state opens the sheet fully expanded, so the weighted book rows split
    // the whole sheet height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState) {
        // Copied to a local val because a delegated var cannot be smart-cast to non-null inside
        // the branch.
        val book = selectedBook
        if (book == null) {
            BookTileGrid(books = books, onBookClick = { selectedBook = it })
        } else {
            ChapterTileGrid(
                book = book,
                onChapterClick = { chapter -> onChapterSelected(book.bookOrder, chapter) },
                onBack = { selectedBook = null },
            )
        }
    }
}

@Composable
private fun BookTileGrid(books: List<BookSummary>, onBookClick: (BookSummary) -> Unit) {
    // Rows share the available height equally, BOOK_COLUMNS tiles per row.
    Column(
        modifier =
            Modifier.fillMaxSize()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 4.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each row takes weight 1f and the column does not scroll, so every book stays on screen
        // and more books make each row shorter.
        books.chunked(BOOK_COLUMNS).forEach { rowBooks ->
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                rowBooks.forEach { book ->
                    BookTile(
                        book = book,
                        onClick = { onBookClick(book) },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Pad a partial last row so its tiles match the full rows' width.
                repeat(BOOK_COLUMNS - rowBooks.size) { Box(Modifier.weight(1f)) }
            }
        }
    }
}

@Composable
private fun BookTile(book: BookSummary, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The fill and text colors come from the book's category, looked up by bookOrder, while the
    // border color comes from that category's testament.
    val category = BibleCategory.forBookOrder(book.bookOrder)
    val contentColor = categoryContentColor(category)
    // A one-dp gutter keeps adjacent tile borders apart.
    Box(modifier = modifier.fillMaxHeight().padding(1.dp)) {
        Box(
            modifier =
                Modifier.fillMaxSize()
                    .background(categoryColor(category))
                    .border(1.dp, testamentAccent(category.testament))
                    .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            // With softWrap false, lines break only at explicit newlines, so a long name is cut
            // with an ellipsis on one line and maxLines 2 matters only if the name contains a
            // newline.
            Text(
                text = book.book,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp),
                color = contentColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                lineHeight = 15.sp,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2,
            )
        }
    }
}

@Composable
private fun ChapterTileGrid(
    book: BookSummary,
    onChapterClick: (Int) -> Unit,
    onBack: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.navigationBars),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text(book.book, fontWeight = FontWeight.Bold)
        }
        // Labels run from 1 to chapterCount and are rebuilt only when bookOrder changes; a
        // chapterCount of 0 yields an empty range and an empty grid.
        val chapters = remember(book.bookOrder) { (1..book.chapterCount).map { it.toString() } }
        val tileShape = remember { RoundedCornerShape(12.dp) }
        // Read once here and shared by every chapter tile.
        val tileBackground = MaterialTheme.colorScheme.surfaceVariant

        LazyVerticalGrid(
            columns = GridCells.Fixed(CHAPTER_COLUMNS),
            modifier = Modifier.fillMaxWidth().weight(1f),
            contentPadding = PaddingValues(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Each label is a distinct number string, so it works as a stable item key across
            // recompositions.
            itemsIndexed(chapters, key = { _, chapter -> chapter }) { _, chapter ->
                Box(
                    modifier =
                        Modifier.clip(tileShape)
                            .background(tileBackground)
                            .clickable { onChapterClick(chapter.toInt()) }
                            .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(chapter)
                }
            }
        }
    }
}
