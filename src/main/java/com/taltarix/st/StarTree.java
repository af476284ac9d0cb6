package com.taltarix.st;

/**
 * A star tree view of a tree data model, with its painter and its layout properties. It holds the
 * properties only; nothing here lays out or paints.
 */
public class StarTree {

	private TreeDataModel tree;
	private Painter painter;
	private double stretchFactor;
	private boolean layoutClockwise;
	private int layoutStyle;
	private double layoutFraction;
	private double layoutOrientation;
	private boolean useCustomLinkLength;
	private int graphMode;
	private double crossLinkVisibilityRadius;

	public StarTree(TreeDataModel tree, Painter painter) {
		super();
		this.tree = tree;
		this.painter = painter;
		resetProperties();
	}

	/**
	 * Names this edition. The minimal one is "stjmin".
	 */
	public static String getPackageName() {
		return "stj";
	}

	public TreeDataModel getTree() {
		return tree;
	}

	public Painter getPainter() {
		return painter;
	}

	/**
	 * Sets every layout property back to the value a new tree has.
	 */
	public void resetProperties() {
		stretchFactor = 1.0;
		layoutClockwise = true;
		layoutStyle = 0;
		layoutFraction = 0.5;
		layoutOrientation = 0.0;
		useCustomLinkLength = false;
		graphMode = 0;
		crossLinkVisibilityRadius = 1.0;
	}

	public double getStretchFactor() {
		return stretchFactor;
	}

	public void setStretchFactor(double value) {
		stretchFactor = value;
	}

	public boolean isLayoutClockwise() {
		return layoutClockwise;
	}

	public void setLayoutClockwise(boolean value) {
		layoutClockwise = value;
	}

	public int getLayoutStyle() {
		return layoutStyle;
	}

	public void setLayoutStyle(int value) {
		layoutStyle = value;
	}

	public double getLayoutFraction() {
		return layoutFraction;
	}

	public void setLayoutFraction(double value) {
		layoutFraction = value;
	}

	public double getLayoutOrientation() {
		return layoutOrientation;
	}

	public void setLayoutOrientation(double value) {
		layoutOrientation = value;
	}

	public boolean isUseCustomLinkLength() {
		return useCustomLinkLength;
	}

	public void setUseCustomLinkLength(boolean value) {
		useCustomLinkLength = value;
	}

	public int getGraphMode() {
		return graphMode;
	}

	public void setGraphMode(int value) {
		graphMode = value;
	}

	public double getCrossLinkVisibilityRadius() {
		return crossLinkVisibilityRadius;
	}

	public void setCrossLinkVisibilityRadius(double value) {
		crossLinkVisibilityRadius = value;
	}

}
