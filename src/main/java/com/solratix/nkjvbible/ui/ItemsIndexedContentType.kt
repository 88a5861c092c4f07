package com.solratix.nkjvbible.ui

/**
 * An index outside items throws, even though the looked-up item is discarded.
 */
private class ItemsIndexedContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    // The content type is always null; the item is still looked up by index
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
