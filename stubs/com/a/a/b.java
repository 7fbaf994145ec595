/*
 * Stand-in for the image class of the shrunk SVG library that StaffView calls as com.a.a.b.
 * That library can't be had under these names, so this one hands on to the served
 * com.caverock:androidsvg.
 */
package com.a.a;

import android.graphics.Picture;

import com.caverock.androidsvg.SVG;

/**
 * A parsed SVG image.
 */
public class b {

	private final SVG svg;

	b(SVG svg) {
		this.svg = svg;
	}

	/**
	 * Renders the image.
	 * 
	 * @return a picture of the image at its own size
	 */
	public Picture a() {
		return svg.renderToPicture();
	}
}
