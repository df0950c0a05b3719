package app.load;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.engine.Resource;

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
