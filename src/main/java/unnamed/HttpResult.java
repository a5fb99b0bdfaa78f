/*
 * Plain mutable holder with no behaviour; callers fill and read its public fields directly.
 */
package unnamed;

import java.io.InputStream;

/**
 * Outcome of one HTTP request: the body stream and status, or the error that stopped it.
 */
public class HttpResult {
    public InputStream content;
    public int statusCode;
    public String reasonPhrase;
    public Exception error;
}
