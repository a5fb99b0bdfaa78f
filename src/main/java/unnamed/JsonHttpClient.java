/*
 * Sends one HTTP request per call to the URL given at construction and reports the outcome in an
 * HttpResult instead of throwing. postJson, postEmpty, get and uploadFile only choose the method,
 * content type and body. execute opens a fresh connection, writes any body, then reads the status
 * and picks the response stream. The last connection stays in a field, so shutdown disconnects
 * only the most recent request, and only once the caller is done with result.content.
 */
package unnamed;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * One request to the advisor web service over HttpURLConnection. NetworkConstants.timeout is the
 * connect timeout in milliseconds. Failures are returned in HttpResult.error, not thrown.
 */
public class JsonHttpClient {
    private String url;
    /**
     * Replaced on every execute, so earlier connections can no longer be reached from here.
     */
    private HttpURLConnection connection;

    public JsonHttpClient(String url) {
        this.url = url;
    }

    public HttpResult postJson(String json) {
        return execute("POST", "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public HttpResult postEmpty() {
        return execute("POST", null, null);
    }

    public HttpResult get() {
        return execute("GET", null, null);
    }

    /**
     * Posts the file's bytes as the request body, typed from the file name.
     */
    public HttpResult uploadFile(String fileName, byte[] data) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        // A file name whose extension the platform's type table does not recognise yields null,
        // and the body is then sent as generic binary.
        return execute("POST", type != null ? type : "application/octet-stream", data);
    }

    private HttpResult execute(String method, String contentType, byte[] body) {
        HttpResult result = new HttpResult();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(NetworkConstants.timeout);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                // Fixed-length mode sends Content-Length up front and streams the body. It has to
                // be set before getOutputStream is called.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            } else if ("POST".equals(method)) {
                // A POST with no body still declares a zero-length body, so postEmpty sends
                // Content-Length 0.
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(0);
            }
            result.statusCode = connection.getResponseCode();
            result.reasonPhrase = connection.getResponseMessage();
            // Codes from 400 up read the error stream, which can be null when the server sent no
            // body. Either stream is left open for the caller to read and close.
            result.content = result.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        } catch (Exception e) {
            // Any failure, such as a timeout or a bad URL, ends here. Fields set before the
            // failure keep their values.
            result.error = e;
        }
        return result;
    }

    /**
     * Releases the connection of the last request.
     */
    public void shutdown() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
