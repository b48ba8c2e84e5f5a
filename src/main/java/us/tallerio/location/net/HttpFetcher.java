package us.tallerio.location.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a text resource. When the setting {@link #HOST_PROPERTY} (a system property)
 * is given, it replaces the scheme and host of every URL: the build points it at this machine, so
 * no run or test reaches a host outside.
 */
public final class HttpFetcher {

    public static final String HOST_PROPERTY = "us.tallerio.location.net.host";
    private static final int TIMEOUT = 10000;

    private HttpFetcher() {
    }

    public static String fetch(String url) throws IOException {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null) {
            // Keeps the path and query: "https://maps.example/a/b?c" becomes host + "/a/b?c".
            url = host + url.substring(url.indexOf('/', url.indexOf("//") + 2));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
