/*
 * An HTTP failure yields "HTTP", its status code and its reason; any other failure yields its
 * message, or its class name when the message is null.
 */
package w3

import retrofit2.HttpException

/** Turns a failed provider call into the message that is logged. */
class ErrorMapper {

    fun toMessage(error: Throwable): String = when (error) {
        is HttpException -> "HTTP ${error.code()} ${error.message()}"
        else -> error.message ?: error.javaClass.simpleName
    }
}
