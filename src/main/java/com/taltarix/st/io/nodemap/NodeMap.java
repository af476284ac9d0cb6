/*
 * Declares two-way lookup between string IDs and tree nodes, and storing pairs.
 */
package com.taltarix.st.io.nodemap;

import com.taltarix.st.TreeDataNode;

interface NodeMap {

	boolean contains(TreeDataNode node);
	String getNodeID(TreeDataNode node);
	TreeDataNode getNode(String id);
	void put(String id, TreeDataNode node);

}
