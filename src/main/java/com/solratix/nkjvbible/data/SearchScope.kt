/*
 * Choices for which testament a search covers: old, new, or both.
 */
package com.solratix.nkjvbible.data

enum class SearchScope {
    OLD_TESTAMENT,
    NEW_TESTAMENT,
    BOTH
}
