package app.load;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for classes that decode a source type into a resource containing another type.
 *
 * @param <T> The type of the data that will be decoded.
 * @param <Z> The type of the decoded object that this decoder will produce.
 */
public interface ResourceDecoder<T,Z> {
    /**
     * Returns {@code true} if the decoder can decode the given source.
     *
     * @param source    The data the decoder will attempt to decode.
     * @param options   Options to apply when decoding the source data.
     */
    boolean handles(T source, Options options) throws IOException;

    /**
     * Returns a Resource containing the decoded data.
     */
    Resource<Z> decode(T source, int width, int height, Options option) throws IOException;
}
