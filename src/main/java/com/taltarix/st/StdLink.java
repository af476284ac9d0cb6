package com.taltarix.st;

/**
 * A link with link data of its own. Creating one links nothing: addLink does that.
 */
public class StdLink implements Link {

	private TreeDataNode parent;
	private TreeDataNode child;
	private LinkData linkData = new LinkData();

	public StdLink(TreeDataNode parent, TreeDataNode child) {
		super();
		this.parent = parent;
		this.child = child;
	}

	public LinkData getLinkData() {
		return linkData;
	}

	public TreeDataNode getLinkParent() {
		return parent;
	}

	public TreeDataNode getLinkChild() {
		return child;
	}

}
