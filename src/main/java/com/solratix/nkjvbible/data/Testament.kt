/*
 * Each testament holds an inclusive range: OLD spans 1 to 39, NEW 40 to 66.
 */
package com.solratix.nkjvbible.data

enum class Testament(val range: IntRange) {
    OLD(1..39),
    NEW(40..66)
}
