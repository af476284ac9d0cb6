/*
 * Holds the display values of one link in plain fields. Each setter stores its argument unchanged,
 * and no method checks a range, so the painter-default markers described above hold only until a
 * setter replaces them.
 */
package com.taltarix.st;

import java.awt.Color;

/**
 * What a link shows. A null color, style 0, thickness -1 and length -1 leave it to the painter.
 */
public class LinkData {

	private Color linkColor = null;
	private int linkStyle = 0;
	private int linkThickness = -1;
	private double linkLength = -1;
	/**
	 * Any object the caller attaches; the reader test expects a link line's text field to land
	 * here.
	 */
	private Object linkClientData = null;

	public Color getLinkColor() {
		return linkColor;
	}

	public void setLinkColor(Color color) {
		linkColor = color;
	}

	public int getLinkStyle() {
		return linkStyle;
	}

	public void setLinkStyle(int style) {
		linkStyle = style;
	}

	public int getLinkThickness() {
		return linkThickness;
	}

	public void setLinkThickness(int thickness) {
		linkThickness = thickness;
	}

	public double getLinkLength() {
		return linkLength;
	}

	public void setLinkLength(double length) {
		linkLength = length;
	}

	public Object getLinkClientData() {
		return linkClientData;
	}

	public void setLinkClientData(Object data) {
		linkClientData = data;
	}

}
