/*
 * Extends MinPainter with colors for quantities, status, cues, outlines, spotlights, selection and
 * clones. It adds integer modes for the caption place, quantity style, alignments, margins and
 * background, and a background image name. Like its parent it has no field initializers:
 * MinPainter's constructor calls the overridden resetProperties, which sets both levels, and an
 * initializer here would run afterwards and undo that. Getters and setters pass values through
 * unchanged, with no range checks.
 */
package com.taltarix.st;

import java.awt.Color;

/**
 * A MinPainter with quantities, status, cues, selection, margins, alignments and a background
 * image.
 */
public class StdPainter extends MinPainter {

	/**
	 * No initializer: these fields get their values from resetProperties, which runs during
	 * MinPainter's constructor, before any initializer of this class would run.
	 */
	private Color quantityColor;
	private Color nodeStatusColor;
	private Color cueColor;
	private Color cueBackgroundColor;
	private Color quantityOutlineColor;
	private Color spotlightColor;
	private Color selectionColor;
	private Color cloneHighlightColor;
	private Color cloneBorderColor;
	private int captionLocation;
	private int quantityStyle;
	private boolean showNodeArea;
	private int useForTinyNodeColor;
	private int horizontalNodeMargin;
	private int verticalNodeMargin;
	private int labelAlignment;
	private int selectionBorderWidth;
	private int iconAlignment;
	private int nodeStatusWidth;
	private int statusAndIconLocation;
	private String backgroundImageName;
	private int backgroundImageLocation;
	private int backgroundStyle;

	/**
	 * Does nothing beyond super(), because the superclass constructor already reaches this class's
	 * resetProperties.
	 */
	public StdPainter() {
		super();
	}

	/**
	 * Sets every property back to the value a new painter has.
	 */
	public void resetProperties() {
		// The superclass reset comes first, so MinPainter's fields are restored and then this
		// level's. StdPainter2 chains the same way, so a reset on any painter resets every level.
		super.resetProperties();
		quantityColor = Color.blue;
		nodeStatusColor = Color.red;
		cueColor = Color.black;
		cueBackgroundColor = Color.white;
		quantityOutlineColor = Color.black;
		spotlightColor = Color.cyan;
		selectionColor = Color.blue;
		cloneHighlightColor = Color.magenta;
		cloneBorderColor = Color.magenta;
		captionLocation = 0;
		// Unlike most modes here, the quantity style and the tiny node color choice start at 1,
		// not 0.
		quantityStyle = 1;
		showNodeArea = false;
		useForTinyNodeColor = 1;
		// Both margins start at 2 and the selection border at 1; no setter rejects a negative
		// value.
		horizontalNodeMargin = 2;
		verticalNodeMargin = 2;
		labelAlignment = 0;
		selectionBorderWidth = 1;
		iconAlignment = 0;
		nodeStatusWidth = 0;
		statusAndIconLocation = 0;
		// A null image name is the default, so no background image is named.
		backgroundImageName = null;
		backgroundImageLocation = 0;
		backgroundStyle = 0;
	}

	public Color getQuantityColor() {
		return quantityColor;
	}

	/**
	 * Like every color setter here it accepts null; what a null color does is left to whatever
	 * reads the painter.
	 */
	public void setQuantityColor(Color value) {
		quantityColor = value;
	}

	public Color getNodeStatusColor() {
		return nodeStatusColor;
	}

	public void setNodeStatusColor(Color value) {
		nodeStatusColor = value;
	}

	public Color getCueColor() {
		return cueColor;
	}

	public void setCueColor(Color value) {
		cueColor = value;
	}

	public Color getCueBackgroundColor() {
		return cueBackgroundColor;
	}

	public void setCueBackgroundColor(Color value) {
		cueBackgroundColor = value;
	}

	public Color getQuantityOutlineColor() {
		return quantityOutlineColor;
	}

	public void setQuantityOutlineColor(Color value) {
		quantityOutlineColor = value;
	}

	public Color getSpotlightColor() {
		return spotlightColor;
	}

	public void setSpotlightColor(Color value) {
		spotlightColor = value;
	}

	public Color getSelectionColor() {
		return selectionColor;
	}

	public void setSelectionColor(Color value) {
		selectionColor = value;
	}

	public Color getCloneHighlightColor() {
		return cloneHighlightColor;
	}

	public void setCloneHighlightColor(Color value) {
		cloneHighlightColor = value;
	}

	public Color getCloneBorderColor() {
		return cloneBorderColor;
	}

	public void setCloneBorderColor(Color value) {
		cloneBorderColor = value;
	}

	public int getCaptionLocation() {
		return captionLocation;
	}

	public void setCaptionLocation(int value) {
		captionLocation = value;
	}

	public int getQuantityStyle() {
		return quantityStyle;
	}

	public void setQuantityStyle(int value) {
		quantityStyle = value;
	}

	public boolean isShowNodeArea() {
		return showNodeArea;
	}

	public void setShowNodeArea(boolean value) {
		showNodeArea = value;
	}

	public int getUseForTinyNodeColor() {
		return useForTinyNodeColor;
	}

	public void setUseForTinyNodeColor(int value) {
		useForTinyNodeColor = value;
	}

	public int getHorizontalNodeMargin() {
		return horizontalNodeMargin;
	}

	public void setHorizontalNodeMargin(int value) {
		horizontalNodeMargin = value;
	}

	public int getVerticalNodeMargin() {
		return verticalNodeMargin;
	}

	public void setVerticalNodeMargin(int value) {
		verticalNodeMargin = value;
	}

	public int getLabelAlignment() {
		return labelAlignment;
	}

	public void setLabelAlignment(int value) {
		labelAlignment = value;
	}

	public int getSelectionBorderWidth() {
		return selectionBorderWidth;
	}

	public void setSelectionBorderWidth(int value) {
		selectionBorderWidth = value;
	}

	public int getIconAlignment() {
		return iconAlignment;
	}

	public void setIconAlignment(int value) {
		iconAlignment = value;
	}

	public int getNodeStatusWidth() {
		return nodeStatusWidth;
	}

	public void setNodeStatusWidth(int value) {
		nodeStatusWidth = value;
	}

	public int getStatusAndIconLocation() {
		return statusAndIconLocation;
	}

	public void setStatusAndIconLocation(int value) {
		statusAndIconLocation = value;
	}

	public String getBackgroundImageName() {
		return backgroundImageName;
	}

	/**
	 * The name is kept as given; nothing here loads or checks an image.
	 */
	public void setBackgroundImageName(String value) {
		backgroundImageName = value;
	}

	public int getBackgroundImageLocation() {
		return backgroundImageLocation;
	}

	public void setBackgroundImageLocation(int value) {
		backgroundImageLocation = value;
	}

	public int getBackgroundStyle() {
		return backgroundStyle;
	}

	/**
	 * Stored as given; no value of this or the other int modes is checked against a range.
	 */
	public void setBackgroundStyle(int value) {
		backgroundStyle = value;
	}

}
