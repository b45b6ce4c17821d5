/*
 * Shows search results as a flat tree: each result file becomes a direct child of a "Search
 * results" top node, with no subdirectory expansion. Labels are paths relative to the parent of
 * the root directory. Unlike its parent, it builds the tree at once in the constructor instead of
 * on first access.
 */
package bridalia;

import java.io.File;

import bridalia.domain.DirectoryItem;

/**
 * Navigation tree that lists search results as a flat set of entries.
 */
public class SearchNavigator extends NavigationTree {

  private DirectoryItem[] items;

  private String basePath;

  public SearchNavigator(File rootFile, File currentFile, File[] results) {
    super(rootFile, currentFile);
    // Parent path including the trailing separator: root /data/docs (length 10, name docs of
    // length 4) gives /data/.
    basePath = rootFile.getPath().substring(0, rootFile.getPath().length() - rootFile.getName().length());

    // Null or empty results give an empty array, so the tree then holds only its top node.
    this.items = (results != null && results.length > 0)
        ? new DirectoryItem[results.length]
        : new DirectoryItem[0];

    for (int i = 0; results != null && i < results.length; i++) {
      items[i] = new DirectoryItem(results[i]);
    }

    // buildTree reads items through the overridden getItems, so items must be filled before this
    // call.
    buildTree();
  }

  /*
   * (non-Javadoc)
   * 
   * @see bridalia.NavigationTree#getItems(java.io.File)
   */
  public DirectoryItem[] getItems(File directory) {
    return items;
  }

  /*
   * (non-Javadoc)
   * 
   * @see bridalia.NavigationTree#getTitle()
   */
  public String getTitle() {
    return "Search results";
  }

  /*
   * (non-Javadoc)
   * 
   * @see bridalia.NavigationTree#getIcon()
   */
  public String getIcon() {
    return "navigation_root_search.png";
  }

  /*
   * (non-Javadoc)
   * 
   * @see bridalia.NavigationTree#getLabel(bridalia.domain.DirectoryItem)
   */
  public String getLabel(DirectoryItem item) {
    // Backslashes become slashes before the base prefix is cut off; /data/docs/a.txt with base
    // /data/ gives docs/a.txt.
    return item.file.getPath().replace('\\', '/').substring(basePath.length());
  }

  /*
   * (non-Javadoc)
   * 
   * @see bridalia.NavigationTree#isRecursive()
   */
  public boolean isRecursive() {
    return false;
  }
}
