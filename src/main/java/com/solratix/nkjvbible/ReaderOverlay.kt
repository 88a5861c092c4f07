package com.solratix.nkjvbible

/**
 * Screen shown over the reader: Search or Saved (bookmarks).
 */
enum class ReaderOverlay { Search, Saved }
