/*
 * Turns a NodeTree into HTML table rows, one per visible node, walking depth-first from the root
 * and descending only into nodes whose names are expanded. On construction it marks the current
 * file's node for highlighting and, except for search trees, expands each ancestor of that node so
 * it becomes visible. Each row gets connector and vertical-line images based on its position among
 * siblings, a toggle link carrying expand or collapse with the node name, the node's icon, and an
 * escaped label whose column span is tree.maxDepth minus the node depth plus one.
 */
package bridalia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bridalia.util.Logger;
import bridalia.util.StringFunctions;
import bridalia.web.jsp.ExplorerJSP;

/**
 * Renders a node tree as an HTML table.
 */
public class TreeRenderer {

	private static final Logger logger = Logger.getLogger(TreeRenderer.class);

	private File currentFile;

	private File rootFile;

	private String contextPath;

	private String suffix;

	private ExpansionState expansion;

	private NodeTree tree;

	public TreeRenderer(NodeTree tree, File rootFile, String contextPath, String suffix, ExpansionState expansion,
			File currentFile) {

		logger.debug("Entering");

		this.tree = tree;
		this.currentFile = currentFile;
		this.rootFile = rootFile;
		this.contextPath = contextPath;
		this.suffix = suffix;
		this.expansion = expansion;

		// The node whose name is the current file's id is drawn highlighted.
		this.expansion.setName(NavigationTree.idOf(currentFile));
		// Search trees are flat, so no ancestors are expanded; for a NavigationTree, findNode here
		// also triggers the lazy build.
		if (!(tree instanceof SearchNavigator)) {
			TreeNode node = tree.findNode(NavigationTree.idOf(currentFile));
			// Stops at the root: each ancestor, including the root, is expanded, but the current
			// node itself is not.
			while (node != null && node.getParent() != null) {
				node = node.getParent();
				expansion.expand(node);
			}
		}
	}

	private String getToggleSuffix(NodeTree tree, TreeNode node) {
		if (node.hasChildren()) {
			// A collapse toggle is shown for expanded nodes and an expand toggle for collapsed
			// ones; leaves get null and therefore no suffix.
			return expansion.isExpanded(node) ? "_collapse" : "_expand";
		}
		return null;
	}

	private String getToggleLink(NodeTree tree, TreeNode node) {
		if (node.hasChildren()) {
			String verb = expansion.isExpanded(node) ? "collapse" : "expand";

			// Example: an expanded node named 123 gets the tree link followed by
			// &action=collapse&node=123.
			return ExplorerJSP.getTreeLink(rootFile, contextPath, rootFile, currentFile)
					+ "&action=" + verb + "&node=" + node.getName();
		}
		return null;
	}

	public String render() {
		final StringBuffer buffer = new StringBuffer();

		buffer.append("<table border='0' cellpadding='0' cellspacing='0' width='100' style='font-size: 8pt; font-family: tahoma, arial, sans serif; color: #000000;margin:0px;padding:0px;margin-bottom: 15px;'>");
		buffer.append("\n");

		// Anonymous visitor that recurses into itself; it reaches the renderer's private state
		// through the static helpers at the end of the class.
		new Object() {
			public void visit(TreeNode node) {
				renderNodeTo(TreeRenderer.this, node, buffer);
				// Children are visited only while their parent's name is expanded; renderNode has
				// already expanded the root before this check runs.
				if (node.getChildren() != null && node.getChildren().length > 0 && getExpansion(TreeRenderer.this).isExpanded(node)) {
					if (node.getChildren() != null) {
						for (int i = 0; i < node.getChildren().length; i++) {
							visit(node.getChildren()[i]);
						}
					}
				}
			}
		}.visit(tree.getRoot());

		buffer.append("</table>");
		buffer.append("\n");

		return buffer.toString();
	}

	/**
	 * Appends one table row for the node: indentation lines, toggle image, icon and label.
	 */
	private void renderNode(TreeNode node, StringBuffer buffer) {
		// The root is always expanded and its row has no connector image.
		boolean first = true;
		// Because first is always true, this runs for every row, and the later checks on first act
		// as if true as well.
		if (first) {
			expansion.expand(tree.getRoot());
		}

		String lineImage;
		if (node.getParent() != null) {
			int childCount = node.getParent().getChildren().length;
			// The last child of its parent gets the bottom corner connector and other children the
			// centre one; the root also uses the bottom image.
			lineImage = node.getParent().getChildren()[childCount - 1].equals(node) ? "<img border='0' src='" + ExplorerJSP.getImagePath("line_bottom")
					: "<img border='0' src='" + ExplorerJSP.getImagePath("line_center");
		} else {
			lineImage = "<img border='0' src='" + ExplorerJSP.getImagePath("line_bottom");
		}

		// Example: an expanded middle child produces the line_center path followed by
		// _collapse.gif, and a last leaf produces the line_bottom path followed by .gif.
		String img = lineImage + StringFunctions.replaceIfEmpty(getToggleSuffix(tree, node), "") + ".gif'>" ;
		String href = getToggleLink(tree, node);

		if (!StringFunctions.isEmpty(href)) {
			img = "<a href='" + escapeHtml(href) + "'>" + img + "</a>";
		}

		List indentImages = new ArrayList();
		if (node.getParent() != null) {
			// One entry per ancestor level, from the node upward: a vertical line when that
			// ancestor has later siblings, empty when it is the last child or its parent is the
			// root.
			for (TreeNode current = node; current.getParent() != null; current = current.getParent()) {
				TreeNode parent = current.getParent();
				String image = "";
				if (parent.getParent() != null) {
					image = (parent.getParent().getChildren()[parent.getParent().getChildren().length - 1].equals(parent)) ? "" : "<img src='"
							+ ExplorerJSP.getImagePath("line_vertical.gif") + "'>";
				}
				indentImages.add(image);
			}
		}

		buffer.append("\t<tr>");
		buffer.append("\n");

		String cornerBackground = "";
		if (!indentImages.isEmpty()) {
			// Cells are written from the top level down; because first is true, the last entry,
			// which belongs to the root level and is always empty, is skipped.
			for (int i = indentImages.size() - 1 - (first ? 1 : 0); i >= 0; i--) {
				cornerBackground = "";
				lineImage = (String) indentImages.get(i);
				if (lineImage.equals("<img src='" + ExplorerJSP.getImagePath("line_vertical.gif") + "'>")) {
					cornerBackground = " background='" + ExplorerJSP.getImagePath("line_vertical.gif") + "'";
				}
				buffer.append("\t\t<td width='1%' valign='top'" + cornerBackground + ">" + lineImage + "</td>");
				buffer.append("\n");
			}
		}

		String labelLink = null;
		String iconLink = null;
		String nodeName = node.getName();
		String expansionName = expansion.getName();
		// The row is highlighted when its name equals the current file's id set in the
		// constructor.
		String highlightStyle = nodeName.equals(expansionName) ? " background-color: #0A246A; color: white;" : "";

		if (!StringFunctions.isEmpty(node.getLink())) {
			// The suffix is added to the label link only, not to the icon link.
			labelLink = "<a href='" + escapeHtml(node.getLink() + suffix) + "' style='"
					+ (nodeName.equals(expansionName) ? highlightStyle : "color: black;")
					+ " margin: 0px; padding: 0px; text-decoration: none;'>";
			iconLink = "<a href='" + escapeHtml(node.getLink()) + "' style='margin: 0px; padding: 0px;'>";
			cornerBackground = "";
			if (img.equals("<img border='0' src='" + ExplorerJSP.getImagePath("line_center.gif") + "'>")) {
				cornerBackground = " background='" + ExplorerJSP.getImagePath("line_vertical.gif") + "'";
			}
		}

		// With first always true, the connector cell is left out only for the root row.
		if (!first || node.getParent() != null) {
			buffer.append("\t\t<td width='1%' valign='top'" + cornerBackground + ">" + img + "</td>");
			buffer.append("\n");
		}

		buffer.append("\t\t<td width='1%' valign='top'>" + (iconLink != null ? iconLink : "") + "<img src='"
				+ ExplorerJSP.getImagePath(node.getIcon())
				+ "' style='border: 0px;'>"
				+ (iconLink != null ? "</a>" : "") + "</td>");
		buffer.append("\n");
		// Example: maxDepth 3 and node depth 1 give colspan 3, and a node at depth 3 gets colspan
		// 1.
		buffer.append("\t\t<td width='100%' colspan='" + (tree.maxDepth - node.depth + 1)
				+ "' style='padding-left: 4px; padding-top: 2px;' nowrap valign='top'>" + (labelLink != null ? labelLink : "")
				+ escapeHtml(node.getLabel()) + (labelLink != null ? "</a>" : ""));

		// Only the search tree's top row gets a Clear link, which requests a search with an empty
		// query.
		if (tree instanceof SearchNavigator && node.getParent() == null) {
			buffer.append("<a href='?action=search&query='"
					+ " style='text-decoration: none; font-size: 8pt; font-family: tahoma, arial, sans serif; color: black; margin-left: 7px;'>"
					+ "<img src='" + ExplorerJSP.getImagePath("search_clear.gif") + "' alt='Clear the search results' "
					+ "align='absmiddle' border='0'>&nbsp;Clear</a>");
		}
		buffer.append("</td>");
		buffer.append("\n");
		buffer.append("\t</tr>");
		buffer.append("\n");
	}

	/**
	 * Null stays null; the five HTML-special characters, including both quote kinds, become
	 * entities so the text can go into quoted attributes and cell content.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * These static accessors let the anonymous visitor in render reach the private renderNode
	 * method and the expansion field.
	 */
	public static void renderNodeTo(TreeRenderer renderer, TreeNode node, StringBuffer buffer) {
		renderer.renderNode(node, buffer);
	}

	public static ExpansionState getExpansion(TreeRenderer renderer) {
		return renderer.expansion;
	}
}
