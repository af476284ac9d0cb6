/*
 * Two-way map between string IDs and tree nodes, kept as two hashtables that put fills together so
 * either direction can be looked up.
 */
package com.taltarix.st.io.nodemap;

import com.taltarix.st.TreeDataNode;

import java.util.Hashtable;

class HashNodeMap implements NodeMap {

	Hashtable nodes = new Hashtable(INITIAL_CAPACITY);
	Hashtable nodeIds = null;
	
	static final int INITIAL_CAPACITY = 4000;

	/**
	 * Hashtable.contains searches values, so this tests whether the node is stored under any ID.
	 */
	public boolean contains(TreeDataNode node) {
		return nodes.contains(node);
	}

	public String getNodeID(TreeDataNode node) {
		String ret = (String) nodeIds.get(node);
		return ret;
	}

	public TreeDataNode getNode(String id) {
		TreeDataNode ret = (TreeDataNode) nodes.get(id);
		return ret;
	}

	public void put(String id, TreeDataNode node) {
		nodes.put(id, node);
		nodeIds.put(node, id);
	}

	public HashNodeMap() {
		super();
		nodeIds = new Hashtable(INITIAL_CAPACITY);
	}

}
