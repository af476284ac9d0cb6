/*
 * Tests STCReader by reading small STC and HTC documents from strings, files and URLs into tree
 * and graph models, then checking the nodes, links, header and surrogate data that result. Other
 * tests cover streaming notices to model listeners, how the severity level decides which errors
 * abort, and serialized copies of the reader and writer. They also cover subclass hooks fed by a
 * customized STCWriter and the reuse of one reader. Helpers from STCWriterTest and TreeAssert
 * build sample trees, write bytes and compare trees.
 */
package com.taltarix.st.io.nodemap;

import static com.taltarix.st.io.nodemap.STCWriterTest.bytes;
import static com.taltarix.st.io.nodemap.STCWriterTest.root;
import static com.taltarix.st.io.nodemap.TreeAssert.assertSameProperties;
import static com.taltarix.st.io.nodemap.TreeAssert.assertSameTree;
import static com.taltarix.st.io.nodemap.TreeAssert.sample;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.taltarix.st.Link;
import com.taltarix.st.LinkData;
import com.taltarix.st.NodeData;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdGraphDataModel;
import com.taltarix.st.StdPainter2;
import com.taltarix.st.StdTreeDataModel;
import com.taltarix.st.StdTreeDataNode;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;
import com.taltarix.st.TreeDataNodeTest;
import com.taltarix.st.io.DocumentHeader;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class STCReaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Reads from characters, so no byte charset is detected, and the null root lets the reader
	 * make the root.
	 */
	static TreeDataModel read(STCReader reader, String doc, TreeDataModel model)
			throws IOException {
		return reader.readTree(new StringReader(doc), model, null);
	}

	/**
	 * Casts because getChildAt returns a plain TreeNode.
	 */
	static TreeDataNode child(TreeDataNode node, int index) {
		return (TreeDataNode) node.getChildAt(index);
	}

	@Test
	public void readsStcNodeFieldsColormapLinksAndHeader() throws Exception {
		// The assertions below take, from the first node line, the node color index from the fifth
		// field, the quantity from the sixth and the thumbnail from the seventh. They take the
		// text and quantity color indexes from the ninth and tenth fields and the client data from
		// the last.
		String doc = "STC=2.0\n"
			+ "header=My\\cTitle,Desc,Me,1.2,20260102030405,http://base/,http://img/\n"
			+ "colormap=ff0000,00ff00,0000ff\n"
			+ "[nodes]\n"
			+ "r,Root,Tip,http://c,0,2.5,th.png,ic.png,1,2,Second,client\n"
			+ "k,Kid\\nNext\n"
			+ "[links]\n"
			+ "r,k,2,,,4.5,data\\c x,1\n"
			+ "[externalnodes]\n"
			+ "k,sub.stc,2,0\n";
		STCReader reader = new STCReader();
		TreeDataNode root = root(read(reader, doc, new StdTreeDataModel()));

		DocumentHeader header = reader.getDocumentHeader();
		// A \c in a header field is read back as a comma.
		assertEquals("My,Title", header.getTitle());
		assertEquals("Me", header.getAuthor());
		// The compact date field is expected to be read as UTC.
		assertEquals(Instant.parse("2026-01-02T03:04:05Z").toEpochMilli(),
			header.getDate().getTime());
		assertEquals("http://img/", header.getBaseImageURL());

		NodeData data = root.getNodeData();
		assertEquals("Tip", data.getTooltipText());
		assertEquals("http://c", data.getContentURL());
		// Color fields are indexes into the colormap: node color 0 gives the first entry, text
		// color 1 the second and quantity color 2 the third.
		assertEquals(new Color(0xff0000), data.getNodeColor());
		assertEquals(2.5f, data.getQuantityValue(), 0);
		assertEquals("th.png", ((StdTreeDataNode) root).getThumbnailName());
		assertEquals(new Color(0x00ff00), data.getTextColor());
		assertEquals(new Color(0x0000ff), data.getQuantityColor());
		assertEquals("client", data.getNodeClientData());

		StdTreeDataNode kid = (StdTreeDataNode) child(root, 0);
		// An escaped \n in text becomes the platform line separator.
		assertEquals("Kid" + System.lineSeparator() + "Next", kid.getNodeData().getText());
		LinkData link = kid.getLink().getLinkData();
		// The link's color index 2 picks the third colormap entry, and its sixth field gives the
		// length 4.5.
		assertEquals(new Color(0x0000ff), link.getLinkColor());
		assertEquals(4.5, link.getLinkLength(), 0);
		// The escaped comma is restored, and the space after it is kept.
		assertEquals("data, x", link.getLinkClientData());
		assertEquals("sub.stc", kid.getSurrogateURL());
		// The external node line gives the URL, action 2 and an automatic flag of 0, which is read
		// as false.
		assertEquals(2, kid.getSurrogateAction());
		assertFalse(kid.isSurrogateAutomatic());
	}

	@Test
	public void readsHtcNodesByPositionAndExternalFlags() throws Exception {
		// HTC nodes have no ids: links and external nodes name them by position from 0, and &comma
		// escapes a comma.
		String doc = "HTC=1.0\n"
			+ "basecontenturl=http://b/\n"
			+ "[nodes]\n"
			+ "Root&comma x,Tip\n"
			+ "Kid\n"
			+ "Leaf\n"
			+ "[links]\n"
			+ "0,1\n"
			+ "1,2\n"
			+ "[externalnodes]\n"
			+ "2,leaf.htc,20\n";
		STCReader reader = new STCReader();
		TreeDataNode root = root(read(reader, doc, new StdTreeDataModel()));
		assertEquals("http://b/", reader.getDocumentHeader().getBaseContentURL());
		assertEquals("Root, x", root.getNodeData().getText());
		StdTreeDataNode leaf = (StdTreeDataNode) child(child(root, 0), 0);
		assertEquals("Leaf", leaf.getNodeData().getText());
		// The test expects action 2 and no automatic loading from the HTC flags field.
		assertEquals(2, leaf.getSurrogateAction());
		assertFalse(leaf.isSurrogateAutomatic());
	}

	@Test
	public void streamingTellsListenersOncePerRunOfChildren() throws Exception {
		// Nineteen commas after the id and the text put the parent id in the 21st field of a node
		// line.
		String toParent = ",".repeat(19);
		String doc = "STC=2.0\n[nodes]\nr,R\n"
			+ "a,A" + toParent + "r\nb,B" + toParent + "r\n"
			+ "c,C" + toParent + "a\nd,D" + toParent + "a\n"
			+ "[links]\n[externalnodes]\n";
		StdTreeDataModel model = new StdTreeDataModel();
		final List<String> changed = new ArrayList<String>();
		model.addTreeModelListener(new TreeModelListener() {
			public void treeStructureChanged(TreeModelEvent e) {
				changed.add(((TreeDataNode) e.getTreePath().getLastPathComponent()).getNodeData()
					.getText());
			}
			public void treeNodesChanged(TreeModelEvent e) {}
			public void treeNodesInserted(TreeModelEvent e) {}
			public void treeNodesRemoved(TreeModelEvent e) {}
		});
		STCReader reader = new STCReader();
		reader.setStreamingData(true);
		// With streaming on, the model's listeners get one treeStructureChanged per run of
		// consecutive nodes under one parent: a and b under R, then c and d under A.
		reader.readTree(new StringReader(doc), model, model.getRoot());
		assertEquals(List.of("R", "A"), changed);
		// D lands as A's second child, after C.
		assertEquals("D", child(child(root(model), 0), 1).getNodeData().getText());
	}

	@Test
	public void secondParentIsACrossLinkInGraphsAndIgnoredInTrees() throws Exception {
		// The last link field is 1 on every link except the one from a to x.
		String doc = "STC=2.0\n[nodes]\nr,R\na,A\nb,B\nx,X\n[links]\n"
			+ "r,a,,,,,,1\nr,b,,,,,,1\na,x,,,,,,\nb,x,,,,,,1\n[externalnodes]\n";
		TreeDataNode graph = root(read(new STCReader(), doc, new StdGraphDataModel()));
		TreeDataNode x = child(child(graph, 0), 0);
		// In the graph model the flagged link from b to x makes b the hierarchy parent, while a
		// keeps x as a cross-linked child.
		assertSame(child(graph, 1), x.getParent());
		assertSame(x, child(child(graph, 1), 0));

		TreeDataNode tree = root(read(new STCReader(), doc, new StdTreeDataModel()));
		// In the tree model x keeps its first parent a, and the second link is dropped, which
		// leaves b without children.
		assertSame(child(tree, 0), child(child(tree, 0), 0).getParent());
		assertEquals(0, child(tree, 1).getChildCount());
	}

	@Test
	public void severityLevelDecidesWhatAborts() throws Exception {
		String missingParent = "STC=2.0\n[nodes]\nr,R\n[links]\nr,nowhere\n[externalnodes]\n";
		String cycle = "STC=2.0\n[nodes]\nr,R\n[links]\nr,r\n[externalnodes]\n";
		String badNumber = "STC=2.0\n[nodes]\nr,R,,,,many\n[links]\n[externalnodes]\n";
		String unknown = "XYZ=1.0\n[nodes]\nr,R\n[links]\n[externalnodes]\n";
		String unreadParent = "STC=2.0\n[nodes]\nr,R\nk,K" + ",".repeat(19) + "nowhere\n[links]\n"
			+ "[externalnodes]\n";
		String plain = "STC=2.0\n[nodes]\nr,R\nk,K\n[links]\nr,k,,,,,,1\n[externalnodes]\n";
		STCReader reader = new STCReader();

		// At the default level a link to an unknown id and a self link abort with IOException, but
		// a non-numeric quantity does not.
		assertThrows(IOException.class, () -> read(reader, missingParent, new StdTreeDataModel()));
		assertThrows(IOException.class, () -> read(reader, cycle, new StdTreeDataModel()));
		assertEquals("R", root(read(reader, badNumber, new StdTreeDataModel())).getNodeData()
			.getText());

		reader.setSeverityLevel(STCReader.SEVERITY_LEVEL_FATAL);
		// At the fatal level the bad link is skipped and a node naming an unknown parent is left
		// out of the tree, but an unknown format header still aborts.
		assertEquals("R", root(read(reader, missingParent, new StdTreeDataModel()))
			.getNodeData().getText());
		assertEquals(0, root(read(reader, unreadParent, new StdTreeDataModel())).getChildCount());
		assertThrows(IOException.class, () -> read(reader, unknown, new StdTreeDataModel()));

		reader.setSeverityLevel(STCReader.SEVERITY_LEVEL_WARNING);
		// At the warning level the non-numeric quantity aborts too.
		assertThrows(IOException.class, () -> read(reader, badNumber, new StdTreeDataModel()));
		// an absent colormap is no warning
		assertEquals("K", child(root(read(reader, plain, new StdTreeDataModel())), 0)
			.getNodeData().getText());
	}

	/**
	 * The timeout turns a hang into a failure. The root's class is package-private in another
	 * package, and the read is expected to fail with IOException.
	 */
	@Test(timeout = 10000)
	public void aRootClassTheReaderCannotInstantiateIsFatal() {
		String doc = "STC=2.0\n[nodes]\nr,R\nk,K\n[links]\n[externalnodes]\n";
		assertThrows(IOException.class, () -> new STCReader().readTree(new StringReader(doc),
			new StdTreeDataModel(), TreeDataNodeTest.hiddenNode()));
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T object) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(object);
		return (T) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
	}

	@Test
	public void serializedCopiesReadAndWriteAsTheOriginals() throws Exception {
		STCReader reader = new STCReader();
		reader.setEncoding("ISO-8859-1");
		reader.setStreamingData(true);
		reader.setPreserveNodeIds(true);
		STCWriter writer = new STCWriter();
		writer.setCompressedData(false);
		writer.setStreamingData(true);
		writer.setTargetSTCVersion(STCWriter.STC_2_0);
		writer.setEncoding("UTF-16");
		STCReader readerCopy = copy(reader);
		STCWriter writerCopy = copy(writer);
		// Compares the named getters of the original and the copy; the severity level is compared
		// even though it was left at its start value.
		assertSameProperties(reader, readerCopy, "getEncoding", "isStreamingData",
			"isPreserveNodeIds", "getSeverityLevel");
		assertSameProperties(writer, writerCopy, "isCompressedData", "isStreamingData",
			"getTargetSTCVersion", "getEncoding");

		// no charset named, so the reader's encoding decodes it; x1 is a bad number
		byte[] doc = ("STC=2.0\n[nodes]\nroot,Zürich,,,,x1\nkid,K\n[links]\nroot,kid,,,,,,1\n"
			+ "[externalnodes]\n").getBytes("ISO-8859-1");
		// Reading the ISO-8859-1 bytes and writing them as UTF-16 must give the same bytes through
		// the copies as through the originals.
		byte[] expected = bytes(writer,
			reader.readTree(new ByteArrayInputStream(doc), new StdTreeDataModel(), null));
		assertArrayEquals(expected, bytes(writerCopy,
			readerCopy.readTree(new ByteArrayInputStream(doc), new StdTreeDataModel(), null)));
		// A fresh reader, told no encoding, still reads the UTF-16 output back.
		assertEquals("Zürich", root(new STCReader().readTree(new ByteArrayInputStream(expected),
			new StdTreeDataModel(), null)).getNodeData().getText());
	}

	@Test
	public void readsGzipBomUtf16AndNamedCharsetFromFilesAndUrls() throws Exception {
		TreeDataModel model = sample(new StdGraphDataModel(), true);
		root(model).getNodeData().setText("Zürich");
		// Each case pairs a writer encoding with a gzip flag, which covers both compressed and
		// plain output.
		String[][] cases = {{"", "true"}, {"", "false"}, {"UTF-16", "false"},
			{"ISO-8859-1", "false"}};
		for(String[] c : cases) {
			File file = folder.newFile();
			STCWriter writer = new STCWriter();
			writer.setEncoding(c[0]);
			writer.setCompressedData(Boolean.parseBoolean(c[1]));
			writer.writeTree(file, model, null);
			// Each file must read back to the same tree, link data included, both by path and by
			// URL.
			assertSameTree(root(model), root(new STCReader().readTree(file.getPath(),
				new StdGraphDataModel(), null)), STCWriterTest.LINK_DATA);
			assertSameTree(root(model), root(new STCReader().readTree(file.toURI().toURL(),
				new StdGraphDataModel(), null)), STCWriterTest.LINK_DATA);
		}
	}

	@Test
	public void subclassHooksSeeEveryElement() throws Exception {
		StdTreeDataModel model = new StdTreeDataModel();
		root(model).getNodeData().setText("R");
		TreeAssert.add(root(model), "K");
		((StdTreeDataNode) child(root(model), 0)).setSurrogateData(0, true, "k.stc");

		// This writer adds a global line and appends ;attr to every node and link line, so the
		// reader hooks can be checked against known input.
		STCWriter writer = new STCWriter() {
			protected void writeGlobalElement(Writer out) throws IOException {
				out.write("custom=hello\n");
			}
			protected void writeNodeElement(Writer out, TreeDataNode node, String element)
					throws IOException {
				super.writeNodeElement(out, node, element + ";attr");
			}
			protected void writeLinkElement(Writer out, Link link, String element)
					throws IOException {
				super.writeLinkElement(out, link, element + ";attr");
			}
		};
		StringWriter out = new StringWriter();
		writer.writeTree(out, model, null);

		final List<String> seen = new ArrayList<String>();
		STCReader reader = new STCReader() {
			protected void parseGlobalSectionElement(String key, String line) {
				seen.add(key + "=" + line);
			}
			protected void parseNodeElement(TreeDataNode node, String line) {
				// Records whether the whole line, suffix included, reaches the node hook.
				seen.add("node " + node.getNodeData().getText() + line.endsWith(";attr"));
			}
			protected void parseLinkElement(Link link, String line) {
				seen.add("link " + link.getLinkChild().getNodeData().getText());
			}
			protected void parseExternalNodeElement(TreeDataNode node, String line) {
				seen.add("external " + ((StdTreeDataNode) node).getSurrogateURL());
			}
		};
		read(reader, out.toString(), new StdTreeDataModel());
		// without a painter the painter keys reach the hook too
		assertEquals(List.of("caption=", "captionfont=", "textfont=", "custom=hello", "node Rtrue", "node Ktrue", "link K",
			"external k.stc"), seen);
	}

	@Test
	public void reusedReaderReadsWhatAFreshOneReads() throws Exception {
		StdPainter2 painter = new StdPainter2();
		STCReader reused = new STCReader();
		// Reading into a star tree sets its painter's caption to First.
		reused.read(new StringReader("STC=2.0\ncaption=First\n[nodes]\nr,R\n[links]\n"
			+ "[externalnodes]\n"), new StarTree(new StdTreeDataModel(), painter), null);

		String doc = "STC=2.0\ncaption=Second\n[nodes]\nr,R\nk,K\n[links]\nr,k,,2,3,,,1\n"
			+ "[externalnodes]\n";
		// The reused reader must give the same tree as a fresh one, so nothing from the first
		// document may carry over.
		TreeDataModel again = read(reused, doc, new StdTreeDataModel());
		assertSameTree(root(read(new STCReader(), doc, new StdTreeDataModel())), root(again));
		// readTree takes no star tree, so the painter keeps the caption from the first read.
		assertEquals("First", painter.getCaption());
	}

}
