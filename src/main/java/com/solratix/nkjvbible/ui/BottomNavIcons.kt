/*
 * Two composables draw a drawable resource at a fixed 20 dp for the bottom navigation bar. Each
 * passes a null content description, so accessibility services treat the image as decoration.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.solratix.nkjvbible.R

/** Placeholder art (res/drawable): one solid shape each, blue for Search, amber for Saved. */
@Composable
fun BottomNavVerseIcon() {
    Image(painterResource(R.drawable.bottom_nav_verse), contentDescription = null, modifier = Modifier.size(20.dp))
}

/**
 * Same size and null description as the verse icon, so both items line up.
 */
@Composable
fun BottomNavBookmarkIcon() {
    Image(painterResource(R.drawable.bottom_nav_bookmark), contentDescription = null, modifier = Modifier.size(20.dp))
}
