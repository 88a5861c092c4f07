/*
 * Starts the app from the launch intent that the package manager reports for this package, so the
 * manifest's launcher entry is exercised as well as MainActivity. After freshInstall, the test
 * waits for the Genesis 1 title and its first verse and checks that Search and Saved show. It then
 * draws the window into a bitmap and writes it to target/start-screen.png.
 */
package com.solratix.nkjvbible

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Starts the app from the launcher's intent, checks the first screen and saves a picture of it. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun launcherOpensGenesisOne() {
        freshInstall()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // The clock is stopped, as startApp does, so each waitForText call steps the frames
        // itself.
        compose.mainClock.autoAdvance = false
        val scenario = ActivityScenario.launch<MainActivity>(launch)
        compose.waitForText("Genesis 1")
        compose.waitForText("In the beginning the maker", substring = true)
        compose.onNodeWithText("Search").assertIsDisplayed()
        compose.onNodeWithText("Saved").assertIsDisplayed()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // The path is relative to the test's working directory, and the target folder must
            // already exist, otherwise outputStream throws.
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        scenario.close()
    }
}
