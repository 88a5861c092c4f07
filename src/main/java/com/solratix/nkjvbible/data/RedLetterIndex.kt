package com.solratix.nkjvbible.data

import android.content.res.AssetManager
import org.json.JSONObject

/**
 * Red-letter (words of Jesus) character ranges per verse, loaded once from
 * assets/nkjv-red-letters.json. Lookup returns an empty list for verses without spans, never
 * an error, so the renderer needs no null-handling.
 */
class RedLetterIndex(private val spans: Map<String, List<IntRange>>) {
    /** Empty when the verse has no red-letter spans. */
    fun spans(book: String, chapter: Int, verse: Int): List<IntRange> = spans["$book|$chapter|$verse"].orEmpty()

    companion object {
        // Volatile so a thread that skips the lock sees a fully built index.
        @Volatile private var cached: RedLetterIndex? = null

        // Double-checked locking parses the asset once; later calls ignore the AssetManager they
        // pass.
        fun load(assets: AssetManager): RedLetterIndex = cached ?: synchronized(this) {
            cached ?: read(assets).also { cached = it }
        }

        private fun read(assets: AssetManager): RedLetterIndex {
            val root = JSONObject(assets.open("nkjv-red-letters.json").bufferedReader().use { it.readText() })
            val spansObject = root.getJSONObject("spans")
            val map = HashMap<String, List<IntRange>>(spansObject.length())
            // Keys must follow the "book|chapter|verse" form that spans() builds.
            for (key in spansObject.keys()) {
                val pairs = spansObject.getJSONArray(key)
                val ranges = ArrayList<IntRange>(pairs.length())
                for (i in 0 until pairs.length()) {
                    val pair = pairs.getJSONArray(i)
                    val start = pair.getInt(0)
                    val end = pair.getInt(1)
                    // End is exclusive: [3, 10] covers characters 3 through 9. Empty or reversed
                    // pairs are dropped.
                    if (end > start) ranges.add(start until end)
                }
                map[key] = ranges
            }
            return RedLetterIndex(map)
        }
    }
}
