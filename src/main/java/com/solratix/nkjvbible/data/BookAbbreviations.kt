package com.solratix.nkjvbible.data

/** Short abbreviation for a book name; unknown names fall back to their first four characters. */
fun bookAbbreviation(bookName: String): String = when (bookName) {
    "Genesis" -> "Gen"; "Exodus" -> "Exo"; "Leviticus" -> "Lev"; "Numbers" -> "Num"; "Deuteronomy" -> "Deu"
    "Joshua" -> "Jos"; "Judges" -> "Jdg"; "Ruth" -> "Rth"; "1 Samuel" -> "1Sa"; "2 Samuel" -> "2Sa"
    "1 Kings" -> "1Ki"; "2 Kings" -> "2Ki"; "1 Chronicles" -> "1Ch"; "2 Chronicles" -> "2Ch"; "Ezra" -> "Ezr"
    "Nehemiah" -> "Neh"; "Esther" -> "Est"; "Job" -> "Job"; "Psalms" -> "Psa"; "Proverbs" -> "Pro"
    "Ecclesiastes" -> "Ecc"; "Song of Solomon" -> "Sng"; "Isaiah" -> "Isa"; "Jeremiah" -> "Jer"; "Lamentations" -> "Lam"
    "Ezekiel" -> "Eze"; "Daniel" -> "Dan"; "Hosea" -> "Hos"; "Joel" -> "Joel"; "Amos" -> "Amo"
    "Obadiah" -> "Oba"; "Jonah" -> "Jon"; "Micah" -> "Mic"; "Nahum" -> "Nah"; "Habakkuk" -> "Hab"
    "Zephaniah" -> "Zep"; "Haggai" -> "Hag"; "Zechariah" -> "Zec"; "Malachi" -> "Mal"
    "Matthew" -> "Mat"; "Mark" -> "Mrk"; "Luke" -> "Luk"; "John" -> "Jhn"; "Acts" -> "Act"
    "Romans" -> "Rom"; "1 Corinthians" -> "1Co"; "2 Corinthians" -> "2Co"; "Galatians" -> "Gal"
    "Ephesians" -> "Eph"; "Philippians" -> "Php"; "Colossians" -> "Col"; "1 Thessalonians" -> "1Th"; "2 Thessalonians" -> "2Th"
    "1 Timothy" -> "1Ti"; "2 Timothy" -> "2Ti"; "Titus" -> "Tit"; "Philemon" -> "Phm"; "Hebrews" -> "Heb"
    "James" -> "Jas"; "1 Peter" -> "1Pe"; "2 Peter" -> "2Pe"; "1 John" -> "1Jn"; "2 John" -> "2Jn"
    "3 John" -> "3Jn"; "Jude" -> "Jud"; "Revelation" -> "Rev"
    else -> bookName.take(4)
}
