package com.taltarix.st;

/**
 * Holds how a star tree is shown. The painters here keep the properties only; nothing paints.
 */
public interface Painter {

}
