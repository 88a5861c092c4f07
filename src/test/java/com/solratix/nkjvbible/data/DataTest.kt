/*
 * Tests the data layer without any UI: Room over Robolectric's SQLite for the packaged verse
 * database and the user bookmark database, and DataStore for the last-read position and settings.
 * Each test runs after freshInstall, so the singletons open this test's files again. The store
 * property fetches, by reflection on LastReadPreferencesKt, the same DataStore that
 * LastReadPreferences writes. Tests use it to plant raw keys and to read back exactly what was
 * stored.
 */
package com.solratix.nkjvbible.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.solratix.nkjvbible.freshInstall
import com.solratix.nkjvbible.repository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The rules of the data layer, through Room on Robolectric's SQLite and DataStore on the app's files. */
@RunWith(AndroidJUnit4::class)
class DataTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Before fun setUp() = freshInstall()

    @Suppress("UNCHECKED_CAST")
    private val store: DataStore<Preferences>
        get() = Class.forName("com.solratix.nkjvbible.data.LastReadPreferencesKt")
            .getMethod("access\$getDataStore", Context::class.java).invoke(null, context) as DataStore<Preferences>

    // AppDatabase

    @Test
    fun packagedBibleOpensWithItsBooksInOrder() = runBlocking {
        val books = repository().getBooks()
        // The sample data holds all 66 book orders, in ascending order.
        assertEquals((1..66).toList(), books.map { it.bookOrder })
        assertEquals(BookSummary("Genesis", 1, 3), books.first())
        assertEquals(BookSummary("Exodus", 2, 1), books[1])
        assertEquals(BookSummary("Revelation", 66, 1), books.last())
    }

    @Test
    fun version1FileIsMigratedAndKeepsItsVerses() {
        // Copies the packaged asset to the path Room opens, then fakes an old file with the marks
        // of version 1.
        val file = context.getDatabasePath("bible.db").apply { parentFile!!.mkdirs() }
        context.assets.open("bible.db").use { input -> file.outputStream().use { input.copyTo(it) } }
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY, book TEXT)")
            // Keeping only Genesis shows whether the file was migrated in place: a fresh copy of
            // the asset would bring back all 66 books.
            it.execSQL("DELETE FROM verses WHERE book_order > 1")
            it.version = 1
        }
        val db = AppDatabase.getInstance(context)
        assertEquals(listOf(1), runBlocking { db.verseDao().getBookOrders() })
        db.openHelper.readableDatabase.query("SELECT name FROM sqlite_master WHERE name = 'bookmarks'").use {
            // The migration keeps the verses and drops the old bookmarks table.
            assertEquals(0, it.count)
        }
    }

    // BibleRepository

    @Test
    fun toggleBookmarkAddsThenRemoves() = runBlocking {
        val repository = repository()
        repository.toggleBookmark("John", 43, 3, 3, "text")
        assertEquals(listOf("text"), repository.getBookmarks().map { it.text })
        assertTrue(repository.isBookmarked("John", 3, 3))
        // The same call on an existing bookmark removes it, leaving nothing saved.
        repository.toggleBookmark("John", 43, 3, 3, "text")
        assertEquals(emptyList<BookmarkEntity>(), repository.getBookmarks())
        assertFalse(repository.isBookmarked("John", 3, 3))
    }

    @Test
    fun reAddingAVerseReplacesItsRow() = runBlocking {
        val dao = UserDatabase.getInstance(context).bookmarkDao()
        dao.insert(BookmarkEntity(book = "John", bookOrder = 43, chapter = 3, verse = 3, text = "old", createdAt = 1))
        dao.insert(BookmarkEntity(book = "John", bookOrder = 43, chapter = 3, verse = 3, text = "new", createdAt = 2))
        // A second insert for the same verse leaves one row, holding the later text.
        assertEquals(listOf("new"), repository().getBookmarks().map { it.text })
    }

    @Test
    fun bookmarkedVersesArePerChapterAndDeletedOneByOne() = runBlocking {
        val repository = repository()
        repository.toggleBookmark("John", 43, 3, 3, "a")
        repository.toggleBookmark("John", 43, 3, 5, "b")
        repository.toggleBookmark("John", 43, 1, 4, "c")
        // Only chapter 3's verses are returned; John 1:4 is left out.
        assertEquals(setOf(3, 5), repository.getBookmarkedVerses("John", 3))
        val all = repository.getBookmarks()
        repository.deleteBookmark(all.single { it.text == "b" })
        assertEquals(setOf("a", "c"), repository.getBookmarks().map { it.text }.toSet())
    }

    @Test
    fun verseTableAnswersBookQuestions() = runBlocking {
        val repository = repository()
        assertEquals("John", repository.getBookName(43))
        // Order 67 is past the last book, so the name is null.
        assertNull(repository.getBookName(67))
        // In the sample data, order 19 has 3 chapters and order 20 has 1.
        assertEquals(3, repository.getChapterCount(19))
        assertEquals(1, repository.getChapterCount(20))
        assertEquals((1..66).toList(), repository.getBookOrders())
    }

    // LastReadPreferences

    @Test
    fun legacyPositionMovesIntoTabAOnce() = runBlocking {
        // Writes the flat keys that predate tabs.
        store.edit {
            it[stringPreferencesKey("book")] = "John"
            it[intPreferencesKey("book_order")] = 43
            it[intPreferencesKey("chapter")] = 3
            it[intPreferencesKey("verse")] = 7
        }
        val prefs = LastReadPreferences(context)
        // The legacy position is read as Tab A's; Tab B has nothing.
        assertEquals(LastReadPosition("John", 43, 3, 7), prefs.getPosition(ReaderTab.A))
        assertNull(prefs.getPosition(ReaderTab.B))
        prefs.savePosition(ReaderTab.A, LastReadPosition("Psalms", 19, 2, 1))
        // Once Tab A is saved, the legacy keys are no longer what getPosition returns.
        assertEquals(LastReadPosition("Psalms", 19, 2, 1), prefs.getPosition(ReaderTab.A))
    }

    @Test
    fun fontSizeIs16UnsetAndClampsTo12Through30() = runBlocking {
        val prefs = LastReadPreferences(context)
        // With nothing stored, the size is 16.
        assertEquals(16, prefs.verseFontSizeFlow.first())
        prefs.setVerseFontSize(40)
        // Writing 40 stores 30 and writing 8 stores 12, so values are clamped on write.
        assertEquals(30, store.data.first()[intPreferencesKey("verse_font_size")])
        prefs.setVerseFontSize(8)
        assertEquals(12, store.data.first()[intPreferencesKey("verse_font_size")])
        store.edit { it[intPreferencesKey("verse_font_size")] = 50 }
        // A raw 50 planted past the setter is read back as 30, so values are clamped on read as
        // well.
        assertEquals(30, prefs.verseFontSizeFlow.first())
    }

    @Test
    fun unsetOrUnknownSettingsFallBack() = runBlocking {
        val prefs = LastReadPreferences(context)
        // Bookmark highlighting is on when unset.
        assertTrue(prefs.highlightBookmarksFlow.first())
        store.edit { it[stringPreferencesKey("active_tab")] = "C" }
        // An unknown tab name falls back to Tab A.
        assertEquals(ReaderTab.A, prefs.getActiveTab())
    }

    // BibleCategory, bookAbbreviation, RedLetterIndex

    @Test
    fun categoriesCoverEachBookOrderOnly() {
        for (category in BibleCategory.entries) {
            // Every order in each category's range maps back to that category.
            for (order in category.range) assertEquals(category, BibleCategory.forBookOrder(order))
        }
        // Orders outside 1 to 66 throw instead of returning a default.
        assertThrows(NoSuchElementException::class.java) { BibleCategory.forBookOrder(0) }
        assertThrows(NoSuchElementException::class.java) { BibleCategory.forBookOrder(67) }
    }

    @Test
    fun unknownBookIsAbbreviatedToFourCharacters() {
        // A book the table doesn't know is cut to its first four characters.
        assertEquals("Tobi", bookAbbreviation("Tobit"))
    }

    @Test
    fun redLettersDropEmptyAndReversedPairs() {
        // For Matthew 2:5, exactly one span remains: characters 23 to 78, since until excludes 79.
        assertEquals(listOf(23 until 79), RedLetterIndex.load(context.assets).spans("Matthew", 2, 5))
    }
}
