package com.taltarix.st.io.nodemap;

import static org.junit.Assert.assertEquals;

import com.taltarix.st.GraphDataNode;
import com.taltarix.st.LinkData;
import com.taltarix.st.NodeData;
import com.taltarix.st.StdTreeDataNode;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the sample tree of the round-trip tests and compares trees and property holders.
 */
class TreeAssert {

	static final String[] SURROGATE = {"isSurrogate", "getSurrogateURL", "getSurrogateAction",
		"isSurrogateAutomatic"};

	/**
	 * Compares the named getters, or every property getter when none is named.
	 */
	static void assertSameProperties(Object expected, Object actual, String... names)
			throws Exception {
		List only = Arrays.asList(names);
		for(Method m : expected.getClass().getMethods()) {
			String name = m.getName();
			boolean getter = m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class
				&& (name.startsWith("get") || name.startsWith("is"))
				&& !name.equals("getTree") && !name.equals("getPainter");
			if(only.isEmpty() ? getter : only.contains(name)) {
				assertEquals(name, m.invoke(expected), m.invoke(actual));
			}
		}
	}

	/**
	 * Walks both trees in step: node data, surrogates, the named link data of every child link,
	 * and which links are the hierarchy ones.
	 */
	static void assertSameTree(TreeDataNode expected, TreeDataNode actual, String... linkProps)
			throws Exception {
		assertSameProperties(expected.getNodeData(), actual.getNodeData());
		if(expected instanceof StdTreeDataNode) {
			assertSameProperties(expected, actual, SURROGATE);
		}
		assertEquals(expected.getChildCount(), actual.getChildCount());
		for(int i = 0; i < expected.getChildCount(); i++) {
			TreeDataNode e = (TreeDataNode) expected.getChildAt(i);
			TreeDataNode a = (TreeDataNode) actual.getChildAt(i);
			assertSameProperties(expected.getChildLink(e).getLinkData(),
				actual.getChildLink(a).getLinkData(), linkProps);
			assertEquals(e.getParent() == expected, a.getParent() == actual);
			if(e.getParent() == expected) {
				assertSameTree(e, a, linkProps);
			}
		}
	}

	static TreeDataNode add(TreeDataNode parent, String text) throws Exception {
		TreeDataNode child = parent.getClass().getConstructor().newInstance();
		child.getNodeData().setText(text);
		parent.addLink(child);
		return child;
	}

	/**
	 * Fills the model's root: root with children a and b, d under a, c under b and e under c.
	 * Standard nodes get a thumbnail, an icon and b a surrogate; graph nodes get a cross link from
	 * a to c. Extended documents get a line break in e's second text.
	 */
	static TreeDataModel sample(TreeDataModel model, boolean extended) throws Exception {
		TreeDataNode root = (TreeDataNode) model.getRoot();
		NodeData data = root.getNodeData();
		data.setText("Root, one");
		data.setTooltipText("Tip");
		data.setContentURL("http://x/a?b=c");
		data.setNodeColor(new Color(0xff0000));
		data.setTextColor(new Color(0x00ff00));
		data.setQuantityColor(new Color(0x0000ff));
		data.setQuantityValue(2.5f);
		data.setText2("Two");
		data.setNodeClientData("data");
		if(root instanceof StdTreeDataNode) {
			data.setThumbnailName("t.png");
			data.setIconName("i.png");
		}

		TreeDataNode a = add(root, "A [1]; C:\\dir\\sub");
		TreeDataNode b = add(root, "B");
		add(a, "D");
		TreeDataNode c = add(b, "C");
		TreeDataNode e = add(c, "E");
		if(extended) {
			e.getNodeData().setText2("multi\nline");
		}

		LinkData link = root.getChildLink(a).getLinkData();
		link.setLinkColor(new Color(0x0000ff));
		link.setLinkStyle(2);
		link.setLinkThickness(3);
		link.setLinkLength(2.5);
		link.setLinkClientData("l, C:\\d");

		if(b instanceof StdTreeDataNode) {
			((StdTreeDataNode) b).setSurrogateData(2, false, "C:\\ext\\b.stc");
		}
		if(a instanceof GraphDataNode) {
			a.addLink(c);
		}
		return model;
	}

}
