// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * Trimming; its kind is "trimming-type".
 */
public class JtTrimming extends JtObject {

	JtTrimming() {
		super("trimming");
	}
}
