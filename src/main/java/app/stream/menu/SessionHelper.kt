package app.stream.menu

import app.data.StreamDataBase
import w3.ErrorMapper

/**
 * The session pieces that the stream options menu is handed (StreamOptionsMenu's menuHelper): the
 * stream database, the error mapper and the toasts. The menu reads none of them yet.
 */
class SessionHelper(
    @JvmField val streamDataBase: StreamDataBase,
    @JvmField val errorMapper: ErrorMapper,
    @JvmField val toastMaker: ToastMaker
)

/** StreamOptionsMenu's name for it. */
typealias StreamMenuHelper = SessionHelper
