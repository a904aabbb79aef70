/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters.
 */
package co.alrilix.si.corn.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encrypt {

    public String md5(String text){
        String out = null;
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on it. A null text throws.
            md.update(text.getBytes());
            byte[] digest = md.digest();

            // convert the byte to hex format
            StringBuilder sb = new StringBuilder(digest.length << 1);
            for (int i = 0; i < digest.length; i++) {
                // Each byte is split into its high and low four bits, each written as one hex
                // digit. For example, 0x0A becomes "0a" with its leading zero kept.
                sb.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(digest[i] & 0x0f, 16));
            }

            out = sb.toString();


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If the MD5 algorithm is unavailable, null is returned.
            out = null;
        }
        return out;
    }
}
