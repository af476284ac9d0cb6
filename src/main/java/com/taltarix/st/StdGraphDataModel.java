package com.taltarix.st;

/**
 * A StdTreeDataModel whose nodes may have more than one parent.
 */
public class StdGraphDataModel extends StdTreeDataModel {

	/**
	 * Starts with an empty StdGraphDataNode as the root.
	 */
	public StdGraphDataModel() {
		super();
		setRoot(new StdGraphDataNode());
	}

}
