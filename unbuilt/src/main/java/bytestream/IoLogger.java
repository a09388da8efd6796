/*
 * Holds the shared java.util.logging Logger that stream classes such as SocketTimeout use for
 * warnings.
 */
package bytestream;

import java.util.logging.Logger;

public abstract class IoLogger {
    public static final Logger logger = Logger.getLogger("okio.Okio");
}
