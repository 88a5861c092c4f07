/*
 * Keeps the query, the latest result list and a searching flag in remembered state, and runs each
 * search on the composition's coroutine scope through repository.search. The list's first item is
 * always the query row. Below it comes a searching line, a no-results line, or one row per result;
 * tapping a row hands that result to onResultClick. The top bar's Back icon calls onBack.
 */
package com.solratix.nkjvbible.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solratix.nkjvbible.data.BibleRepository
import com.solratix.nkjvbible.data.SearchResult
import kotlinx.coroutines.launch

/**
 * Searches the whole Bible for a word or phrase and lists the matching verses; a tapped result
 * goes back to the caller.
 */
@Composable
fun SearchScreen(
    repository: BibleRepository,
    onResultClick: (SearchResult) -> Unit,
    onBack: () -> Unit,
) {
    // Every string on this screen comes from this object, except the Back description and the text
    // of the result rows.
    val texts = ComposableSingletons.SearchScreenKt
    val query = remember { mutableStateOf("") }
    // Null until the first search finishes, so "No results" shows only after a search.
    val results = remember { mutableStateOf<List<SearchResult>?>(null) }
    val searching = remember { mutableStateOf(false) }
    // This scope is cancelled when SearchScreen leaves composition, so a search still running at
    // that point never sets results.
    val scope = rememberCoroutineScope()

    // With zero content insets, the status bar padding is left to CompactTopBar alone.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            CompactTopBar(
                title = "",
                // No lambda here may be free of captures: the compiler would put it in a generated
                // ComposableSingletons$SearchScreenKt, the name that ComposableSingletons.kt holds.
                navigationIcon = {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        "Back",
                        modifier = Modifier.clickable(onClick = onBack).padding(12.dp),
                    )
                    texts.titleText()
                },
            )
        },
        contentWindowInsets = WindowInsets(0),
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The query row is itself a list item, so it scrolls away together with the results.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Typing only updates the state; a search starts only from the button.
                    OutlinedTextField(
                        value = query.value,
                        onValueChange = { query.value = it },
                        label = texts.queryLabel,
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    Button(
                        onClick = {
                            searching.value = true
                            scope.launch {
                                // query.value is read when the coroutine runs. If the button is
                                // tapped again while a search is running, both searches run, and
                                // the one that finishes last sets the list.
                                results.value = repository.search(query.value)
                                searching.value = false
                            }
                        },
                        content = { texts.searchButtonText() },
                    )
                }
            }
            when {
                // While a search runs, the previous results are hidden.
                searching.value -> item { Row(Modifier.padding(16.dp)) { texts.searchingText() } }
                // Before any search, results is null, so this test is false. The else branch then
                // draws orEmpty(), which is zero rows, and no "No results" text appears.
                results.value?.isEmpty() == true -> item { Row(Modifier.padding(16.dp)) { texts.noResultsText() } }
                else -> items(results.value.orEmpty()) { r ->
                    ListItem(
                        headlineContent = { Text("${r.book} ${r.chapter}:${r.verse}") },
                        supportingContent = { Text(r.text) },
                        modifier = Modifier.clickable { onResultClick(r) },
                    )
                }
            }
        }
    }
}
