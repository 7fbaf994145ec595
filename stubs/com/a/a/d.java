/*
 * Stand-in for the loader class of the shrunk SVG library that StaffView calls as com.a.a.d.
 * That library can't be had under these names, so this one hands on to the served
 * com.caverock:androidsvg.
 */
package com.a.a;

import android.content.res.Resources;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Loads SVG images from raw resources.
 */
public class d {

	/**
	 * Parses the SVG image in a raw resource.
	 * 
	 * @param resources the resources that hold the image
	 * @param rawId the id of the raw resource
	 * @return the parsed image
	 * @throws IllegalArgumentException if the resource is not a valid SVG image
	 */
	public static b a(Resources resources, int rawId) {
		try {
			return new b(SVG.getFromResource(resources, rawId));
		} catch (SVGParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
