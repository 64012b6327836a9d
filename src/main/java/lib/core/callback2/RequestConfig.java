/*
 * A mutable holder of request settings: three timeouts, a retry limit, an idle timeout, key and
 * certificate streams with a password, and a cache switch.
 */
package lib.core.callback2;

import java.io.InputStream;

public class RequestConfig {

    public long        connectTimeout = 10;
    public long        readTimeout    = 10;
    public long        writeTimeout   = 10;
    public int         maxRetries     = 5;
    public int         idleTimeout    = 45;
    public InputStream keyStreams[];
    public InputStream certStreams[];
    public String      password;
    public boolean     useCache;
}
