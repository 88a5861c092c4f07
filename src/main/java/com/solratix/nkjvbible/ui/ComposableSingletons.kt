/*
 * Holds composable lambdas that each show one fixed search-screen string; as vals inside objects,
 * each is created once and shared by every caller.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletons {
    object SearchScreenKt {
        internal val titleText: @Composable () -> Unit = {Text("Search")}
        internal val queryLabel: @Composable () -> Unit = {Text("Search entire NKJV")}
        /**
         * Shows the same word as titleText but is a separate lambda.
         */
        internal val searchButtonText: @Composable () -> Unit = {Text("Search")}
        internal val noResultsText: @Composable () -> Unit = {Text("No results")}
        internal val searchingText: @Composable () -> Unit = {Text("Searching...")}
    }
}
