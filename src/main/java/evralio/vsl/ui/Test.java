/*
 * Prints the JVM's default time zone and the current local time from main, and nests miTM, an X509
 * trust manager that prints each call's name to standard output. Its two check methods delegate to
 * the platform's default trust manager, which is built afresh on every call from the default
 * algorithm and the default key store. The remaining methods return fixed values.
 */
package evralio.vsl.ui;

import evralio.vsl.application.LoggerStream;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.JFrame;

public class Test extends JFrame {
    static Test testFrame;
    static byte[] arrData = new byte[]{};
    int testSize = 50;
    public Test() {

    }

    private static Hashtable<String, String> params = new Hashtable<String, String>();
    private static LoggerStream logger = null;


  public static void main(String[] args) {
    try{
        Date date = new Date();
    System.out.println("local timezone is:"+TimeZone.getDefault());
    System.out.println("localtime is:" + date);
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }


    public static class miTM implements TrustManager, X509TrustManager {

        /**
         * Passing a null KeyStore makes the factory load the JDK's default trust store. The first
         * X509TrustManager it yields is returned; a CertificateException is thrown when none is
         * found or when the factory fails, with the failure as its cause.
         */
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager available");
        }


        /**
         * Returns null instead of an array of issuers.
         */
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            System.out.println("getAcceptedIssuers");
            return null;
        }

        /**
         * Neither this method nor isClientTrusted belongs to X509TrustManager, so both just print
         * and return true. Certificate checks made through the interface go to checkServerTrusted
         * and checkClientTrusted.
         */
        public boolean isServerTrusted(X509Certificate[] certs) {
            System.out.println("isServerTrusted");
            return true;
        }

        public boolean isClientTrusted(X509Certificate[] certs) {
            System.out.println("isClientTrusted");
            return true;
        }


        /**
         * Throws CertificateException when the default manager rejects the chain or cannot be
         * built.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
            System.out.println("checkServerTrusted");
            defaultTrustManager().checkServerTrusted(cert, authType);
        }


        @Override
        public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
            System.out.println("checkClientTrusted");
            defaultTrustManager().checkClientTrusted(cert, authType);
        }
    }
}
