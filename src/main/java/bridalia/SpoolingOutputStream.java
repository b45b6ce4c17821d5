package bridalia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps written data in memory until the threshold is exceeded, then moves it to a file.
 */
public class SpoolingOutputStream extends ThresholdOutputStream
{

  private MemoryBuffer memoryBuffer;
  private OutputStream output;
  private File file;
  private boolean closed = false;

  public SpoolingOutputStream(int sizeThreshold, File sink)
  {
    super(sizeThreshold);

    this.file = sink;
    this.memoryBuffer = new MemoryBuffer();
    // All writes go to memory until spillToFile switches output to the file.
    this.output = memoryBuffer;
  }

  /*
   * (non-Javadoc)
   * 
   * @see bridalia.ThresholdOutputStream#getOutput()
   */
  protected OutputStream getOutput() throws IOException
  {
    return output;
  }

  /*
   * (non-Javadoc)
   * 
   * @see bridalia.ThresholdOutputStream#spillToFile()
   */
  protected void spillToFile() throws IOException
  {
    // Buffered bytes go to the file before output is switched, so nothing written so far is lost.
    FileOutputStream fileOutput = new FileOutputStream(file);
    memoryBuffer.writeTo(fileOutput);

    output = fileOutput;
    // Dropping the buffer makes getBytes return null from here on.
    memoryBuffer = null;
  }

  public boolean isOpen()
  {
    // Open means still buffering in memory, not that close has not been called.
    return !isThresholdExceeded();
  }

  /**
   * @return the buffered data, or null once it has been moved to the file
   */
  public byte[] getBytes()
  {
    if (memoryBuffer != null)
    {
      return memoryBuffer.toByteArray();
    }
    else
    {
      return null;
    }
  }

  public File getFile()
  {
    return file;
  }

  public void close() throws IOException
  {
    super.close();
    // Set only if super.close returns normally.
    this.closed = true;
  }
}
