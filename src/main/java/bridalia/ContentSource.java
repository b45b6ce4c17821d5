/*
 * Contract for content that reports its file name, content type and length, and opens an input
 * stream on request, which may throw IOException.
 */
package bridalia;

import java.io.IOException;
import java.io.InputStream;

public interface ContentSource {

  public String getFileName();

  public String getContentType();

  public int getLength();

  public InputStream openStream() throws IOException;

}
