package app.stream.menu

import app.data.StreamDataBase
import app.mapper.DataMapper

/**
 * The stream database, mapper and toasts that the stream view models' bundle (SeriesSettings)
 * carries; nothing reads them through it yet.
 */
class StreamHelper(
    @JvmField val streamDataBase: StreamDataBase,
    @JvmField val mapper: DataMapper,
    @JvmField val toastMaker: ToastMaker
)
