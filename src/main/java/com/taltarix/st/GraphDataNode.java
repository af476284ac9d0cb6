package com.taltarix.st;

/**
 * A tree data node that may be linked under more than one parent: one hierarchy parent, the
 * others by cross links.
 */
public interface GraphDataNode extends TreeDataNode {

	/**
	 * Makes newParent, which must already link to this node, the hierarchy parent. The old parent
	 * keeps a cross link. Both links keep their places among their parents' children, so the
	 * index changes no order.
	 */
	void moveParent(GraphDataNode newParent, int index);

}
