/*
 * Keeps a painter's colors, integer modes, character counts, caption and fonts in fields with
 * plain getters and setters, and gives them their starting values only in resetProperties. The
 * constructor calls resetProperties, which subclasses override and chain through super, so one
 * call resets a whole painter. That override runs inside this constructor, before a subclass's own
 * field initializers, so subclass fields must be set in the override and not in their
 * declarations: an initializer there would run afterwards and overwrite the reset value.
 */
package com.taltarix.st;

import java.awt.Color;
import java.awt.Font;

/**
 * The minimal painter: node, text, link and background colors, the paint style, the text shown
 * and the caption.
 */
public class MinPainter implements Painter {

	private Color nodeColor;
	private Color textColor;
	private Color linkColor;
	private Color rootNodeColor;
	private Color backgroundColor;
	private Color captionColor;
	private Color highlightColor;
	private int style;
	private int linkShape;
	private int nodeArrangement;
	private int textToDisplay;
	private int textSizeMode;
	private int nChars;
	private int maxChars;
	private String caption;
	private Font captionFont;
	private Font font;

	/**
	 * resetProperties dispatches to the most derived override here, so the StdPainter2 defaults
	 * are already set when its constructor body runs.
	 */
	public MinPainter() {
		super();
		resetProperties();
	}

	/**
	 * Sets every property back to the value a new painter has.
	 */
	public void resetProperties() {
		// Resetting replaces every field, so any value set earlier through a setter is lost, the
		// caption and fonts included.
		nodeColor = Color.white;
		textColor = Color.black;
		linkColor = Color.gray;
		rootNodeColor = Color.white;
		backgroundColor = Color.white;
		captionColor = Color.black;
		highlightColor = Color.yellow;
		style = 0;
		linkShape = 0;
		nodeArrangement = 0;
		textToDisplay = 0;
		textSizeMode = 0;
		nChars = 20;
		maxChars = 20;
		caption = null;
		// Each reset makes two separate Font objects, so the caption font and the text font never
		// start out as one shared object.
		captionFont = new Font("SansSerif", Font.PLAIN, 11);
		font = new Font("SansSerif", Font.PLAIN, 11);
	}

	public Color getNodeColor() {
		return nodeColor;
	}

	public void setNodeColor(Color value) {
		nodeColor = value;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color value) {
		textColor = value;
	}

	public Color getLinkColor() {
		return linkColor;
	}

	public void setLinkColor(Color value) {
		linkColor = value;
	}

	public Color getRootNodeColor() {
		return rootNodeColor;
	}

	public void setRootNodeColor(Color value) {
		rootNodeColor = value;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color value) {
		backgroundColor = value;
	}

	public Color getCaptionColor() {
		return captionColor;
	}

	public void setCaptionColor(Color value) {
		captionColor = value;
	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	public void setHighlightColor(Color value) {
		highlightColor = value;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int value) {
		style = value;
	}

	public int getLinkShape() {
		return linkShape;
	}

	public void setLinkShape(int value) {
		linkShape = value;
	}

	public int getNodeArrangement() {
		return nodeArrangement;
	}

	public void setNodeArrangement(int value) {
		nodeArrangement = value;
	}

	public int getTextToDisplay() {
		return textToDisplay;
	}

	public void setTextToDisplay(int value) {
		textToDisplay = value;
	}

	public int getTextSizeMode() {
		return textSizeMode;
	}

	public void setTextSizeMode(int value) {
		textSizeMode = value;
	}

	public int getNChars() {
		return nChars;
	}

	public void setNChars(int value) {
		nChars = value;
	}

	public int getMaxChars() {
		return maxChars;
	}

	public void setMaxChars(int value) {
		maxChars = value;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String value) {
		caption = value;
	}

	public Font getCaptionFont() {
		return captionFont;
	}

	public void setCaptionFont(Font value) {
		captionFont = value;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font value) {
		font = value;
	}

}
