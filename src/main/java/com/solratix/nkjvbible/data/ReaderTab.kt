/*
 * Two-value enum of reader tabs, A and B, in that order.
 */
package com.solratix.nkjvbible.data

enum class ReaderTab {
    A,
    B,
}
