package com.taltarix.st;

import java.util.Hashtable;

import javax.swing.tree.TreeNode;

/**
 * A tree data model that also keeps string ids for its nodes, in two tables: id to node and node
 * to id.
 */
public class StdTreeDataModel extends MinTreeDataModel {

	private Hashtable nodes = new Hashtable();
	private Hashtable nodeIds = new Hashtable();

	/**
	 * Starts with an empty StdTreeDataNode as the root.
	 */
	public StdTreeDataModel() {
		super();
		setRoot(new StdTreeDataNode());
	}

	/**
	 * The ids belong to the nodes of the tree being replaced, so they are dropped with it.
	 */
	public void setRoot(TreeNode root) {
		nodes.clear();
		nodeIds.clear();
		super.setRoot(root);
	}

	public void putID(TreeDataNode node, String id) {
		nodes.put(id, node);
		nodeIds.put(node, id);
	}

	/**
	 * Returns null when no node has the id.
	 */
	public TreeDataNode getNode(String id) {
		return (TreeDataNode) nodes.get(id);
	}

	/**
	 * Returns null when the node has no id.
	 */
	public String getNodeID(TreeDataNode node) {
		return (String) nodeIds.get(node);
	}

}
