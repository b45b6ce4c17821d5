/*
 * Tracks which tree nodes are expanded as a set of node names, so two node objects with the same
 * name share one state. expand and collapse add or remove the name, and isExpanded tests
 * membership. The separate name field is set by TreeRenderer to the id of the node drawn
 * highlighted.
 */
package bridalia;

import java.util.HashSet;
import java.util.Set;

import bridalia.util.Logger;

/**
 * Remembers which tree nodes are expanded, by node name.
 */
public class ExpansionState {
	
	private static final Logger logger = Logger.getLogger(ExpansionState.class);
	
	/**
	 * Not used by the membership checks; TreeRenderer sets it to the current file's node id to
	 * choose the highlighted row.
	 */
	private String name;
	
	private Set expandedNodes;
	
	public ExpansionState() {
		this.expandedNodes = new HashSet();
	}
	
	public ExpansionState(String name) {
		this();
		setName(name);
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isExpanded(TreeNode node) {
		if (expandedNodes.contains(node.getName())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Adding a name that is already present changes nothing, and collapsing an absent name does
	 * nothing either.
	 */
	public void expand(TreeNode node) {
		expandedNodes.add(node.getName());
	}
	
	public void collapse(TreeNode node) {
		expandedNodes.remove(node.getName());
	}
}
