package bridalia.domain;

import java.io.File;

/**
 * A file or directory shown in a navigation tree.
 */
public class DirectoryItem {
  /**
   * Reassigning file leaves name holding the old file's name.
   */
  public File file;

  /**
   * The file's name, without its path.
   */
  public String name;

  public DirectoryItem(File file) {
    this.file = file;
    this.name = file.getName();
  }
}
