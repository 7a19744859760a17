// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtapi.enums.ESheetSide;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;

/**
 * A page (0-based, "start-page-number") that must start on the given sheet side
 * ("start-page-sheet-side"), e.g. a chapter start.
 */
public class JtStartPage extends JtObject {

	JtStartPage() {
		super("start-page");
	}

	public JtStartPage(long page, ESheetSide sheetSide) {
		this();
		set(new JtAttribute("start-page-number", Long.valueOf(page)));
		set(new JtAttribute("start-page-sheet-side", sheetSide));
	}

	/**
	 * The page, or 0 when none is set.
	 */
	public long getPage() {
		Object page = value("start-page-number");
		return page instanceof Number ? ((Number) page).longValue() : 0L;
	}

	public ESheetSide getSheetSide() {
		Object side = value("start-page-sheet-side");
		return side instanceof ESheetSide ? (ESheetSide) side : null;
	}
}
