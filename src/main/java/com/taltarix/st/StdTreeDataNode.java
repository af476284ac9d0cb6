package com.taltarix.st;

/**
 * A tree data node with a thumbnail, an icon, an estimate of its child count and, as a surrogate,
 * a URL that stands in for the subtree not loaded yet.
 */
public class StdTreeDataNode extends MinTreeDataNode {

	private boolean surrogate = false;
	private String surrogateURL = null;
	private int surrogateAction = 0;
	private boolean surrogateAutomatic = false;
	private int childCountEst = 0;

	public StdTreeDataNode() {
		super();
	}

	public String getThumbnailName() {
		return getNodeData().getThumbnailName();
	}

	public String getIconName() {
		return getNodeData().getIconName();
	}

	/**
	 * Makes this node a surrogate for url. type is the action that loads it, and enabled says
	 * whether it is loaded automatically.
	 */
	public void setSurrogateData(int type, boolean enabled, String url) {
		surrogate = true;
		surrogateAction = type;
		surrogateAutomatic = enabled;
		surrogateURL = url;
	}

	public boolean isSurrogate() {
		return surrogate;
	}

	public String getSurrogateURL() {
		return surrogateURL;
	}

	public int getSurrogateAction() {
		return surrogateAction;
	}

	public boolean isSurrogateAutomatic() {
		return surrogateAutomatic;
	}

	public void setChildCountEst(int count) {
		childCountEst = count;
	}

}
