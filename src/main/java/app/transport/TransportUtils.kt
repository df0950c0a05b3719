package app.transport

import android.util.Log
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.InternalCoroutinesApi
import com.google.android.exoplayer2.upstream.cache.ContentMetadata
import com.google.android.exoplayer2.upstream.cache.ContentMetadataMutations
import com.google.android.exoplayer2.upstream.cache.DefaultContentMetadata
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import java.net.Proxy
import java.net.ProxySelector
import java.net.URISyntaxException
import java.net.URL
import java.nio.ByteBuffer
import java.util.TreeMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

open class TransportUtils(d: ConstructorConstructor): ObjectConstructor<Any> {
    override fun construct(): Any {
        return TreeMap<Any, Any>();
    }

    companion object {
        fun buildTag(s: String): String {
            return "TransportRuntime.${s}";
        }

        // Remainder shifted into range when it comes out negative.
        fun floorMod(numerator: Int, denominator: Int): Int {
            // Kotlin's % keeps the sign of the numerator, e.g. -7 % 3 is -1, so adding 3 gives 2.
            // A zero denominator throws ArithmeticException.
            val remainder = numerator % denominator
            return if (remainder < 0) remainder + denominator else remainder;
        }

        fun logDebugWithArg(tag: String, format: String, arg: Any?) {
            Log.d(
                buildTag(tag),
                String.format(format, arg)
            )
        }

        /**
         * Unlike logDebugWithArg, the varargs are spread, so each fills its own format slot.
         */
        fun logDebug(tag: String, format: String, vararg args: Any?) {
            Log.d(
                buildTag(tag),
                String.format(format, *args)
            )
        }

        fun logInfo(tag: String, message: String) {
            Log.i(
                buildTag(tag),
                message
            )
        }

        fun logError(tag: String, message: String, throwable: Throwable?) {
            Log.e(
                buildTag(tag),
                message,
                throwable
            )
        }

        @Throws(URISyntaxException::class)
        fun getSystemProxy(url: URL): Proxy? {
            // This flag is process-wide and stays set after the call returns.
            System.setProperty("java.net.useSystemProxies", "true");
            // We use the system proxy selector to get a proxy address.
            var systemProxies: List<Proxy>? =
                ProxySelector.getDefault().select(
                    url.toURI()
                )
            // Returns the first proxy with an address; DIRECT entries have none and are skipped,
            // so null means no usable proxy.
            if (systemProxies != null) {
                for (proxy in systemProxies) {
                    if (proxy.address() != null) {
                        return proxy
                    }
                }
            }
            return null;
        }

        // The content length is stored as an 8-byte value under "exo_len".
        fun getContentLength(metadata: ContentMetadata): Long {
            // The cast throws ClassCastException if metadata is not a DefaultContentMetadata.
            val defaultMetadata = metadata as DefaultContentMetadata
            // A missing key yields -1; ByteBuffer reads the first eight bytes big-endian and
            // throws if fewer are stored.
            return if (defaultMetadata.contains("exo_len"))
                ByteBuffer.wrap(defaultMetadata.get("exo_len", null as ByteArray?)).long
            else -1L;
        }

        fun setContentLength(mutations: ContentMetadataMutations, length: Long) {
            // set also takes the key off the removals, which keeps only the new length among the
            // mutations.
            mutations.set("exo_len", length);
        }

        /**
         * Returns the component cast to the requested type.
         *
         * @param bindThis a generated component or a manager that holds one.
         * @param holderClass The expected Component class to cast to.
         */
        fun unwrapComponent(bindThis: Any, holderClass: Class<*>): Any? {
            // Managers are unwrapped recursively until a GeneratedComponent is reached; the cast
            // throws if it is not of holderClass.
            if (bindThis is GeneratedComponent) {
                return holderClass.cast(bindThis)
            }

            // Anything that is neither kind is a setup error, so it fails fast with both expected
            // types named.
            if (bindThis !is GeneratedComponentManager<*>) {
                throw IllegalStateException(
                    String.format(
                        "Given component holder %s does not implement %s or %s",
                        bindThis.javaClass,
                        GeneratedComponent::class.java,
                        GeneratedComponentManager::class.java
                    )
                )
            }
            return unwrapComponent(bindThis.generatedComponent(), holderClass)
        }

        // Starts the block on its continuation's dispatcher; onCancellation and mask are not used.
        @OptIn(InternalCoroutinesApi::class)
        fun <R, T> startCancellable(
            block: suspend (R) -> T,
            receiver: R,
            completion: Continuation<T>,
            onCancellation: ((Throwable) -> Unit)?,
            mask: Int
        ) {
            try {
                // Creation and the first resume share one try, so a throw from either completes
                // the continuation with that failure instead of propagating.
                block.createCoroutineUnintercepted(receiver, completion)
                    .intercepted()
                    .resumeWith(Result.success(Unit))
            } catch (e: Throwable) {
                completion.resumeWith(Result.failure(e))
            }
        }
    }
}
