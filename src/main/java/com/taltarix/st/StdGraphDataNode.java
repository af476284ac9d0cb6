package com.taltarix.st;

/**
 * A StdTreeDataNode that takes more than one parent. addLink to a child that has a parent already
 * adds a cross link: the child keeps its hierarchy parent (getParent), and this node lists it among
 * its children.
 */
public class StdGraphDataNode extends StdTreeDataNode implements GraphDataNode {

	public StdGraphDataNode() {
		super();
	}

	public void moveParent(GraphDataNode newParent, int index) {
		Link newLink = newParent.getChildLink(this);
		if(newLink == null) {
			throw new IllegalArgumentException("not linked to the new parent");
		}
		link = newLink;
	}

}
