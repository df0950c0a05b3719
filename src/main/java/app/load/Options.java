/*
 * Holds a map from Option keys to their chosen values and serves as a cache key. updateDigest
 * feeds every entry into a message digest, get falls back to an option's default when it has no
 * entry, and putAll merges another set in. Equality and hashing both come from the entry map, so
 * two Options holding the same pairs match as keys.
 */
package app.load;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * A class that maintains a map of possible configuration values.
 */
public final class Options implements Key {
    public final ArrayMap<Option<?>, Object> entries = new CachedHashCodeArrayMap<>();

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        for (int i = 0; i < entries.size(); i++) {
            Option<?> key = entries.keyAt(i);
            Object value = entries.valueAt(i);

            // The option computes its key bytes lazily, caches them and hands them with the value
            // to its cache key updater.
            ((Option<Object>) key).update(value, messageDigest);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Option<T> option) {
        // Checking indexOfKey rather than testing get for null lets an option that was set to null
        // return null instead of its default.
        return entries.indexOfKey(option) >= 0
                ? (T) entries.get(option)
                : option.getDefaultValue();
    }

    public void putAll(Options other) {
        entries.putAll((SimpleArrayMap<Option<?>, Object>) other.entries);
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }


    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return entries.equals(other.entries);
        }
        return false;
    }

    @Override
    public String toString() {
        return "Options{"
                + "values="
                + entries
                + '}';
    }
}
