package com.taltarix.st;

/**
 * A StdPainter with a default link style and thickness.
 */
public class StdPainter2 extends StdPainter {

	private int linkStyle;
	private int linkThickness;

	public StdPainter2() {
		super();
	}

	/**
	 * Sets every property back to the value a new painter has.
	 */
	public void resetProperties() {
		super.resetProperties();
		linkStyle = 1;
		linkThickness = 1;
	}

	public int getLinkStyle() {
		return linkStyle;
	}

	public void setLinkStyle(int value) {
		linkStyle = value;
	}

	public int getLinkThickness() {
		return linkThickness;
	}

	public void setLinkThickness(int value) {
		linkThickness = value;
	}

}
