import com.taltarix.st.StarTree;
import com.taltarix.st.StdGraphDataModel;
import com.taltarix.st.StdPainter2;
import com.taltarix.st.TreeDataNode;
import com.taltarix.st.io.nodemap.STCReader;
import com.taltarix.st.io.nodemap.STCWriter;

import javax.swing.tree.TreeNode;

/**
 * Reads IN (STC 2.0 or HTC 1.0, gzipped or not) into a star tree, prints the header title and an
 * outline of the node texts, and writes the tree to OUT.
 * Run: java -cp target/classes example/StcExample.java IN OUT
 */
public class StcExample {

	public static void main(String[] args) throws Exception {
		StarTree tree = new StarTree(new StdGraphDataModel(), new StdPainter2());
		STCReader reader = new STCReader();
		reader.read(args[0], tree, null);

		System.out.println("title: " + reader.getDocumentHeader().getTitle());
		print((TreeNode) tree.getTree().getRoot(), "");

		STCWriter writer = new STCWriter();
		writer.setDocumentHeader(reader.getDocumentHeader());
		writer.write(args[1], tree, null);
	}

	// each node once, under its hierarchy parent
	static void print(TreeNode node, String indent) {
		System.out.println(indent + ((TreeDataNode) node).getNodeData().getText());
		for(int i = 0; i < node.getChildCount(); i++) {
			TreeNode child = node.getChildAt(i);
			if(child.getParent() == node) {
				print(child, indent + "  ");
			}
		}
	}

}
