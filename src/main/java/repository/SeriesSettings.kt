package repository

import app.data.ParentalControlDataBase
import app.data.RecentWatchDataBase
import app.data.StreamDataBase
import app.mapper.DataMapper
import app.stream.menu.StreamHelper

/**
 * The local stores of the stream and player view models: the streams (streamDataBase, streamDb),
 * the recent watches and resume positions (recentDao) and the parental control (storage).
 */
class SeriesSettings(
    @JvmField val streamDataBase: StreamDataBase,
    @JvmField val recentDao: RecentWatchDataBase,
    @JvmField val storage: ParentalControlDataBase,
    @JvmField val streamDb: StreamDataBase,
    @JvmField val streamHelper: StreamHelper,
    @JvmField val mapper: DataMapper
)
