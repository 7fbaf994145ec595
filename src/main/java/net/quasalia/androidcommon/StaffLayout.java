/*
 * Holds plain package-private fields with no logic, written and read directly, so nothing here
 * keeps the values consistent with one another.
 */
package net.quasalia.androidcommon;

/**
 * The sizes and positions used to draw a staff, all in pixels. StaffView.computeLayout() sets
 * them from the height of the drawing area.
 * 
 */
class StaffLayout {

	int height;
	int width;
	float lineSpacing;
	float spacing;
	float staffTop;
	float headWidth;
	float headHeight;
	float stemLength;
	float chordY;
	float margin;
	float clefHeight;
	float clefTop;
	float clefWidth;
}
