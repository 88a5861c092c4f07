/*
 * Draws a bottom bar: a 1dp divider line over a row of four equal-width cells. The first two cells
 * are text tabs, and the one matching activeTab is highlighted. The last two are Search and Saved
 * buttons, each showing an icon over a small label. Tab presses report their ReaderTab through
 * onTabClick, while the action cells call their own callbacks and never show a selected state.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solratix.nkjvbible.data.ReaderTab

private val BottomBarColor = Color.White
private val BottomBarDividerColor = Color(0xFFE0E0E0)
private val BottomBarInactiveColor = Color(0xFF5F5F5F)
/**
 * This height is used by the row and by every cell, so each cell fills the row's full height and
 * the whole cell area takes taps.
 */
private val BottomBarHeight = 52.dp

@Composable
fun BottomTabBar(
    activeTab: ReaderTab,
    labelA: String,
    labelB: String,
    onTabClick: (ReaderTab) -> Unit,
    onSearchClick: () -> Unit,
    onBookmarksClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(BottomBarColor),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(BottomBarDividerColor),
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .height(BottomBarHeight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Read once here and passed to both tabs, so a selected tab always uses the theme's
            // primary color.
            val activeColor = MaterialTheme.colorScheme.primary

            // Selection is an equality check against activeTab, so at most one of A and B is
            // highlighted, and neither is if activeTab matches neither.
            TabItem(
                label = labelA,
                selected = activeTab == ReaderTab.A,
                activeColor = activeColor,
                onClick = { onTabClick(ReaderTab.A) },
            )
            TabItem(
                label = labelB,
                selected = activeTab == ReaderTab.B,
                activeColor = activeColor,
                onClick = { onTabClick(ReaderTab.B) },
            )
            ActionItem(
                label = "Search",
                onClick = onSearchClick,
                icon = { BottomNavVerseIcon() },
            )
            ActionItem(
                label = "Saved",
                onClick = onBookmarksClick,
                icon = { BottomNavBookmarkIcon() },
            )
        }
    }
}

@Composable
private fun RowScope.TabItem(
    label: String,
    selected: Boolean,
    activeColor: Color,
    onClick: () -> Unit,
) {
    Box(
        modifier = Modifier
            .weight(1f)
            .height(BottomBarHeight)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) activeColor else BottomBarInactiveColor,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
private fun RowScope.ActionItem(
    label: String,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .weight(1f)
            .height(BottomBarHeight)
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon()
        Text(
            text = label,
            color = BottomBarInactiveColor,
            fontSize = 11.sp,
            textAlign = TextAlign.Center,
        )
    }
}
