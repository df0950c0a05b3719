package app.load;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * An interface for uniquely identifying an object by writing it into a message digest.
 */
public interface Key {

    /**
     * Implementations must write every field that affects identity, since two keys producing the
     * same digest are treated as the same object.
     */
    void updateDigest(MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();


    Charset utf8Charset = Charset.forName("UTF-8");
}
