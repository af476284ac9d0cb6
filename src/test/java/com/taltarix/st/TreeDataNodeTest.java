/*
 * Checks that addLink refuses bad links and that graph nodes take cross links and switch their
 * hierarchy parent. It also gives tests in other packages a node whose class they can't
 * instantiate.
 */
package com.taltarix.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class TreeDataNodeTest {

	// not public, so readers in other packages can't make more of it
	static class HiddenNode extends StdTreeDataNode {
		public HiddenNode() {
			super();
		}
	}

	/**
	 * A public factory for the package-private class, so STCReaderTest can pass one as a root.
	 */
	public static TreeDataNode hiddenNode() {
		return new HiddenNode();
	}

	@Test
	public void addLinkRefusesCyclesRepeatsAndSecondTreeParents() {
		MinTreeDataNode root = new MinTreeDataNode();
		MinTreeDataNode kid = new MinTreeDataNode();
		root.addLink(kid);
		assertThrows(IllegalStateException.class, () -> kid.addLink(root));
		assertThrows(IllegalStateException.class, () -> root.addLink(root));
		assertThrows(IllegalArgumentException.class, () -> root.addLink(kid));
		// kid already has the parent root, and a plain node is no graph node, so a second parent
		// is refused.
		assertThrows(IllegalArgumentException.class, () -> new MinTreeDataNode().addLink(kid));
	}

	@Test
	public void graphNodesTakeCrossLinksAndMoveTheirParent() {
		StdGraphDataNode a = new StdGraphDataNode();
		StdGraphDataNode b = new StdGraphDataNode();
		StdGraphDataNode x = new StdGraphDataNode();
		a.addLink(x);
		b.addLink(x);
		assertSame(a, x.getParent());
		assertSame(x, b.getChildAt(0));

		// x is already linked from b, so moveParent only repoints x's link to b, and a keeps x at
		// index 0.
		x.moveParent(b, 0);
		assertSame(b, x.getParent());
		assertNotNull(a.getChildLink(x));
		assertEquals(0, a.getIndex(x));
	}

}
