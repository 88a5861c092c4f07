/*
 * Checks the reader through MainActivity on the sample data: paging by swipe across chapter and
 * book ends, red-letter spans, text size steps, the chapter picker, bookmarking by tap, copying by
 * long press, reopening at the first visible verse, falling back for an unknown book, and the
 * timed tint on a verse opened from search. Before each test, freshInstall runs and a
 * LastReadPreferences is built over the same files. A test can then store a starting position with
 * openAt before the app starts, or poll stored settings while it runs.
 */
package com.solratix.nkjvbible

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeUp
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.solratix.nkjvbible.data.LastReadPosition
import com.solratix.nkjvbible.data.LastReadPreferences
import com.solratix.nkjvbible.data.ReaderTab
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A press held long enough for a long press, with the clock moved by hand. */
fun ComposeTestRule.longPress(matcher: SemanticsMatcher) {
    onNode(matcher).performTouchInput { down(center) }
    // The clock does not move by itself, so the press is held across 800 ms of stepped frames for
    // the long-press timeout to pass before up.
    pass(800)
    onNode(matcher).performTouchInput { up() }
    pass(100)
}

/** The reader's jobs, through MainActivity on the sample bible.db. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var prefs: LastReadPreferences

    @Before fun setUp() {
        freshInstall()
        prefs = LastReadPreferences(context)
    }

    @After fun tearDown() = closeApp()

    /**
     * Stores Tab A's position before startApp, so the app opens there. order is the book's place
     * in the Bible, for example 40 for Matthew.
     */
    private fun openAt(book: String, order: Int, chapter: Int, verse: Int = 1) =
        runBlocking { prefs.savePosition(ReaderTab.A, LastReadPosition(book, order, chapter, verse)) }

    @Test
    fun pagesThroughChaptersAndBooksWithRedLetters() {
        openAt("Matthew", 40, 3)
        compose.startApp("Matthew 3")
        // Verse text begins with its number and two spaces: the prefix "2  " is three characters.
        val verse = compose.onNode(startsWith("2  ")).fetchSemanticsNode()
        val text = verse.config[SemanticsProperties.Text].first()
        assertEquals("2  He called out, \"Turn back now, because the kingdom is near.\"", text.text)
        val red = text.spanStyles.single { it.item.color == Color(0xFFC41E3A) }
        // After the prefix, index 15 is the opening quote, so the span starts at 16 and ends at
        // 59, where the closing quote is. The red therefore covers "Turn back now, because the
        // kingdom is near." without the quote marks. single() also requires exactly one red span.
        assertEquals(3 + 16 to 3 + 59, red.start to red.end)

        // Swiping left pages forward. Matthew 3 is that book's last chapter here, so the swipe
        // crosses into Mark 1, which shows a verse naming its own book, chapter and verse.
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.waitForText("Mark 1")
        compose.onNode(hasText("as Mark tells in chapter 1, verse 1.", substring = true)).assertIsDisplayed()
        compose.onRoot().performTouchInput { swipeLeft() }
        // Mark has one chapter in this data, so the next swipe goes straight to Luke 1.
        compose.waitForText("Luke 1")
    }

    @Test
    fun textSizeStepsByTwoBetween12And30AndIsKept() {
        compose.startApp()
        // The size starts at 16. Seven Larger steps reach 30, then nine Smaller steps go 28, 26
        // and so on down to 12.
        val steps = listOf(18, 20, 22, 24, 26, 28, 30).map { "Larger text" to it } +
            (28 downTo 12 step 2).map { "Smaller text" to it }
        for ((button, expected) in steps) {
            compose.onNodeWithContentDescription(button).performClick()
            // The test waits on the stored value, so the next tap is only sent once this one has
            // been saved.
            compose.stepUntil { runBlocking { prefs.verseFontSizeFlow.first() } == expected }
            compose.pass(100)
            if (expected == 30) compose.onNodeWithContentDescription("Larger text").assertIsNotEnabled()
        }
        compose.onNodeWithContentDescription("Smaller text").assertIsNotEnabled()
        compose.restartApp()
        compose.pass(100)
        // After the restart, the stored 12 must still disable Smaller and leave Larger enabled.
        compose.onNodeWithContentDescription("Smaller text").assertIsNotEnabled()
        compose.onNodeWithContentDescription("Larger text").assertIsEnabled()
    }

    @Test
    fun titleOpensThePickerWhichOpensAChapter() {
        compose.startApp()
        val title = hasText("Genesis 1")
        val gestures = listOf<() -> Unit>(
            { compose.onNode(title).performClick() },
            { compose.longPress(title) },
            { compose.onNode(title).performTouchInput { swipeUp(bottom, top - 300f, 60) } },
        )
        // A tap, a long press and an upward swipe on the title must each open the book list.
        for (gesture in gestures) {
            gesture()
            compose.waitForText("Revelation")
            compose.onNodeWithText("John").performClick()
            compose.waitForText("3")
            // John shows chapter buttons up to 3 and no 4.
            assertEquals(0, compose.onAllNodes(hasText("4")).fetchSemanticsNodes().size)
            // The Back icon goes from the chapter list back to the books, and the system Back key
            // then closes the picker.
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Revelation")
            Espresso.pressBack()
            compose.waitForNo(hasText("Revelation"))
            compose.onNode(title).assertIsDisplayed()
        }
        fun pickPsalms2(from: SemanticsMatcher) {
            compose.onNode(from).performClick()
            compose.waitForText("Psalms")
            compose.onNodeWithText("Psalms").performClick()
            compose.waitForText("2")
            compose.onNodeWithText("2").performClick()
            compose.waitForText("Psalms 2")
        }
        pickPsalms2(title)
        compose.waitForNo(hasText("Revelation"))
        compose.onNode(startsWith("1  The shepherd keeps watch")).assertIsDisplayed()
        // After paging on, picking the same chapter again goes back to it.
        compose.onRoot().performTouchInput { swipeLeft() }
        compose.waitForText("Psalms 3")
        // Picking the chapter the reader came from must still open it: the test waits for the
        // Psalms 2 title.
        pickPsalms2(hasText("Psalms 3"))
    }

    @Test
    fun tappingAVerseTogglesItsTintedBookmark() {
        val scenario = compose.startApp()
        val verse = "3  Then a word was spoken"
        val plain = compose.colorBeside(scenario, verse)
        compose.onNode(startsWith(verse)).performClick()
        compose.stepUntil { compose.colorBeside(scenario, verse) != plain }
        // The stored bookmark holds the book, chapter, verse and the verse text without the number
        // prefix.
        val saved = runBlocking { repository().getBookmarks() }.single()
        assertEquals(Triple("Genesis", 1, 3), Triple(saved.book, saved.chapter, saved.verse))
        assertEquals("Then a word was spoken, and light spread over the deep waters.", saved.text)
        compose.onNode(startsWith(verse)).performClick()
        // A second tap removes both the tint and the stored row.
        compose.stepUntil { compose.colorBeside(scenario, verse) == plain }
        assertEquals(emptyList<Any>(), runBlocking { repository().getBookmarks() })
    }

    @Test
    fun longPressCopiesTheVerse() {
        compose.startApp()
        // The long press copies the verse and shows a toast, but adds no bookmark, which a tap
        // would.
        compose.longPress(startsWith("3  Then a word was spoken"))
        val clip = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals("Genesis 1:3 (NKJV)\nThen a word was spoken, and light spread over the deep waters.", clip)
        assertEquals("Copied Genesis 1:3", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<Any>(), runBlocking { repository().getBookmarks() })
    }

    @Test
    fun firstVisibleVerseIsSavedAndReopened() {
        compose.startApp()
        // Only the verse list has both a scroll-to-index action and a vertical range, so the
        // horizontally swiped pages are not matched.
        compose.onNode(hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
            .performScrollToIndex(14)
        // Index 14 is the fifteenth verse, and the test waits until verse 15 is stored as Tab A's
        // position.
        compose.stepUntil { runBlocking { prefs.getPosition(ReaderTab.A) }?.verse == 15 }
        compose.restartApp()
        compose.waitFor(startsWith("15  "))
        compose.pass(300)
        compose.onNode(startsWith("15  ")).assertIsDisplayed()
        // The app reopens scrolled to verse 15, and verse 1 is not even composed.
        assertEquals(0, compose.onAllNodes(hasText("In the beginning", substring = true)).fetchSemanticsNodes().size)
    }

    @Test
    fun unknownSavedBookOpensGenesisOne() {
        // Order 70 is outside the 66 books, so the app must fall back to Genesis 1; the wait in
        // startApp is the assertion.
        openAt("Tobit", 70, 2)
        compose.startApp("Genesis 1")
    }

    @Test
    fun flashedVerseIsTintedThenClears() {
        val scenario = compose.startApp()
        compose.onNodeWithText("Search").performClick()
        compose.waitForText("Search entire NKJV")
        compose.onNode(hasSetTextAction()).performClick()
        compose.pass(100)
        compose.onNode(hasSetTextAction()).performTextInput("shepherd")
        compose.pass(100)
        compose.onNode(searchButton).performClick()
        compose.waitForText("Psalms 2:1")
        compose.onNodeWithText("Psalms 2:1").performClick()
        compose.waitForText("Psalms 2")
        // Verse 1 is compared with verse 2 instead of a fixed colour, so the check holds whatever
        // the theme colours are.
        val flashed = { compose.colorBeside(scenario, "1  ") != compose.colorBeside(scenario, "2  ") }
        compose.waitFor(startsWith("1  The shepherd"))
        compose.pass(1_000)
        assertTrue(flashed())
        // advanceTimeBy jumps without the sleeps of pass. About 19 s after opening, the tint is
        // still there.
        compose.mainClock.advanceTimeBy(18_000)
        assertTrue(flashed())
        compose.mainClock.advanceTimeBy(2_000)
        compose.pass(1_000)
        // About 22 s after opening, the tint is gone.
        assertFalse(flashed())
    }
}
