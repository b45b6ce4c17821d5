/*
 * Builds a tree of directory nodes from a root directory the first time the root is requested or a
 * node is looked up, filling each directory's children recursively from its subdirectories. Node
 * names are hash codes of file paths, labels come from getLabel, and links come from ExplorerJSP.
 * Subclasses change the starting items, title, icon, labels and recursion through the overridable
 * hooks. Trees are cached per root directory in a shared static map until reset replaces it.
 */
package bridalia;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

import bridalia.domain.DirectoryItem;
import bridalia.web.jsp.ExplorerJSP;

/**
 * Directory tree that is built lazily on first access.
 */
public class NavigationTree extends NodeTree
{

  private File rootDir;
  private File currentDir;
  private boolean initialized = false;
  /**
   * Keyed by root directory; the current directory passed on the first getInstance call for a root
   * is the one built into that tree's node links.
   */
  private static Map instances = new HashMap();

  public NavigationTree(File rootFile, File currentFile)
  {
    super();
    this.rootDir = rootFile;
    this.currentDir = currentFile;
  }

  /*
   * (non-Javadoc)
   *
   * @see bridalia.NodeTree#findNode(java.lang.String)
   */
  public synchronized TreeNode findNode(String name)
  {
    // Building on demand means the file system is scanned only when the tree is first used.
    if (!initialized)
    {
      buildTree();
    }
    return super.findNode(name);
  }

  /*
   * (non-Javadoc)
   *
   * @see bridalia.NodeTree#getRoot()
   */
  public synchronized TreeNode getRoot()
  {
    if (!initialized)
    {
      buildTree();
    }
    return super.getRoot();
  }

  /*
   * (non-Javadoc)
   *
   * @see bridalia.NodeTree#setRoot(bridalia.TreeNode)
   */
  public synchronized void setRoot(TreeNode root)
  {
    if (!initialized)
    {
      buildTree();
    }
    // If the tree was not yet built, it is built first and its root is then replaced by the given
    // one.
    super.setRoot(root);
  }

  public void buildTree()
  {
    // Must be set before setRoot is called below, because the overridden setRoot would otherwise
    // call buildTree again without end.
    initialized = true;
    TreeNode top = new TreeNode();
    top.setIcon(getIcon());
    top.setLabel(getTitle());
    top.setName("rootnode");
    // The top node is depth 0, so the items added below start at depth 1.
    top.depth = 0;
    setRoot(top);

    // The default getItems returns only the root directory, so it becomes the single depth-1 child
    // of the top node.
    addItems(top, getItems(rootDir), currentDir, 1);
  }

  private void addItems(TreeNode parent, DirectoryItem[] items, File currentDir, int depth)
  {
    for (int i = 0; i < items.length; i++)
    {
      addItem(parent, items[i], currentDir, depth);
    }
  }

  /**
   * Adds a node for the item and, for recursive trees, for all its subdirectories.
   */
  private void addItem(TreeNode parent, DirectoryItem item, File currentDir, int depth)
  {
    TreeNode node = createNode(item, currentDir);
    node.depth = depth;
    parent.addChild(node);

    // maxDepth ends as the deepest level reached; the renderer uses it to size the label column
    // spans.
    if (maxDepth < depth)
    {
      maxDepth = depth;
    }

    if (isRecursive())
    {
      // Only directories are followed; listFiles returns null when the path cannot be listed,
      // which the loop condition below handles.
      File[] childDirs = item.file.listFiles(new FileFilter()
      {
        public boolean accept(File file)
        {
          return file.isDirectory();
        }
      });

      for (int i = 0; childDirs != null && i < childDirs.length; i++)
      {
        // Each subdirectory sits one level deeper than its parent and is expanded the same way, so
        // the whole directory subtree is added.
        addItem(node, new DirectoryItem(childDirs[i]), currentDir, depth + 1);
      }
    }
  }

  private TreeNode createNode(DirectoryItem item, File currentDir)
  {
    TreeNode node = new TreeNode();
    node.setUserObject(item);
    node.setIcon("navigation_folder.png");
    node.setLabel(getLabel(item));
    // findNode and the renderer locate nodes by this name, so it must match idOf for the same
    // file.
    node.setName(idOf(item.file));
    node.setLink(ExplorerJSP.getLink(item, ExplorerJSP.contextPath, currentDir, rootDir));
    return node;
  }

  public String getLabel(DirectoryItem item)
  {
    return item.name;
  }

  /**
   * Node name for a file: the hash code of its path.
   */
  public static String idOf(File file)
  {
    // Two File objects with the same path string give the same name, e.g. both map to the hash of
    // their shared path.
    return String.valueOf(file.getPath().hashCode());
  }

  public DirectoryItem[] getItems(File directory)
  {
    return new DirectoryItem[] { new DirectoryItem(directory) };
  }

  public String getTitle()
  {
    return ExplorerJSP.hostName;
  }

  public String getIcon()
  {
    return "navigation_root.png";
  }

  public boolean isRecursive()
  {
    return true;
  }

  /**
   * Returns the cached tree for the root directory, creating it if needed.
   */
  public static synchronized NodeTree getInstance(File rootFile, File currentFile)
  {
    // Lookup relies on File.equals, which compares the abstract paths.
    NodeTree tree = (NodeTree) instances.get(rootFile);
    if (tree == null)
    {
      tree = new NavigationTree(rootFile, currentFile);
      instances.put(rootFile, tree);
    }
    return tree;
  }

  public static synchronized void reset()
  {
    // Replacing the map drops all cached trees, so the next getInstance for each root builds a
    // fresh one.
    instances = new HashMap();
  }
}
