/*
 * Builds the app's data layer when the activity is created and hands it to the Compose UI. It
 * opens the verse database and the user database, wraps their DAOs and the last-read preferences
 * in one BibleRepository, then sets the content under MaterialTheme.
 */
package com.solratix.nkjvbible

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.solratix.nkjvbible.data.AppDatabase
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.BookSummary
import com.solratix.nkjvbible.data.LastReadPosition
import com.solratix.nkjvbible.data.LastReadPreferences
import com.solratix.nkjvbible.data.ReaderTab
import com.solratix.nkjvbible.data.ReaderTarget
import com.solratix.nkjvbible.data.UserDatabase
import com.solratix.nkjvbible.data.bookAbbreviation
import com.solratix.nkjvbible.ui.BookChapterPickerOverlay
import com.solratix.nkjvbible.ui.BookmarksScreen
import com.solratix.nkjvbible.ui.BottomTabBar
import com.solratix.nkjvbible.ui.ReaderScreen
import com.solratix.nkjvbible.ui.SearchScreen
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Let the Compose content draw under the system bars, with dark
        // status bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Light status bars means dark icons, which suits a light surface drawn edge to edge.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        val db = AppDatabase.getInstance(applicationContext)
        val userDb = UserDatabase.getInstance(applicationContext)
        // A new repository is built on every onCreate, such as after rotation; it keeps no mutable
        // state of its own, so only the wrapper is rebuilt.
        val repository = BibleRepository(
            verseDao = db.verseDao(),
            bookmarkDao = userDb.bookmarkDao(),
            lastRead = LastReadPreferences(applicationContext)
        )

        setContent {
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // The UI receives only the repository, so every read and write of verses,
                    // bookmarks and last-read position goes through it.
                    NKJVBibleApp(repository)
                }
            }
        }
    }
}

/**
 * App composition root.
 *
 * The app is reader-centric: the default screen is the chapter reader. Top-level
 * tabs switch between **Bible A** and **Bible B**, each with its own target
 * position. Search and Saved are auxiliary overlays opened from the bottom bar;
 * selecting a result navigates the active tab there. The book/chapter picker is
 * an overlay opened from the reader.
 *
 * The active tab and each tab's restored position are read at startup before
 * the UI is shown, so it opens on the right tab at the right chapter.
 */

/** Ultimate fallback destination: Genesis 1 (book_order 1). */
private val GenesisOne = ReaderTarget(bookOrder = 1, chapter = 1)

/**
 * The verse is carried over so a restored position can land on a specific verse.
 */
private fun LastReadPosition.toTarget(): ReaderTarget = ReaderTarget(bookOrder, chapter, verse)

/** A stored position is usable only if its book still exists for this catalog. */
private fun resolveTarget(books: List<BookSummary>, saved: LastReadPosition?): ReaderTarget =
    saved?.takeIf { pos -> books.any { it.bookOrder == pos.bookOrder } }
        ?.toTarget()
        ?: GenesisOne

@Composable
fun NKJVBibleApp(repository: BibleRepository) {
    // Persistence writes run in this composition's scope and are cancelled if the app leaves
    // composition.
    val scope = rememberCoroutineScope()

    val books = remember { mutableStateOf<List<BookSummary>?>(null) }
    val activeTab = remember { mutableStateOf(ReaderTab.A) }
    val tabATarget = remember { mutableStateOf<ReaderTarget?>(null) }
    val tabBTarget = remember { mutableStateOf<ReaderTarget?>(null) }
    // Counts jumps to the target a tab already holds: an equal target would not move a reader that
    // has paged away from it, so each such jump builds the reader afresh at the target.
    val repeatedJumps = remember { mutableStateOf(0) }
    val startupReady = remember { mutableStateOf(false) }
    val chapterPickerOpen = remember { mutableStateOf(false) }
    val overlay = remember { mutableStateOf<ReaderOverlay?>(null) }

    LaunchedEffect(Unit) {
        // Resolve the active tab and both tabs' positions before showing the UI.
        val active = repository.lastRead.getActiveTab()
        val catalog = repository.getBooks()
        tabATarget.value = resolveTarget(catalog, repository.lastRead.getPosition(ReaderTab.A))
        tabBTarget.value = resolveTarget(catalog, repository.lastRead.getPosition(ReaderTab.B))
        activeTab.value = active
        books.value = catalog
        // Set last, so the first frame past the spinner already has both targets, the active tab
        // and the catalog.
        startupReady.value = true
    }

    val catalog = books.value
    // The early return keeps the position flows and the UI from being composed until startup
    // resolution finishes.
    if (catalog == null || !startupReady.value) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    // Bottom-bar labels show each tab's last-read book and chapter.
    val posA = remember { repository.lastRead.positionFlow(ReaderTab.A) }.collectAsState(initial = null)
    val posB = remember { repository.lastRead.positionFlow(ReaderTab.B) }.collectAsState(initial = null)
    // Falls back to the plain tab name until the flow emits a position, and whenever no position
    // is stored.
    val labelA = posA.value?.let { "${bookAbbreviation(it.book)} ${it.chapter}" } ?: "Tab A"
    val labelB = posB.value?.let { "${bookAbbreviation(it.book)} ${it.chapter}" } ?: "Tab B"
    // Highlighting is on and the font size is 16 sp until the store emits its first values.
    val highlightEnabled = repository.lastRead.highlightBookmarksFlow.collectAsState(initial = true).value
    val verseFontSize = repository.lastRead.verseFontSizeFlow.collectAsState(initial = 16).value

    // Close any overlay, land the given tab on the target, and switch to that tab
    // (persisting the active tab) if it is not already active. One helper for
    // every entry point (chapter picker, Search result, Saved bookmark).
    fun goToReader(tab: ReaderTab, target: ReaderTarget) {
        overlay.value = null
        if (target == (if (tab == ReaderTab.A) tabATarget.value else tabBTarget.value)) repeatedJumps.value++
        if (tab == ReaderTab.A) tabATarget.value = target else tabBTarget.value = target
        // The active tab is persisted only when it changes, so a jump within the same tab writes
        // nothing.
        if (tab != activeTab.value) {
            activeTab.value = tab
            scope.launch { repository.lastRead.setActiveTab(tab) }
        }
    }

    // Tapping a Bible tab switches to that tab at its remembered chapter.
    fun selectBibleTab(tab: ReaderTab) {
        overlay.value = null
        // Tapping the tab that is already active only closes the overlay and keeps its current
        // target.
        if (tab == activeTab.value) return
        activeTab.value = tab
        scope.launch { repository.lastRead.setActiveTab(tab) }
        // Re-resolves from the latest collected position rather than reusing the stored target. If
        // that position is null or its book is not in the catalog, the tab opens at Genesis 1.
        val tabTarget = resolveTarget(catalog, if (tab == ReaderTab.A) posA.value else posB.value)
        if (tab == ReaderTab.A) tabATarget.value = tabTarget else tabBTarget.value = tabTarget
    }

    // Hardware back closes an open Search or Saved overlay instead of exiting the app.
    val anyOverlayOpen = overlay.value != null
    // Back is intercepted only while Search or Saved is open. The chapter picker closes through
    // its own onDismiss.
    BackHandler(enabled = anyOverlayOpen) {
        overlay.value = null
    }

    Box(Modifier.fillMaxSize()) {
        Scaffold(
            bottomBar = {
                BottomTabBar(
                    activeTab = activeTab.value,
                    labelA = labelA,
                    labelB = labelB,
                    onTabClick = ::selectBibleTab,
                    onSearchClick = { overlay.value = ReaderOverlay.Search },
                    onBookmarksClick = { overlay.value = ReaderOverlay.Saved },
                )
            },
            // Zero the content insets so the Scaffold does not consume the
            // navigation-bar inset and push the bottom tab bar up.
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { innerPadding ->
            Box(Modifier.padding(innerPadding).fillMaxSize()) {
                // Each tab renders its own reader in its own compose scope, so
                // the two views' remembered state never collides.
                key(activeTab.value, repeatedJumps.value) {
                    // The key makes each tab's ReaderScreen a separate composition, so switching
                    // tabs discards the other reader's remembered state, and a repeated jump its own.
                    val tab = activeTab.value
                    // Both targets are assigned before startupReady becomes true and nothing
                    // resets them to null, so this fallback only satisfies the nullable type.
                    val target = (if (tab == ReaderTab.A) tabATarget.value else tabBTarget.value) ?: GenesisOne
                    ReaderScreen(
                        repository = repository,
                        books = catalog,
                        tab = tab,
                        target = target,
                        highlightBookmarks = highlightEnabled,
                        verseFontSize = verseFontSize,
                        onFontSizeChange = { sp -> scope.launch { repository.lastRead.setVerseFontSize(sp) } },
                        onTitleClick = { chapterPickerOpen.value = true },
                    )
                }

                // Drawn after the reader inside the padded Box, so an overlay covers the reader
                // but leaves the bottom bar usable.
                when (overlay.value) {
                    ReaderOverlay.Search -> SearchScreen(
                        repository = repository,
                        onResultClick = { r ->
                            goToReader(activeTab.value, ReaderTarget(r.bookOrder, r.chapter, r.verse, flash = true))
                        },
                        onBack = { overlay.value = null },
                    )
                    ReaderOverlay.Saved -> BookmarksScreen(
                        repository = repository,
                        highlightBookmarks = highlightEnabled,
                        onHighlightToggle = { on -> scope.launch { repository.lastRead.setHighlightBookmarks(on) } },
                        onBookmarkClick = { b ->
                            goToReader(activeTab.value, ReaderTarget(b.bookOrder, b.chapter, b.verse, flash = true))
                        },
                        onBack = { overlay.value = null },
                    )
                    null -> Unit
                }
            }
        }

        // Drawn after the Scaffold in the same Box, so the picker sits above the reader, any
        // Search or Saved overlay, and the bottom bar.
        if (chapterPickerOpen.value) {
            BookChapterPickerOverlay(
                books = catalog,
                onChapterSelected = { bookOrder, chapter ->
                    chapterPickerOpen.value = false
                    goToReader(activeTab.value, ReaderTarget(bookOrder, chapter))
                },
                onDismiss = { chapterPickerOpen.value = false },
            )
        }
    }
}
