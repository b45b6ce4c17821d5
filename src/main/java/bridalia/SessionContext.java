/*
 * Holds a file and depth for a session, along with an expansion state shared up the parent chain.
 * Once a parent is set, getExpansion delegates to it, so contexts linked under one top context see
 * the same expanded nodes.
 */
package bridalia;

import java.io.File;

public class SessionContext implements ParentSession {
  private ExpansionState expansion;
  private File file;
  private int depth;
  private ParentSession parent;

  public SessionContext(File file, int depth) {
    this.file = file;
    this.depth = depth;
    // Created for every context but returned only while no parent is set.
    this.expansion = new ExpansionState();
  }

  public int getDepth() {
    return depth;
  }

  public File getFile() {
    return file;
  }

  /**
   * Returns the parent's expansion state if there is a parent, else this context's own.
   */
  public ExpansionState getExpansion() {
    if (parent == null) {
      return expansion;
    }

    return parent.getExpansion();
  }

  public ParentSession getParent() {
    return parent;
  }

  public void setParent(ParentSession parent) {
    this.parent = parent;
  }
}
