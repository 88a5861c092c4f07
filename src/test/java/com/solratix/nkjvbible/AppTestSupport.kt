package com.solratix.nkjvbible

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solratix.nkjvbible.data.AppDatabase
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.LastReadPreferences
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

/**
 * Steps the test clock a frame at a time until [condition] holds. The clock never moves by itself
 * (see [startApp]), so that every frame runs here, on the main thread, and never on a Room or
 * DataStore thread that the rule's unconfined dispatcher would otherwise resume the UI on.
 */
fun ComposeTestRule.stepUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in 15 s" }
        frame()
    }
}

fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) =
    stepUntil { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitFor(hasText(text, substring))

fun ComposeTestRule.waitForNo(matcher: SemanticsMatcher) =
    stepUntil { onAllNodes(matcher).fetchSemanticsNodes().isEmpty() }

/**
 * One frame, after a pause in which Room and DataStore finish what the last frame started: a
 * coroutine that they resume while a frame runs is sometimes never resumed by the test clock.
 */
private fun ComposeTestRule.frame() {
    Thread.sleep(10)
    Snapshot.sendApplyNotifications()
    mainClock.advanceTimeByFrame()
}

/** Lets [ms] of the app's time pass, a frame at a time. */
fun ComposeTestRule.pass(ms: Long) = repeat((ms / 16).toInt()) { frame() }

private val started = mutableListOf<ActivityScenario<MainActivity>>()

/** Starts MainActivity as the launcher does and waits until the reader shows [title]. */
fun ComposeTestRule.startApp(title: String = "Genesis 1"): ActivityScenario<MainActivity> {
    mainClock.autoAdvance = false
    return ActivityScenario.launch(MainActivity::class.java).also { started += it; waitForText(title) }
}

/** Closes every activity that the test started. */
fun closeApp() {
    started.forEach { it.close() }
    started.clear()
}

/** Closes the app and starts it again on the same files. */
fun ComposeTestRule.restartApp(title: String = "Genesis 1"): ActivityScenario<MainActivity> {
    closeApp()
    return startApp(title)
}

/** The node whose text starts with [prefix], such as "3  " for verse 3 of the shown chapter. */
fun startsWith(prefix: String) = SemanticsMatcher("text starts with '$prefix'") { node ->
    node.config.getOrNull(SemanticsProperties.Text)?.any { it.text.startsWith(prefix) } == true
}

/** The colour drawn just inside the left edge of the node whose text starts with [prefix]. */
fun ComposeTestRule.colorBeside(scenario: ActivityScenario<MainActivity>, prefix: String): Int {
    val bounds = onNode(startsWith(prefix)).fetchSemanticsNode().boundsInWindow
    var color = 0
    scenario.onActivity { activity ->
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        color = bitmap.getPixel(bounds.left.toInt() + 2, bounds.center.y.toInt())
    }
    return color
}

/** The Search screen's own Search button, not the bottom bar's Search item. */
val searchButton = hasText("Search") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)

/** A repository over the same databases and store, built as MainActivity builds it. */
fun repository(): BibleRepository {
    val context = ApplicationProvider.getApplicationContext<Context>()
    return BibleRepository(
        AppDatabase.getInstance(context).verseDao(),
        UserDatabase.getInstance(context).bookmarkDao(),
        LastReadPreferences(context),
    )
}
