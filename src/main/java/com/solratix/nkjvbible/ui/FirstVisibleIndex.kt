/*
 * Exposes a lazy list's first visible item index as a callable.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.lazy.LazyListState

internal class FirstVisibleIndex(
    private val listState: LazyListState
) : () -> Int {
    override fun invoke(): Int = listState.firstVisibleItemIndex
}
