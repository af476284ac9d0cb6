package com.taltarix.st.io;

import com.taltarix.st.StarTree;
import com.taltarix.st.TreeDataModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

/**
 * Reads a tree document into a tree data model (readTree) or into the model and the properties of
 * a star tree (read). A null model or root is created by the reader.
 */
public interface STReader {

	TreeDataModel readTree(Reader stream, TreeDataModel model, Object rootNode) throws IOException;
	TreeDataModel readTree(InputStream stream, TreeDataModel model, Object rootNode) throws IOException;
	TreeDataModel readTree(String file, TreeDataModel model, Object rootNode) throws IOException;
	TreeDataModel readTree(URL url, TreeDataModel model, Object rootNode) throws IOException;
	TreeDataModel read(Reader stream, StarTree tree, Object rootNode) throws IOException;
	TreeDataModel read(InputStream stream, StarTree tree, Object rootNode) throws IOException;
	TreeDataModel read(String file, StarTree tree, Object rootNode) throws IOException;
	TreeDataModel read(URL url, StarTree tree, Object rootNode) throws IOException;

	/**
	 * The header of the last document read.
	 */
	DocumentHeader getDocumentHeader();

}
