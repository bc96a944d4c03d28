package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/**
 * Fetches a small text document over HTTP, such as the server list "host:port|host:port|".
 */
public final class HttpFetcher {

    /**
     * A plain GET of url; the body is decoded as UTF-8. Any failure, or a status other than 200,
     * gives "".
     */
    public static String fetchText(String url, ChatListener listener) {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = ConnectionFactory.openHttp(url);
            conn.setRequestMethod(HttpConnection.GET);
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                return "";
            }
            in = conn.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            ChatSession.bytesRead += out.size();
            return new String(out.toByteArray(), "UTF-8");
        } catch (SecurityException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
