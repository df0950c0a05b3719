package popup

/** StreamPlayerActivity's name for dialogs.ResumeDialogs. */
typealias ResumeDialogs = dialogs.ResumeDialogs
