package com.velsarel.collegeattendanceregistornet.Utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * Sends one request to the college server and hands back the body of its reply.
 */
public class readfromserver {

    /**
     * Only POST is ever checked. Any other value, GET included, puts the params in the query.
     */
    public static final int GET = 1;
    public static final int POST = 2;

    public String makeServiceCall(String url, int method) {
        return makeServiceCall(url, method, null);
    }

    /**
     * Method 2 sends the params as a form body, any other method adds them to the query. Returns
     * null when the server cannot be reached or answers with an error status.
     */
    public String makeServiceCall(String url, int method, List params) {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Object param : params) {
                // Items are joined with '&' using each item's toString as it stands, with no
                // escaping. For example, [a=1, b=2] gives "a=1&b=2".
                body.append(body.length() == 0 ? "" : "&").append(param);
            }
        }
        try {
            if (method != POST && body.length() != 0) {
                // "x?p=1" with body "a=1" becomes "x?p=1&a=1"; "x" becomes "x?a=1".
                url = url + (url.contains("?") ? "&" : "?") + body;
            }
            // The screens put their values into the URL as they are; the URI escapes what a URL
            // cannot hold, such as the spaces of a written-out date.
            URL parsed = new URL(url);
            // This constructor quotes '%' too, so values must go in unescaped, or "%20" arrives as
            // "%2520". A '&' or '=' inside a value is not quoted and splits it. Any fragment is
            // dropped.
            URI uri = new URI(parsed.getProtocol(), parsed.getUserInfo(), parsed.getHost(), parsed.getPort(),
                    parsed.getPath(), parsed.getQuery(), null);
            HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
            // 15 s each for connecting and reading, so a dead server ends in null instead of
            // holding up the task.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (method == POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                // The form body is sent as UTF-8 bytes exactly as joined above.
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // For a GET this call is what sends the request. A status of 400 or above returns the
            // same null as an unreachable server, so callers cannot tell the two apart.
            if (connection.getResponseCode() >= 400) {
                Log.e("readfromserver", url + " answered " + connection.getResponseCode());
                connection.disconnect();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads to end of stream. The reply is decoded as UTF-8 whatever charset the server
            // declares.
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("readfromserver", url + " failed: " + e);
            return null;
        }
    }
}
