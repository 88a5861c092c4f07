/*
 * Computes an item's key from its index and the item at that index.
 */
package com.solratix.nkjvbible.ui

private class ItemsIndexedKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
