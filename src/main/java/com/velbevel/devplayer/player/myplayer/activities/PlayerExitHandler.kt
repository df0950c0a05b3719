package com.velbevel.devplayer.player.myplayer.activities

import com.velbevel.devplayer.activities.FallbackAction

/** MyMoviePlayerActivity's step on exit: FallbackAction, which does nothing. */
typealias PlayerExitHandler = FallbackAction
