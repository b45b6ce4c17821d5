package bridalia;

/**
 * Creates a content source for a path.
 */
public interface StreamProvider {

  /**
   * name is what the source reports as its file name; path locates the file.
   */
  public ContentSource create(String path, String contentType, boolean limitedAccess, String name);

}
