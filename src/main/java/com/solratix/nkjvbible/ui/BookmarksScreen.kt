/*
 * Shows the saved verse bookmarks, loaded from the repository when the screen enters composition,
 * under a top bar with a back button and a highlight switch. Each row shows the reference and
 * verse text. Tapping a row hands the bookmark to the caller, and the Copy button sends the verse
 * to the clipboard. The switch only shows the passed-in flag and reports changes, so the caller
 * must pass back the new value for the switch to move.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.BookmarkEntity

/**
 * The only local state is the loaded list; navigation and the highlight setting belong to the
 * caller through the parameters.
 */
@Composable
fun BookmarksScreen(
    repository: BibleRepository,
    highlightBookmarks: Boolean,
    onHighlightToggle: (Boolean) -> Unit,
    onBookmarkClick: (BookmarkEntity) -> Unit,
    onBack: () -> Unit,
) {
    // Starts empty, so the empty-state message shows until the load completes, and stays if the
    // repository returns no bookmarks.
    val bookmarks = remember { mutableStateOf<List<BookmarkEntity>>(emptyList()) }
    val scope = rememberCoroutineScope()
    val clipboard = LocalClipboardManager.current
    val context = LocalContext.current

    // Keyed on Unit, so the load runs once per entry into composition; bookmarks changed elsewhere
    // while this screen stays composed are not picked up.
    LaunchedEffect(Unit) {
        bookmarks.value = repository.getBookmarks()
    }

    // Zero content insets mean the inner padding accounts only for the top bar, not the system
    // bars.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CompactTopBar(
                title = "Bookmarks",
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                    }
                },
                actions = {
                    Text(
                        "Highlight",
                        fontSize = 12.sp,
                        color = compactTopBarContentColor,
                    )
                    Switch(
                        checked = highlightBookmarks,
                        onCheckedChange = onHighlightToggle,
                        modifier = Modifier.scale(0.70f),
                    )
                },
            )
        },
        contentWindowInsets = WindowInsets(0),
    ) { padding ->
        if (bookmarks.value.isEmpty()) {
            // The Scaffold padding keeps the message below the top bar, and the extra 16dp adds a
            // margin inside that.
            Text(
                text = "No bookmarks yet. Tap a verse while reading to bookmark it.",
                modifier = Modifier.padding(padding).padding(16.dp),
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(padding),
            ) {
                // Keying by id ties each row to its bookmark across list changes; ids must be
                // unique, since LazyColumn rejects duplicate keys.
                items(bookmarks.value, key = { it.id }) { bookmark ->
                    ListItem(
                        headlineContent = {
                            Text("${bookmark.book} ${bookmark.chapter}:${bookmark.verse}")
                        },
                        supportingContent = { Text(bookmark.text) },
                        trailingContent = {
                            TextButton(
                                onClick = {
                                    copyVerseToClipboard(
                                        clipboard,
                                        context,
                                        bookmark.book,
                                        bookmark.chapter,
                                        bookmark.verse,
                                        bookmark.text,
                                    )
                                },
                            ) {
                                // The button handles its own tap, so copying does not also trigger
                                // the row's click.
                                Text("Copy")
                            }
                        },
                        modifier = Modifier.clickable { onBookmarkClick(bookmark) },
                    )
                }
            }
        }
    }
}
