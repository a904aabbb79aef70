/*
 * Splits a JSON Web Token on dots and returns its second segment, the payload, Base64url-decoded
 * as UTF-8 text.
 */
package co.alrilix.si.corn.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class JWTDecode {

    public static String decoded(String JWTEncoded) {
        try {
            // A token without a dot throws ArrayIndexOutOfBoundsException, which is not caught.
            // Only the encoding exception falls back to an empty string.
            String[] split = JWTEncoded.split("\\.");
            Log.d("JWT_DECODED", "Body: ");
            return getJson(split[1]);
        } catch (UnsupportedEncodingException e) {
        }

        return  "";
    }

    private static String getJson(String strEncoded) throws UnsupportedEncodingException{
        byte[] decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE);
        String data = new String(decodedBytes, "UTF-8");
        return data;
    }
}
