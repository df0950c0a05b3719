/*
 * Type aliases only: each name and the class it stands for are interchangeable, with no wrapper or
 * behaviour of their own.
 */
package app.dialogs

// EpisodeAdapter's names for the episode menus' pieces.

/** The cast menu of an episode (play, or play with cast). */
typealias CastMenuClickListener = EpisodeMenuClickListener

/** The external players' menu of an episode. */
typealias ExternalPlayerClickListener = EpisodeExternalPlayerMenuClickListener

typealias ExternalPlayerMenus = PopupMenuHelper
