package com.taltarix.st;

import javax.swing.tree.TreeNode;

/**
 * A tree node with node data, joined to its children by links that carry link data.
 */
public interface TreeDataNode extends TreeNode {

	/**
	 * Links the child under this node and returns the new link. Throws IllegalStateException when
	 * the child is this node or one of its ancestors, and IllegalArgumentException when the link
	 * exists already or the child can't take another parent.
	 */
	Link addLink(TreeDataNode child);

	NodeData getNodeData();

	/**
	 * The link to the parent, or null for a root.
	 */
	Link getLink();

	/**
	 * The link from this node to the child, or null when they are not linked.
	 */
	Link getChildLink(TreeDataNode child);

}
