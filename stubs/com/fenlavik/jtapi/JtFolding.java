// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * Folding; its kind is "folding-type".
 */
public class JtFolding extends JtObject {

	JtFolding() {
		super("folding");
	}
}
