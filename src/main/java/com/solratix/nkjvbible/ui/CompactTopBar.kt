/*
 * Draws a white bar, 44 dp high, below the status bar: a navigation slot, then a title, then an
 * actions row. The title takes all the width the two slots leave and is cut with an ellipsis at
 * one line. LocalContentColor is set to the dark content colour for the whole bar, so icons placed
 * in either slot take that colour unless they set their own.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val CompactTopBarColor = Color.White
/**
 * Public, unlike the background, so code outside this file can use the bar's content colour.
 */
val compactTopBarContentColor = Color(0xFF202020)

/**
 * A slim one-line top bar drawn below the status bar. The modifier goes to the title, so a caller
 * can make the title react to touch.
 */
@Composable
fun CompactTopBar(
    title: String,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    CompositionLocalProvider(LocalContentColor provides compactTopBarContentColor) {
        // The status bar padding comes before height, so the 44 dp is measured below the status
        // bar rather than including it.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(CompactTopBarColor)
                .windowInsetsPadding(WindowInsets.statusBars)
                .height(44.dp)
                .padding(horizontal = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            navigationIcon()
            // The caller's modifier is applied before weight and padding. A clickable given by the
            // caller therefore covers the title and its 8 dp side padding, and weight(1f) still
            // stretches the title between the slots.
            Text(
                text = title,
                modifier = modifier.weight(1f).padding(horizontal = 8.dp),
                color = compactTopBarContentColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            actions()
        }
    }
}
