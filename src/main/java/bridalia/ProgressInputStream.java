package bridalia;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that counts the bytes read and reports once the count passes a threshold.
 */
public abstract class ProgressInputStream extends FilterInputStream implements StreamState {
  /**
   * Report point in bytes; reports start once the count goes strictly past it.
   */
  private long threshold;

  private long bytesRead;

  private boolean closed;

  public ProgressInputStream(InputStream in, long threshold) {
    super(in);
    this.threshold = threshold;
  }

  /**
   * Called after every read once more than <code>threshold</code> bytes have been read.
   */
  protected abstract void onProgress(long threshold, long count) throws IOException;

  private void notifyProgress() throws IOException {
    // Strictly greater, so exactly threshold bytes gives no report; every read after that reports
    // again, not just the first.
    if (bytesRead > threshold) {
      onProgress(threshold, bytesRead);
    }
  }

  public int read() throws IOException {
    int rc = super.read();
    if (rc != -1) {
      bytesRead++;
      notifyProgress();
    }
    return rc;
  }

  public int read(byte[] buffer, int offset, int length) throws IOException {
    int rc = super.read(buffer, offset, length);
    // A read of zero bytes or end of stream changes nothing and reports nothing.
    if (rc > 0) {
      bytesRead += rc;
      notifyProgress();
    }
    return rc;
  }

  public boolean isClosed() throws IOException {
    return closed;
  }

  public void close() throws IOException {
    // Set before the wrapped close, so it stays true even if that close throws.
    this.closed = true;
    super.close();
  }
}
