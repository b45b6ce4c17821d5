package bridalia;

/**
 * A session whose expansion state a SessionContext shares once it is set as its parent.
 */
public interface ParentSession {

  /**
   * After setParent, a child SessionContext's getExpansion returns this same object.
   */
  public ExpansionState getExpansion();

}
