package com.solratix.nkjvbible.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The top-level delegate keeps one DataStore for the "last_read" file per process, so every
 * LastReadPreferences instance shares the same store.
 */
private val Context.dataStore by preferencesDataStore(name = "last_read")

/**
 * Persists which tab (A/B) is active and which Bible position each tab has, plus
 * the persisted reader text-format settings shared by both tabs (bookmark
 * highlighting toggle and verse font size). Tab A may also have a legacy
 * (pre-two-pane) saved position, which is migrated to tab A on first access.
 */
class LastReadPreferences(private val context: Context) {

    private object Keys {
        val ACTIVE_TAB = stringPreferencesKey("active_tab")
        val HIGHLIGHT_BOOKMARKS = booleanPreferencesKey("highlight_bookmarks")
        val VERSE_FONT_SIZE = intPreferencesKey("verse_font_size")
    }

    private class TabKeys(tab: ReaderTab) {
        /**
         * Key names embed the ReaderTab constant name, so renaming a constant leaves that tab's
         * saved position unreachable.
         */
        val book = stringPreferencesKey("book_${tab.name}")
        val bookOrder = intPreferencesKey("book_order_${tab.name}")
        val chapter = intPreferencesKey("chapter_${tab.name}")
        val verse = intPreferencesKey("verse_${tab.name}")
    }

    /** Pre-two-pane keys, migrated into tab A. */
    private object LegacyKeys {
        /**
         * These keys are only read, never removed, so the legacy values stay on disk after
         * migration.
         */
        val BOOK = stringPreferencesKey("book")
        val BOOK_ORDER = intPreferencesKey("book_order")
        val CHAPTER = intPreferencesKey("chapter")
        val VERSE = intPreferencesKey("verse")
    }

    /** Reader text settings are global (shared by both tabs), so one flow each. */
    val highlightBookmarksFlow: Flow<Boolean> = context.dataStore.data.map {
        // Highlighting is on until the user turns it off.
        it[Keys.HIGHLIGHT_BOOKMARKS] ?: true
    }

    /** Stored values clamp into 12..30 on read; 16 when nothing is stored. */
    val verseFontSizeFlow: Flow<Int> = context.dataStore.data.map {
        (it[Keys.VERSE_FONT_SIZE] ?: 16).coerceIn(12, 30)
    }

    suspend fun setHighlightBookmarks(enabled: Boolean) {
        context.dataStore.edit { it[Keys.HIGHLIGHT_BOOKMARKS] = enabled }
    }

    suspend fun setVerseFontSize(size: Int) {
        // Also clamped on write, so setVerseFontSize(40) stores 30 and setVerseFontSize(8) stores
        // 12.
        context.dataStore.edit { it[Keys.VERSE_FONT_SIZE] = size.coerceIn(12, 30) }
    }

    /** Reactive position for one tab; null book == that tab has nothing saved yet. */
    fun positionFlow(tab: ReaderTab): Flow<LastReadPosition?> {
        val keys = TabKeys(tab)
        return context.dataStore.data.map { prefs ->
            prefs[keys.book]?.let { book ->
                LastReadPosition(
                    book = book,
                    bookOrder = prefs[keys.bookOrder] ?: 1,
                    chapter = prefs[keys.chapter] ?: 1,
                    verse = prefs[keys.verse] ?: 1,
                )
            }
        }
    }

    /** Reads one tab's position; reads for tab A first migrate any legacy
     * pre-tab values so existing users keep their reading position. */
    suspend fun getPosition(tab: ReaderTab): LastReadPosition? {
        if (tab == ReaderTab.A) migrateLegacyIfNeeded()
        return positionFlow(tab).first()
    }

    suspend fun savePosition(tab: ReaderTab, position: LastReadPosition) {
        val keys = TabKeys(tab)
        context.dataStore.edit { prefs ->
            prefs[keys.book] = position.book
            prefs[keys.bookOrder] = position.bookOrder
            prefs[keys.chapter] = position.chapter
            prefs[keys.verse] = position.verse
        }
    }

    suspend fun getActiveTab(): ReaderTab {
        val stored = context.dataStore.data.map { it[Keys.ACTIVE_TAB] }.first()
        // A missing or unrecognised stored name falls back to tab A instead of throwing.
        return stored?.let { runCatching { ReaderTab.valueOf(it) }.getOrNull() } ?: ReaderTab.A
    }

    suspend fun setActiveTab(tab: ReaderTab) {
        context.dataStore.edit { it[Keys.ACTIVE_TAB] = tab.name }
    }

    /** One-time: copy the old single-position keys into tab A's keys. */
    private suspend fun migrateLegacyIfNeeded() {
        val tabA = TabKeys(ReaderTab.A)
        val prefs = context.dataStore.data.first()
        // Once tab A has a book, this returns early, so the copy happens at most once.
        if (prefs[tabA.book] != null) return // tab A already has a position
        val book = prefs[LegacyKeys.BOOK] ?: return // nothing legacy to migrate
        context.dataStore.edit {
            it[tabA.book] = book
            // Missing legacy fields default to 1, the same defaults positionFlow uses.
            it[tabA.bookOrder] = prefs[LegacyKeys.BOOK_ORDER] ?: 1
            it[tabA.chapter] = prefs[LegacyKeys.CHAPTER] ?: 1
            it[tabA.verse] = prefs[LegacyKeys.VERSE] ?: 1
        }
    }
}
