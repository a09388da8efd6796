/*
 * Wraps a RandomAccessFile with a closed flag and an open-stream counter, both guarded by a
 * ReentrantLock. open and source each raise openCount under the lock and return a FileSource or a
 * FileSink. close marks the handle closed and closes the file only if no streams were counted at
 * that moment. flush and size check the closed flag under the lock, then touch the file inside a
 * synchronized block. IOExceptions leave close and flush unchecked through sneakyThrow.
 */
package bytestream;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A handle to an open file. Each source and sink opened from it keeps the file open until the
 * handle is closed and no opened streams remain.
 */
public final class FileHandle implements Closeable {
  public final boolean readWrite;

  public final ReentrantLock lock;

  public final RandomAccessFile randomAccessFile;
  public boolean closed;
  public int openCount;

  public FileHandle(boolean readWrite, RandomAccessFile randomAccessFile) {
    this.readWrite = readWrite;
    this.lock = new ReentrantLock();
    this.randomAccessFile = randomAccessFile;
  }

  public static FileSource open(FileHandle fh) {
    // Opening a FileSource also requires readWrite, and a read-only handle throws before the lock
    // is taken.
    if (!fh.readWrite) throw new IllegalStateException("file handle is read-only");
    fh.lock.lock();
    try {
      if (fh.closed) throw new IllegalStateException("closed");
      fh.openCount++;
    }
    finally {
      fh.lock.unlock();
    }
    return new FileSource(fh);
  }

  public final FileSink source(long fileOffset) {
    lock.lock();
    try {
      if (closed) throw new IllegalStateException("closed");
      openCount++;
    } finally {
      lock.unlock();
    }
    return new FileSink(this, fileOffset);
  }

  @Override public final void close() {
    try {
      lock.lock();
      // The count is copied while the lock is held, so the close decision uses the value seen when
      // closed was set.
      int openCount;
      try {
        // A second close returns at once, so this method closes the file at most once.
        if (closed) return;
        closed = true;
        openCount = this.openCount;
      } finally {
        lock.unlock();
      }

      // While openCount is above zero, close leaves the RandomAccessFile open.
      if (openCount == 0) {
        synchronized (this) {
          randomAccessFile.close();
        }
      }
    } catch (IOException e) {
      // sneakyThrow rethrows the IOException unchanged even though close declares no checked
      // exception.
      throw sneakyThrow(e);
    }
  }

  public final void flush() {
    try {
      if (!readWrite) throw new IllegalStateException("file handle is read-only");
      lock.lock();
      try {
        if (closed) throw new IllegalStateException("closed");
      } finally {
        lock.unlock();
      }

      synchronized (this) {
        // Syncing the file descriptor pushes written bytes to the storage device, not just to
        // operating-system buffers.
        randomAccessFile.getFD().sync();
      }
    } catch (IOException e) {
      throw sneakyThrow(e);
    }
  }

  /** Returns the current size of this file, in bytes. */
  public final long size() throws IOException {
    lock.lock();
    try {
      if (closed) throw new IllegalStateException("closed");
    } finally {
      lock.unlock();
    }

    synchronized (this) {
      return randomAccessFile.length();
    }
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
