package co.alrilix.si.corn.util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls, made from the tasks' doInBackground. Each returns the response body as
 * text, an error status's body too, or null when the request can't be made.
 */
public class HTTPDataHandler {

    public String GetHTTPData(String url) {
        return request(url, "GET", null, null);
    }

    /**
     * Trellis calls: the user's Trellis token goes as the Authorization header.
     */
    public String GetHTTPDataWithHeaders(String url, boolean withToken) {
        return request(url, "GET", null, withToken ? bearer(AppDelegate.getInstance().getCurrentUser().getTrellisToken()) : null);
    }

    /**
     * FieldClimate calls: the user's Metos token goes as a bearer Authorization header.
     */
    public String GetHTTPDataWithMetosHeaders(String url, boolean withToken) {
        return request(url, "GET", null, withToken ? bearer(AppDelegate.getInstance().getCurrentUser().getMetosToken()) : null);
    }

    /**
     * Sends the body as JSON with the given method (POST, PUT or DELETE). DELETE sends no body.
     */
    public String PostHTTPData(String url, JSONObject body, String method) {
        return request(url, method, "DELETE".equals(method) ? null : body, null);
    }

    private static String bearer(String token) {
        if (token == null || token.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return token;
        }
        return "Bearer " + token;
    }

    private static String request(String url, String method, JSONObject body, String authorization) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (!"GET".equals(method)) {
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            }
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
            }
            return text.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
