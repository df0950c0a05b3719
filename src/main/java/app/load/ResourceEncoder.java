package app.load;

import resource.Resource;

/**
 * An interface for classes that encode resources.
 *
 * @param <T> The type of the data contained by the resource.
 */
public interface ResourceEncoder<T> extends Encoder<Resource<T>> {
    /**
     * Chosen per call, so the strategy may vary with the given options.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
