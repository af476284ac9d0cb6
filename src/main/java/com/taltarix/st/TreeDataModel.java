package com.taltarix.st;

import javax.swing.tree.TreeModel;

/**
 * A tree model whose nodes are TreeDataNodes.
 */
public interface TreeDataModel extends TreeModel {

}
