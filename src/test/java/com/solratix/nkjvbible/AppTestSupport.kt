package com.solratix.nkjvbible

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import com.solratix.nkjvbible.data.AppDatabase
import com.solratix.nkjvbible.data.UserDatabase

/**
 * Robolectric keeps static state from one test to the next: drop the database singletons and the
 * DataStore instance so that the next start is a fresh install on this test's files.
 */
fun freshInstall() {
    for (db in listOf(AppDatabase::class.java, UserDatabase::class.java)) {
        db.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }
    val delegate = Class.forName("com.solratix.nkjvbible.data.LastReadPreferencesKt")
        .getDeclaredField("dataStore\$delegate").apply { isAccessible = true }.get(null)
    delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Starts MainActivity as the launcher does and waits until the reader shows [title]. */
fun ComposeTestRule.startApp(title: String = "Genesis 1"): ActivityScenario<MainActivity> =
    ActivityScenario.launch(MainActivity::class.java).also { waitForText(title) }
