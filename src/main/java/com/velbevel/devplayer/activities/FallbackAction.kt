/*
 * All three members return Unit and have no effects, so calling any of them, in any order or
 * repeatedly, changes nothing. EmptyTypeHandler names the same object, so its calls behave
 * identically.
 */
package com.velbevel.devplayer.activities

/** StreamActivity's step for a category without a stream type (it keeps "movie"). */
typealias EmptyTypeHandler = FallbackAction

/**
 * The step that screens run where nothing is left to do: a profile edit without a profile or
 * cancelled, an external player that is neither MX nor VLC, a category without a type, the IJK
 * movie player's exit. The callers hand it nothing to act on, and it does nothing; each caller
 * goes on (or finishes) by itself.
 */
object FallbackAction {
    fun run() = Unit

    fun handle() = Unit

    fun onExit() = Unit
}
