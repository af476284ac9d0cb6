package com.taltarix.st.io;

import com.taltarix.st.StarTree;
import com.taltarix.st.TreeDataModel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes a tree data model (writeTree) or a star tree with its properties (write) as a tree
 * document. A null root means the model's root.
 */
public interface STWriter {

	void writeTree(Writer out, TreeDataModel treeModel, Object rootNode) throws IOException;
	void writeTree(OutputStream out, TreeDataModel treeModel, Object rootNode) throws IOException;
	void writeTree(String fileName, TreeDataModel treeModel, Object rootNode) throws IOException;
	void writeTree(File f, TreeDataModel treeModel, Object rootNode) throws IOException;
	void write(Writer out, StarTree starTree, Object rootNode) throws IOException;
	void write(OutputStream out, StarTree starTree, Object rootNode) throws IOException;
	void write(String fileName, StarTree starTree, Object rootNode) throws IOException;
	void write(File f, StarTree starTree, Object rootNode) throws IOException;

	DocumentHeader getDocumentHeader();
	void setDocumentHeader(DocumentHeader header);

}
