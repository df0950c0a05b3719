/*
 * Certificate trust checks that pass every call to the platform default X509 trust manager, which
 * is looked up once when the class loads.
 */
package app.dialogs;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCertificatesManager implements X509TrustManager {
    private static final X509TrustManager PLATFORM_TRUST_MANAGER = platformTrustManager();

    /**
     * Starting the factory with a null KeyStore loads the system default trust store, and the
     * first X509TrustManager it returns is used.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Any failure, including finding no X509 manager, is thrown while the class
            // initialises, so the first use of the class fails.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        PLATFORM_TRUST_MANAGER.checkClientTrusted(chain, authType);
    }

    /**
     * Throws CertificateException when the platform rejects the chain and returns normally only
     * when it accepts it.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        PLATFORM_TRUST_MANAGER.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return PLATFORM_TRUST_MANAGER.getAcceptedIssuers();
    }
}
