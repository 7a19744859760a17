// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * A sheet inserted "insert-sheet-position" (EPosition) the "insert-sheet-pages" (JtRange values).
 */
public class JtInsertSheet extends JtObject {

	JtInsertSheet() {
		super("insert-sheet");
	}
}
