package com.taltarix.st;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * The minimal tree data node. Its children are the children of its links, in the order the links
 * were added.
 */
public class MinTreeDataNode implements TreeDataNode {

	private NodeData nodeData = new NodeData();
	/**
	 * The link to the hierarchy parent, null for a root.
	 */
	Link link = null;
	private Vector childLinks = new Vector();

	public MinTreeDataNode() {
		super();
	}

	public Link addLink(TreeDataNode child) {
		for(TreeNode n = this; n != null; n = n.getParent()) {
			if(n == child) {
				throw new IllegalStateException("link cycle");
			}
		}
		// Only a graph node takes a child that has a parent already, as a cross link.
		if(getChildLink(child) != null
				|| (child.getParent() != null && !(this instanceof GraphDataNode))) {
			throw new IllegalArgumentException("link exists");
		}

		Link newLink = new StdLink(this, child);
		childLinks.addElement(newLink);
		if(child.getParent() == null) {
			((MinTreeDataNode) child).link = newLink;
		}
		return newLink;
	}

	public NodeData getNodeData() {
		return nodeData;
	}

	public Link getLink() {
		return link;
	}

	public Link getChildLink(TreeDataNode child) {
		int index = getIndex(child);
		return (index == -1) ? null : (Link) childLinks.elementAt(index);
	}

	public TreeNode getChildAt(int childIndex) {
		return ((Link) childLinks.elementAt(childIndex)).getLinkChild();
	}

	public int getChildCount() {
		return childLinks.size();
	}

	public TreeNode getParent() {
		return (link == null) ? null : link.getLinkParent();
	}

	public int getIndex(TreeNode node) {
		for(int i = 0; i < childLinks.size(); i++) {
			if(getChildAt(i) == node) {
				return i;
			}
		}
		return -1;
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public boolean isLeaf() {
		return childLinks.isEmpty();
	}

	public Enumeration<TreeDataNode> children() {
		Vector<TreeDataNode> children = new Vector<TreeDataNode>(childLinks.size());
		for(int i = 0; i < childLinks.size(); i++) {
			children.addElement((TreeDataNode) getChildAt(i));
		}
		return children.elements();
	}

}
