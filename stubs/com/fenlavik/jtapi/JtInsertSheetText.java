// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * The text printed on an inserted tab sheet: "insert-sheet-text-text" placed at
 * "insert-sheet-text-placement-x" and "-y".
 */
public class JtInsertSheetText extends JtObject {

	JtInsertSheetText() {
		super("insert-sheet-text");
	}
}
