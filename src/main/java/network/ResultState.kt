/*
 * Error extends ResultState<Nothing>, so through covariance it fits any ResultState<T>.
 */
package network

/** The outcome of a provider call: its answer, or the error's message. */
sealed class ResultState<out T> {
    class Success<out T>(val data: T) : ResultState<T>()

    class Error(val error: String) : ResultState<Nothing>()
}
