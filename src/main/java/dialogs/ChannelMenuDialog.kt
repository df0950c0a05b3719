package dialogs

import app.category.LiveCategoryDialog

/** The live player's channel menu: the live category dialog (its categories and channels). */
typealias ChannelMenuDialog = LiveCategoryDialog
