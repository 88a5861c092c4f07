/*
 * Holds a fixed height and, when invoked from a lazy list item, draws an empty Spacer that spans
 * the full width at exactly that height.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class EndGapItem(
    private val endGap: Dp
) {
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        Spacer(Modifier.fillMaxWidth().height(endGap))
    }
}
