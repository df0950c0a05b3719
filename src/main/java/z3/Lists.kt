package z3

/** The IJK live player's name for helpers.Lists. */
typealias Lists = helpers.Lists
