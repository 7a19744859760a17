// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtapi.enums.EBinding;
import com.fenlavik.jtapi.enums.EFolding;
import com.fenlavik.jtapi.enums.EMediaName;
import com.fenlavik.jtapi.enums.EPosition;
import com.fenlavik.jtapi.enums.EScreeningFamily;
import com.fenlavik.jtapi.enums.ESeparatorSheet;
import com.fenlavik.jtapi.enums.ETrimming;
import com.fenlavik.jtapi.impl.IBinding;
import com.fenlavik.jtapi.impl.IHoleMaking;
import com.fenlavik.jtapi.impl.IPageCell;
import com.fenlavik.jtapi.impl.IScreening;
import com.fenlavik.jtapi.impl.IStitching;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import com.fenlavik.jtcommon.JtRange;

import java.io.InputStream;
import java.util.List;

/**
 * Makes the objects of a job ticket. Each argument becomes the attribute named beside it; a null
 * argument leaves that attribute unset.
 */
public final class JtFactory {

	private JtFactory() {
	}

	/**
	 * Reads a ticket written by JtJobTicketInfo.writeJobTicketStream (see JtXml for the format).
	 */
	public static JtJobTicketInfo newJobTicketInfo(InputStream in) throws JtException {
		return JtXml.read(in);
	}

	/**
	 * A ticket holding the job as "job".
	 */
	public static JtJobTicketInfo newJobTicketInfo(JtJob job) {
		return with(new JtJobTicketInfo(), "job", job);
	}

	public static JtJob newJob() {
		return new JtJob();
	}

	/**
	 * A document of file name "document-filename".
	 */
	public static JtDocument newDocument(String fileName) {
		return with(new JtDocument(), "document-filename", fileName);
	}

	public static JtMedia newMedia() {
		return new JtMedia();
	}

	/**
	 * A medium of name "media-name".
	 */
	public static JtMedia newMedia(EMediaName name) {
		return with(new JtMedia(), "media-name", name);
	}

	public static JtStitching newStitching() {
		return new IStitching();
	}

	public static JtHoleMaking newHoleMaking() {
		return new IHoleMaking();
	}

	/**
	 * Binding of kind "binding-type".
	 */
	public static JtBinding newBinding(EBinding type) {
		return with(new IBinding(), "binding-type", type);
	}

	/**
	 * Folding of kind "folding-type".
	 */
	public static JtFolding newFolding(EFolding type) {
		return with(new JtFolding(), "folding-type", type);
	}

	/**
	 * Trimming of kind "trimming-type".
	 */
	public static JtTrimming newTrimming(ETrimming type) {
		return with(new JtTrimming(), "trimming-type", type);
	}

	/**
	 * Screening of family "screening-family".
	 */
	public static JtScreening newScreening(EScreeningFamily family) {
		return with(new IScreening(), "screening-family", family);
	}

	/**
	 * A layout cell for the pages "page-cell-pages".
	 */
	public static IPageCell newPageCell(JtRange pages) {
		return with(new IPageCell(), "page-cell-pages", pages);
	}

	/**
	 * Settings for the pages "page-range-pages".
	 */
	public static JtObject newPageRange(JtRange pages) {
		return with(new JtObject("page-range"), "page-range-pages", pages);
	}

	/**
	 * A separator sheet of kind "separator-sheet-type".
	 */
	public static JtObject newSeparatorSheet(ESeparatorSheet type) {
		return with(new JtObject("separator-sheet"), "separator-sheet-type", type);
	}

	/**
	 * A sheet inserted "insert-sheet-position" each of the "insert-sheet-pages" (JtRange values).
	 */
	public static JtInsertSheet newInsertSheet(EPosition position, List<?> pages) {
		JtInsertSheet sheet = with(new JtInsertSheet(), "insert-sheet-position", position);
		JtAttribute attr = new JtAttribute("insert-sheet-pages", null);
		if (pages != null) {
			for (Object page : pages) {
				attr.addValue(page);
			}
		}
		sheet.set(attr);
		return sheet;
	}

	/**
	 * Tab text "insert-sheet-text-text" at "insert-sheet-text-placement-x" and "-y".
	 */
	public static JtInsertSheetText newInsertSheetText(String text, double x, double y) {
		JtInsertSheetText sheetText = with(new JtInsertSheetText(), "insert-sheet-text-text", text);
		with(sheetText, "insert-sheet-text-placement-x", Double.valueOf(x));
		return with(sheetText, "insert-sheet-text-placement-y", Double.valueOf(y));
	}

	private static <T extends JtObject> T with(T object, String name, Object value) {
		object.set(new JtAttribute(name, value));
		return object;
	}
}
