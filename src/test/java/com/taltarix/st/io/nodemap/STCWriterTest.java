/*
 * Tests STCWriter by writing a model or a whole StarTree to text or bytes, reading it back with
 * STCReader, and comparing the two results with the TreeAssert helpers. The writeTree, readTree
 * and bytes helpers wrap the writer and reader calls, and configure moves every painter and tree
 * property off its default so that a dropped property shows up. For the HTC target only the
 * properties that format can carry are compared. The tests also cover streaming output, preserved
 * node ids, a sparse header with an unknown painter, and a writer reused across targets.
 */
package com.taltarix.st.io.nodemap;

import static com.taltarix.st.io.nodemap.TreeAssert.assertSameProperties;
import static com.taltarix.st.io.nodemap.TreeAssert.assertSameTree;
import static com.taltarix.st.io.nodemap.TreeAssert.sample;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltarix.st.MinPainter;
import com.taltarix.st.MinTreeDataModel;
import com.taltarix.st.Painter;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdGraphDataModel;
import com.taltarix.st.StdPainter;
import com.taltarix.st.StdPainter2;
import com.taltarix.st.StdTreeDataModel;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Pattern;

import org.junit.Test;

public class STCWriterTest {

	/**
	 * Link getters compared when the link data can't be compared in full: in plain model round
	 * trips and in STC round trips whose painter isn't a StdPainter2.
	 */
	static final String[] LINK_DATA = {"getLinkColor", "getLinkLength", "getLinkClientData"};

	/**
	 * The tree and painter getters that an HTC 1.0 document carries back; only these are compared
	 * when the target is HTC, so values such as max chars or graph mode may be lost there.
	 */
	static final String[] HTC_PROPS = {"getNodeColor", "getTextColor", "getLinkColor",
		"getRootNodeColor", "getBackgroundColor", "getCaptionColor", "getHighlightColor", "getStyle",
		"getLinkShape", "getNodeArrangement", "getTextToDisplay", "getTextSizeMode", "getNChars",
		"getCaption", "getCaptionFont", "getFont", "getQuantityColor", "getQuantityStyle",
		"isShowNodeArea", "getSpotlightColor", "getLinkStyle", "getLinkThickness",
		"getStretchFactor", "isLayoutClockwise", "getLayoutStyle", "getLayoutFraction",
		"getLayoutOrientation"};

	static TreeDataNode root(TreeDataModel model) {
		return (TreeDataNode) model.getRoot();
	}

	static String writeTree(STCWriter writer, TreeDataModel model) throws IOException {
		StringWriter out = new StringWriter();
		writer.writeTree(out, model, null);
		return out.toString();
	}

	/**
	 * Fills the given model from the document and returns the model the reader produces.
	 */
	static TreeDataModel readTree(String doc, TreeDataModel model) throws IOException {
		return new STCReader().readTree(new StringReader(doc), model, null);
	}

	/**
	 * Sets every property to a value other than its default, in values that HTC can carry too.
	 */
	static StarTree configure(StarTree tree) {
		tree.setStretchFactor(1.5);
		tree.setLayoutClockwise(false);
		tree.setLayoutStyle(3);
		tree.setLayoutFraction(0.25);
		tree.setLayoutOrientation(90.0);
		tree.setUseCustomLinkLength(true);
		tree.setGraphMode(2);
		tree.setCrossLinkVisibilityRadius(2.5);

		MinPainter p = (MinPainter) tree.getPainter();
		p.setNodeColor(new Color(0x010101));
		p.setTextColor(new Color(0x020202));
		p.setLinkColor(new Color(0x030303));
		p.setRootNodeColor(new Color(0x040404));
		p.setBackgroundColor(new Color(0x050505));
		p.setCaptionColor(new Color(0x060606));
		p.setHighlightColor(new Color(0x070707));
		p.setStyle(0xB234);
		p.setLinkShape(2);
		p.setNodeArrangement(1);
		p.setTextToDisplay(1);
		p.setTextSizeMode(2);
		p.setNChars(7);
		p.setMaxChars(9);
		// The comma and brackets match the field separator and section header syntax of the
		// document, so the caption checks that these characters survive the round trip.
		p.setCaption("Cap, one;[x]");
		p.setCaptionFont(new Font("Serif", Font.BOLD, 14));
		p.setFont(new Font("Monospaced", Font.ITALIC, 12));
		if(p instanceof StdPainter) {
			StdPainter s = (StdPainter) p;
			s.setQuantityColor(new Color(0x111111));
			s.setNodeStatusColor(new Color(0x121212));
			s.setCueColor(new Color(0x131313));
			s.setCueBackgroundColor(new Color(0x141414));
			s.setQuantityOutlineColor(new Color(0x151515));
			s.setSpotlightColor(new Color(0x161616));
			s.setSelectionColor(new Color(0x171717));
			s.setCloneHighlightColor(new Color(0x181818));
			s.setCloneBorderColor(new Color(0x191919));
			s.setCaptionLocation(3);
			s.setQuantityStyle(0);
			s.setShowNodeArea(true);
			s.setUseForTinyNodeColor(0);
			s.setHorizontalNodeMargin(5);
			s.setVerticalNodeMargin(6);
			s.setLabelAlignment(1);
			s.setSelectionBorderWidth(3);
			s.setIconAlignment(2);
			s.setNodeStatusWidth(4);
			s.setStatusAndIconLocation(1);
			s.setBackgroundImageName("bg.png");
			s.setBackgroundImageLocation(2);
			s.setBackgroundStyle(1);
		}
		if(p instanceof StdPainter2) {
			((StdPainter2) p).setLinkStyle(1);
			((StdPainter2) p).setLinkThickness(3);
		}
		return tree;
	}

	@Test
	public void writeTreeRoundTripsEachModelKind() throws Exception {
		TreeDataModel[] kinds = {new MinTreeDataModel(), new StdTreeDataModel(),
			new StdGraphDataModel()};
		for(TreeDataModel kind : kinds) {
			// Extended sample, so node e gets a two-line second text that the writer must encode.
			TreeDataModel model = sample(kind, true);
			String doc = writeTree(new STCWriter(), model);
			// A new instance of the same model class, built with its no-arg constructor, gives the
			// reader an empty model of the same kind.
			TreeDataModel read = readTree(doc, kind.getClass().getConstructor().newInstance());
			assertSameTree(root(model), root(read), LINK_DATA);
		}
	}

	@Test
	public void writeRoundTripsStarTreeForEachPainterAndVersion() throws Exception {
		for(String version : new String[] {STCWriter.STC_2_0, STCWriter.HTC_1_0}) {
			// Only the STC 2.0 target is treated as extended; the HTC runs use a sample without
			// line breaks in text.
			boolean extended = version.equals(STCWriter.STC_2_0);
			for(MinPainter painter : new MinPainter[] {new MinPainter(), new StdPainter(),
					new StdPainter2()}) {
				StarTree tree = configure(new StarTree(sample(new StdTreeDataModel(), extended),
					painter));
				STCWriter writer = new STCWriter();
				writer.setTargetSTCVersion(version);
				StringWriter out = new StringWriter();
				writer.write(out, tree, null);

				// The read side gets a fresh painter of the same class with default values, so any
				// property the writer skips fails the comparison.
				StarTree read = new StarTree(new StdTreeDataModel(),
					painter.getClass().getConstructor().newInstance());
				new STCReader().read(new StringReader(out.toString()), read, null);
				// An empty name list makes assertSameProperties compare every getter, so STC 2.0
				// must carry all properties.
				String[] props = extended ? new String[0] : HTC_PROPS;
				assertSameProperties(tree, read, props);
				assertSameProperties(painter, read.getPainter(), props);
				// HTC compares only link colour; STC with StdPainter2 compares every link getter,
				// style and thickness included; other painters under STC compare LINK_DATA.
				String[] linkProps = !extended ? new String[] {"getLinkColor"} :
					(painter instanceof StdPainter2) ? new String[0] : LINK_DATA;
				assertSameTree(root(tree.getTree()), root(read.getTree()), linkProps);
			}
		}
	}

	@Test
	public void htcStyleTwoReadsBackAsStyleTwo() throws Exception {
		StdPainter2 painter = new StdPainter2();
		painter.setLinkStyle(2);
		STCWriter writer = new STCWriter();
		writer.setTargetSTCVersion(STCWriter.HTC_1_0);
		StringWriter out = new StringWriter();
		writer.write(out, new StarTree(new StdTreeDataModel(), painter), null);
		StdPainter2 read = new StdPainter2();
		new STCReader().read(new StringReader(out.toString()),
			new StarTree(new StdTreeDataModel(), read), null);
		assertEquals(2, read.getLinkStyle());
	}

	@Test
	public void streamingRoundTripKeepsCrossLinksSurrogatesAndLinkData() throws Exception {
		STCWriter writer = new STCWriter();
		// With streaming on, the full comparison below still expects cross links, surrogates and
		// all link data to come back.
		writer.setStreamingData(true);
		TreeDataModel model = sample(new StdGraphDataModel(), true);
		String doc = writeTree(writer, model);
		// No link property names are passed, so every link data getter is compared.
		assertSameTree(root(model), root(readTree(doc, new StdGraphDataModel())));
	}

	@Test
	public void preservedNodeIdsAreWrittenBack() throws Exception {
		String doc = "STC=2.0\n[nodes]\nroot,R\nkid,K\n[links]\nroot,kid,,,,,,1\n[externalnodes]\n";
		STCReader reader = new STCReader();
		// With ids preserved, the reader keeps the ids root and kid from the document instead of
		// assigning new ones.
		reader.setPreserveNodeIds(true);
		StdTreeDataModel model = new StdTreeDataModel();
		reader.readTree(new StringReader(doc), model, null);
		// a second document with the same ids fills the new root, not the nodes of the first
		reader.readTree(new StringReader(doc), model, null);
		assertEquals("K", ((TreeDataNode) root(model).getChildAt(0)).getNodeData().getText());

		String out = writeTree(new STCWriter(), model);
		// MULTILINE lets ^ match at each line start, so each id must open a node or link line of
		// the output.
		for(String line : new String[] {"root,R,", "kid,K,", "root,kid,"}) {
			assertTrue(line, Pattern.compile("^" + line, Pattern.MULTILINE).matcher(out).find());
		}
	}

	@Test
	public void headerWithoutDateOrBaseUrlsAndUnknownPainterAreLeftOut() throws Exception {
		DocumentHeaderImpl header = new DocumentHeaderImpl();
		header.setTitle("T");
		// With no date, and base URLs never set, the writer must leave these header fields out.
		header.setDate(null);
		// An anonymous Painter has none of the MinPainter properties, so the writer must handle a
		// painter type it doesn't know.
		StarTree tree = new StarTree(new StdTreeDataModel(), new Painter() {});
		tree.setStretchFactor(1.5);
		for(String version : new String[] {STCWriter.STC_2_0, STCWriter.HTC_1_0}) {
			STCWriter writer = new STCWriter();
			writer.setTargetSTCVersion(version);
			writer.setDocumentHeader(header);
			StringWriter out = new StringWriter();
			writer.write(out, tree, null);
			// A literal null in the output would mean a missing value was printed instead of being
			// left out.
			assertFalse(out.toString(), out.toString().contains("null"));

			StarTree read = new StarTree(new StdTreeDataModel(), new StdPainter2());
			new STCReader().read(new StringReader(out.toString()), read, null);
			// Tree properties are still written with the unknown painter; a delta of zero demands
			// the exact value back.
			assertEquals(1.5, read.getStretchFactor(), 0);
		}
	}

	static byte[] bytes(STCWriter writer, TreeDataModel model) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.writeTree(out, model, null);
		return out.toByteArray();
	}

	@Test
	public void reusedWriterWritesWhatAFreshOneWrites() throws Exception {
		STCWriter reused = new STCWriter();
		// Compression is turned off on both writers so that the two byte arrays can be compared
		// directly.
		reused.setCompressedData(false);
		reused.setTargetSTCVersion(STCWriter.HTC_1_0);
		// This first HTC write with a StdPainter2 leaves behind whatever state the writer keeps
		// between calls.
		reused.write(new ByteArrayOutputStream(),
			new StarTree(sample(new StdTreeDataModel(), false), new StdPainter2()), null);
		reused.setTargetSTCVersion(STCWriter.STC_2_0);

		STCWriter fresh = new STCWriter();
		fresh.setCompressedData(false);
		TreeDataModel model = sample(new MinTreeDataModel(), true);
		// Equal bytes show that neither the earlier HTC write nor the version switch changes later
		// output.
		assertArrayEquals(bytes(fresh, model), bytes(reused, model));
	}

}
