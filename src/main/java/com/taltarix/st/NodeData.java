/*
 * Holds what one node shows: its texts, URL, colors, quantity, image names and client data, each
 * in a plain field that starts at null or 0. Every setter stores its argument unchanged, so
 * escapes and colormap indexes must already be resolved when a reader calls it. The reader test
 * expects exactly that, both of decoded text and of colors taken from the colormap.
 */
package com.taltarix.st;

import java.awt.Color;

/**
 * What a node shows and carries. A null color leaves it to the painter.
 */
public class NodeData {

	private String text = null;
	private String tooltipText = null;
	private String contentURL = null;
	private Color nodeColor = null;
	private Color textColor = null;
	private Color quantityColor = null;
	/**
	 * 0 is both the start value and a legal quantity, so a node that was never given a quantity
	 * reads the same as one set to 0.
	 */
	private float quantityValue = 0;
	private String thumbnailName = null;
	private String iconName = null;
	private String text2 = null;
	private Object nodeClientData = null;
	private Color tinyNodeColor = null;
	private Color statusColor = null;
	private Color cueColor = null;
	private Color cueBackgroundColor = null;

	public String getText() {
		return text;
	}

	/**
	 * Nothing is trimmed or decoded here, and null is kept as it is.
	 */
	public void setText(String text) {
		this.text = text;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String text) {
		tooltipText = text;
	}

	public String getContentURL() {
		return contentURL;
	}

	public void setContentURL(String url) {
		contentURL = url;
	}

	public Color getNodeColor() {
		return nodeColor;
	}

	public void setNodeColor(Color color) {
		nodeColor = color;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color color) {
		textColor = color;
	}

	public Color getQuantityColor() {
		return quantityColor;
	}

	public void setQuantityColor(Color color) {
		quantityColor = color;
	}

	public float getQuantityValue() {
		return quantityValue;
	}

	public void setQuantityValue(float value) {
		quantityValue = value;
	}

	public String getThumbnailName() {
		return thumbnailName;
	}

	public void setThumbnailName(String name) {
		thumbnailName = name;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String name) {
		iconName = name;
	}

	public String getText2() {
		return text2;
	}

	public void setText2(String text) {
		text2 = text;
	}

	public Object getNodeClientData() {
		return nodeClientData;
	}

	/**
	 * Any object; the reader test expects the last field of a node line to land here, as a string.
	 */
	public void setNodeClientData(Object data) {
		nodeClientData = data;
	}

	public void setTinyNodeColor(Color color) {
		tinyNodeColor = color;
	}

	public void setStatusColor(Color color) {
		statusColor = color;
	}

	public void setCueColor(Color color) {
		cueColor = color;
	}

	public void setCueBackgroundColor(Color color) {
		cueBackgroundColor = color;
	}

}
