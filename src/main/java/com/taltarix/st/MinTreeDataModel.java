package com.taltarix.st;

import javax.swing.tree.DefaultTreeModel;

/**
 * The minimal tree data model. setRoot and nodeStructureChanged tell the model's listeners of the
 * change.
 */
public class MinTreeDataModel extends DefaultTreeModel implements TreeDataModel {

	/**
	 * Starts with an empty MinTreeDataNode as the root.
	 */
	public MinTreeDataModel() {
		super(new MinTreeDataNode());
	}

}
