/*
 * Puts the font-size controls in a top-bar row and hands the size and callback straight through.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable
internal fun RowScope.CompactTopBarActions(
    verseFontSize: Int,
    onFontSizeChange: (Int) -> Unit,
) {
    FontSizeControls(verseFontSize, onFontSizeChange)
}
