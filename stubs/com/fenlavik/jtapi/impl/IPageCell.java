// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.impl;

import com.fenlavik.jtcommon.JtObject;

/**
 * A cell of the page layout; its pages are "page-cell-pages".
 */
public final class IPageCell extends JtObject {

	public IPageCell() {
		super("page-cell");
	}
}
