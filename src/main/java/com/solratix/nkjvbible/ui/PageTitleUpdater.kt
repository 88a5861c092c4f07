/*
 * Copies a title into topTitle only while the pager is on this object's page, so pages that are
 * not shown cannot replace the visible title.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState

internal class PageTitleUpdater(
    private val pagerState: PagerState,
    private val page: Int,
    private val topTitle: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(title: String) {
        if (pagerState.currentPage == page) topTitle.value = title
    }
}
