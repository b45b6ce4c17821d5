package bridalia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that counts written bytes and calls spillToFile once, before the first write that
 * would take the count past the threshold.
 */
public abstract class ThresholdOutputStream extends OutputStream {
  private int threshold;

  /**
   * Kept as a long so large totals do not wrap.
   */
  private long written;

  public ThresholdOutputStream(int threshold) {
    this.threshold = threshold;
  }

  /**
   * The stream that writes go to.
   */
  protected abstract OutputStream getOutput() throws IOException;

  /**
   * Called once, when the threshold is about to be exceeded.
   */
  protected abstract void spillToFile() throws IOException;

  public boolean isThresholdExceeded() {
    // Strictly greater: a stream holding exactly threshold bytes has not exceeded it.
    return written > threshold;
  }

  private void checkThreshold(int count) throws IOException {
    // Exactly threshold bytes stay where they are; only a write past it spills.
    if (!isThresholdExceeded() && written + count > threshold) {
      spillToFile();
    }
  }

  public void write(int b) throws IOException {
    // The check runs before the write so spillToFile can switch getOutput first; with threshold 4
    // and 3 written, a 2-byte write spills before any of the 2 bytes land.
    checkThreshold(1);
    getOutput().write(b);
    // Counted only after the write returns, so a failed write adds nothing.
    written++;
  }

  public void write(byte[] buffer, int offset, int length) throws IOException {
    checkThreshold(length);
    getOutput().write(buffer, offset, length);
    written += length;
  }

  public void flush() throws IOException {
    getOutput().flush();
  }

  public void close() throws IOException {
    getOutput().close();
  }
}
