// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * A medium; made by JtFactory.newMedia.
 */
public class JtMedia extends JtObject {

	JtMedia() {
		super("media");
	}
}
