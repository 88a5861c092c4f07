package com.solratix.nkjvbible.ui

import android.content.Context
import android.widget.Toast

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/** Canonical clipboard string for a verse. */
fun verseClipboardText(book: String, chapter: Int, verse: Int, text: String): String =
    "$book $chapter:$verse (NKJV)\n$text"

/** Copies a verse to the system clipboard and confirms with a toast. */
fun copyVerseToClipboard(
    clipboard: ClipboardManager,
    context: Context,
    book: String,
    chapter: Int,
    verse: Int,
    text: String
) {
    // The toast label drops "(NKJV)" and the verse text to stay short.
    val label = "$book $chapter:$verse"
    // For example, "John 3:16 (NKJV)" followed by a newline and the verse text.
    clipboard.setText(AnnotatedString(verseClipboardText(book, chapter, verse, text)))
    Toast.makeText(context, "Copied $label", Toast.LENGTH_SHORT).show()
}
