package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Range;
import com.fenlavik.jtcommon.JtRange;

/**
 * Handler for a page range value (page-range-pages, insert-sheet-pages). It registers no
 * attributes: its jtAPI object is the JtRange itself, which the base load keeps and the base save
 * returns unchanged. JTAPI pages are zero-based and ticket pages one-based; a bound of -1 (open
 * end) is kept as it is in both directions.
 */
public class RangeHandler extends AttributeHandler {

	/**
	 * The value must be a Range; pages 3..5 become the JtRange 2..4.
	 */
	@Override
	protected void writeToJtapi(String attribute, Object value) {
		if (value != null) {
			Range range = (Range) value;
			long lower = range.getLower().intValue();
			long upper = range.getUpper().intValue();
			if (-1 != lower)
				lower--;
			if (-1 != upper)
				upper--;
			jtApiObject = new JtRange(lower, upper);
		}
	}

	/**
	 * @return the Range of the JtRange, e.g. 2..4 gives pages 3..5, or null without a JtRange
	 */
	@Override
	protected Object readFromJtapi() {
		Range range = null;
		if (jtApiObject instanceof JtRange) {
			JtRange jtRange = (JtRange) jtApiObject;
			range = new Range(toPage(jtRange.getLower()), toPage(jtRange.getUpper()));
		}
		return range;
	}

	/**
	 * Non-negative zero-based pages are raised by one; negative ones are kept.
	 */
	private Integer toPage(long value) {
		int page = (int) value;
		if (page >= 0)
			page++;
		return Integer.valueOf(page);
	}
}
