/*
 * Builds the long-press handler for a verse: the factory captures the clipboard, context, book
 * name, chapter and verse in a callable object, and each call copies that verse.
 */
package com.solratix.nkjvbible.ui

import android.content.Context
import androidx.compose.ui.platform.ClipboardManager
import com.solratix.nkjvbible.data.VerseEntity

/** A long press on a verse copies it. */
internal fun chapterPageCopyAction(
    clipboard: ClipboardManager,
    context: Context,
    bookName: String,
    chapter: Int,
    verse: VerseEntity
): () -> Unit = CopyVerseAction(clipboard, context, bookName, chapter, verse)

private class CopyVerseAction(
    private val clipboard: ClipboardManager,
    private val context: Context,
    private val bookName: String,
    private val chapter: Int,
    private val verse: VerseEntity
) : () -> Unit {
    override fun invoke() {
        // Only the verse number and text are taken from the entity.
        copyVerseToClipboard(clipboard, context, bookName, chapter, verse.verse, verse.text)
    }
}
