/*
 * Tests four stream features. SpoolingOutputStream moves from memory to a file once its threshold
 * is passed. ProgressInputStream reports reads and tracks close. StreamUtils.copy returns a byte
 * count and closes or flushes streams, including when a write fails. ResourceFactory builds a
 * file-backed content source. The helpers make a quiet ProgressInputStream and drain a stream into
 * bytes through copy.
 */
package bridalia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * SpoolingOutputStream, ProgressInputStream, StreamUtils.copy and ResourceFactory.
 */
public class StreamsTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Output that records flush and close.
   */
  static class RecordingOutput extends ByteArrayOutputStream {
    /**
     * Flags let tests see whether copy flushed or closed the output; the overrides only record the
     * call.
     */
    boolean flushed;
    boolean closed;

    public void flush() {
      flushed = true;
    }

    public void close() {
      closed = true;
    }
  }

  private static ProgressInputStream input(byte[] data) {
    // Long.MAX_VALUE keeps the count below the threshold, so no progress report is expected.
    return new ProgressInputStream(new ByteArrayInputStream(data), Long.MAX_VALUE) {
      protected void onProgress(long threshold, long count) {
      }
    };
  }

  private static byte[] bytes(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Passing true lets copy close the output; a ByteArrayOutputStream's bytes stay readable after
    // close.
    StreamUtils.copy(in, out, true);
    return out.toByteArray();
  }

  @Test
  public void spoolingKeepsThresholdInMemoryThenMovesAllBytesToFile() throws IOException {
    File sink = new File(folder.getRoot(), "spool");
    // Threshold 4: four bytes stay in memory, because 3 plus 1 is not past 4, and no file exists
    // yet.
    SpoolingOutputStream out = new SpoolingOutputStream(4, sink);
    out.write(new byte[] { 1, 2, 3 });
    out.write(4);
    assertTrue(out.isOpen());
    assertArrayEquals(new byte[] { 1, 2, 3, 4 }, out.getBytes());
    assertFalse(sink.exists());

    // This write takes the count to 6, past 4, so the earlier bytes move to the file; after close,
    // getBytes is null and the file holds all seven bytes.
    out.write(new byte[] { 5, 6 });
    out.write(7);
    out.close();
    assertFalse(out.isOpen());
    assertNull(out.getBytes());
    assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7 }, bytes(new FileInputStream(sink)));
  }

  @Test
  public void progressReportsEveryReadPastThresholdAndIsClosedAfterClose() throws IOException {
    final List counts = new ArrayList();
    // Threshold 3 over six bytes: the first read leaves the count at 3, not past it, so nothing is
    // reported.
    ProgressInputStream in = new ProgressInputStream(new ByteArrayInputStream(new byte[6]), 3) {
      protected void onProgress(long threshold, long count) {
        counts.add(new Long(count));
      }
    };
    in.read(new byte[3]);
    assertTrue(counts.isEmpty());
    // This byte takes the count to 4, which is reported; the array read gets the last two bytes
    // for 6, also reported; the read at end of stream adds nothing.
    in.read();
    in.read(new byte[4]);
    assertEquals(-1, in.read());
    assertEquals(Arrays.asList(new Long[] { new Long(4), new Long(6) }), counts);
    assertFalse(in.isClosed());
    in.close();
    assertTrue(in.isClosed());
  }

  @Test
  public void copyCountsEveryByteClosesInputAndClosesOrFlushesOutput() throws IOException {
    // More than two buffers' worth, so the copy takes several reads with a shorter one at the end.
    byte[] data = new byte[StreamUtils.BUFFER_SIZE * 2 + 5];
    for (int i = 0; i < data.length; i++) {
      // The cast wraps, so values cycle through every byte value and a misplaced chunk would fail
      // the comparison.
      data[i] = (byte) i;
    }
    ProgressInputStream in = input(data);
    RecordingOutput out = new RecordingOutput();
    // With false, the output is flushed and left open, while the input is still closed.
    assertEquals(data.length, StreamUtils.copy(in, out, false));
    assertArrayEquals(data, out.toByteArray());
    assertTrue(in.isClosed());
    assertTrue(out.flushed);
    assertFalse(out.closed);

    out = new RecordingOutput();
    assertEquals(data.length, StreamUtils.copy(input(data), out, true));
    assertTrue(out.closed);
  }

  @Test
  public void copyClosesBothStreamsWhenWritingFails() throws IOException {
    ProgressInputStream in = input(new byte[10]);
    // Every block write fails, yet copy must close both streams before the exception reaches the
    // caller.
    RecordingOutput out = new RecordingOutput() {
      public void write(byte[] buffer, int offset, int length) {
        throw new IllegalStateException("disk full");
      }
    };
    try {
      StreamUtils.copy(in, out, true);
      fail();
    } catch (IllegalStateException expected) {
      assertTrue(in.isClosed());
      assertTrue(out.closed);
    }
  }

  @Test
  public void resourceFactoryGivesFileNameTypeLengthAndBytes() throws IOException {
    File file = folder.newFile("page.html");
    FileOutputStream out = new FileOutputStream(file);
    out.write("<p>hi</p>".getBytes("UTF-8"));
    out.close();

    StreamProvider provider = new ResourceFactory();
    ContentSource source = provider.create(file.getPath(), "text/html", false, "page.html");
    assertEquals("page.html", source.getFileName());
    assertEquals("text/html", source.getContentType());
    // 9 is the UTF-8 byte count of <p>hi</p>.
    assertEquals(9, source.getLength());
    assertEquals("<p>hi</p>", new String(bytes(source.openStream()), "UTF-8"));
  }
}
