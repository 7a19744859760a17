// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * A document of the job; its file name is "document-filename".
 */
public class JtDocument extends JtObject {

	JtDocument() {
		super("document");
	}
}
