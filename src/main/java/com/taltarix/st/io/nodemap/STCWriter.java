package com.taltarix.st.io.nodemap;

import com.taltarix.st.Link;
import com.taltarix.st.LinkData;
import com.taltarix.st.MinPainter;
import com.taltarix.st.NodeData;
import com.taltarix.st.Painter;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdPainter;
import com.taltarix.st.StdPainter2;
import com.taltarix.st.StdTreeDataNode;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;
import com.taltarix.st.io.DocumentHeader;
import com.taltarix.st.io.STWriter;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * STCWriter writes a tree data model or a star tree, together with its layout
 * and painter properties, in the STC format (or the older HTC format) to a
 * writer, a stream or a file.
 * <p>
 * The output consists of a version line, the property lines (header, layout,
 * paint, default properties, caption, fonts and color map), followed by the
 * <code>[nodes]</code>, <code>[links]</code> and <code>[externalnodes]</code>
 * sections.
 * <p>
 * Data written to streams and files is gzip-compressed unless compression is
 * turned off with {@link #setCompressedData(boolean)}.
 */
public class STCWriter implements Serializable, STWriter
{

	/* PRIVATE MEMBER VARIABLES
	 * STCWriter will use them to store the working data.
	 *
	 *		compressedData			do we write a compressed file or not
	 *		encoding					character encoding of the output
	 *		extendedFormat			...else it's HTC backwards compatible
	 *		colors						map of colors that will be written out
	 *		links							temporary storage for the link data
	 *		nodeIds						node ids used in a standardized tree
	 *		nodeIdMap					map of nodes to the ids assigned during the export
	 *		nodeCounter				counter that provides nodes with IDs on export
	 *
	 *		gzipStream				temporary references to the stream with compression
	 *		hasStdTreeModel		is the tree model a StdTreeDataModel or not
	 *		hasStdTreeNodes		are tree nodes standardized with thumbnails and icons
	 *		painter						temporary reference to the painter in the star tree
	 *		painterType				names the type of painter in the painter
	 *
	 *		documentHeader		remembers the document header with author data
	 *		surrogateNodes		nodes that have external surrogates and have to be exported
	 *		starTree					temporary reference to starTree to be saved
	 *		treeModel					temporary reference to the treeModel to be saved
	 */

	private boolean compressedData;
	/**
	 * When on, nodes are written breadth first with their parent link inline, and the links
	 * section stays empty.
	 */
	private boolean streamingData;
	private String targetSTCVersion;
	private String encoding;
	/**
	 * Set by createWriter only when compression is on. The stream methods finish it after the
	 * document is written.
	 */
	private transient GZIPOutputStream gzipStream;
	private transient boolean hasStdTreeModel;
	private transient boolean hasStdTreeNodes;
	/**
	 * Consulted before nodeIdMap. Rebuilt for every document in writeDocument.
	 */
	private transient NodeMap nodeIds;
	private transient boolean extendedFormat;
	/**
	 * Next number for a node without an id from nodeIds. Reset to 0 for every document.
	 */
	private transient int nodeCounter;
	/**
	 * -1 means the painter is none of the three known classes. setStarTree then drops the painter.
	 */
	private transient int painterType  = -1;
	private transient Painter painter;
	private transient TreeDataModel treeModel;
	private transient StarTree starTree;
	private transient DocumentHeader documentHeader;
	/**
	 * A color's position in this vector is its index in node and link lines. Entries are only
	 * appended, never reordered.
	 */
	private transient Vector colors;
	private transient Vector surrogateNodes;
	/**
	 * Filled by writeNodeTree and read by writeLinks.
	 */
	private transient Vector links;
	private transient Hashtable nodeIdMap;

	/** HTC format version */
	public static final String HTC_1_0 = "1.0";
	/** STC format version */
	public static final String STC_2_0 = "2.0";

	/**
	 * UTF-8 byte order mark.
	 */
	private static final byte[] UTF8_BOM = { (byte)0xEF, (byte)0xBB, (byte)0xBF };
   
	/**
	 * Initial capacities only; the vectors and the table grow past them.
	 */
	private static final int COLOR_CAPACITY = 100;
	private static final int BUFFER_SIZE = 300;
	private static final String NODE_ID_PREFIX = "_ST_";

	private static final String LINE_SEP =
		System.getProperty("line.separator");
	private static final int NODE_CAPACITY = 4000;
	private static final int SURROGATE_CAPACITY = 300;
	/** ZERO string see writeNode() */
	private static final String ZERO = "0";
	/** ONE string see writeNode() */
	private static final String ONE = "1";
	/** separator string see writeNode() and writeLinks() */
	private static final String SEPARATOR = ",";
	private static final String STD_TREE_DATA_NODE_CLASS = 
		"com.taltarix.st.StdTreeDataNode";
	private static final String STD_TREE_DATA_MODEL_CLASS = 
		"com.taltarix.st.StdTreeDataModel";
	private static final String STD_PAINTER2_CLASS = 
		"com.taltarix.st.StdPainter2";
	private static final String STD_PAINTER_CLASS = 
		"com.taltarix.st.StdPainter";
	private static final String MIN_PAINTER_CLASS = 
		"com.taltarix.st.MinPainter";
	/**
	 * The code casts to StdPainter whenever painterType is above PAINTER_MIN, so both standard
	 * painter values must stay above it.
	 */
	private static final int PAINTER_STD2 = 2;
	private static final int PAINTER_STD = 1;
	private static final int PAINTER_MIN = 0;

	/**
	 * Walks up from the painter's own class and takes the first known class name it meets, so a
	 * subclass gets its ancestor's type. Returns -1 when nothing matches.
	 */
	private int detectPainterType(Painter painter)
	{
            Class cls;
            int ptype = -1;
            String className;
            
            cls = painter.getClass();
            while(cls != null)
            {
                className = cls.getName();
                if(className.equals(MIN_PAINTER_CLASS))
                {
                    ptype = PAINTER_MIN;
                    break;
                }
                else if(className.equals(STD_PAINTER_CLASS))
                {
                    ptype = PAINTER_STD;
                    break;
                }
                else if(className.equals(STD_PAINTER2_CLASS))
                {
                    ptype = PAINTER_STD2;
                    break;
                }
                else
                    cls = cls.getSuperclass();
            }

            return ptype;
	}
	
	/**
	 * Returns the id of the node, taken from the node map or else from the
	 * ids assigned to the nodes during this export.
	 * 
	 * @param node The input node which id we want returned.
	 * @return ID as string
	 */
	private String getNodeID(TreeDataNode node) {
		// The node map's id wins. The export-assigned id is the fallback, and null means the node
		// has not been written yet.
		return (nodeIds.getNodeID(node) == null) ? (String)nodeIdMap.get(node) : nodeIds.getNodeID(node);
	}

	/**
	 * Escapes any characters that are not allowed or have
	 * a special meaning in the format. For example in 
	 * htc 1.0 format the "," character means a "field side
	 * separator", so it is escaped as "&comma" in the 
	 * original text in order to preserve it.
	 */
	private String escape(String inputStr) {
		// Extended format: ',' becomes \c, '[' becomes \b, ';' becomes \s and '\' becomes \\. HTC
		// escapes only the comma, as &comma. Example: "a,b[c" becomes "a\cb\bc" in the extended
		// format and "a&commab[c" in HTC.
		StringBuffer buf = new StringBuffer(inputStr);
		StringBuffer replaceBuf = new StringBuffer(inputStr.length());
		int len = buf.length();
		for (int ii = 0; ii < len; ii++) {
			char ch = buf.charAt(ii);
			if (ch == ',') {
				if (extendedFormat) {
					replaceBuf.append("\\c");
				} else {
					replaceBuf.append("&comma");
				}
			} else if (extendedFormat && ch == '[') {
				replaceBuf.append("\\b");
			} else if (extendedFormat && ch == ';') {
				replaceBuf.append("\\s");
			} else if (extendedFormat && ch == '\\') {
				// Backslashes are doubled so a literal backslash can't be read as the start of one
				// of the escape sequences above.
				replaceBuf.append("\\").append("\\");
			} else if (extendedFormat && ch == '\n') {
				// A line feed, or a CR LF pair, becomes the two characters \n: the CR already
				// copied is dropped. Example: "a\r\nb" becomes "a\nb" with a literal backslash.
				if (ii > 0 && buf.charAt(ii-1) == '\r')	// was it CR LF?
					replaceBuf.setLength(replaceBuf.length()-1);		// drop the CR
				replaceBuf.append("\\n");
			} else {
				replaceBuf.append(ch);
			}
		}
		return replaceBuf.toString();
	}

	/**
	 * Collects all colors used by the nodes and links of the
	 * subtree into the color map.
	 */
	private void collectColors(TreeDataNode node) {
		// sanity check
		if (node == null)
			return;
		// collect all colors used in all nodes into the color map
		Color nodeColor;
		// Colors are added once each, in first-seen order. That order fixes the indexes written
		// into node and link lines.
		NodeData nodeData = node.getNodeData();
		if (nodeData != null) {
			nodeColor = nodeData.getNodeColor();
			if (nodeColor != null && !colors.contains(nodeColor)) {
				colors.addElement(nodeColor);
			}
			nodeColor = nodeData.getTextColor();
			if (nodeColor != null && !colors.contains(nodeColor)) {
				colors.addElement(nodeColor);
			}
			nodeColor = nodeData.getQuantityColor();
			if (nodeColor != null && !colors.contains(nodeColor)) {
				colors.addElement(nodeColor);
			}
		}
		// collect all colors used in all links into the color map
		Color linkColor;
		Enumeration children = node.children();
		while (children.hasMoreElements()) {
			TreeDataNode child = (TreeDataNode)children.nextElement();
			// Every child is expected to have a link with link data. There is no null check here.
			linkColor = node.getChildLink(child).getLinkData().getLinkColor();
			if (linkColor != null && !colors.contains(linkColor)) {
				// With a painter, a link color that is the very same object as the painter's link
				// color is left out. The comparison is by reference, not equals().
				if (painter == null) {
					colors.addElement(linkColor);
				} else if (((MinPainter)painter).getLinkColor() != linkColor) {
					colors.addElement(linkColor);
				}
			}
			// Only children whose parent is this node are descended into. A child reached over a
			// cross link is walked from its own parent, so each node is visited once.
			if (node == child.getParent()) {
				collectColors(child);
			}
		}		
	}

	/**
	 * Builds a color map which will be written out to the
	 * STC file right after the header and properties.
	 */
	private String buildColorMap() {
		// Precondition: colors holds at least one entry, which writeProperties ensures. Example:
		// red then blue gives "colormap=ff0000,0000ff".
		StringBuffer colorMap = new StringBuffer(BUFFER_SIZE);
		colorMap.append("colormap=");
		for (int ii = 0; ii < colors.size()-1; ii++) {
			colorMap.append( colorToHex((Color)colors.elementAt(ii)) ).append(SEPARATOR);
		}
		colorMap.append( colorToHex((Color)colors.elementAt(colors.size()-1)) );
		return colorMap.toString();
	}

	/**
	 * Creates an index reference of the color
	 * where the position in the array of colors
	 * is the reference.
	 */
	private String colorIndex(Color color) {
		// -1 means the color is not in the map, for example null or a skipped link color. The
		// field is then written empty.
		String index = String.valueOf(colors.indexOf(color));
		if (index.equals("-1"))
			index = "";
		return index;
	}

	/**
	 * Returns a hex representation of the color.
	 */
	private String colorToHex(Color color) {
		if (color == null)
			return "";
		// Each component is padded to two hex digits and alpha is dropped. Example: Color(10, 200,
		// 5) gives "0ac805".
		StringBuffer hex = new StringBuffer(8);
		String component;
		component = Integer.toHexString(color.getRed());
		if (component.length() == 1)
			hex.append(ZERO);
		hex.append(component);
		component = Integer.toHexString(color.getGreen());
		if (component.length() == 1)
			hex.append(ZERO);
		hex.append(component);
		component = Integer.toHexString(color.getBlue());
		if (component.length() == 1)
			hex.append(ZERO);
		hex.append(component);
		return hex.toString();
	}

	/**
	 * Writes a node element line.
	 */
	protected void writeNodeElement(Writer out, TreeDataNode node, String element) throws IOException {
		// Protected so a subclass can change how a node line is written. The default adds only the
		// line separator.
		out.write(element + LINE_SEP);
	}

	/**
	 * Writes a node into the section. All fields that are needed are written.
	 */
	private void writeNode(Writer out, Object node, Object parentNode) throws IOException {
			
		// Ids are handed out on first write. Example: the third node without an id from nodeIds
		// gets "_ST_2" in the extended format and "2" in HTC.
		if (getNodeID((TreeDataNode)node) == null) {
			String id = String.valueOf(nodeCounter++);
			if (extendedFormat) {
				id = NODE_ID_PREFIX + id;
			}
			nodeIdMap.put(node, id);
		}
	            
		StringBuffer elem = new StringBuffer(BUFFER_SIZE);

		// Get all info from the tree and node data
      
		String text = "";							// 1. Text description of node
		String tooltip = "";						// 2. Tooltip description 
		String contentURL = "";						// 3. URL reference to node
		String nodeColorIndex = "";						// 4. Node color index
		String quantity = "";						// 5. Quantity value is a double
		String thumbnail = "";						// 6. StdTreeDataNode's thumbnail
		String icon = "";							// 7. StdTreeDataNode's icon file name
		String textColorIndex = "";						// 8. Text color index
		String quantityColorIndex = "";					// 9. Quantity color index
		String text2 = "";							// 10. NodeData's text2
		String clientData = "";						// 11. Client data (internal data)
		String attributes = "";							// 12. written empty
		String trgtNodeID = "";						// 13. written empty
		String childCount = "";						// 14. Child count
		String styleThickness = "";						// 15. written empty
		String length = "";							// 16. written empty
		
		// Read in the NodeData and fill up target information
		NodeData nodeData = ((TreeDataNode)node).getNodeData();
		
		if (nodeData.getText() != null)
			text = escape(nodeData.getText());
		if (nodeData.getTooltipText() != null)
			tooltip = escape(nodeData.getTooltipText());
		if (nodeData.getContentURL() != null)
			contentURL = escape(nodeData.getContentURL());
		nodeColorIndex = colorIndex(nodeData.getNodeColor());
		// A quantity of exactly 0.0 is written as an empty field.
		if (nodeData.getQuantityValue() != 0.0)
			quantity = String.valueOf(nodeData.getQuantityValue());
		// hasStdTreeNodes is decided from the root's class only. The cast assumes every node
		// shares it.
		if (hasStdTreeNodes) {
			if (((StdTreeDataNode)node).getThumbnailName() != null)
				thumbnail = escape(((StdTreeDataNode)node).getThumbnailName());
			if (((StdTreeDataNode)node).getIconName() != null)
				icon = escape(((StdTreeDataNode)node).getIconName());
		}	
		textColorIndex = colorIndex(nodeData.getTextColor());
		if (nodeData.getQuantityColor() != null)
			quantityColorIndex = colorIndex(nodeData.getQuantityColor());
		if (nodeData.getText2() != null)
			text2 = escape(nodeData.getText2());
		// Client data is cast to String here. Any other type fails the cast.
		if (nodeData.getNodeClientData() != null) 
			clientData = escape( (String)nodeData.getNodeClientData() );
		// Field 14 carries the child count, children reached over cross links included.
		childCount = String.valueOf(((TreeDataNode)node).getChildCount());
		
		// Write out a line corresponding to this node
		 	    
		// Write the node's id
		String nodeID = getNodeID((TreeDataNode)node);

		// HTC lines have no id field and hold 12 fields, text first. Extended lines hold the id,
		// the same 12 fields and 5 more.
		if (extendedFormat) {
			elem.append(nodeID);
			elem.append(SEPARATOR);
		}
		elem.append(text);
		elem.append(SEPARATOR);
		elem.append(tooltip);
		elem.append(SEPARATOR);
		elem.append(contentURL);
		elem.append(SEPARATOR);
		elem.append(nodeColorIndex);
		elem.append(SEPARATOR);
		elem.append(quantity);
		elem.append(SEPARATOR);
		elem.append(thumbnail);
		elem.append(SEPARATOR);
		elem.append(icon);
		elem.append(SEPARATOR);
		elem.append(textColorIndex);
		elem.append(SEPARATOR);
		elem.append(quantityColorIndex);
		elem.append(SEPARATOR);
		elem.append(text2);
		elem.append(SEPARATOR);
		elem.append(clientData);
		if (extendedFormat) {
			elem.append(SEPARATOR).append(childCount);
			elem.append(SEPARATOR).append(attributes);
			elem.append(SEPARATOR).append(trgtNodeID);
			elem.append(SEPARATOR).append(styleThickness);
			elem.append(SEPARATOR).append(length);
		}

                //if we are writing a streaming STC, output surrogate information
		if(streamingData)
		{
                    // Surrogate fields are URL, action and an automatic flag of 1 or 0.
                    // Non-surrogates get empty separators instead.
                    if (hasStdTreeNodes &&
                        ((StdTreeDataNode)node).isSurrogate()) 
                    {
                        elem.append(SEPARATOR);
                        elem.append(escape(((StdTreeDataNode)node).getSurrogateURL())).append(SEPARATOR);
                        elem.append(((StdTreeDataNode)node).getSurrogateAction()).append(SEPARATOR);
                        if (((StdTreeDataNode)node).isSurrogateAutomatic())
                            elem.append(ONE);
                        else
                            elem.append(ZERO);
                    }
                    else
                        elem.append(SEPARATOR).append(SEPARATOR).append(SEPARATOR);
			
                    //process parent relationship
                    if (parentNode != null) 
                    {
                        String nodeParentID = getNodeID((TreeDataNode)parentNode);
                        // Parent fields are added only when the parent already has an id.
                        // Breadth-first order writes a parent before its children, so every
                        // non-root node gets them.
                        if (nodeParentID != null) 
                        {
                            LinkData ldata = ((TreeDataNode)parentNode).getChildLink((TreeDataNode)node).getLinkData();
			
                            elem.append(SEPARATOR);
                            elem.append(nodeParentID);
                            elem.append(SEPARATOR);
                            elem.append(colorIndex(ldata.getLinkColor()));
                            elem.append(SEPARATOR);
                            elem.append(ldata.getLinkStyle());
                            elem.append(SEPARATOR);
                            if (ldata.getLinkThickness() != -1) {
                                elem.append(ldata.getLinkThickness());
                            }
                            elem.append(SEPARATOR);
                            if (ldata.getLinkClientData() != null)
                                elem.append(escape(String.valueOf(ldata.getLinkClientData())));
		
                            elem.append(SEPARATOR);
                            if (ldata.getLinkLength() != -1)
                                elem.append(ldata.getLinkLength());
                            elem.append(SEPARATOR);
                            // 1 marks the hierarchy parent. For a cross-link parent the field
                            // stays empty.
                            if (((TreeDataNode)node).getParent() == parentNode)
                                elem.append(ONE);
                        
                            elem.append(SEPARATOR);
			}
                    }
                }
                else
                {
                    // Surrogates are queued for the [externalnodes] section only in tree mode and
                    // only when a tree model is set.
                    if(hasStdTreeNodes && treeModel != null)
                    {
                        if (((StdTreeDataNode)node).isSurrogate())
                        {
                            surrogateNodes.addElement(node);
                        }
                    }
                }

		// Finally write out the node to a buffer
		writeNodeElement(out, (TreeDataNode)node, elem.toString());
	}

	/**
	 * This method is responsible for correct traversal of the tree and writing out node info.
	 */
	private void writeNodeTree(Writer out, Object node) throws IOException {
		// write out this node
		writeNode(out, node, null);

		// now if the node has children, continue doing
		// the same with each child
		Enumeration children = ((TreeDataNode)node).children();
		// Depth first, parent before children. Every child link, cross links included, is cached
		// for the links section. Only hierarchy children are descended into, so each node is
		// written once, under its own parent.
		while (children.hasMoreElements()) {
			TreeDataNode child = (TreeDataNode)children.nextElement();
			// cache links for written nodes
			links.addElement( ((TreeDataNode)node).getChildLink(child) );
			if (child.getParent() == node) {
				writeNodeTree(out, child);
			}
		}
	}
	
	/**
	 * Writes out a single entry in the external nodes section.
	 */
	protected void writeExternalNodeElement(Writer out, String element) 
	throws IOException {
		out.write(element + LINE_SEP);
	}
	
	/**
	 * Writes the external nodes section.
	 */
	private void writeExternalNodes(Writer out) throws IOException {
		
		// The section header is written even when there are no entries.
		out.write("[externalnodes]" + LINE_SEP);
				
		if (hasStdTreeNodes) {
			StringBuffer elem;
			String nodeID = "";	
			String surrogateURL = "";
			int action = -1;
      int isAutomatic = 0;
			// Filled only in non-streaming mode. In streaming mode surrogate data is inline and
			// this stays empty.
			for (int ii = 0; ii < surrogateNodes.size(); ii++) {
				elem = new StringBuffer(BUFFER_SIZE);
				nodeID = getNodeID((TreeDataNode)surrogateNodes.elementAt(ii));
				surrogateURL = ((StdTreeDataNode)surrogateNodes.elementAt(ii)).getSurrogateURL();
				action = ((StdTreeDataNode)surrogateNodes.elementAt(ii)).getSurrogateAction();
        isAutomatic = 1;
        if (!((StdTreeDataNode)surrogateNodes.elementAt(ii)).isSurrogateAutomatic())
          isAutomatic = 0;

				elem.append(nodeID).append(SEPARATOR);
				elem.append(surrogateURL).append(SEPARATOR);
				// Example entry: "_ST_4,sub.stc,2,1". HTC has one field of flag bits: 4 for action 2,
				// 1 for action 0, 0x10 when not automatic. Example: "4,sub.htc,20".
				if (extendedFormat)
					elem.append(action).append(SEPARATOR).append(isAutomatic);
				else
					elem.append((action == 2 ? 4 : action == 0 ? 1 : 0) | (isAutomatic == 0 ? 0x10 : 0));
				// The element already ends with LINE_SEP and writeExternalNodeElement adds
				// another, so each entry is followed by an empty line.
				writeExternalNodeElement(out, elem.toString() + LINE_SEP);
			}
		}		
	}
   
	/**
	 * Writes out a single entry in the links section.
	 */
	protected void writeLinkElement(Writer out, Link link, String element) throws IOException {
		out.write(element + LINE_SEP);
	}
	
	/**
	 * Writes out the links section.
	 */
	private void writeLinks(Writer out) throws IOException {

		// In streaming mode link data went into each node line, so only the section header is
		// written.
		out.write("[links]" + LINE_SEP);

                //skip this if we are writing a streaming STC
                if(streamingData)
                    return;
			
		Enumeration linkList = links.elements();
		while (linkList.hasMoreElements()) {
			StringBuffer buffer = new StringBuffer(BUFFER_SIZE);
			String linkParentID = "";
			String linkChildID = "";
			String linkColorIndex = "";
			String linkStyle = "";
			String linkThickness = "";
			String linkLength = "";
			String linkClientData = "";
			String linkHierarchy = "";

			// prepare link info
			Link nextLink = (Link)linkList.nextElement();
			TreeDataNode parent = nextLink.getLinkParent();
			TreeDataNode child = nextLink.getLinkChild();
			linkColorIndex = colorIndex(nextLink.getLinkData().getLinkColor());
			Object linkObject = nextLink.getLinkData().getLinkClientData();
			if (linkObject != null)
				linkClientData = escape(String.valueOf(linkObject));
			// Both ends were written by writeNodeTree, so both have ids here.
			linkParentID = getNodeID(parent);
			linkChildID = getNodeID(child);
			
			// write the Link info
			buffer.append(linkParentID).append(SEPARATOR);
			buffer.append(linkChildID).append(SEPARATOR);
			buffer.append(linkColorIndex).append(SEPARATOR);
			// Field layout: parent, child and color index, [style], thickness, [length], client
			// data, [hierarchy flag]. Bracketed fields appear only in the extended format.
			if (extendedFormat) {
				linkStyle = String.valueOf(nextLink.getLinkData().getLinkStyle());
				buffer.append(linkStyle).append(SEPARATOR);
			}
			int thickness = nextLink.getLinkData().getLinkThickness();
			if (thickness != -1)
				linkThickness = String.valueOf(thickness);
			buffer.append(linkThickness).append(SEPARATOR);
			// A value of -1 for thickness or length means unset and gives an empty field.
			if (extendedFormat) {
				double dbLength = nextLink.getLinkData().getLinkLength();
				if (dbLength != -1)
					linkLength = String.valueOf(dbLength);
				buffer.append(linkLength).append(SEPARATOR);
			}
			buffer.append(linkClientData);
			if (extendedFormat) {
				if (child.getParent() == parent)
					linkHierarchy = ONE;
				buffer.append(SEPARATOR).append(linkHierarchy);
			}

			writeLinkElement(out, nextLink, buffer.toString());
		}
	}

	/**
	 * Writes out the nodes of the tree breadth first, each with the data of
	 * the link to its parent. Used when streaming data is on.
	 */
	private void writeNodesStreaming(Writer out, Object root) throws IOException {
		// initialize a FIFO collection
		Vector queue = new Vector(NODE_CAPACITY);
		// load up with root node
		queue.addElement(root);
		// write out the root node
		writeNode(out, root, null);
		// process the rest of nodes in the FIFO
		while (queue.size() >= 1) {
			// Breadth first. The root is written before the loop and each child when its parent
			// is taken from the queue, so a parent line always precedes its children's lines.
			Object node = queue.elementAt(0);
			queue.removeElementAt(0);
			// write out the node's children to the FIFO
			Enumeration children = ((TreeDataNode)node).children();
			while (children.hasMoreElements()) {
				Object child = children.nextElement();
				// A cross-link child gets a line here but is walked from its hierarchy parent.
				if (((TreeDataNode)child).getParent() == node)
					queue.addElement(child);
				writeNode(out, child, node);
			}
		}
	}

	/**
	 * Writes out the nodes section.
	 */
	private void writeNodes(Writer out, Object root) throws IOException {
		
		out.write("[nodes]" + LINE_SEP);

		// Tree mode also caches the links that writeLinks needs.
		if (streamingData) {
			writeNodesStreaming(out, root);
		} else {
			writeNodeTree(out, root);
		}
	}

	/**
	 * Formats the value as hex; the HTC format keeps only the low 12 bits.
	 */
	private String formatHex(int hc) {
		// Example: 0x1234 gives "1234" in the extended format and "234" in HTC.
		if (extendedFormat)
			return Integer.toHexString(hc);
		return Integer.toHexString(hc & 0xFFF);
	}

	/**
	 * Writes the painter's text font as name, size, bold (0/1)
	 * and italic (0/1).
	 */
	private void writeTextFont(Writer out) throws IOException {
		
		StringBuffer sb = new StringBuffer(BUFFER_SIZE);
		
		String fontName = "";
		int fontSize;
		char bold = '0';
		char italic = '0';
		//get the font
		Font f = null;
		// No painter or no font means no textfont line at all.
		if (painter != null) {
			f = ((MinPainter)painter).getFont();		
		}

		//split the font info into pieces
		if (f != null) {
			fontName = f.getName();
			fontSize = f.getSize();
		
			//create the style flags
			bold = '0';
			if (f.isBold()) {
				bold = '1';
			}
			italic = '0';
			if (f.isItalic()) {
				italic = '1';
			}
			
			//build the string
			sb.append("textfont=");
			// Example: bold 12-point Dialog gives "textfont=Dialog,12,1,0".
			sb.append (fontName);
			sb.append (",");
			sb.append (fontSize);
			sb.append (",");
			sb.append (bold);
			sb.append (",");
			sb.append (italic);
			sb.append (LINE_SEP);
			//write the string
			out.write(sb.toString());
		}
	}

	/**
	 * Writes out the caption section.
	 */
	private void writeCaption(Writer out) throws IOException {
		StringBuffer buffer = new StringBuffer(BUFFER_SIZE);
		// Needs a painter of a known type. writeProperties calls this only when a star tree is
		// set.
		String caption = ((MinPainter)painter).getCaption();
		if (caption != null) {
		   buffer.append("caption=");
			buffer.append(escape(caption));
			// The caption location exists only on the standard painters and is written only in the
			// extended format.
			if (painterType > 0 && extendedFormat)
				buffer.append(",").append
					(((StdPainter)painter).getCaptionLocation());
			buffer.append(LINE_SEP);
			out.write(buffer.toString());

			StringBuffer fontBuffer = new StringBuffer(BUFFER_SIZE);
			Font cf = ((MinPainter)painter).getCaptionFont();
			// A captionfont line is written only together with a caption line.
			if (cf != null) {
				String fontName = cf.getName();
				int fontSize = cf.getSize();
				char bold, italic;
				bold = '0';
				if (cf.isBold()) {
					bold = '1';
				}
				italic = '0';
				if (cf.isItalic()) {
					italic = '1';
				}
			
				//build the string
				fontBuffer.append("captionfont=");
				fontBuffer.append (fontName);
				fontBuffer.append (",");
				fontBuffer.append (fontSize);
				fontBuffer.append (",");
				fontBuffer.append (bold);
				fontBuffer.append (",");
				fontBuffer.append (italic);
				fontBuffer.append (LINE_SEP);
				//write the string
				out.write(fontBuffer.toString());
			}
		}
	}

	/**
	 * Writes out the default properties line.
	 */
	private void writeDefaultProps(Writer out) throws IOException {
		StringBuffer buffer = new StringBuffer(BUFFER_SIZE);
		
 		String rootColor = "";
 		String quantityColor = "";

		// Any painter other than MinPainter is treated as a StdPainter here.
		if (painterType != PAINTER_MIN) {
			quantityColor = colorToHex(((StdPainter)painter).getQuantityColor());
 		}

		rootColor = colorToHex(((MinPainter)painter).getRootNodeColor());
 
  	buffer.append("defaultprops=");
  	buffer.append(colorToHex(((MinPainter)painter).getNodeColor()));
		buffer.append(",");
		buffer.append(colorToHex(((MinPainter)painter).getTextColor()));
  	buffer.append(",");
  	buffer.append(colorToHex(((MinPainter)painter).getLinkColor()));

		// Link style and thickness are written only for StdPainter2.
		if (painterType == PAINTER_STD2) {
			buffer.append(",");
			if (extendedFormat) {
				buffer.append(((StdPainter2)painter).getLinkStyle());
				buffer.append(",");
				buffer.append(((StdPainter2)painter).getLinkThickness());
			} else {
				// HTC has a single field: the thickness, or 0 when the style is 2. Example: style
				// 2 with thickness 3 gives "0"; style 1 with thickness 3 gives "3".
				int ls = ((StdPainter2)painter).getLinkStyle();
				int thick = ((StdPainter2)painter).getLinkThickness();
				if (ls == 2) {
					thick = 0;
				}
				buffer.append(thick);
			}
		} else {
			// the other painters keep the slots, empty
			buffer.append(extendedFormat ? ",," : ",");
		}
  	buffer.append(",").append(quantityColor);

		// The extended format keeps the root color here; HTC writes it in paintprops.
		if (extendedFormat)
  		buffer.append(",").append(rootColor);
		
		// Four more colors, only for the standard painters in the extended format.
		if (painterType != PAINTER_MIN && extendedFormat) {
			buffer.append(",");
			buffer.append(
				colorToHex(((StdPainter)painter).getNodeStatusColor()));
			buffer.append(",");
			buffer.append(
				colorToHex(((StdPainter)painter).getCueColor()));
			buffer.append(",");
			buffer.append(
				colorToHex(((StdPainter)painter).getCueBackgroundColor()));
			buffer.append(",");
			buffer.append(
				colorToHex(((StdPainter)painter).getQuantityOutlineColor()));
		}

		buffer.append(LINE_SEP);
		out.write(buffer.toString());
	}

	/**
	 * Write out the paint props section.
	 */
	private void writePaintProps(Writer out) throws IOException {

		StringBuffer buffer = new StringBuffer(BUFFER_SIZE);

		//get the paint style
  	String style = formatHex(((MinPainter)painter).getStyle());

		//get the background color
		String bkgColor = colorToHex(((MinPainter)painter).getBackgroundColor());

		//get the quantity style
		String qntStyle = "";
		if (painterType > PAINTER_MIN)
  		qntStyle = String.valueOf(((StdPainter)painter).getQuantityStyle());

		//get the link shape
		String linkShape = String.valueOf(((MinPainter)painter).getLinkShape());

		//get the node arrangement
		String nodeArrange = String.valueOf(((MinPainter)painter).getNodeArrangement());

		//get the showNodeArea
		String showNodeArea = "";
		String useTinyColor = "";
		if (painterType > PAINTER_MIN) {
			if (((StdPainter)painter).isShowNodeArea()) {
				showNodeArea = ONE;
			}
			// "0" only when getUseForTinyNodeColor returns 0. Any other value gives an empty
			// field.
			if (((StdPainter)painter).getUseForTinyNodeColor() == 0) {
				useTinyColor = ZERO;
			}
		}

		//get the text to display
		String textToDisplay = String.valueOf(((MinPainter)painter).getTextToDisplay());

		//get the text size mode
		String textSizeMode = ZERO;
		int tsize = ((MinPainter)painter).getTextSizeMode();
		// Values outside 0 to 3 keep "0".
		switch (tsize) {
			case 0: 
				textSizeMode = ZERO;
				break;
			case 1: 
				textSizeMode = ONE;
				break;
			case 2: 
				textSizeMode = "2";
				break;
			case 3: 
				textSizeMode = "3";
				break;
		}

		//get the nCharacters
		String nCharacters = String.valueOf(((MinPainter)painter).getNChars());
		// In HTC with text size mode 0, the field carries the maximum characters instead of
		// nChars.
		if (!extendedFormat && textSizeMode.equals(ZERO)) {
			nCharacters = String.valueOf(((MinPainter)painter).getMaxChars());
		}
		
		String maxChars = String.valueOf(((MinPainter)painter).getMaxChars());
				
		//write out this data
		buffer.append("paintprops=");
		buffer.append(style);
		buffer.append(",");
		buffer.append(bkgColor);
		buffer.append(",");
		buffer.append(qntStyle);
		buffer.append(",");
		buffer.append(linkShape);
		buffer.append(",");
		buffer.append(nodeArrange);
		buffer.append(",");
		buffer.append(showNodeArea);
		buffer.append(",");
		buffer.append(textToDisplay);
		buffer.append(",");
		buffer.append(textSizeMode);
		buffer.append(",");
		buffer.append(nCharacters);
		buffer.append(",");

		// HTC keeps the root node color here, ahead of the caption color.
		if (!extendedFormat) {
			buffer.append( colorToHex(((MinPainter)painter).getRootNodeColor() ));
			buffer.append(",");
		}

		//write out the extended paint info
		buffer.append(colorToHex(((MinPainter)painter).getCaptionColor()));
		buffer.append(",");
		buffer.append(colorToHex(((MinPainter)painter).getHighlightColor()));
		buffer.append(",");
		// MinPainter has no spotlight color. The field stays empty but keeps its place.
		buffer.append(painterType > PAINTER_MIN  ? colorToHex(((StdPainter)painter).getSpotlightColor()) : "");
		if (extendedFormat) {
			buffer.append(",");
			buffer.append(maxChars);
			buffer.append(",");
			// For MinPainter, extended lines end with the separator after maxChars.
			if (painterType > PAINTER_MIN) {
	                
				buffer.append(colorToHex(((StdPainter)painter).getSelectionColor()));
				buffer.append(",");
				buffer.append(colorToHex(((StdPainter)painter).getCloneHighlightColor()));
				buffer.append(",");
				buffer.append(colorToHex(((StdPainter)painter).getCloneBorderColor()));
				buffer.append(",");
				buffer.append(((StdPainter)painter).getHorizontalNodeMargin());
				buffer.append(",");
				buffer.append(((StdPainter)painter).getVerticalNodeMargin());
				buffer.append(",");
				buffer.append(((StdPainter)painter).getLabelAlignment());
				buffer.append(",");
				buffer.append(((StdPainter)painter).getSelectionBorderWidth());
				buffer.append(",");
				buffer.append(((StdPainter)painter).getIconAlignment());
				buffer.append(",");
				buffer.append(((StdPainter)painter).getNodeStatusWidth());
				buffer.append(",");
				buffer.append(((StdPainter)painter).getStatusAndIconLocation());
				buffer.append(",");
				buffer.append(useTinyColor);
				buffer.append(","); 
                String bgScaleImageFileName = ((StdPainter)painter).getBackgroundImageName(); 
                // A missing background image name gives an empty field.
                buffer.append(bgScaleImageFileName == null ? "" : bgScaleImageFileName);
				buffer.append(",");
				buffer.append(((StdPainter)painter).getBackgroundImageLocation());
				buffer.append(",");
				buffer.append(((StdPainter)painter).getBackgroundStyle());
			}
		}
		buffer.append(LINE_SEP);
		out.write(buffer.toString());
	}

	
	/**
	 * Write out the layout props section.
	 */
	private void writeLayoutProps(Writer out) throws IOException {
		StringBuffer buffer = new StringBuffer(BUFFER_SIZE);

		// Needs a star tree. Called only from writeProperties when one is set.
		double stretch = starTree.getStretchFactor();
		int layoutStyle = starTree.getLayoutStyle();
		String clockwise = starTree.isLayoutClockwise() ? ONE : ZERO; 
		String useCustomLinkLength = 
                starTree.isUseCustomLinkLength() ? ONE : ZERO; 

		//write it out
		buffer.append("layoutprops=");
		buffer.append(stretch);
		buffer.append(",");
		buffer.append(clockwise);
		buffer.append(",");
		buffer.append(layoutStyle);
		buffer.append(",");
		buffer.append(starTree.getLayoutFraction());
		buffer.append(",");
		buffer.append(starTree.getLayoutOrientation());
		// The extended format adds the custom link length flag, graph mode and cross-link
		// visibility radius.
		if (extendedFormat) {
			buffer.append(",");
			buffer.append(useCustomLinkLength);
			buffer.append(",");
			buffer.append(starTree.getGraphMode());
			buffer.append(",");
			buffer.append(starTree.getCrossLinkVisibilityRadius());
		}
		buffer.append(LINE_SEP);
		out.write(buffer.toString());

	}

	private String twoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}
	
	private String formatDate(Date date) {
		
		if (date == null) return "";
		
		//format the date in GMT as yyyyMMddHHmmss
		SimpleDateFormat formatter = null;
		try {
			formatter = (SimpleDateFormat)
			DateFormat.getDateTimeInstance();
			
		} catch (ClassCastException e) {
			
		}
		// GMT and a fixed pattern give 14 digits, year first, independent of the writer's time
		// zone.
		TimeZone tz = TimeZone.getTimeZone("GMT");
		formatter.setTimeZone(tz);
		formatter.applyPattern("yyyyMMddHHmmss");
		return formatter.format(date);
	}

	/**
	 * Write out the header section.
	 */
	private void writeHeader(Writer out) throws IOException {

		//get the 6 fields from the documentHeader
		String title = documentHeader.getTitle();
		String description = documentHeader.getDescription();
		String author  = documentHeader.getAuthor();
		String version  = documentHeader.getVersion();
		String htcBase = documentHeader.getBaseContentURL();
		String imageBase = documentHeader.getBaseImageURL();
		
		//escape the strings and create a single string
		StringBuffer buffer = new StringBuffer(BUFFER_SIZE);
		// Seven fields: title, description, author, version, date, base content URL and base image
		// URL. Null values give empty fields.
		buffer.append("header=");

		if (title != null) {
			buffer.append( escape(title) );
		}
		buffer.append(",");

		if (description != null) {
			buffer.append( escape(description) );
		}
		buffer.append(",");

		if (author != null) {
			buffer.append( escape(author) );
		}
		buffer.append(",");

		if (version != null) {
			buffer.append( escape(version) );
		}
		buffer.append(",");

		buffer.append( formatDate(documentHeader.getDate()) );
		buffer.append(",");

		if (htcBase != null) {
			buffer.append( escape(htcBase) );
		}
		buffer.append(",");

		if (imageBase != null) {
			buffer.append( escape(imageBase) );
		}
		buffer.append(LINE_SEP);

		//write it out
		out.write(buffer.toString());
	}

	/**
	 * Write out the properties section.
	 */
	private void writeProperties(Writer out) throws IOException {
		// The header line is written only in the extended format. HTC writes only the base content
		// URL, after the color map.
		if (documentHeader != null && extendedFormat) {							
			writeHeader(out);
		}
		// A bare tree model from writeTree has no star tree, so none of these lines are written.
		if (starTree != null) {
			writeLayoutProps(out);
			// An unknown painter was dropped by setStarTree, so its lines are left out.
			if (painter != null) {
				writePaintProps(out);
				writeDefaultProps(out);
				writeCaption(out);
			}
			writeTextFont(out);
		}
		// No colors means no colormap line, which also keeps buildColorMap off an empty vector.
		if (colors.size() != 0)
			out.write(buildColorMap() + LINE_SEP);

		if (!extendedFormat && documentHeader != null && documentHeader.getBaseContentURL() != null) {
			out.write("basecontenturl=" + documentHeader.getBaseContentURL() + LINE_SEP);
		}

		// Subclass hook. It runs last, so its lines come right before [nodes].
		writeGlobalElement(out);
	}

	/**
	 * Hook for writing additional global lines; writes nothing by default.
	 */
	protected void writeGlobalElement(Writer out) 
	throws	IOException {
		/* no more global variables for now */
	}

	/**
	 * Returns the STC version header and also specifies the encoding in which the text
	 * is written.
	 */
	private void writeVersion(Writer out) throws IOException {
		
		// Example: the extended default gives "STC=2.0,UTF-8"; HTC gives "HTC=1.0".
		StringBuffer buffer = new StringBuffer(10);
		
		if (extendedFormat) {
			buffer.append("STC=").append(STC_2_0).append(",");
			// write the encoding string for unicode
			if ("Unicode".equals(encoding)) {
				buffer.append("UTF-16");
			} else if (encoding != null && !encoding.equals("UTF8") && encoding.length() != 0){
				buffer.append(encoding);
			} else {
				buffer.append("UTF-8");
			}
			buffer.append(LINE_SEP);
		} else
			buffer.append("HTC=").append(HTC_1_0).append(LINE_SEP);
		out.write(buffer.toString());
	}

	/**
	 * Deduces if the tree model is of a StdTreeDataModel type and
	 * if the root node is of a StdTreeDataNode type.
	 */
	private void detectModelTypes(Object root) {
		hasStdTreeModel = false;
		hasStdTreeNodes = false;
		
		//first determine what class of model we have
		if (treeModel != null)
		{
			// Walks the superclasses so subclasses count. Classes are matched by name.
			Class cls = treeModel.getClass();
			String className;
			
			while(cls != null)
			{
				className = cls.getName();
				if(className.equals(STD_TREE_DATA_MODEL_CLASS))
				{
					hasStdTreeModel = true;
					break;
				}
				else
					cls = cls.getSuperclass();
			}
		}
		
		// now determine the same for the node
		if (root != null)
		{
			Class cls = root.getClass();
			String className;
			
			while(cls != null)
			{
				className = cls.getName();
				if(className.equals(STD_TREE_DATA_NODE_CLASS))
				{
					hasStdTreeNodes = true;
					break;
				}
				else
					cls = cls.getSuperclass();
			}
		}		
	}

	/**
	 * Cache the star tree and its tree model and painter.
	 */
	private void setStarTree(StarTree starTree) {
		this.starTree = starTree;
		// Cleared first so a previous write's model and painter aren't reused when starTree is
		// null.
		this.treeModel = null;
		this.painter = null;
		if (this.starTree != null) {
			painter = this.starTree.getPainter();		
			painterType = detectPainterType(painter);
			// Unknown painters are dropped, so painter-dependent code sees null.
			if (painterType == -1)
				painter = null;
			this.treeModel = this.starTree.getTree();
		}
	}

	/**
	 *	Prepares the caches and writes the whole document.
	 */
	private void writeDocument(Writer out, Object rootNode) throws IOException {
		// needed in order to proceed
		Object root = rootNode;
		
		if (root == null && treeModel != null)
			root = treeModel.getRoot();

		// discover what type of tree we are storing
		detectModelTypes(root);

                //version 1.0 is written in HTC, any other in the extended format
                extendedFormat = !targetSTCVersion.equals(HTC_1_0);

		// initialize cache
		nodeCounter = 0;
		// Reflective ids are used only for a standard model in the extended format. Otherwise a
		// hash map is used, with nodeCounter as the fallback.
		if (this.hasStdTreeModel && extendedFormat && treeModel != null) {
			this.nodeIds = new ReflectiveNodeMap(treeModel);
		} else {
			this.nodeIds = new HashNodeMap();
		}
		// The caches are rebuilt for every document so nothing carries over between writes.
		nodeIdMap = new Hashtable(NODE_CAPACITY);
		links = new Vector(NODE_CAPACITY);
		surrogateNodes = new Vector(SURROGATE_CAPACITY);		
		colors = new Vector(COLOR_CAPACITY);
		
		// collect the colors of the tree
		collectColors((TreeDataNode)root);
		
		// write out the file structure
		writeVersion(out);
		// Order matters. Colors are collected before the properties (colormap) and the node lines
		// that index them. Nodes come before links and external nodes, which read the caches
		// writeNodes fills.
		writeProperties(out);		
		writeNodes(out, root);
		writeLinks(out);
		writeExternalNodes(out);
		// Flushes only. Closing is left to the caller or to the file methods.
		out.flush();
	}
 
	private OutputStreamWriter createWriter(OutputStream out) 
	throws IOException {
		OutputStreamWriter writer = null;
	        // The byte order mark and the encoding below depend on the format of this document.
	        extendedFormat = !targetSTCVersion.equals(HTC_1_0);
	        // Reset so an uncompressed write doesn't leave the previous gzip stream in place.
	        gzipStream = null;
		// decide on whether we delegate this to the compressor or not, if so then create a compressor instance
		if (compressedData) {
			// reroute to compressed stream
		    gzipStream = new GZIPOutputStream(out);
			// Compression wraps the target first, so the byte order mark and all text pass through
			// gzip.
			out = gzipStream;
		}
		// first decide on the encoding
		if (encoding == null || encoding.equals("")) {
			// no encoding was set
			if (extendedFormat) {
				// add the UTF-8 BOM
				out.write(UTF8_BOM);
				// The byte order mark goes straight to the stream, before the writer. It is
				// written only when no encoding is set and the format is extended.
				writer = new OutputStreamWriter(out, "UTF8");
			}
			else
				writer = new OutputStreamWriter(out);
		} else {
			// encoding was set
			writer = new OutputStreamWriter(out, encoding);
		}
		return writer;
	}

	/**
	 * <p>Writes out the TreeDataModel, which contains the tree hierarchy and nodedata (colors,
	 * etc.) to a writer.</p>
	 *
	 * @param out The writer that receives the STC data.
	 * @param treeModel The tree model containing the tree hierarchy and node data.
	 * @param rootNode The root node of the hierarchy.
	 * @exception java.io.IOException thrown if a transfer/write error occurs.
	 */
	public void writeTree(Writer out, TreeDataModel treeModel, 
							Object rootNode)
	throws IOException {
		
		// a bare model: no star tree, painter or properties of an earlier write
		setStarTree(null);
		this.treeModel = treeModel;
		writeDocument(out, rootNode);
	}
	
	/**
	 * Writes out the StarTree object, which contains the StarTree properties
	 * as well as the tree hierarchy and nodedata (colors, etc.) to a writer.
	 */
	public void write(Writer out, StarTree starTree, Object rootNode)
	throws IOException {
		setStarTree(starTree);
		writeDocument(out, rootNode);
	}

	
        /**
         * Flushing the writer does not end the gzip stream. finish() writes the trailer but leaves
         * the caller's stream open.
         */
        public void writeTree(OutputStream out, TreeDataModel treeModel, 
							Object rootNode)
	throws IOException {
		writeTree(createWriter(out), treeModel, rootNode);
	    if(compressedData) {
	        gzipStream.finish();
	    }
	}
	
	public void write(OutputStream out, StarTree starTree, Object rootNode)
	throws IOException {
		write(createWriter(out), starTree, rootNode);
	    // Same as writeTree: finish() ends the gzip data without closing the caller's stream.
	    if(compressedData) {
	        gzipStream.finish();
	    }
	}

	/**
	 * Convenience method for writing the TreeModel to a regular file
	 * based on a string.
	 *
	 * @param fileName The name of the file to write.
	 */
	public void writeTree(String fileName, TreeDataModel treeModel,
							Object rootNode)
	throws IOException {
		this.treeModel = treeModel;
		try (FileOutputStream ofs = new FileOutputStream(fileName)) {
			writeTree(ofs, treeModel, rootNode);
		}
	}

	/**
	 * Convenience method for writing the StarTree object to a regular file.
	 */
	public void write(String fileName, StarTree starTree, Object rootNode)
	throws IOException {
		try (FileOutputStream ofs = new FileOutputStream(fileName)) {
			write(ofs, starTree, rootNode);
		}
	}
	
	/**
	 * Convenience method for writing the TreeModel to a regular file.
	 *
	 * @param f The file to write.
	 */
	public void writeTree(File f, TreeDataModel treeModel, Object rootNode)
	throws IOException {
		try (FileOutputStream ofs = new FileOutputStream(f)) {
			writeTree(ofs, treeModel, rootNode);
		}
	}
	
	/**
	 * Convenience method for writing the StarTree object to a regular file.
	 */
	public void write(File f, StarTree starTree, Object rootNode)
	throws IOException {
		try (FileOutputStream ofs = new FileOutputStream(f)) {
			write(ofs, starTree, rootNode);
		}
	}

	/**
	 * Returns the current DocumentHeader for this STCWriter, or null if
	 * none was assigned before.
	 *
	 * @return The document header which will be written out with the file.
	 */
	public DocumentHeader getDocumentHeader() { 
		return documentHeader; 
	}

	/**
	 * Sets the DocumentHeader for this STCWriter.
	 */
	public void setDocumentHeader(DocumentHeader header) { 
		documentHeader = header; 
	}

    /**
	 * Returns a boolean representing whether or not the data will be compressed.
      */
	public boolean isCompressedData() {
		return compressedData;
	}

	/**
	 * Sets whether data written to streams and files is gzip-compressed.
	 */
	public void setCompressedData(boolean value) {
		compressedData = value;
	}

	/**
	 * Returns whether or not the data is written in streaming form.
	 */
	public boolean isStreamingData()
	{
		return streamingData;
	}
	
	/**
	 * This flag will determine the way in which the tree is saved. In
	 * streaming form the nodes are written breadth first, each with the
	 * data of the link to its parent, instead of in tree order followed
	 * by a links section. Turning it on raises a 1.0 target version to 2.0.
	 * @param value Set whether or not the data is in stream or tree form.
	 */
	public void setStreamingData(boolean value)
	{
		streamingData = value;
		// Streaming fields exist only in the 2.0 layout, so a 1.0 target is raised.
		if (targetSTCVersion.equals(HTC_1_0) && streamingData == true)
			targetSTCVersion = STC_2_0;
	}
	
	/**
	 * Returns the file version of the STC file that is written.
	 */
	public String getTargetSTCVersion() {
		return targetSTCVersion;
	}

	/**
	 * Sets the file version of the STC file that will be written.
	 */
	public void setTargetSTCVersion(String value) {
		// "1.0" switches off the extended format when the next document is written.
		targetSTCVersion = value;
	}

	/**
	 * Returns the encoding of the text data written out to the startree file.
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * Sets the encoding of the text. If "" is set, streams are written in
	 * UTF-8 with a byte order mark in the extended format and in the
	 * platform's default encoding otherwise.
	 */
	public void setEncoding(String value) {
  		encoding = value;
	}

	/**
	 * Creates a new STCWriter instance ready to write
	 * tree data. Call methods writeTree() or write()
	 * to write a tree to a stream.
	 */
	public STCWriter() {
		/* init the global writing variables */
		nodeCounter = 0;
                        
		/* default uses extended format */
		extendedFormat = true;
		// Defaults are a 2.0 target, the extended format, gzip compression, no streaming and no
		// explicit encoding.
		hasStdTreeNodes = false;
		hasStdTreeModel = false;
		gzipStream = null;
		
		/* no explicit encoding */
		encoding = "";
		targetSTCVersion = STC_2_0;
                        
		/* no streaming by default */
		streamingData = false;
		compressedData = true;
	}
}
