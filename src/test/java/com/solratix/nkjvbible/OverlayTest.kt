/*
 * Drives MainActivity through the Compose rule. Each test starts after freshInstall, opens the app
 * on the hand-stepped clock and closes it in tearDown. Small helpers wait for a text and tap it,
 * retype the search field and press the Search button, read a node's top edge to check order on
 * screen, and pick a chapter through the title, a book and a chapter number. The tests cover
 * search order and scope, the Saved list, the highlight switch, each tab's place, and closing the
 * overlays.
 */
package com.solratix.nkjvbible

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.solratix.nkjvbible.data.SearchScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Search, Saved, the two tabs and back, through MainActivity on the sample bible.db. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OverlayTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = freshInstall()

    @After fun tearDown() = closeApp()

    /**
     * The wait comes first because a target may only appear after Room or DataStore answer; the
     * 100 ms afterwards lets the tap's effects compose.
     */
    private fun tap(text: String) {
        compose.waitForText(text)
        compose.onNodeWithText(text).performClick()
        compose.pass(100)
    }

    /**
     * The field is cleared first, so a second call replaces the earlier query instead of adding to
     * it.
     */
    private fun search(query: String) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(query)
        compose.pass(100)
        compose.onNode(searchButton).performClick()
        compose.pass(100)
    }

    /**
     * The top edge in root coordinates: a smaller value is higher on screen, which is how the
     * tests check list order.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    private fun pickChapter(title: String, book: String, chapter: String) {
        tap(title)
        tap(book)
        tap(chapter)
        compose.waitForText("$book $chapter")
    }

    @Test
    fun searchFindsWordsInBibleOrderWithinItsScope() {
        compose.startApp()
        tap("Search")
        compose.onNode(hasSetTextAction()).performClick()
        search(" light ")
        compose.waitForText("John 1:4")
        // The query padded with spaces still matches, and results come in Bible order: Genesis
        // above Matthew, and Matthew above John.
        assert(top("Genesis 1:3") < top("Matthew 2:5") && top("Matthew 2:5") < top("John 1:4"))
        search("zebra")
        compose.waitForText("No results")
        val repository = repository()
        // A blank query gives an empty list. This is checked on the repository directly, over the
        // same files the app uses.
        assertEquals(emptyList<Any>(), runBlocking { repository.search("   ") })
        // Scope keeps Bible order and filters by testament: "light" gives Genesis for the Old
        // Testament, and Matthew then John for the New.
        val books = { scope: SearchScope -> runBlocking { repository.search("light", scope) }.map { it.book } }
        assertEquals(listOf("Genesis"), books(SearchScope.OLD_TESTAMENT))
        assertEquals(listOf("Matthew", "John"), books(SearchScope.NEW_TESTAMENT))
    }

    @Test
    fun savedListsNewestFirstCopiesAndOpensInTheActiveTab() {
        val scenario = compose.startApp()
        tap("Saved")
        // On a fresh install, Saved shows the empty-list text.
        compose.waitForText("No bookmarks yet. Tap a verse while reading to bookmark it.")
        tap("Tab A")
        // John 3:3 is saved first and Genesis 1:1 second, so Genesis 1:1 is the newer bookmark.
        pickChapter("Genesis 1", "John", "3")
        compose.onNode(startsWith("3  He answered")).performClick()
        compose.pass(100)
        pickChapter("John 3", "Genesis", "1")
        compose.onNode(startsWith("1  In the beginning")).performClick()
        compose.pass(100)
        tap("Saved")
        compose.waitForText("John 3:3")
        // Newest first: Genesis 1:1, saved later, sits above John 3:3.
        assert(top("Genesis 1:1") < top("John 3:3"))
        // Index 1 is the second Copy button. With Genesis listed first, that is John 3:3's row.
        compose.onAllNodes(hasText("Copy"))[1].performClick()
        val clip = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        // The copied text is the reference, then " (NKJV)", a newline, and the verse text.
        assertEquals("John 3:3 (NKJV)\nHe answered him, \"Come and see the place where the road begins.\"", clip)
        tap("John 3:3")
        compose.waitForText("John 3")
        // Opening a bookmark closes Saved, shows John 3 and marks verse 3 with a colour different
        // from verse 4.
        compose.waitForNo(hasText("Copy"))
        compose.waitFor(startsWith("3  He"))
        compose.stepUntil { compose.colorBeside(scenario, "3  ") != compose.colorBeside(scenario, "4  ") }
        // Tab A was made active at the start, and the text Jhn 3 now appears for it.
        compose.waitForText("Jhn 3")
    }

    @Test
    fun highlightSwitchTurnsTheTintOffAndIsKept() {
        var scenario = compose.startApp()
        val plain = compose.colorBeside(scenario, "3  ")
        compose.onNode(startsWith("3  ")).performClick()
        compose.stepUntil { compose.colorBeside(scenario, "3  ") != plain }
        tap("Saved")
        // Saved holds exactly one toggleable node, the highlight switch; onNode fails if there are
        // more.
        compose.onNode(isToggleable()).performClick()
        compose.pass(100)
        compose.onNode(hasContentDescription("Back")).performClick()
        compose.stepUntil { compose.colorBeside(scenario, "3  ") == plain }
        // After the restart, the switch's off state must come back from storage. The 300 ms lets
        // DataStore deliver it before the colour is read.
        scenario = compose.restartApp()
        compose.pass(300)
        assertEquals(plain, compose.colorBeside(scenario, "3  "))
        tap("Saved")
        compose.onNode(isToggleable()).performClick()
        compose.pass(100)
        // This time the system Back key closes Saved, and the tint must return.
        Espresso.pressBack()
        compose.stepUntil { compose.colorBeside(scenario, "3  ") != plain }
    }

    @Test
    fun eachTabKeepsItsPlaceAndTheActiveTabIsKept() {
        compose.startApp()
        compose.waitForText("Tab B")
        pickChapter("Genesis 1", "John", "3")
        compose.waitForText("Jhn 3")
        tap("Tab B")
        compose.waitForText("Genesis 1")
        // Tab A now shows John 3 and Tab B shows Psalms 2. B was active last, so the restart opens
        // on Psalms 2.
        pickChapter("Genesis 1", "Psalms", "2")
        compose.waitForText("Psa 2")
        compose.restartApp("Psalms 2")
        tap("Jhn 3")
        compose.waitForText("John 3")
        tap("Search")
        // Tapping the tab while Search is open closes Search; the missing text field proves it.
        tap("Jhn 3")
        compose.waitForNo(hasSetTextAction())
        compose.onNodeWithText("John 3").fetchSemanticsNode()
    }

    @Test
    fun backClosesSearchAndSaved() {
        compose.startApp()
        // Each overlay is closed once by the system Back key and once by the top bar's Back icon.
        val closers = listOf({ Espresso.pressBack() }, { compose.onNode(hasContentDescription("Back")).performClick() })
        for (overlay in listOf("Search", "Saved")) {
            for (close in closers) {
                tap(overlay)
                // Search is recognised by its text field, and Saved by its switch.
                val opened = if (overlay == "Search") hasSetTextAction() else isToggleable()
                compose.waitFor(opened)
                close()
                compose.waitForNo(opened)
                // After every close, the reader's Genesis 1 title must still be there.
                compose.onNodeWithText("Genesis 1").fetchSemanticsNode()
            }
        }
    }
}
