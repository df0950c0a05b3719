package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (no registry serves the library). The native ijkplayer
 * renderer is not rebuilt: this holds only the static members the app calls, which load and
 * profile the native libraries; there are none here to load, so they do nothing.
 */
public final class IjkMediaPlayer {

    /** Loads the native libraries once; the loader may be null. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /** Starts profiling the named native library. */
    public static void native_profileBegin(String libName) {
    }

    /** Ends the profiling that native_profileBegin started. */
    public static void native_profileEnd() {
    }
}
