/*
 * Reads documents in the STC 2.0 format, or the older HTC 1.0 format, into a tree or graph data
 * model, and applies their layout and paint settings to a StarTree when one is given. Stream entry
 * points unwrap gzip and pick a charset; readDocument then sets up model, root and node index and
 * reads the sections in order: format line, header keys, nodes, cross links, external nodes. The
 * parsers share per-document state, chiefly newFormat, which must be known first since it changes
 * field layouts and escaping. Problems throw IOException or are passed over according to the
 * severity level, and protected hooks expose each parsed element.
 */
package com.taltarix.st.io.nodemap;

import com.taltarix.st.GraphDataNode;
import com.taltarix.st.Link;
import com.taltarix.st.LinkData;
import com.taltarix.st.MinPainter;
import com.taltarix.st.MinTreeDataModel;
import com.taltarix.st.MinTreeDataNode;
import com.taltarix.st.Painter;
import com.taltarix.st.StarTree;
import com.taltarix.st.StdLink;
import com.taltarix.st.TreeDataModel;
import com.taltarix.st.TreeDataNode;
import com.taltarix.st.io.DocumentHeader;
import com.taltarix.st.io.STReader;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/** 
  * This class reads files in the STC format (and the older HTC format).
  * Subclasses can hook into the parsing through the protected
  * parse...Element() methods.
  */

public class STCReader implements Serializable, STReader {

  /**
   * Defaults are chosen so that warnings are ignored while errors and fatal problems throw
   * IOException, because severity starts at CRITICAL. The empty encoding means the platform
   * default decodes a stream whose format line names no charset. Streaming and id preservation
   * stay off until their setters are called.
   */
  public STCReader() {
    colorMap = null;
    newFormat = false;
    pendingLink = null;
    painterType = NO_VALUE;
    modelType = NO_VALUE;
    streamingLinks = false;
    severityLevel =  SEVERITY_LEVEL_CRITICAL;
    stdNodeTypes = false;
    childCountEnabled = true;
    pendingParentId = null;
    rootObject = null;
    surrogateType = 1;
    encoding = "";
    streamingData = false;
    preserveNodeIds = false;
    header = new DocumentHeaderImpl();
  }

  // state
  private boolean preserveNodeIds;
  /**
   * Only encoding, streamingData, preserveNodeIds and severityLevel survive serialization. The
   * rest is per-document state set up again by readDocument.
   */
  private boolean streamingData;
  private String encoding;
  /**
   * Surrogate type and data are collected from node fields 18 and 17, and field 19 commits them to
   * the node. Field 0 resets them to type 1 and empty data at the start of each node line.
   */
  private transient int surrogateType;
  private transient String surrogateData;
  /**
   * Holds the root node passed by the caller, or the one created or taken from the model in
   * initModel. Its class is also the template for every other node read.
   */
  private transient Object rootObject;

  /**
   * Holds the parent id of the current run of nodes when links are streamed. When a node names a
   * different parent, the previous parent is reported to the model through notifyNodeChanged.
   */
  private transient String pendingParentId;

  /**
   * Cleared when the root's class is none of the known node classes. Field 12 is then read as a
   * link color even in the new format.
   */
  private transient boolean childCountEnabled;
  /**
   * True for the standard tree and graph node classes. Surrogate fields and the external nodes
   * section only take effect when it is true.
   */
  private transient boolean stdNodeTypes;
  /**
   * Holds one of the SEVERITY_LEVEL_ constants. error throws at WARNING or CRITICAL, warning
   * throws only at WARNING, and fatal always throws.
   */
  private int severityLevel;
  private transient boolean streamingLinks;
  /**
   * Model kind: 0 minimal tree, 2 standard tree, 4 standard graph, NO_VALUE unknown. Reverse flags
   * and giving a node a second parent by a cross link both need 4.
   */
  private transient int modelType;
  /**
   * Painter kind: 0 for MinPainter, 2 for StdPainter, 4 for StdPainter2, NO_VALUE when none
   * applies. Most painter settings are gated on this value.
   */
  private transient int painterType;
  private transient DocumentHeaderImpl header;
  /**
   * Holds the link made by the current node line's parent field, and fields 21 to 26 style it. It
   * is cleared at each node id and each parent field, so attributes never reach the link of an
   * earlier node.
   */
  private transient Link pendingLink;
  /**
   * Set by readFormatLine. It decides field counts, escape rules, attribute stripping and how ids
   * are assigned, so it must be set before any other section is parsed.
   */
  private transient boolean newFormat;
  /**
   * Maps document ids to nodes. Parent fields, cross links and external nodes all look nodes up
   * here, so a node must be read before anything refers to it.
   */
  private transient NodeMap nodeIndex;
  /**
   * When non-null, color fields are decimal indexes into this list instead of hex RGB values.
   */
  private transient Vector colorMap;
  /**
   * Its class is instantiated through its no-arg constructor for each node line after the first.
   */
  private transient TreeDataNode nodeTemplate;
  /**
   * Gives the next sequential id in the old format, where node lines carry no id. The root gets
   * "0", the next node "1", and so on.
   */
  private transient int nodeCounter = 0;

  private transient Painter painter;
  private transient TreeDataModel treeModel;
  private transient StarTree starTree;

  // format elements
  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * These are names of int setters that are called by reflection on link data or on the painter.
   */
  private static final String SET_LINK_STYLE = "setLinkStyle";
  private static final String SET_LINK_THICKNESS = "setLinkThickness";
  
  // section keys
  private static final String BASE_CONTENT_URL_KEY = "basecontenturl";
  private static final String COLORMAP_KEY = "colormap";
  private static final String TEXT_FONT_KEY = "textfont";
  private static final String CAPTION_FONT_KEY = "captionfont";
  private static final String CAPTION_KEY = "caption";
  private static final String DEFAULT_PROPS_KEY = "defaultprops";
  private static final String PAINT_PROPS_KEY = "paintprops";
  private static final String LAYOUT_PROPS_KEY = "layoutprops";
  private static final String HEADER_KEY = "header";

  // class names
  private static final String STD_PAINTER2_CLASS = "com.taltarix.st.StdPainter2";
  private static final String STD_PAINTER_CLASS = "com.taltarix.st.StdPainter";
  private static final String MIN_PAINTER_CLASS = "com.taltarix.st.MinPainter";
  private static final String STD_GRAPH_DATA_NODE_CLASS = "com.taltarix.st.StdGraphDataNode";
  private static final String STD_TREE_DATA_NODE_CLASS = "com.taltarix.st.StdTreeDataNode";
  private static final String MIN_TREE_DATA_NODE_CLASS = "com.taltarix.st.MinTreeDataNode";
  private static final String STD_GRAPH_DATA_MODEL_CLASS = "com.taltarix.st.StdGraphDataModel";
  private static final String STD_TREE_DATA_MODEL_CLASS = "com.taltarix.st.StdTreeDataModel";
  private static final String MIN_TREE_DATA_MODEL_CLASS = "com.taltarix.st.MinTreeDataModel";


  // flag values
  private static final String FLAG_ON = "1";
  private static final String FLAG_OFF = "0";

  // field counts
  private static final int HEADER_FIELD_COUNT = 7;
  /**
   * These are the sizes passed to splitFields, so each section's array has every index its parser
   * reads, even when trailing fields are left off a line.
   */
  private static final int OLD_LAYOUT_PROPS_FIELD_COUNT = 6;
  private static final int PAINT_PROPS_FIELD_COUNT = 27;
  private static final int OLD_PAINT_PROPS_FIELD_COUNT = 13;
  private static final int DEFAULT_PROPS_FIELD_COUNT = 11;
  private static final int OLD_DEFAULT_PROPS_FIELD_COUNT = 5;
  private static final int CAPTION_FIELD_COUNT = 2;
  private static final int FONT_FIELD_COUNT = 8;
  private static final int KEY_VALUE_FIELD_COUNT = 2;
  
  // severity
  public static final int SEVERITY_LEVEL_FATAL = 2;
  public static final int SEVERITY_LEVEL_CRITICAL = 1;
  public static final int SEVERITY_LEVEL_WARNING = 0;

  /**
   * Marks an unknown painter, model or node type.
   */
  private static final int NO_VALUE = -1;
  private static final String FATAL_UNKNOWN_FORMAT = "Fatal: Unknown file format";

  private static final String FATAL_UNKNOWN_OBJECT = "Fatal: Unknown object type";
  private static final String FATAL_INSTANTIATE = "Fatal: can't instanciate object";
  private static final String ERR_LINK_CYCLE = "Error: Can't link nodes, invalid link cycles detected or link already exists";
  private static final String ERR_LINK_MISSING = "Error: Can't link nodes, either parent or child (or both) missing";
  private static final String ERR_DUPLICATE_NODE = "Error: Can't insert duplicate node";
  private static final String ERR_NODE_MISSING = "Error: Node missing or not yet loaded";
  private static final String ERR_WRONG_FORMAT = "Error: Wrong format";
  private static final String WARN_DATE_FORMAT = "Warning: The date should have the  following format YYYYMMDDHHMMSS";
  private static final String WARN_COLORMAP_INDEX = "Warning: Index higher than colormap size";
  private static final String WARN_NOT_A_NUMBER = "Warning: Expecting a number";

  /**
   * This is the stream path: gzip is detected and unwrapped first, then the text encoding is taken
   * from a byte order mark or from the format line. The Reader entry points skip both steps.
   */
  private BufferedReader openReader(InputStream s) throws IOException {
    return openBomReader(unwrapGzip(s));
  }

  /**
   * The connection's headers are not consulted. Compression is recognized from the data itself in
   * unwrapGzip.
   */
  private InputStream openUrlStream(URL url) throws IOException {
    URLConnection conn = url.openConnection();
    return conn.getInputStream();
  }

  // strips the ';'-separated attribute part in the new format
  private String stripAttributes(String l) {
    String s = l;
    int newFormatPos = s.indexOf(";");
    // Old-format lines keep any ';' as ordinary text.
    if(newFormatPos != -1) {
      if(newFormat) {
        s = s.substring(0, newFormatPos);    // strip out attributes
      }
    }
    return s;
  }

  /**
   * Walks from the painter's class up through its superclasses and stops at the first of the three
   * known names, so the nearest known ancestor decides. A subclass of StdPainter2 therefore gets
   * 4. A painter outside these hierarchies gives NO_VALUE, and setTree then drops it.
   */
  private int detectPainterType(Painter p) {
    int type = NO_VALUE;
    
    for(Class c = p.getClass(); c!=null; c=c.getSuperclass()) {
      String className = c.getName();
      
      if(className.equals(MIN_PAINTER_CLASS)) {
        type = 0;
        break;
      }
      else if(className.equals(STD_PAINTER_CLASS)) {
        type = 2;
        break;
      }
      else if(className.equals(STD_PAINTER2_CLASS)) {
        type = 4;
        break;
      }
    }
    return type;
  }

  /**
   * With a color map the field is a decimal index, so "2" picks the third map entry. Without a map
   * it is hex RGB, so "FF0000" gives pure red. A non-number or an index past the map's end
   * produces a warning and returns null; most callers check for null before calling a setter.
   */
  private Color parseColor(String field) throws IOException {
    Color color = null;
    
    try {
      if(colorMap != null) {
        color = (Color)colorMap.elementAt(Integer.parseInt(field));
      } else {
        color = new Color(Integer.parseInt(field, 16));   // hex-color-format
      }
    } catch(NumberFormatException ex) {
      warning(WARN_NOT_A_NUMBER + ": " + field);
    } catch(ArrayIndexOutOfBoundsException ex) {
      warning(WARN_COLORMAP_INDEX + ": " + field);
    }
    return color;
  }

  /**
   * The old format replaces each "&comma" with a comma, so "a&commab" becomes "a,b". The new
   * format treats backslash as an escape character: a doubled backslash gives one backslash, c
   * gives a comma, s a semicolon, n the platform line separator and b an opening bracket, so
   * "x\cy" becomes "x,y". Any other escaped character is dropped along with its backslash. Text
   * that contains no marker is returned unchanged.
   */
  private String unescapeText(String text) {
    String l = text;
    StringBuffer s = new StringBuffer(100);
    
    if(newFormat == false) {
      int comma = l.indexOf("&comma");
      
      if(comma == -1) {
        return l;
      }
      
      while(true) {
        int index = l.indexOf("&comma");
        if(index == -1) {
          break;
        }
        
        s.append(l.substring(0, index)).append(",");
        // Skips past the six characters of "&comma".
        l = l.substring(index+6);
      }
      s.append(l);    // last segment
    }
    else {
      int slash = l.indexOf('\\');
      if(slash == -1) {
        return l;
      }

      StringBuffer buffer = new StringBuffer(l);

      for(int i = 0; i < buffer.length(); i++) {
        char c = buffer.charAt(i);

        if(c=='\\') {
          // Consumes the character after the backslash so that the loop's increment moves past the
          // whole pair.
          c = buffer.charAt(++i);
          if(c=='\\') {
            s.append("\\");
          }
          else if(c=='c') {
            s.append(",");
          }
          else if(c=='s') {
            s.append(";");
          }
          else if(c=='n') {
            s.append(LINE_SEPARATOR);
          }
          else if(c=='b') {
            s.append("[");
          }
        }
        else {
          s.append(c);
        }
      }
    }

    return s.toString();
  }

  /**
   * Comma-separated hex colors, in order, so colormap index 0 is the first. A bad entry stops the
   * list there, keeping the colors parsed so far. An absent colormap line gives an empty list
   * with no warning.
   */
  private Vector parseColorList(String line) throws IOException {
    Vector colorVector = new Vector(30);
    String l = line;

    if(l.length() == 0) {
      return colorVector;
    }

    try {
      while(true) {
        int comma = l.indexOf(',');
        
        if(comma == -1) {    // last field
          colorVector.addElement(new Color(Integer.parseInt(l, 16)));   // hex-color-format
          break;
        }
        
        colorVector.addElement(new Color(Integer.parseInt(l.substring(0, comma), 16)));   // hex-color-format
        l = l.substring(comma+1);    // remaining segment
      }
    } catch(NumberFormatException ex) {
      warning(WARN_NOT_A_NUMBER + " at:" + l);
    }

    return colorVector;
  }

  /**
   * Returns exactly size entries, with unused ones as empty strings, so callers test length()
   * rather than null. Every comma splits, so "a,,b" with size 4 gives "a", "", "b", "". A comma
   * inside a value must be written with unescapeText's escape.
   */
  private String[] splitFields(String str, int size) {
    String l = str;
    String fields[] = new String[size];

    for(int i=0; i<size; i++) {
      fields[i] = "";
    }

    int field;
    for(field=0; ; field++) {
      int comma = l.indexOf(',');
      if(comma == -1) {    // last field
        break;
      }
      fields[field] = l.substring(0, comma);
      l = l.substring(comma+1);
    }
    fields[field] = l;    // last field
    
    return fields;
  }

  /**
   * Looks up a public method, inherited ones included, whose parameter types match paramClasses
   * exactly, and calls it. An absent method, an access failure or an exception thrown inside the
   * method all leave the result null with nothing reported. As a result, setters that a given
   * painter or node class lacks are skipped.
   */
  private Object invokeMethod(Object target, String methodName, Object[] params, Class[] paramClasses) {
    Object result = null;
    
    try {
      Method m = target.getClass().getMethod(methodName, paramClasses);
      result = m.invoke(target, params);
    } catch(NoSuchMethodException ex) {
    } catch(InvocationTargetException ex) {
    } catch(IllegalAccessException ex) {
    }
    return result;
  }

  /**
   * Calls moveParent(GraphDataNode, int) on the node with position 0. Node classes without that
   * public method are left unchanged.
   */
  private void reparentNode(TreeDataNode node, TreeDataNode newParent) {
    invokeMethod(node, "moveParent",
        new Object[] { newParent, new Integer(0) },
        new Class[] { GraphDataNode.class,
            Integer.TYPE });
  }

  /**
   * Reads one cross-link line. Its fields are from id, to id, color, style, then thickness (or
   * link data in the old format), and in the new format also length, client data and reverse flag.
   * Both nodes must already be in nodeIndex. The link is made by addLink on the from node, and an
   * IllegalStateException or IllegalArgumentException from that call is reported as a cycle error.
   */
  private Link parseLink(String oneLine) throws IOException {
    Link link = null;
    String fields[] = null;
    TreeDataNode node1 = null, node2;
    LinkData linkData;
    String l = stripAttributes(oneLine);

    // The new format has 8 fields and the old format has 6.
    if(newFormat) {
      fields = splitFields(l, 8);
    }
    else {
      fields = splitFields(l, 6);
    }
    
    // An empty id field is an error. At FATAL severity error returns normally and this line is
    // dropped.
    if((fields[0].length() != 0) && (fields[1].length() != 0)) {
      node1 = nodeIndex.getNode(fields[0]);
      node2 = nodeIndex.getNode(fields[1]);
    }
    else {
      error(ERR_LINK_MISSING + " at:" + oneLine);
      return null;
    }
    
    if((node1 == null) || (node2 == null)) {
      error(ERR_LINK_MISSING + " from: " + fields[0] + " to: " + fields[1]);
      return null;
    }
    
    // Outside graph models a node keeps a single parent. The link returned here is not added to
    // either node and the line's attribute fields are not applied, but readLinks still passes it
    // to the hook.
    if(node2.getParent() != null && (modelType != 4)) {    // child already has a parent
      return new StdLink(node1, node2);
    }

    try {
      link = node1.addLink(node2);
    } 
    catch(IllegalStateException ex) {
      error(ERR_LINK_CYCLE + " from: " + fields[0] + " to: " + fields[1]);
      return null;
    }
    catch(IllegalArgumentException ex) {
      error(ERR_LINK_CYCLE + " from: " + fields[0] + " to: " + fields[1]);
      return null;
    }

    linkData = link.getLinkData();

    // *****************************************************************
    // color
    if(fields[2].length() != 0) {
      Color color = parseColor(fields[2]);
      if(color != null) {
        linkData.setLinkColor(color);
      }
    }

    // *****************************************************************
    // style
    if((fields[3].length() != 0) && (painterType == 4)) {
      try {
        int style = Integer.parseInt(fields[3]);

        if(newFormat) {
          setIntProperty(linkData, SET_LINK_STYLE, fields[3]);
        }
        else if(style == 0) {
          setIntProperty(linkData, SET_LINK_STYLE, String.valueOf(2));
        }
        else if(style > 0) {
          setIntProperty(linkData, SET_LINK_STYLE, String.valueOf(1));
        }
      } catch(NumberFormatException ex) {
        warning(WARN_NOT_A_NUMBER + " at attribute: " + fields[3]);
      }
    }

    // *****************************************************************
    // link thickness (new format) or link data (old format)
    if((fields[4].length() != 0) && (painterType == 4)) {
      if(newFormat) {
        setIntProperty(linkData, SET_LINK_THICKNESS, fields[4]);
      }
      else {
        link.getLinkData().setLinkClientData(unescapeText(fields[4]));
      }
    }

    // *****************************************************************
    // link length
    if(newFormat && (fields[5].length() != 0)) {
      try {
        link.getLinkData().setLinkLength(Double.valueOf(fields[5]).doubleValue());
      } catch(NumberFormatException ex) {
        warning(WARN_NOT_A_NUMBER + " at attribute: " + fields[5]);
      }
    }

    // *****************************************************************
    // client data
    if(newFormat && (fields[6].length() != 0)) {
      link.getLinkData().setLinkClientData(unescapeText(fields[6]));
    }

    // *****************************************************************
    // reverse flag
    if(newFormat && (fields[7].length() != 0) && (fields[7].equals(FLAG_ON)) && (modelType == 4)) {
      // move the child under this parent
      reparentNode(node2, node1);
    }

    return link;
  }

  // hook
  protected void parseLinkElement(Link link, String line) {}

  /**
   * Reads an external node line and attaches surrogate data to a node that is already loaded.
   * New-format fields are id, URL or text, type and enabled flag, where 1 means enabled. The old
   * format packs type and state into the bit flags of field 2. When the node types are not
   * standard the line is ignored and null is returned, and the hook then receives that null.
   */
  private TreeDataNode parseSurrogateNode(String oneLine) throws IOException {
    String l = oneLine;
    String fields[];
    String urlOrText = "";
    TreeDataNode node = null;
    int sType = 1;
    int enabled = 1;

    if(stdNodeTypes) {
      l = stripAttributes(l);
      
      if(newFormat) {
        fields = splitFields(l, 4);
      }
      else {
        fields = splitFields(l, 3);
      }
        
      if(fields[0].length() != 0) {
        node = nodeIndex.getNode(fields[0]);
      }
      if(fields[1].length() != 0) {
        urlOrText = fields[1];
      }
        
      if(node != null) {
        try {
          int flags;
          
          if(newFormat) {
            if(fields[2].length() != 0) {
              sType = Integer.parseInt(fields[2]);
            }
            if(fields[3].length() != 0) {
              enabled = Integer.parseInt(fields[3]);
            }
          }
          else {
            if(fields[2].length() != 0) {
              try {
                // Bit 4 is checked before bit 1, so flags 5 give type 2, flags 1 give 0, and flags
                // 0 keep the default 1. Bit 0x10 disables the surrogate, so flags 17 (0x11) give a
                // disabled surrogate of type 0.
                flags = Integer.parseInt(fields[2]);
                
                if((flags & 4) == 4) {
                  sType = 2;
                }
                else if((flags & 1) == 1) {
                  sType = 0;
                }
                
                if((flags & 0x10) == 0x10) {
                  enabled = 0;    // disabled
                }
              }
              catch(NumberFormatException ex) {
                warning(WARN_NOT_A_NUMBER + ": " + oneLine);
              }
            }
          }

          setSurrogate(node, urlOrText, sType, enabled == 1);
        } 
        catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + ": " + oneLine);
        }
      }
      else {
        // Also reached when the id field is empty.
        error(ERR_NODE_MISSING);
      }
    }
    
    return node;
  }

  // hook
  protected void parseExternalNodeElement(TreeDataNode node, String line) {}

  /**
   * Runs to the end of input. At that point readNonEmptyLine meets a null line, and the
   * NullPointerException from its length check ends the section. Each line goes to
   * parseSurrogateNode and then to the hook, even when parseSurrogateNode returned null.
   */
  private void readExternalNodes(BufferedReader in) throws IOException {
    TreeDataNode node = null;
    String oneLine;
    
    try {
      oneLine = readNonEmptyLine(in);
    } 
    catch(NullPointerException ex) {
      return;
    }
    
    while(oneLine != null) {
      node = parseSurrogateNode(oneLine);

      // hook for subclasses
      parseExternalNodeElement(node, oneLine);

      try {
        oneLine = readNonEmptyLine(in);
      } 
      catch(NullPointerException ex) {
        return;
      }
    }
  }

  /**
   * Reads cross links until a line equal to "[externalnodes]", ignoring case. The hook runs only
   * for lines that produced a link.
   */
  private void readLinks(BufferedReader in) throws IOException {
    Link link;
    String oneLine = readNonEmptyLine(in);
    while(!oneLine.equalsIgnoreCase("[externalnodes]")) {
      link = parseLink(oneLine);
      if(link != null) {
        // hook for subclasses
        parseLinkElement(link, oneLine);
      }
      oneLine = readNonEmptyLine(in);
    }
  }

  /**
   * Calls setSurrogateData(int, boolean, String) by reflection, so only node classes that have
   * that public method take surrogates.
   */
  private void setSurrogate(TreeDataNode node, String urlOrText, int sType, boolean enabled) throws IOException {
    invokeMethod(node, "setSurrogateData",
        new Object[] { new Integer(sType), new Boolean(enabled), urlOrText },
        new Class[] { Integer.TYPE, Boolean.TYPE, String.class });
  }

  /**
   * Reports a structure change for the node with this id through nodeStructureChanged. The minimal
   * model (type 0) and ids that are not in the index are skipped.
   */
  private void notifyNodeChanged(String id) {
    TreeDataNode node = nodeIndex.getNode(id);

    if((modelType != 0) && (node != null)) {
      ((MinTreeDataModel)treeModel).nodeStructureChanged(node);
    }
  }

  /**
   * Applies one comma field of a node line according to its position, and returns the node that
   * later fields should go to. That node differs from the argument only when field 0 names an id
   * already in the index. Fields 0 to 19 set node data, field 20 names the parent and creates
   * pendingLink, and fields 21 to 26 style that link. In the old format, fields 12 to 14 instead
   * set the color, style and data of whatever link getLink returns.
   */
  private TreeDataNode applyNodeField(TreeDataNode node, int field, String s) 
      throws IOException {
    switch(field) {

      // node id
    case 0: {
      // Each new-format node line begins with its id, so surrogate state left from the previous
      // line is cleared here.
      surrogateData = "";
      surrogateType = 1;
      
      // For a duplicate id the node already indexed is used instead, so this line updates it.
      TreeDataNode indexed = nodeIndex.getNode(s);
      if(indexed != null) {
        node = indexed;
      } else {
        nodeIndex.put(s, node);
      }
      
      pendingLink = null;
      break;
    }
    
    case 1: {
      // text
      node.getNodeData().setText(unescapeText(s));
      break;
    }
    
    case 2: {
      // tooltip text
      node.getNodeData().setTooltipText(unescapeText(s));
      break;
    }
    
    case 3: {
      // content url
      node.getNodeData().setContentURL(unescapeText(s));
      break;
    }
    
    case 4: {
      // node color
      Color color = parseColor(s);
      if(color != null) {
        node.getNodeData().setNodeColor(color);
      }
      break;
    }
    
    case 5: {
      // quantity value
      try {
        Float quantity = new Float(s);
        node.getNodeData().setQuantityValue(quantity);
      }
      catch(NumberFormatException ex) {
        warning(WARN_NOT_A_NUMBER + ": " + s);
      } 
      break;
    }
    
    case 6: {
      // thumbnail name
      node.getNodeData().setThumbnailName(unescapeText(s));
      break;
    }
    
    case 7: {
      // icon name
      node.getNodeData().setIconName(unescapeText(s));
      break;
    }
    
    case 8: {
      // text color
      Color color = parseColor(s);
      if(color != null) {
        node.getNodeData().setTextColor(color);
      }
      break;
    }

    case 9: {
      // quantity color
      Color color = parseColor(s);
      if(color != null) {
        node.getNodeData().setQuantityColor(color);
      }
      break;
    }
    
    case 10: {
      // text 2
      node.getNodeData().setText2(unescapeText(s));
      break;
    }
    
    case 11: {
      // client data
      node.getNodeData().setNodeClientData(unescapeText(s));
      break;
    }
    
    case 12: {
      // child count estimate in the new format, link color in the old one
     if(newFormat && (childCountEnabled)) {
        setIntProperty(node, "setChildCountEst", s);
     } else {
       Color color = parseColor(s);

       Link link = node.getLink();
       if(color != null && link != null) {
         link.getLinkData().setLinkColor(color);
       }
     }
       break;
    }
    
    case 13: {
      // tiny node color in the new format, link style in the old one
      if(newFormat) {
        node.getNodeData().setTinyNodeColor(parseColor(s));
      } else {
        try {
          int style = Integer.parseInt(s);
          
          if(node.getLink() != null) {
            node.getLink().getLinkData().setLinkStyle(style);
          }
        } 
        catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + ": " + s);
        }
        catch(NullPointerException ex) {
        }
      }
      break;
    }
    
    case 14: {
      if(newFormat) {
        // status color
        node.getNodeData().setStatusColor(parseColor(s));
      } else {
        // link data
        Link link = node.getLink();
        if(link != null) {
          // Old-format link data is stored as written, without unescapeText.
          link.getLinkData().setLinkClientData(s);
        }
      }
      break;
    }

    case 15: {
      // cue color
      node.getNodeData().setCueColor(parseColor(s));
      break;
    }

    case 16: {
      // cue background color
      node.getNodeData().setCueBackgroundColor(parseColor(s));
      break;
    }

    case 17: {
      // surrogate data
      surrogateData = unescapeText(s);
      break;
    }

    case 18: {
      // surrogate type
      try {
        surrogateType = Integer.parseInt(s);
      } catch(NumberFormatException ex) { warning(WARN_NOT_A_NUMBER + ": " + s); }
      break;
    }

    case 19: {
      // surrogate enabled flag, commits the surrogate
      if(stdNodeTypes) {
        int enabled = 1;
        
        try { 
          enabled = Integer.parseInt(s);
        } catch(NumberFormatException ex) { warning(WARN_NOT_A_NUMBER + ": " + s); }
        
        setSurrogate(node, surrogateData, surrogateType, enabled == 1);
      }
      break;
    }

    case 20:
      // parent id
      
      pendingLink = null;
      
      // link data
      TreeDataNode node2 = nodeIndex.getNode(s);
      if(node2 == null) {
        // passed over at FATAL: the node stays unlinked
        error(ERR_NODE_MISSING + ": " + s);
        break;
      }
      
      try {
        // The parent adds the link, which makes this node the parent's child. A cycle or an
        // existing link is reported as an error; at FATAL severity the node then stays unlinked.
        pendingLink = node2.addLink(node);
      } 
      catch(IllegalStateException ex) {
        error(ERR_LINK_CYCLE + " from: " + s);
      } 
      catch(IllegalArgumentException ex) {
        error(ERR_LINK_CYCLE + " from: " + s);
      }

      // Within a run of nodes that share a parent, the parent is reported once, when the first
      // node with another parent appears, and readNodes reports the last run at its end. For
      // example, parents A, A, B cause A to be reported when B is read, and B to be reported after
      // the loop.
      if(streamingLinks) {
        if(pendingParentId == null) {
          pendingParentId = s;
        }
        else if(!pendingParentId.equals(s)) {
          notifyNodeChanged(pendingParentId);
          pendingParentId = s;
        }
      }

      break;
      
    case 21: {
      // n+1
      Color color = parseColor(s);
      if(color != null && pendingLink != null) {
        pendingLink.getLinkData().setLinkColor(color);
      }
      break;
    }
   
    case 22: {
      // n+2
      try {
        int style = Integer.parseInt(s);
        if(pendingLink != null) {
          pendingLink.getLinkData().setLinkStyle(style);
        }
      } 
      catch(NumberFormatException ex) {
        warning(WARN_NOT_A_NUMBER + ": " + s);
      }
      break;
    }

    case 23: {
      // n+3
      try {
        int thickness = Integer.parseInt(s);
        if(pendingLink != null) {
          pendingLink.getLinkData().setLinkThickness(thickness);
        }
      } 
      catch(NumberFormatException ex) {
        warning(WARN_NOT_A_NUMBER + ": " + s);
      }
      break;
    }

    case 24: {
        // n+4
      if(pendingLink != null) {
        // link data
        pendingLink.getLinkData().setLinkClientData(unescapeText(s));
      }
      break;
    }

    case 25: {
        // n+5
      try {
        double length = Double.valueOf(s).doubleValue();
        if(pendingLink != null) {
          pendingLink.getLinkData().setLinkLength(length);
        }
      } 
      catch(NumberFormatException ex) {
        warning(WARN_NOT_A_NUMBER + ": " + s);
      }
      break;
    }

    case 26: {
        // n+6
      if(s.equals(FLAG_ON) && (modelType == 4) && (pendingLink != null)) {
        reparentNode(node, pendingLink.getLinkParent());
      }
      break;
    }

    default: {
      // further link groups repeat the link fields 20..26
      applyNodeField(node, (field - 27) % 7 + 20, s);
      break;
    }
    }    // switch
    
    return node;
  }

  /**
   * Tokenizes with the commas returned as tokens. The field number advances on every comma, and an
   * empty field is skipped rather than applied. In the new format "n1,,Tip" gives id n1 at field 0
   * and tooltip Tip at field 2. Old-format lines carry no id, so they start at field 1, the text.
   */
  private void parseNodeAttributes(TreeDataNode node, String line) 
      throws IOException {
    StringTokenizer l = null;
    String delimiters = ",";
    String tok;
    String oneLine;
    int i;
    int field = 1;

    if(newFormat) {
      field = 0;
    } 
    else {
      field = 1;
    }

    oneLine = stripAttributes(line);
    l = new StringTokenizer(oneLine, delimiters, true);
    int count = l.countTokens();
    
    for(i=0; i<count; i++) {
      tok = l.nextToken();
      if(!tok.equals(delimiters)) {
        // Keeps the node that field 0 resolved, so a duplicate id sends the rest of the line to
        // the node already indexed.
        node = applyNodeField(node, field, tok);
      } 
      else {
        field++;
      }
    }
  }

  // hook
  protected void parseNodeElement(TreeDataNode node, String line) {}

  // read a non-empty line
  private String readNonEmptyLine(BufferedReader in) throws IOException {
    // Skips empty lines and returns the next non-empty one. At end of input readLine returns null
    // and the length check throws NullPointerException, which readExternalNodes catches to stop.
    // An IOException from the reader first reports the pending streaming parent and then
    // propagates.
    String s = "";

    try {
      while(true) {
        s = in.readLine();
        if(s.length() == 0) {    // discard empty lines
          continue;
        }
        break;
      }
      return s;
    } 
    catch(IOException ex) {
      if(streamingData && pendingParentId != null) {
        notifyNodeChanged(pendingParentId);
      }
        
      throw ex;
    }
  }

  /**
   * The first node line describes the root passed in. Each later line gets a new instance of the
   * template's class until "[links]" is reached. In the old format ids come from nodeCounter: the
   * root is registered before its line is parsed and later nodes after theirs, since a parent must
   * already be indexed when a child names it. With streaming links, the parent of the last run is
   * reported after the loop.
   */
  private void readNodes(BufferedReader in, TreeDataNode node) throws IOException {
    String oneLine;
    Class nodeClass = null;
    TreeDataNode node2;
    
    nodeClass = nodeTemplate.getClass();
    
    if(!newFormat) {
      nodeIndex.put(String.valueOf(nodeCounter++), node);
    }
    
    oneLine = readNonEmptyLine(in);
    parseNodeAttributes(node, oneLine);
    
    // hook for subclasses
    parseNodeElement(node, oneLine);
    
    oneLine = readNonEmptyLine(in);
    while(!oneLine.equalsIgnoreCase("[links]")) {
      node2 = null;
      try {
        node2 = (TreeDataNode)nodeClass.newInstance();
        parseNodeAttributes(node2, oneLine);
        
        // hook for subclasses
        parseNodeElement(node2, oneLine);
        
        if(!newFormat) {
          nodeIndex.put(String.valueOf(nodeCounter++), node2);
        }
        
        oneLine = readNonEmptyLine(in);
      } 
      catch(IllegalAccessException ex) { fatal(FATAL_INSTANTIATE); }
      catch(InstantiationException ex) { fatal(FATAL_INSTANTIATE); }
    }

    if(streamingLinks && pendingParentId != null) {
        notifyNodeChanged(pendingParentId);
    }

  }

  /**
   * Fields are name, size, bold flag and italic flag; the rest of the eight are not used. Size is
   * parsed as a decimal and truncated, so "12.7" gives 12, and "1" in both flag fields gives BOLD
   * plus ITALIC. An empty line, as for an absent font key, yields plain 11-point SansSerif.
   */
  private Font parseFont(String key, String line) throws IOException {
    String name = "SansSerif";
    int style = 0, size = 11;
    String fields[] = splitFields(line, FONT_FIELD_COUNT);

    if(fields[0].length() != 0) {
      name = fields[0];
    }
    
    if(fields[1].length() != 0) {
      try {
        size = Double.valueOf(fields[1]).intValue();
      }
      catch(NumberFormatException ex) {
        warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
      }
    }
    
    if(fields[2].equals(FLAG_ON)) {
      style += Font.BOLD;
    }
    if(fields[3].equals(FLAG_ON)) {
      style += Font.ITALIC;
    }
    
    return new Font(name, style, size);
  }

  /**
   * Parses arg as an int and passes it to a public methodName(int) on target. A non-number
   * produces a warning, and a target without such a method is ignored by invokeMethod.
   */
  private void setIntProperty(Object target, String methodName, String arg) throws IOException {
    try {
      invokeMethod(target, methodName,
          new Object[] { new Integer(Integer.parseInt(arg)) },
          new Class[]{ Integer.TYPE });
    } 
    catch(NumberFormatException ex) {
      warning(WARN_NOT_A_NUMBER + ": " + arg);
    }
  }

  /**
   * Color setters outside MinPainter are reached by reflection, so painters that lack them ignore
   * the value, including null.
   */
  private void setPainterColor(String methodName, Color value) {
    invokeMethod(painter, methodName,
        new Object[] { value }, 
        new Class[] { Color.class });
  }

  /**
   * Sets painter-wide defaults. The new format has 11 fields: node, text and link colors, link
   * style, link thickness, then quantity, root, status, cue, cue background and quantity outline
   * colors. The old format has 5: node, text and link colors, link thickness, quantity color.
   * Nothing is set without a recognized painter.
   */
  private void parseDefaultProps(String line) throws IOException {
    String key = DEFAULT_PROPS_KEY;
    String fields[];
    
    if(newFormat) {
      fields = splitFields(line, DEFAULT_PROPS_FIELD_COUNT);
    }
    else {
      fields = splitFields(line, OLD_DEFAULT_PROPS_FIELD_COUNT);
    }
    
    if(painter != null) {
    
      // *****************************************************************
      // node color
      if(fields[0].length() != 0) {
        ((MinPainter)painter).setNodeColor(parseColor(fields[0]));
      }
      
      // *****************************************************************
      // text color
      if(fields[1].length() != 0) {
        ((MinPainter)painter).setTextColor(parseColor(fields[1]));
      }
      
      // *****************************************************************
      // link color
      if(fields[2].length() != 0) {
        ((MinPainter)painter).setLinkColor(parseColor(fields[2]));
      }
      
      // *****************************************************************
      // link style
      if((fields[3].length() != 0) && (painterType == 4)) {
        try {
          int i = Integer.parseInt(fields[3]);
          
          
          // The old-format field holds the thickness: 0 becomes style 2, and a positive value
          // becomes style 1 with that thickness. New-format values pass through.
          int linkStyle = i;
          if(!newFormat) {
            if(linkStyle == 0) {
              linkStyle = 2;
            }
          }
          
          if(i > 0) {
            if(!newFormat) {
              linkStyle=1;
              setIntProperty(painter, SET_LINK_THICKNESS, String.valueOf(i));
            }
          }
          
          setIntProperty(painter, SET_LINK_STYLE, String.valueOf(linkStyle));
        }
        catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // link thickness
      if((fields[4].length() != 0) && (painterType != 0)) {
        if(newFormat) {
          try {
            int i = Integer.parseInt(fields[4]);    // thickness
            setIntProperty(painter, SET_LINK_THICKNESS, String.valueOf(i));
          }
          catch(NumberFormatException ex) {
            warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
          }
        }
        else {
          setPainterColor("setQuantityColor", parseColor(fields[4]));
        }
      }
      else if(newFormat) {
        setIntProperty(painter, SET_LINK_THICKNESS, String.valueOf(1));
      }
      
      if(newFormat) {
        // *****************************************************************
        // quantity color
        if(fields[5].length() != 0) {
          setPainterColor("setQuantityColor", parseColor(fields[5]));
        }
        
        // *****************************************************************
        // root color
        if(fields[6].length() != 0) {
          ((MinPainter)painter).setRootNodeColor(parseColor(fields[6]));
        }
        
        if(painterType != 0) {
          // *****************************************************************
          // status color
          if(fields[7].length() != 0) {
            setPainterColor("setNodeStatusColor", parseColor(fields[7]));
          }
          
          // *****************************************************************
          // cue color
          if(fields[8].length() != 0) {
            setPainterColor("setCueColor", parseColor(fields[8]));
          }
          
          // *****************************************************************
          // cue background color
          if(fields[9].length() != 0) {
            setPainterColor("setCueBackgroundColor", parseColor(fields[9]));
          }
          
          // *****************************************************************
          // quantity outline color
          if(fields[10].length() != 0) {
            setPainterColor("setQuantityOutlineColor", parseColor(fields[10]));
          }
        }
      }
    }
  }

  /**
   * Sets painter display options from one line. The new format drops the old root color at index
   * 9, so every later field sits one index lower; caption color, for example, is old index 10 and
   * new index 9. Flag fields act only on "1", or on "0" for quantity mode, and any other value
   * leaves the painter's current setting.
   */
  private void parsePaintProps(String line) throws IOException {
    String key = PAINT_PROPS_KEY;
    String fields[];
    int i = 0;
    int offset = 0;
    
    if(newFormat) {
      fields = splitFields(line, PAINT_PROPS_FIELD_COUNT);
      offset = 1;
    }
    else {
      fields = splitFields(line, OLD_PAINT_PROPS_FIELD_COUNT);
    }
    
    if(painter != null) {
      // *****************************************************************
      // style
      if(fields[0].length() != 0) {
        try {
          // The style is written in hex. Old-format styles also get bits 0x1000, 0x2000 and 0x8000
          // added, so "3" becomes 0xB003.
          i = Integer.parseInt(fields[0], 16);
          
          if(!newFormat) {
            i |= 0x1000;
            i |= 0x2000;
            i |= 0x8000;
          }
          
          ((MinPainter)painter).setStyle(i);
        } catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // background color
      if(fields[1].length() != 0) {
        ((MinPainter)painter).setBackgroundColor(parseColor(fields[1]));
      }
      
      if(painterType > 0) {
        // *****************************************************************
        // quantity mode
        if(fields[2].equals(FLAG_OFF)) {
          // Quantity style is only ever turned off here; any value other than "0" keeps the
          // painter's current style.
          setIntProperty(painter, "setQuantityStyle", String.valueOf(0));
        }
      }
      
      // *****************************************************************
      // link shape
      if(fields[3].length() != 0) {
        try {
          ((MinPainter)painter).setLinkShape(Integer.valueOf(fields[3]));
        }
        catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // node arrangement
      if(fields[4].equals(FLAG_ON)) {
        ((MinPainter)painter).setNodeArrangement(1);
      }
      
      if(painterType > 0) {
        // *****************************************************************
        // show quantity area
        if(fields[5].equals(FLAG_ON)) {
          invokeMethod(painter, "setShowNodeArea", new Object[] { new Boolean(true) }, new Class[] { Boolean.TYPE });
        }
      }

      // *****************************************************************
      // text to display
      if(fields[6].equals(FLAG_ON)) {
        ((MinPainter)painter).setTextToDisplay(1);
      }
      
      // *****************************************************************
      // text size mode
      if(fields[7].length() != 0) {
        try {
          ((MinPainter)painter).setTextSizeMode(Integer.valueOf(fields[7]));
        } catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // nchars
      if(fields[8].length() != 0) {
        try {
          ((MinPainter)painter).setNChars(Integer.valueOf(fields[8]).intValue());
        } catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // root color (OLD format)
      if(!newFormat) {
        if(fields[9].length() != 0) {
          ((MinPainter)painter).setRootNodeColor(parseColor(fields[9]));
        }
      }
      
      // *****************************************************************
      // caption color
      if(fields[10-offset].length() != 0) {
        ((MinPainter)painter).setCaptionColor(parseColor(fields[10-offset]));
      }
      
      // *****************************************************************
      // highlight color
      if(fields[11-offset].length() != 0) {
        ((MinPainter)painter).setHighlightColor(parseColor(fields[11-offset]));
      }
      
      if(painterType != 0) {
        // *****************************************************************
        // spotlight color
        if(fields[12-offset].length() != 0) {
          setPainterColor("setSpotlightColor", parseColor(fields[12-offset]));
        }
      }

      if(newFormat) {
        // *****************************************************************
        // max chars
        if(fields[13-offset].length() != 0) {
          try {
            ((MinPainter)painter).setMaxChars(Integer.valueOf(fields[13-offset]).intValue());
          }
          catch(NumberFormatException ex) {
            warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
          }
        }
        
        if(painterType != 0) {
          // *****************************************************************
          // selection color
          if(fields[14-offset].length() != 0) {
            setPainterColor("setSelectionColor", parseColor(fields[14-offset]));
          }
          
          // *****************************************************************
          // clone highlight color
          if(fields[15-offset].length() != 0) {
            setPainterColor("setCloneHighlightColor", parseColor(fields[15-offset]));
          }
          
          // *****************************************************************
          // clone border color
          if(fields[16-offset].length() != 0) {
            setPainterColor("setCloneBorderColor", parseColor(fields[16-offset]));
          }
          
          // *****************************************************************
          // horizontal node margin
          if(fields[17-offset].length() != 0) {
            setIntProperty(painter, "setHorizontalNodeMargin", fields[17-offset]);
          }
          
          // *****************************************************************
          // vertical node margin
          if(fields[18-offset].length() != 0) {
            setIntProperty(painter, "setVerticalNodeMargin", fields[18-offset]);
          }
          
          // *****************************************************************
          // label alignment
          if(fields[19-offset].length() != 0) {
            setIntProperty(painter, "setLabelAlignment", fields[19-offset]);
          }
          
          // *****************************************************************
          // selection border width
          if(fields[20-offset].length() != 0) {
            setIntProperty(painter, "setSelectionBorderWidth", fields[20-offset]);
          }
          
          // *****************************************************************
          // icon alignment
          if(fields[21-offset].length() != 0) {
            setIntProperty(painter, "setIconAlignment", fields[21-offset]);
          }
          
          // *****************************************************************
          // status width
          if(fields[22-offset].length() != 0) {
            setIntProperty(painter, "setNodeStatusWidth", fields[22-offset]);
          }
          
          // std painters only
          if(painterType > 0) {
            // *****************************************************************
            // status and icon
            if(fields[23-offset].length() != 0) {
              setIntProperty(painter, "setStatusAndIconLocation", fields[23-offset]);
            }
            
            // *****************************************************************
            // tiny node color
            if(fields[24-offset].length() != 0) {
              // This value is passed as an int, not through parseColor, so neither the color map
              // nor the hex rule applies to it.
              invokeMethod(painter, "setUseForTinyNodeColor", new Object[] { new Integer(fields[24-offset]) }, new Class[] { Integer.TYPE });
            }
            
            // *****************************************************************
            // bkgnd image name
            if(fields[25-offset].length() != 0) {
              invokeMethod(painter, "setBackgroundImageName", new Object[] { fields[25-offset] }, new Class[] { String.class });
            }
            
            // *****************************************************************
            // bkgnd image location
            if(fields[26-offset].length() != 0) {
              invokeMethod(painter, "setBackgroundImageLocation", new Object[] { new Integer(fields[26-offset]) }, new Class[] { Integer.TYPE });
            }
            
            // *****************************************************************
            // bkgnd style
            if(fields[27-offset].length() != 0) {
              invokeMethod(painter, "setBackgroundStyle", new Object[] { new Integer(fields[27-offset]) }, new Class[] { Integer.TYPE });
            }
          }
        }
      }
    }
  }

  /**
   * Applies layout settings to the StarTree and is skipped entirely on the readTree path, where no
   * tree is set. Fields are stretch factor, clockwise flag, layout style, fraction and
   * orientation, followed in the new format by the custom link length flag, graph mode and cross
   * link visibility radius.
   */
  private void parseLayoutProps(String line) throws IOException {
    String key = LAYOUT_PROPS_KEY;
    String fields[];
    
    if(newFormat) {
      fields = splitFields(line, 8);
    }
    else {
      fields = splitFields(line, OLD_LAYOUT_PROPS_FIELD_COUNT);
    }
    
    if(starTree != null) {
      // *****************************************************************
      // stretch factor
      if(fields[0].length() != 0) {
        try {
          starTree.setStretchFactor(Double.valueOf(fields[0]).doubleValue());
        } catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // layout clockwise
      if(fields[1].equals(FLAG_OFF)) {
        // Clockwise layout is only ever turned off here; any value other than "0" leaves it
        // unchanged.
        starTree.setLayoutClockwise(false);
      }
      
      // *****************************************************************
      // layout style
      if(fields[2].length() != 0) {
        try {
          starTree.setLayoutStyle(Integer.valueOf(fields[2]));
        } catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // layout fraction
      if(fields[3].length() != 0) {
        try {
          starTree.setLayoutFraction(Double.valueOf(fields[3]).doubleValue());
        } catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      // *****************************************************************
      // layout orientation
      if(fields[4].length() != 0) {
        try {
          starTree.setLayoutOrientation(Double.valueOf(fields[4]).doubleValue());
        } catch(NumberFormatException ex) {
          warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
        }
      }
      
      if(newFormat) {
        // *****************************************************************
        // custom link length
        if(fields[5].equals(FLAG_ON)) {
          starTree.setUseCustomLinkLength(true);
        }
        
        // *****************************************************************
        // graph mode
        if(fields[6].length() != 0) {
          try {
            starTree.setGraphMode(Integer.parseInt(fields[6]));
          } 
          catch(NumberFormatException ex) {
            warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
          } 
        }
        // *****************************************************************
        // cross link visibility radius
        if(fields[7].length() != 0) {
          try {
            starTree.setCrossLinkVisibilityRadius(Double.valueOf(fields[7]).doubleValue());
          } catch(NumberFormatException ex) {
            warning(WARN_NOT_A_NUMBER + " at attribute: " + key);
          } 
        }
      }
    }
  }

  // caption text and location
  private void parseCaption(String line) throws IOException {
    String fields[];
    
    if(newFormat) {
      fields = splitFields(line, CAPTION_FIELD_COUNT);
      // Caption location needs a standard painter.
      if(painterType > 0 && fields[1].length() != 0) {
        setIntProperty(painter, "setCaptionLocation", fields[1]);
      }
    } else {
      // Old-format captions write commas as "&comma", so the whole line is read as one field.
      fields = splitFields(line, 1);
    }

    ((MinPainter)painter).setCaption(unescapeText(fields[0]));
  }

  private boolean parseFlag(String value) {
    return !value.equals(FLAG_OFF);
  }

  /**
   * Accepts exactly 14 characters in the pattern yyyyMMddHHmmss, read as GMT. Any other length, an
   * unparsable value, or a formatter that is not a SimpleDateFormat gives null.
   */
  private Date parseDate(String value) {
    Date date = null;
    if(value != null && value.length() == 14) {
      try {
        SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateTimeInstance();
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        df.applyPattern("yyyyMMddHHmmss");
        date = df.parse(value);
      }
      catch(ClassCastException ex) {
      }
      catch(ParseException ex) {
      }
    }
    
    return date;
  }

  /**
   * Replaces the header object, so getDocumentHeader reports only the last document read. Fields
   * in order are title, description, author, version, date, base content URL and base image URL.
   * An absent header key gives empty strings and a null date.
   */
  private void parseHeader(String line) throws IOException {
    String fields[];

    header = new DocumentHeaderImpl();
    fields = splitFields(line, HEADER_FIELD_COUNT);
    
    header.setTitle(unescapeText(fields[0]));
    header.setDescription(unescapeText(fields[1]));
    header.setAuthor(unescapeText(fields[2]));
    header.setVersion(unescapeText(fields[3]));
    header.setDate(parseDate(fields[4]));
    header.setBaseContentURL(unescapeText(fields[5]));
    header.setBaseImageURL(unescapeText(fields[6]));
  }

  /**
   * Dispatches one header key to its parser. Caption and font keys need a painter. Any key not
   * listed here, including the empty key that comes from a line without '=', goes to
   * parseGlobalSectionElement.
   */
  private void applySection(String key, String value) throws IOException {
    if(key.equals(HEADER_KEY)) {
      parseHeader(value);
    } else if(key.equals(LAYOUT_PROPS_KEY)) {
      parseLayoutProps(value);
    } else if(key.equals(PAINT_PROPS_KEY)) {
      parsePaintProps(value);
    } else if(key.equals(DEFAULT_PROPS_KEY)) {
      parseDefaultProps(value);
    } else if((key.equals(CAPTION_KEY)) && (painter!=null)) {
      parseCaption(value);
    } else if((key.equals(CAPTION_FONT_KEY)) && (painter!=null)) {
      ((MinPainter)painter).setCaptionFont(parseFont(CAPTION_FONT_KEY, value));
    } else if((key.equals(TEXT_FONT_KEY)) && (painter!=null)) {
      ((MinPainter)painter).setFont(parseFont(TEXT_FONT_KEY, value));
    } else if(key.equals(COLORMAP_KEY)) {
      colorMap = parseColorList(value);
    } else if(key.equals(BASE_CONTENT_URL_KEY)) {
      // In the new format the base content URL comes from the header's sixth field and this key is
      // ignored. In the old format it overrides that field.
      if(value != null && newFormat == false) {
        header.setBaseContentURL(unescapeText(value));
      }
    } else {
      parseGlobalSectionElement(key, value);
    }
  }

  // hook
  protected void parseGlobalSectionElement(String key, String line) {}

  /**
   * Starts a fresh header and, when a tree is set, returns the tree's and the painter's properties
   * to their defaults, so settings from an earlier document do not carry over.
   */
  private void resetState() {
    header = new DocumentHeaderImpl();
    
    // clear painter
    if(starTree != null) {
      starTree.resetProperties();
      ((MinPainter)painter).resetProperties();
    }
  }

  /**
   * Applies the key's value and then removes the key, so the final loop in readHeaderSection does
   * not apply it a second time. An absent key is applied with an empty value, which runs that
   * section's defaults; in the new format, for example, the link thickness goes back to 1.
   */
  private void applyKeyOrDefault(Hashtable ht, String key) throws IOException {
    if(ht.containsKey(key)) {
      applySection(key, (String)ht.get(key));
      ht.remove(key);
    }
    else {
      applySection(key, "");
    }
  }

  /**
   * Splits at the first '=', so values may themselves contain '='. A line without '=' produces a
   * warning and returns two empty strings.
   */
  private String[] splitKeyValue(String line) throws IOException {
    String result[] = new String[KEY_VALUE_FIELD_COUNT];
    result[0] = "";
    result[1] = "";
    
    int index = line.indexOf('=');
    if(index == -1) {
      warning(ERR_WRONG_FORMAT + " at: " + line);
      return result;
    }
    
    result[0] = line.substring(0, index);
    result[1] = line.substring(index+1);
    return result;
  }

  /**
   * Collects key=value lines until "[nodes]", ignoring case, and a repeated key keeps its last
   * value. Keys are applied only after the whole section has been read, in a fixed order, so their
   * order in the file does not matter.
   */
  private void readHeaderSection(BufferedReader in) throws IOException {
    Hashtable ht = new Hashtable();
    Object key;
    String keyValue[];
    String oneLine;
    
    // The map is cleared here and set only when the colormap key is applied, which comes after the
    // layout, paint and default props. Color fields in those sections are therefore always read as
    // hex, and the map applies to node and link colors read later.
    colorMap = null;
    
    oneLine = readNonEmptyLine(in);
    
    if(painter != null) {
      resetState();
      ((MinPainter)painter).setCaption(null);
    }
    
    while(!oneLine.equalsIgnoreCase("[nodes]")) {
      keyValue = splitKeyValue(oneLine);
      ht.put(keyValue[0], keyValue[1]);
      oneLine = readNonEmptyLine(in);
    }

    applyKeyOrDefault(ht, HEADER_KEY);
    applyKeyOrDefault(ht, LAYOUT_PROPS_KEY);
    applyKeyOrDefault(ht, PAINT_PROPS_KEY);
    applyKeyOrDefault(ht, DEFAULT_PROPS_KEY);

    applyKeyOrDefault(ht, CAPTION_KEY);
    applyKeyOrDefault(ht, CAPTION_FONT_KEY);
    applyKeyOrDefault(ht, TEXT_FONT_KEY);
    applyKeyOrDefault(ht, COLORMAP_KEY);
    
    applyKeyOrDefault(ht, BASE_CONTENT_URL_KEY);          // optional global property
    
    // commit any props saved in the table
    Enumeration keys = ht.keys();
    // The keys left in the table are those no fixed step consumed. They are applied in Hashtable
    // order, and applySection hands them to the hook.
    while(keys.hasMoreElements()) {
      key = keys.nextElement();
      applySection((String)key, (String)ht.get(key));
    }
  }

  /**
   * Peeks at the first line without consuming it: mark and reset leave the bytes for
   * readFormatLine. The charset is the text after the last comma on that line, so "STC=2.0,UTF-8"
   * gives UTF-8. With no charset the reader falls back to the configured encoding, then to the
   * platform default. A first line that reaches 40 bytes without a line break is a fatal format
   * error.
   */
  private BufferedReader openCharsetReader(BufferedInputStream bufStm) throws IOException {
    int maxHeader = 40;
    byte buffer[] = new byte[maxHeader];
    int idx = 0;
    int comma = -1;
    bufStm.mark(maxHeader);
    bufStm.read(buffer);
    
    while(idx<maxHeader && !((buffer[idx]=='\r') || 
        (buffer[idx]=='\n'))) {    // end of line
      if(buffer[idx] == ',') {
        comma = idx+1;
      }
      
      idx++;
      
      if(idx >= maxHeader) {
        throw new IOException(FATAL_UNKNOWN_FORMAT);
      }
    }
    
    bufStm.reset();
    
    if((comma != -1) && (comma != idx-1)) {
      String charsetName = new String(buffer, comma, idx-comma);
      
      // UTF-16 and UTF-8 are renamed to the JDK names Unicode and UTF8, both of which
      // InputStreamReader accepts.
      if(charsetName.equals("UTF-16")) {
        charsetName = "Unicode";
      } else if(charsetName.equals("UTF-8")) {
        charsetName = "UTF8";
      }

      return new BufferedReader(new InputStreamReader(bufStm, charsetName));
    }
    else {
      if(encoding != null && encoding.length() != 0) {
        return new BufferedReader(new InputStreamReader(bufStm, encoding));        
      }
      return new BufferedReader(new InputStreamReader(bufStm));
    }
  }

  /**
   * A UTF-8 byte order mark is consumed and the rest is decoded as UTF-8. For a UTF-16 mark the
   * stream is reset first, which leaves the mark for the Unicode decoder to use in picking the
   * byte order. Otherwise the three bytes are unread and the format line decides.
   */
  private BufferedReader openBomReader(BufferedInputStream s) throws IOException {
    int BOM = 3;
    s.mark(BOM);
    int c0 = s.read();
    int c1 = s.read();
    int c2 = s.read();
  
    // check for UTF-8 header
    if(c0==0xEF && c1==0xBB && c2==0xBF) {
      return new BufferedReader(new InputStreamReader(s, "UTF8"));
    }
    else {
      s.reset();
    }
    
    // UTF-16 byte order marks
    if(c0==0xFF && c1==0xFE || c0==0xFE && c1==0xFF) {
      return new BufferedReader(new InputStreamReader(s, "Unicode"));
    }
    
    // charset given in the format line
    return openCharsetReader(s);
  }

  /**
   * Reads the first two bytes as a little-endian number and compares it with
   * GZIPInputStream.GZIP_MAGIC, 0x8b1f, which matches a stream starting with 0x1f, 0x8b. Mark and
   * reset put the two bytes back in either case. A compressed stream is buffered again, so the
   * later mark calls work on the decompressed text.
   */
  private BufferedInputStream unwrapGzip(InputStream s) throws IOException {
    BufferedInputStream in = new BufferedInputStream(s);
    in.mark(2);
    
    int c1 = in.read();
    int c2 = in.read();
    in.reset();
    
    if(((c2 << 8) | c1) == GZIPInputStream.GZIP_MAGIC) {
      return new BufferedInputStream(new GZIPInputStream(in));
    }
    return in;
  }

  /**
   * "STC=2.0" is matched as a prefix, so a trailing charset is allowed, but the old-format line
   * must be exactly "HTC=1.0". Any other first line is fatal.
   */
  private void readFormatLine(BufferedReader in) throws IOException {
    String oneLine = readNonEmptyLine(in);
    
    if(oneLine.startsWith("STC=2.0")) {
      newFormat = true;
    } else if(!oneLine.equals("HTC=1.0")) {
      fatal(FATAL_UNKNOWN_FORMAT);
    }
  }

  /**
   * Takes the painter and the model from the tree. An unrecognized painter is dropped, so every
   * painter-dependent section is skipped. A null tree clears the painter and the tree and leaves
   * treeModel for the caller to set.
   */
  private void setTree(StarTree tree) {
    starTree = tree;
    painter = null;
    painterType = NO_VALUE;
      
    if(starTree != null) {
      painter = starTree.getPainter();
      
      painterType = detectPainterType(painter);
      if(painterType == NO_VALUE) {
        painter = null;
      }
      
      treeModel = starTree.getTree();
    }
  }

  /**
   * getConstructor() looks up the public no-arg constructor.
   */
  private boolean hasPublicConstructor(Object node) {
    boolean result = true;

    try {
      node.getClass().getConstructor();
    }
    catch(NoSuchMethodException ex) {
      result = false;
    }
    
    return result;
  }

  /**
   * Creates an instance through the public no-arg constructor, and any lookup or creation failure
   * is fatal. Exceptions thrown by the constructor itself are not caught here.
   */
  private Object newInstanceOf(String className) throws IOException {
    Object object = null;
    
    try {
      object = Class.forName(className).newInstance();
    }
    catch(ClassNotFoundException ex) {
      fatal(FATAL_INSTANTIATE);
    }
    catch(IllegalAccessException ex) {
      fatal(FATAL_INSTANTIATE);
    }
    catch(InstantiationException ex) {
      fatal(FATAL_INSTANTIATE);
    }
    return object;
  }

  /**
   * Used for a caller-supplied model. The nearest known ancestor class gives the type (4 graph, 2
   * tree, 0 minimal) and makes the matching node class the template. An unknown model class
   * returns NO_VALUE and leaves the template as it was.
   */
  private int detectNodeTypeFromModel() throws IOException {
    int nodeType = NO_VALUE;
    String className;
  
    for(Class c = treeModel.getClass(); c != null; c=c.getSuperclass()) {
      className = c.getName();
      
      if(className.equals(STD_GRAPH_DATA_MODEL_CLASS)) {
        nodeTemplate = (TreeDataNode)newInstanceOf(STD_GRAPH_DATA_NODE_CLASS);
        nodeType = 4;
        break;
      }
      else if(className.equals(STD_TREE_DATA_MODEL_CLASS)) {
        nodeTemplate = (TreeDataNode)newInstanceOf(STD_TREE_DATA_NODE_CLASS);
        nodeType = 2;
        break;
      }
      else if(className.equals(MIN_TREE_DATA_MODEL_CLASS)) {
        nodeTemplate = new MinTreeDataNode();
        nodeType = 0;
        break;
      }
    }
    
    return nodeType;
  }


  /**
   * Classifies the root by its nearest known ancestor class, using the same codes. A null root
   * returns NO_VALUE. A root that is not a TreeDataNode, or that lacks a public no-arg
   * constructor, is fatal, since readNodes creates every other node from its class.
   */
  private int detectNodeType() throws IOException {
    int nodeType = NO_VALUE;
    String className;
    
    if(rootObject == null) {
      return nodeType;
    }
    
    if((rootObject instanceof TreeDataNode) && hasPublicConstructor(rootObject)) {
      for(Class c=rootObject.getClass(); c!=null; c=c.getSuperclass()) {
        className = c.getName();
        
        if(className.equals(STD_GRAPH_DATA_NODE_CLASS)) {
          nodeType = 4;
          break;
        }
        else if(className.equals(STD_TREE_DATA_NODE_CLASS)) {
          nodeType = 2;
          break;
        }
        else if(className.equals(MIN_TREE_DATA_NODE_CLASS)) {
          nodeType = 0;
          break;
        }
      }
    }
    else {
      fatal(FATAL_UNKNOWN_OBJECT);
    }
    
    return nodeType;
  }

  /**
   * Used when no model was passed. With a root node, the model class matches the root's type.
   * Without one, the package name chooses between the minimal pair and the standard graph pair,
   * and a new root of that node class is created too. A root of an unknown class is fatal. The
   * model is stored in treeModel and its type is returned.
   */
  private int chooseModelType() throws IOException {
    int modelType = NO_VALUE;
    String className;
    String modelClassName = null;
    String nodeClassName = null;
    
    if(rootObject != null) {
      for(Class c = rootObject.getClass(); c!=null; c=c.getSuperclass()) {
        className = c.getName();
        
        if(className.equals(STD_GRAPH_DATA_NODE_CLASS)) {
          modelType = 4;
          modelClassName = STD_GRAPH_DATA_MODEL_CLASS;
          break;
        }
        else if(className.equals(STD_TREE_DATA_NODE_CLASS)) {
          modelType = 2;
          modelClassName = STD_TREE_DATA_MODEL_CLASS;
          break;
        }
        else if(className.equals(MIN_TREE_DATA_NODE_CLASS)) {
          modelType = 0;
          modelClassName = MIN_TREE_DATA_MODEL_CLASS;
          break;
        }
      }
    }
    else {
      if(StarTree.getPackageName().equals("stjmin")) {
        nodeClassName = MIN_TREE_DATA_NODE_CLASS;
        modelClassName = MIN_TREE_DATA_MODEL_CLASS;
        modelType = 0;
      }
      else {
        nodeClassName = STD_GRAPH_DATA_NODE_CLASS;
        modelClassName = STD_GRAPH_DATA_MODEL_CLASS;
        modelType = 4;
      }
    }
    
    // instanciate objects
    if(modelClassName == null) {
      fatal(FATAL_UNKNOWN_OBJECT);
    }
    else {
      treeModel = (TreeDataModel)newInstanceOf(modelClassName);
      
      if(nodeClassName != null) {
        rootObject = (TreeDataNode)newInstanceOf(nodeClassName);
      }
    }
  
    return modelType;
  }

  /**
   * Prepares the model, root, template and node index before any line is read. modelRenewed flips
   * once for a passed model and once when a root exists after model selection, so setRoot runs
   * unless the caller passed both. A model passed alone gets a fresh root of its current root's
   * class. A root passed alone, or one newly created, is installed in the new model. When both are
   * passed, the root is used as given.
   */
  private void initModel() throws IOException {
    int nodeType = NO_VALUE;
    boolean modelRenewed = false;

    // streamingLinks starts from the streamingData setting on every read, and an unknown model
    // type turns it off below.
    streamingLinks = streamingData;    // reset per file
    childCountEnabled = true;

    if(treeModel == null) {  // Model not passed in 
      modelType = chooseModelType();
    }
    else {
      modelType = detectNodeTypeFromModel();
      modelRenewed = !modelRenewed;
    }
    
    TreeDataNode root = null;
    
    if(rootObject == null) {
      rootObject = treeModel.getRoot();
      // The model's current root is not reused; only its class is, and a new instance of it
      // replaces the root.
      root = (TreeDataNode)newInstanceOf(rootObject.getClass().getName());
    }
    else {    // root node provided
      modelRenewed = !modelRenewed;
      root = (TreeDataNode)rootObject;
    }

    if(modelRenewed && (modelType != NO_VALUE)) {
      ((MinTreeDataModel)treeModel).setRoot(root);
      rootObject = root;
    }
    
    nodeTemplate = (TreeDataNode)rootObject;
    
    nodeType = detectNodeType();
    if(nodeType == 4 || nodeType == 2) {
      stdNodeTypes = true;
    }
    else {
      stdNodeTypes = false;
      
      if(nodeType == NO_VALUE) {
        childCountEnabled = false;
      }
    }
  
    // Preserving ids uses ReflectiveNodeMap over the model, and only for standard models. Every
    // other case indexes nodes in a HashNodeMap.
    switch(modelType) {

    case NO_VALUE: {
      nodeIndex = new HashNodeMap();
      streamingLinks = false;
      break;
    }
    case 0: {
      nodeIndex = new HashNodeMap();
      break;
    }
    case 2:
    case 4: {
      if(preserveNodeIds) {
        nodeIndex = new ReflectiveNodeMap(treeModel);
      } else {
        nodeIndex = new HashNodeMap();
      }
      break;
    }
    }

  }

  /**
   * Sections must come in this order: format line, header keys up to [nodes], node lines up to
   * [links], cross links up to [externalnodes], then external nodes to the end. initModel runs
   * before the format is known, so the choice of model does not depend on the format.
   */
  private void readDocument(Reader stream, Object node) throws IOException {
    BufferedReader in;

    nodeCounter = 0;
    // A null node lets initModel take the root from the model or create one.
    rootObject = node;    // rootNode of model, can be null

    initModel();

    if(stream instanceof BufferedReader) {
      in = (BufferedReader)stream;
    } 
    else {
      in = new BufferedReader(stream);
    }

    // Reset before the format line, so a reused reader does not keep the previous document's
    // format.
    newFormat = false;

    readFormatLine(in);    // read file type & set format flag
    readHeaderSection(in);
    readNodes(in, (TreeDataNode)rootObject);
    readLinks(in);
    readExternalNodes(in);
  }

  /**
   * Always throws, whatever the severity level.
   */
  protected void fatal(String message) throws IOException {
    throw new IOException(message);
  }

  /**
   * Throws at WARNING and CRITICAL. At FATAL the caller continues and usually skips the line or
   * link in question.
   */
  protected void error(String message) throws IOException {
    if(severityLevel <= SEVERITY_LEVEL_CRITICAL) {
      throw new IOException(message);
    }
  }

  /**
   * Throws only at WARNING. At other levels the field is skipped and parsing goes on.
   */
  protected void warning(String message) throws IOException {
    if(severityLevel == SEVERITY_LEVEL_WARNING) {
      throw new IOException(message);
    }
  }


  // public API
  public DocumentHeader getDocumentHeader() {
    // Header of the last document read, or an empty one before any read.
    return header;
  }

  public String getEncoding() {
    return encoding;
  }

  /**
   * Used only when neither a byte order mark nor the format line names a charset, and ignored by
   * the Reader entry points.
   */
  public void setEncoding(String enc) {
    encoding = enc;
  }

  public boolean isStreamingData() {
    return streamingData;
  }

  /**
   * Takes effect at the next read, where it makes the model receive a structure change for each
   * parent once its children have been read.
   */
  public void setStreamingData(boolean b) {
    streamingData = b;
  }

  public boolean isPreserveNodeIds() {
    return preserveNodeIds;
  }

  /**
   * Takes effect at the next read, and only for standard models, which then index nodes with
   * ReflectiveNodeMap.
   */
  public void setPreserveNodeIds(boolean b) {
    preserveNodeIds = b;
  }

  public int getSeverityLevel() {
    return severityLevel;
  }

  /**
   * Expects one of the SEVERITY_LEVEL_ constants; a higher level lets more problems pass.
   */
  public void setSeverityLevel(int level) {
    severityLevel = level;
  }


  // read entrypoints

  public TreeDataModel readTree(Reader stream,
                                   TreeDataModel model, Object rootNode) throws IOException {
    // Without a tree, layout props and the painter of an earlier read are skipped.
    setTree(null);
    // A null model makes initModel create one, and the model that gets filled is the one returned.
    treeModel = model;
    readDocument(stream, rootNode);
    return treeModel;
  }

  public TreeDataModel read(Reader stream, StarTree tree, Object rootNode) throws IOException {
    // The model comes from the tree, and the tree's layout and painter receive the document's
    // settings.
    setTree(tree);
    readDocument(stream, rootNode);
    return treeModel;
  }

  public TreeDataModel readTree(InputStream stream,
                   TreeDataModel model, Object rootNode) throws IOException {
    // The stream variants detect gzip and the encoding before they delegate to the Reader
    // variants.
    return readTree(openReader(stream), model, rootNode);
  }

  public TreeDataModel read(InputStream stream, StarTree tree, Object rootNode)
      throws IOException {
    return read(openReader(stream), tree, rootNode);
  }

  public TreeDataModel readTree(String file,
                   TreeDataModel model, Object rootNode) throws IOException {
    TreeDataModel result;
    // The file is closed when reading ends, whether normally or by exception.
    try (FileInputStream in = new FileInputStream(file)) {
      result = readTree(in, model, rootNode);
    }
    return result;
  }

  public TreeDataModel read(String file, StarTree tree, Object rootNode) throws IOException {
    TreeDataModel result;
    try (FileInputStream in = new FileInputStream(file)) {
      result = read(in, tree, rootNode);
    }
    return result;
  }

  public TreeDataModel readTree(URL url,
                   TreeDataModel model, Object rootNode) throws IOException {
    TreeDataModel result;
    // The connection's stream is closed when reading ends, whether normally or by exception.
    try (InputStream in = openUrlStream(url)) {
      result = readTree(in, model, rootNode);
    }
    return result;
  }

  public TreeDataModel read(URL url, StarTree tree, Object rootNode) throws IOException {
    TreeDataModel result;
    try (InputStream in = openUrlStream(url)) {
      result = read(in, tree, rootNode);
    }
    return result;
  }

}
