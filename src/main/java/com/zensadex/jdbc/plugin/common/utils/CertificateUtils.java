/*
 * Builds in-memory KeyStores of PKCS12 or JKS type from certificate and private-key text. Both
 * public methods reject any other type. They then parse their input through parseCertificate and
 * parsePrivateKey, load an empty store and add a single entry. Parsing first drops every line
 * holding a BEGIN or END marker. If the remaining text matches the Base64 character set it is
 * decoded; otherwise the original string is taken as ISO-8859-1 bytes. Keys must be PKCS#8 encoded
 * and are tried as RSA first, then as EC.
 */
package com.zensadex.jdbc.plugin.common.utils;

import com.zensadex.jdbc.plugin.common.enums.CertConvertTypeEnum;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class CertificateUtils {

    /**
     * Returns a store with one trusted-certificate entry under the alias "ca" and no private key.
     */
    public static KeyStore convertCAToKeyStore(String caCertContent, String password, CertConvertTypeEnum type) throws Exception {
        if (!CertConvertTypeEnum.PKCS12.equals(type) && !CertConvertTypeEnum.JKS.equals(type)) {
            throw new IllegalArgumentException("Unsupported output type: " + type);
        }

        // Parse the certificate
        X509Certificate caCert = parseCertificate(caCertContent);

        // Create a new KeyStore
        KeyStore keyStore = KeyStore.getInstance(type.getValue());
        // A KeyStore must be loaded before any entry is set; without this call setCertificateEntry
        // throws KeyStoreException because the store is uninitialized.
        keyStore.load(null, null); // Initialize an empty KeyStore

        // Add the certificate to the KeyStore without a private key
        keyStore.setCertificateEntry("ca", caCert);

        return keyStore;
    }


    /**
     * Stores the key under the alias "alias", protected by password, with a one-element chain
     * holding only the given certificate. A null password throws NullPointerException at
     * toCharArray.
     */
    public static KeyStore convertToKeyStore(String certContent, String keyContent, String password, CertConvertTypeEnum type) throws Exception {
        if (!CertConvertTypeEnum.PKCS12.equals(type) && !CertConvertTypeEnum.JKS.equals(type)) {
            throw new IllegalArgumentException("Unsupported output type: " + type);
        }

        // Parse the certificate and private key
        X509Certificate cert = parseCertificate(certContent);
        PrivateKey privateKey = parsePrivateKey(keyContent);

        // Create a new KeyStore
        KeyStore keyStore = KeyStore.getInstance(type.getValue());
        keyStore.load(null, null); // Initialize an empty KeyStore

        // Store the private key and certificate in the KeyStore
        Certificate[] chain = {cert};
        keyStore.setKeyEntry("alias", privateKey, password.toCharArray(), chain);

        return keyStore;
    }

    private static X509Certificate parseCertificate(String certContent) throws Exception {
        byte[] certBytes;
        // Example: PEM text with a header, body lines and a footer is reduced to the joined body,
        // which matches the pattern and is decoded. Text whose remaining lines hold other
        // characters, such as inner spaces or binary data, takes the raw-bytes branch.
        if (isBase64(certContent)) {
            certBytes = Base64.getDecoder().decode(extractBase64Content(certContent));
        } else {
            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so a string built from
            // binary data turns back into the same bytes.
            certBytes = certContent.getBytes(StandardCharsets.ISO_8859_1);
        }
        CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
        try (ByteArrayInputStream bis = new ByteArrayInputStream(certBytes)) {
            return (X509Certificate) certFactory.generateCertificate(bis);
        }
    }

    private static PrivateKey parsePrivateKey(String keyContent) throws Exception {
        byte[] keyBytes;
        if (isBase64(keyContent)) {
            keyBytes = Base64.getDecoder().decode(extractBase64Content(keyContent));
        } else {
            keyBytes = keyContent.getBytes(StandardCharsets.ISO_8859_1);
        }

        // Only an InvalidKeySpecException from the RSA factory leads to the EC attempt. If EC
        // fails the same way, the error is rethrown as InvalidKeyException with the EC failure as
        // its cause.
        try {
            // Try RSA
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        } catch (InvalidKeySpecException e) {
            try {
                // Try EC
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
            } catch (InvalidKeySpecException ex) {
                throw new InvalidKeyException("Unable to decode key", ex);
            }
        }
    }

    /**
     * Tests the extracted body rather than the full text, so the PEM marker lines do not make the
     * check fail. An empty body fails because the pattern needs at least one character.
     */
    private static boolean isBase64(String content) {
        String base64Content = extractBase64Content(content);
        String base64Pattern = "^[A-Za-z0-9+/=\\r\\n]+$";
        return base64Content.matches(base64Pattern);
    }

    private static String extractBase64Content(String pemContent) {
        StringBuilder base64Builder = new StringBuilder();
        // Splitting on \n and then trimming each line also removes the \r of CRLF text. A line
        // containing a BEGIN or END marker is skipped whole.
        String[] lines = pemContent.split("\n");
        for (String line : lines) {
            if (!line.contains("-----BEGIN") && !line.contains("-----END")) {
                base64Builder.append(line.trim());
            }
        }
        return base64Builder.toString();
    }
}
