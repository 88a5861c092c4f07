package com.solratix.nkjvbible.data

import androidx.room.Dao
import androidx.room.Query

@Dao
interface VerseDao {
    /** Get one complete chapter, verse by verse in natural order */
    @Query(
        "SELECT * FROM verses WHERE book = :book AND chapter = :chapter " +
        "ORDER BY verse_id"
    )
    /**
     * Returns an empty list when the book or chapter does not exist.
     */
    suspend fun getChapter(book: String, chapter: Int): List<VerseEntity>

    /** Total chapter count for a book — used by the navigator */
    @Query("SELECT COUNT(DISTINCT chapter) FROM verses WHERE book_order = :bookOrder")
    suspend fun getChapterCount(bookOrder: Int): Int

    /** All distinct book orders from 1 to 66 */
    @Query("SELECT DISTINCT book_order FROM verses WHERE book_order BETWEEN 1 AND 66 ORDER BY book_order")
    suspend fun getBookOrders(): List<Int>

    /**
     * All books in order, with name and order taken from the same row.
     */
    @Query("SELECT DISTINCT book, book_order FROM verses WHERE book_order BETWEEN 1 AND 66 ORDER BY book_order")
    suspend fun getBooksInOrder(): List<BookSummary>

    /** Main search — LIKE match on verse text, filtered by book order range */
    @Query(
        "SELECT book, book_order, chapter, verse, text FROM verses " +
        "WHERE text LIKE :query AND book_order BETWEEN :minOrder AND :maxOrder " +
        "ORDER BY book_order, chapter, verse"
    )
    /**
     * query must carry its own % wildcards, because LIKE adds none. Both bounds are inclusive,
     * e.g. 40 and 66 for NEW.
     */
    suspend fun searchVerses(query: String, minOrder: Int, maxOrder: Int): List<SearchResult>

    /**
     * Null when no row has that book order.
     */
    @Query("SELECT book FROM verses WHERE book_order = :bookOrder LIMIT 1")
    suspend fun getBookName(bookOrder: Int): String?
}
