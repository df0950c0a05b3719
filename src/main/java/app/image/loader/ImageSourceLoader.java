/*
 * Groups what is needed to open image streams: Glide header parsers, an array pool, a bitmap pool
 * and a ContentResolver, plus a LoaderOptions. Every instance uses the one static defaultOptions
 * object.
 */
package app.image.loader;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.List;

import options.LoaderOptions;

/**
 * Holds the header parsers, pools and content resolver used to open image streams.
 */
public class ImageSourceLoader {

    /**
     * Created once with the class and shared by every ImageSourceLoader.
     */
    public static final LoaderOptions defaultOptions = new LoaderOptions();
    public final LoaderOptions options;

    public final List<ImageHeaderParser> parsers;
    public final ArrayPool arrayPool;
    public final BitmapPool bitmapPool;
    public final ContentResolver resolver;

    public ImageSourceLoader(List<ImageHeaderParser> parsers, ArrayPool arrayPool, BitmapPool bitmapPool, ContentResolver resolver) {
        // Always set to the shared default, and the constructor takes no options argument. The
        // parsers list is stored as passed, not copied.
        this.options = defaultOptions;
        this.arrayPool = arrayPool;
        this.bitmapPool = bitmapPool;
        this.resolver = resolver;
        this.parsers = parsers;
    }
}
