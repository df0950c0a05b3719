package utils

/** A provider rating ("7.4") as a number; one that doesn't read counts as 0. */
fun toRatingValue(rating: String): Float = rating.trim().toFloatOrNull() ?: 0f
