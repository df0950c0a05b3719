package options;

/**
 * The file helper that ImageSourceLoader holds for opening image files (Glide's own, FileService,
 * is package-private); the loader only keeps it.
 */
public class LoaderOptions {
}
