package bridalia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Named node of a navigation tree; children are re-sorted by sort key after every insert.
 */
public class TreeNode
{
  private String name;

  private String label;

  private String link;

  private String icon    = "navigation_folder.png";

  private Object userObject;

  private List  children = new ArrayList();

  private TreeNode parent;

  /**
   * Nothing in this class assigns sortKey, so it stays null and sorting keeps insertion order.
   */
  private Integer sortKey;

  public String extra = "";

  /*
   * Depth of the node in the tree. The root is 0 and each child is its
   * parent's depth + 1.
   */
  public int depth;

  public static Integer getSortKey(TreeNode node)
  {
    return node.sortKey;
  }

  /**
   * Sorts the children by sort key; nodes without a key come first.
   */
  private void sortChildren()
  {
    if (hasChildren())
    {
      Comparator c = new Comparator()
      {
        /*
         * (non-Javadoc)
         * 
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object n1, Object n2)
        {
          TreeNode a = (TreeNode) n1;
          TreeNode b = (TreeNode) n2;
          // A null key sorts before any key and two nulls compare equal; since Collections.sort is
          // stable, equal nodes keep their insertion order.
          if (getSortKey(a) == null)
          {
            if (getSortKey(b) == null)
            {
              return 0;
            }
            else
            {
              return -1;
            }
          }
          else
          {
            if (getSortKey(b) == null)
            {
              return 1;
            }
            else
            {
              return getSortKey(a).compareTo(getSortKey(b));
            }
          }
        }
      };
      // The whole list is sorted again on each addChild.
      Collections.sort(this.children, c);
    }
  }

  public TreeNode[] getChildren()
  {
    // Returns a new array each call; changing it does not change the children.
    return (TreeNode[]) children.toArray(new TreeNode[0]);
  }

  public boolean hasChildren()
  {
    return (children != null && !children.isEmpty());
  }

  public void addChild(TreeNode node)
  {
    // Only the new parent is recorded; a node added to a second parent stays in the first parent's
    // list.
    node.setParent(this);
    this.children.add(node);
    sortChildren();
  }

  /**
   * Searches the descendants of this node depth-first for a node with the given name.
   */
  public TreeNode findChild(String name)
  {
    for (Iterator i = this.children.iterator(); i.hasNext();)
    {
      TreeNode child = (TreeNode) i.next();

      // The child is checked before its subtree, so the first match in depth-first order wins; a
      // child with a null name throws.
      if (child.getName().equals(name))
      {
        return child;
      }
      else
      {
        if (child.hasChildren())
        {
          TreeNode node = child.findChild(name);
          if (node != null) return node;
        }
      }
    }

    return null;
  }

  /**
   * @return the link
   */
  public String getLink()
  {
    return link;
  }

  /**
   * @param link the link to set
   */
  public void setLink(String link)
  {
    this.link = link;
  }

  /**
   * @return the name
   */
  public String getName()
  {
    return name;
  }

  /**
   * @param name the name to set
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * @return the userObject
   */
  public Object getUserObject()
  {
    return userObject;
  }

  /**
   * @param userObject the userObject to set
   */
  public void setUserObject(Object userObject)
  {
    this.userObject = userObject;
  }

  /**
   * @return the label
   */
  public String getLabel()
  {
    return label;
  }

  /**
   * @param label the label to set
   */
  public void setLabel(String label)
  {
    this.label = label;
  }

  /**
   * @return the parent
   */
  public TreeNode getParent()
  {
    return parent;
  }

  /**
   * @param parent the parent to set
   */
  public void setParent(TreeNode parent)
  {
    this.parent = parent;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof TreeNode)
    {
      // Equal by name alone; label, link, parent and depth are ignored, and a null name on the
      // other node throws.
      return (((TreeNode) obj).getName().equals(getName()));
    }
    else
    {
      return false;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // Matches equals because equal names have equal lengths; a null name throws here.
    return getName().length();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    return new StringBuffer().append("[node name=").append(getName()).append(", node label=").append(getLabel())
        .append("]").toString();
  }

  /**
   * @return the icon
   */
  public String getIcon()
  {
    return icon;
  }

  /**
   * @param icon the icon to set
   */
  public void setIcon(String icon)
  {
    this.icon = icon;
  }
}
