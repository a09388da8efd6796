/*
 * Timeout handler bound to one socket. When the timeout fires, timedOut closes the socket to abort
 * a stalled read or write, and it logs rather than throws when close fails. newTimeoutException
 * builds a SocketTimeoutException with the message "timeout" and chains the given cause when there
 * is one.
 */
package bytestream;

import errors.SocketErrors;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Closes the socket when a read or write on it takes too long to complete.
 */
public final class SocketTimeout extends AdActionHandler {
  public final Socket socket;

  public SocketTimeout(Socket socket) {
    this.socket = socket;
  }

  @Override public final void timedOut() {
    Socket socket = this.socket;
    try {
      socket.close();
    } catch (AssertionError e) {
        // An AssertionError that SocketErrors deems benign is logged as a warning; any other
        // AssertionError is rethrown.
        if (SocketErrors.isBenignSocketError(e)) {
            Logger logger = IoLogger.logger;
            Level level = Level.WARNING;
            logger.log(level, "Failed to close timed out socket " + socket, e);
            return;
        }
        throw e;
    } catch (Exception e2) {
            Logger logger2 = IoLogger.logger;
            Level level2 = Level.WARNING;
            logger2.log(level2, "Failed to close timed out socket " + socket, e2);
    }
  }

  public final IOException newTimeoutException(IOException cause) {
    SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
    if (cause != null) {
      // With a null cause, the exception is returned with no cause attached.
      socketTimeoutException.initCause(cause);
    }
    return socketTimeoutException;
  }
}
