@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.transport

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.unboxState
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

// Runs the block in the caller's thread; returns COROUTINE_SUSPENDED while the
// coroutine is not complete, otherwise its final state, rethrowing a failure.
fun <T, R> ScopeCoroutine<T>.invokeSuspending(
    parms: R,
    block: suspend R.() -> T
): Any? {

    // The block is called with this coroutine as its continuation; a synchronous throw becomes a
    // CompletedExceptionally result.
    val result: Any? =
        try {
            (block as (R, Continuation<T>) -> Any?).invoke(parms, this)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }

    if (result === COROUTINE_SUSPENDED)
        return COROUTINE_SUSPENDED

    // makeCompletingOnce may leave the coroutine waiting for children, which also reports as
    // suspended.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    // A failed final state rethrows its cause rather than returning it.
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}
