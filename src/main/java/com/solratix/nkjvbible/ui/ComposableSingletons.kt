package com.solratix.nkjvbible.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda is stored once in an object, so every use shares the same instance across
 * recompositions.
 */
object ComposableSingletons {
    object SearchScreenKt {
        internal val lambda_1: @Composable () -> Unit = {Text("Search")}
        internal val lambda_2: @Composable () -> Unit = {Text("Search entire NKJV")}
        internal val lambda_3: @Composable () -> Unit = {Text("Search")}
        internal val lambda_4: @Composable () -> Unit = {Text("No results")}
        internal val lambda_5: @Composable () -> Unit = {Text("Searching...")}
    }
}
