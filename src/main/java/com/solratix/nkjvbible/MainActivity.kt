/*
 * Builds the app's data layer when the activity is created and hands it to the Compose UI. It
 * opens the verse database and the user database, wraps their DAOs and the last-read preferences
 * in one BibleRepository, then sets the content under MaterialTheme.
 */
package com.solratix.nkjvbible

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.solratix.nkjvbible.data.AppDatabase
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.LastReadPreferences
import com.solratix.nkjvbible.data.UserDatabase

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Let the Compose content draw under the system bars, with dark
        // status bar icons.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Light status bars means dark icons, which suits a light surface drawn edge to edge.
        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }

        val db = AppDatabase.getInstance(applicationContext)
        val userDb = UserDatabase.getInstance(applicationContext)
        // A new repository is built on every onCreate, such as after rotation; it keeps no mutable
        // state of its own, so only the wrapper is rebuilt.
        val repository = BibleRepository(
            verseDao = db.verseDao(),
            bookmarkDao = userDb.bookmarkDao(),
            lastRead = LastReadPreferences(applicationContext)
        )

        setContent {
            MaterialTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    // The UI receives only the repository, so every read and write of verses,
                    // bookmarks and last-read position goes through it.
                    NKJVBibleApp(repository)
                }
            }
        }
    }
}
