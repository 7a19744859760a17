// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * Stitching; the objects are com.fenlavik.jtapi.impl.IStitching.
 */
public abstract class JtStitching extends JtObject {

	protected JtStitching() {
		super("stitching");
	}
}
