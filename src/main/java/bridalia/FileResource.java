/*
 * Serves a file's bytes, name and content type as a content source. The file path is resolved
 * once, when the object is built. Each openStream call opens a new buffered stream over that file,
 * so the caller must close every stream it gets.
 */
package bridalia;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Content source for a file, resolved against a root directory where one is set.
 */
public class FileResource implements ContentSource {

  private File file;

  private String contentType;

  private String name;

  private int bufferSize;

  public FileResource(String path, String contentType, boolean limitedAccess, String name, int bufferSize,
      File root) {
    // With a null root the path is used as given, so a relative path resolves against the
    // process's working directory.
    this.file = root != null ? new File(root, path) : new File(path);
    this.contentType = contentType;
    this.name = name;
    this.bufferSize = bufferSize;
  }

  public String getFileName() {
    return name;
  }

  public String getContentType() {
    return contentType;
  }

  public int getLength() {
    return (int) file.length();
  }

  public InputStream openStream() throws IOException {
    return new BufferedInputStream(new FileInputStream(file), bufferSize);
  }
}
