/*
 * Calls onTitleClick for each vertical drag event that moves up by more than 12 px, so one swipe
 * can call it several times.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectTitleSwipe(onTitleClick: () -> Unit) {
    detectVerticalDragGestures { _, dragAmount ->
        if (dragAmount < -12f) onTitleClick()
    }
}
