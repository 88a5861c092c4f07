/*
 * Gives the UI one access point that combines read-only verse queries from the packaged database
 * with bookmark storage in the user database. It also exposes the last-read preferences. Most
 * methods pass straight through to a DAO. Search adds scope and blank-query handling, and the
 * bookmark toggle decides between insert and delete.
 */
package com.solratix.nkjvbible.data

class BibleRepository(
    private val verseDao: VerseDao,
    private val bookmarkDao: BookmarkDao,
    val lastRead: LastReadPreferences
) {
    // Bible text: packaged read-only content (bible.db)
    suspend fun getBooks(): List<BookSummary> =
        verseDao.getBooksInOrder().map { it.copy(chapterCount = verseDao.getChapterCount(it.bookOrder)) }
    suspend fun getChapter(book: String, chapter: Int): List<VerseEntity> =
        verseDao.getChapter(book, chapter)

    suspend fun getBookName(bookOrder: Int): String? = verseDao.getBookName(bookOrder)

    /** Number of chapters a book has. */
    suspend fun getChapterCount(bookOrder: Int): Int = verseDao.getChapterCount(bookOrder)

    suspend fun getBookOrders(): List<Int> = verseDao.getBookOrders()

    /**
     * Searches verse text scoped to a testament (or both). A blank query
     * returns no results.
     */
    suspend fun search(query: String, scope: SearchScope = SearchScope.BOTH): List<SearchResult> {
        // A blank query returns before reaching the DAO, so whitespace such as "   " never runs a
        // search.
        if (query.isBlank()) return emptyList()
        // Scope becomes inclusive first and last book orders. The testament scopes take the bounds
        // of their testament's range, while BOTH always spans 1 to 66.
        val (firstBook, lastBook) = when (scope) {
            SearchScope.OLD_TESTAMENT -> Testament.OLD.range.let { it.first to it.last }
            SearchScope.NEW_TESTAMENT -> Testament.NEW.range.let { it.first to it.last }
            SearchScope.BOTH -> 1 to 66
        }
        // The query is trimmed and wrapped in % wildcards, so " grace " finds "grace" anywhere in a
        // verse.
        return verseDao.searchVerses("%${query.trim()}%", firstBook, lastBook)
    }

    // Bookmarks: user-owned, stored in UserDatabase
    suspend fun getBookmarks(): List<BookmarkEntity> = bookmarkDao.getAll()

    suspend fun isBookmarked(book: String, chapter: Int, verse: Int): Boolean =
        bookmarkDao.isBookmarked(book, chapter, verse)

    /** Verse numbers of a chapter that are bookmarked. */
    suspend fun getBookmarkedVerses(book: String, chapter: Int): Set<Int> =
        bookmarkDao.bookmarkedVersesIn(book, chapter).toSet()

    /** Toggles the bookmark on a verse, storing the verse text with a new
     * bookmark. */
    suspend fun toggleBookmark(book: String, bookOrder: Int, chapter: Int, verse: Int, text: String) {
        // The current bookmark state picks the branch. Deletion matches on book, chapter and
        // verse, so bookOrder and text play no part in it.
        if (bookmarkDao.isBookmarked(book, chapter, verse)) {
            bookmarkDao.deleteByReference(book, chapter, verse)
        } else {
            // The new bookmark stores the caller's verse text as given, with the wall-clock time
            // in milliseconds when it was saved.
            bookmarkDao.insert(
                BookmarkEntity(
                    book = book,
                    bookOrder = bookOrder,
                    chapter = chapter,
                    verse = verse,
                    text = text,
                    createdAt = System.currentTimeMillis()
                )
            )
        }
    }

    suspend fun deleteBookmark(bookmark: BookmarkEntity) {
        bookmarkDao.delete(bookmark)
    }
}
