package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.exceptions.SubsetFinishing;
import com.fenlavik.jobticketing.exceptions.SubsetFinishingOptions;
import com.fenlavik.jobticketing.exceptions.Substitution;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtStartPage;
import com.fenlavik.jtapi.enums.ESheetSide;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import com.fenlavik.jtcommon.JtRange;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * JTAPI version of the ticket stream. It builds selectable attribute value lists and turns ticket
 * exceptions into JTAPI job attributes.
 */
public class JtkJtapiStream extends JtkStream {

	private Object[][] mapInsertTextOptions = null;
	private static Logger log = Logger.getLogger(JtkJtapiStream.class);

	/**
	 * Offers 1, 2, 4, 9 and 16 up, in that order. Each value is a "Jtk." key string, not a number.
	 */
	private List<TicketAttributeValue> createLayoutNumberOfUpsValues() {
		log.debug("Enter createLayoutNumberOfUpsValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.1"),
				"Jtk.Layout.NumberOfUps.1");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.2"),
				"Jtk.Layout.NumberOfUps.2");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.4"),
				"Jtk.Layout.NumberOfUps.4");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.9"),
				"Jtk.Layout.NumberOfUps.9");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.16"),
				"Jtk.Layout.NumberOfUps.16");
		list.add(tmp);

		log.debug("Exit createLayoutNumberOfUpsValues()");
		return list;
	}

	private List<TicketAttributeValue> createColorModeValues() {
		log.debug("Enter createColorModeValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_MODE, rb.getString("Color.Mode"),
				rb.getString("Color.Mode.Color"), "Jtk.Color.Mode.Color");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_MODE, rb.getString("Color.Mode"),
				rb.getString("Color.Mode.Monochrome"), "Jtk.Color.Mode.Monochrome");
		list.add(tmp);

		log.debug("Exit createColorModeValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorBlackGrayReproductionValues() {
		log.debug("Enter createColorBlackGrayReproductionValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION,
				rb.getString("Color.BlackGrayReproduction"),
				rb.getString("Color.BlackGrayReproduction.Off"),
				"Jtk.Color.BlackGrayReproduction.Off");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION,
				rb.getString("Color.BlackGrayReproduction"),
				rb.getString("Color.BlackGrayReproduction.ForceKBlackGray"),
				"Jtk.Color.BlackGrayReproduction.ForceKBlackGray");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION,
				rb.getString("Color.BlackGrayReproduction"),
				rb.getString("Color.BlackGrayReproduction.PreserveKBlackGray"),
				"Jtk.Color.BlackGrayReproduction.PreserveKBlackGray");
		list.add(tmp);

		log.debug("Exit createColorBlackGrayReproductionValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorHalftoneScreenValues() {
		log.debug("Enter createColorHalftoneScreenValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"), rb.getString("Color.HalftoneScreen.NotSet"),
				"Jtk.Color.HalftoneScreen.NotSet");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.200dot"), "Jtk.Color.HalftoneScreen.200dot");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.200line"), "Jtk.Color.HalftoneScreen.200line");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.106dot"), "Jtk.Color.HalftoneScreen.106dot");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.150dot"), "Jtk.Color.HalftoneScreen.150dot");
		list.add(tmp);

		log.debug("Exit createColorHalftoneScreenValues()");
		return list;

	}

	/**
	 * One entry per registered CMYK profile. The value is the profile object itself, not a key
	 * string. CMYK, RGB and gray entries all share the input-profile attribute id and differ only
	 * in their group label.
	 */
	private List<TicketAttributeValue> createColorCMYKProfileValues() {
		log.debug("Enter createColorCMYKProfileValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty CMYKProfile = null;
		List<AbstractProperty> tmpCMYKProfiles = (List<AbstractProperty>) CMYKProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = (Iterator<AbstractProperty>) tmpCMYKProfiles.iterator(); iterator
				.hasNext();) {
			// Every entry from getAll must be a CMYKProfiles, or the cast throws.
			CMYKProfile = (CMYKProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE,
					rb.getString("Profiles.CMYKProfile"), CMYKProfile.getLabel(), CMYKProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}

		log.debug("Exit createColorCMYKProfileValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorRGBProfileValues() {
		log.debug("Enter createColorRGBProfileValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty RGBProfile = null;
		List<AbstractProperty> tmpRGBProfiles = (List<AbstractProperty>) RGBProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = (Iterator<AbstractProperty>) tmpRGBProfiles.iterator(); iterator
				.hasNext();) {
			RGBProfile = (RGBProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE,
					rb.getString("Profiles.RGBProfile"), RGBProfile.getLabel(), RGBProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}

		log.debug("Exit createColorRGBProfileValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorGrayProfileValues() {
		log.debug("Enter createColorGrayProfileValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty GrayProfile = null;
		List<AbstractProperty> tmpGrayProfiles = (List<AbstractProperty>) GrayProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = (Iterator<AbstractProperty>) tmpGrayProfiles.iterator(); iterator
				.hasNext();) {
			GrayProfile = (GrayProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE,
					rb.getString("Profiles.GrayProfile"), GrayProfile.getLabel(), GrayProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}

		log.debug("Exit createColorGrayProfileValues()");
		return list;
	}

	/**
	 * Output profiles go under the printer-profile attribute id, unlike the three input-profile
	 * lists.
	 */
	private List<TicketAttributeValue> createColorOutputProfileValues() {
		log.debug("Enter createColorOutputProfileValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty outputProfile = null;
		List<AbstractProperty> tmpOutputProfiles = (List<AbstractProperty>) OutputProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = (Iterator<AbstractProperty>) tmpOutputProfiles
				.iterator(); iterator.hasNext();) {
			outputProfile = (com.fenlavik.jobticketing.OutputProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_PRINTER_PROFILE,
					rb.getString("Profiles.OutputProfile"), outputProfile.getLabel(), outputProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}
		log.debug("Exit createColorOutputProfileValues()");
		return list;
	}

	private List<TicketAttributeValue> createColorRenderingIntentValues() {
		log.debug("Enter createColorRenderingIntentValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		AbstractProperty intents = null;

		List<AbstractProperty> tmpRenderingIntent = (List<AbstractProperty>) Intents.getAll();

		for (Iterator<AbstractProperty> iterator = (Iterator<AbstractProperty>) tmpRenderingIntent
				.iterator(); iterator.hasNext();) {
			intents = (com.fenlavik.jobticketing.Intents) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_RENDERING_INTENT,
					rb.getString("RenderingIntent"), intents.getLabel(), intents);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}
		// Logs the last entry added, or null when there are no intents.
		log.trace("list add :" + tmp);
		return list;

	}

	private List<TicketAttributeValue> createStackOutputValues() {
		log.debug("Enter createStackOutputValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_STACK_OUTPUT,
				rb.getString("Print.StackOutput"), rb.getString("Print.StackOutput.FaceDown"),
				"Jtk.StackOutput.FaceDown");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_STACK_OUTPUT,
				rb.getString("Print.StackOutput"), rb.getString("Print.StackOutput.FaceUp"),
				"Jtk.StackOutput.FaceUp");
		list.add(tmp);

		log.debug("Exit createStackOutputValues()");
		return list;

	}

	/**
	 * Tab positions are calculated before any insert is created, and the insert text rotation map
	 * is chosen before the loop, so every insert in this pass uses the same orientation.
	 */
	@Override
	protected void setExceptions() {
		log.info("Enter setExceptions()");
		ticketHolder.calculateTabsPositions();
		List<JtkException> list = (List<JtkException>) ticketHolder.getJtkExceptions();

		Iterator<JtkException> i = (Iterator<JtkException>) list.iterator();
		JtkException me = null;

		JtAttribute attrInserts = new JtAttribute("job-insert-sheets", null);

		String type = null;

		TicketAttributeValue tav = getAttribute(Attributes.ID_LAYOUT_ORIENTATION);
		// Portrait is the default. Only the exact landscape key switches the map; a missing
		// orientation or any other value keeps portrait.
		mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_PORTRAIT_OPTIONS;

		if (tav != null) {
			String orient = (String) tav.getValue();
			log.trace("orient = " + orient);
			if (orient.equals("Jtk.Layout.Orientation.Landscape")) {
				mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_LANDSCAPE_OPTIONS;
			}
		}

		// collect insert exceptions
		while (i.hasNext()) {
			me = i.next();
			if (me != null) {
				type = me.getType();
				// Only exceptions of type "Insert" and "InsertTab" go into "job-insert-sheets".
				// Other types are ignored here and handled by setSubstitutions and
				// setSubsetFinishing.
				if (type.equals("Insert") || type.equals("InsertTab")) {
					JtObject ins = createInsert(me, type);
					attrInserts.addValue(ins);
				}

			}
		}
		// The inserts attribute is set even when no inserts were found.
		_job.set(attrInserts);
		setSubstitutions();
		setSubsetFinishing();
		log.info("Exit setExceptions()");
	}

	/**
	 * Appends one page range per SubsetFinishing exception to the job's "job-page-ranges"
	 * attribute. It must run after setSubstitutions, which replaces that attribute with a new one;
	 * in the other order the subset finishings would be dropped.
	 */
	private void setSubsetFinishing() {

		log.info("Enter setSubsetFinishing(");
		List<Object> list = (List<Object>) ticketHolder.getExceptions();
		Iterator<Object> i = list.iterator();

		Object me = null;
		// An existing attribute is reused only if it already holds values, so the substitution
		// ranges come before the finishing ranges. Otherwise a new, empty attribute is started.
		JtAttribute attrSubsetFinishings = _job.get("job-page-ranges");
		if (!attrSubsetFinishings.hasNext()) {
			attrSubsetFinishings = new JtAttribute("job-page-ranges", null);
		}

		while (i.hasNext()) {
			me = i.next();
			if (me != null) {
				if (me instanceof SubsetFinishing) {
					JtObject sub = createSubsetFinishing((SubsetFinishing) me);
					attrSubsetFinishings.addValue(sub);

				}
			}
		}

		_job.set(attrSubsetFinishings);
		log.info("Exit setSubsetFinishing()");

	}

	/**
	 * Sets the sides-image substitution before the exceptions are read. Booklet binding takes
	 * precedence, then booklet n-up order; only if neither matches is the saved side checked. It
	 * then writes new "job-page-ranges" and "job-start-pages" attributes, one entry each per
	 * Substitution.
	 */
	private void setSubstitutions() {
		log.info("Enter setSubstitutions()");
		boolean ifSidesWasSet = false;
		TicketAttributeValue tavBind = ticketHolder.getAttributeValue(Attributes.ID_BIND);
		if (tavBind != null) {
			String bindValue = (String) tavBind.getValue();

			if (bindValue != null) {
				if (bindValue.equals("Jtk.Bind.Booklet")) {
					ticketHolder.getExceptionsList().setSubstitutionSidesImage(
							"Jtk.SidesImaged.TopEdge");
					ifSidesWasSet = true;
				}
			}
		}

		if (!ifSidesWasSet) {
			TicketAttributeValue tavLayoutNup = ticketHolder
					.getAttributeValue(Attributes.ID_LAYOUT_NUP);
			if (tavLayoutNup != null) {
				LayoutNup layoutNup = (LayoutNup) tavLayoutNup.getValue();
				if (layoutNup != null) {
					// The n-up order is compared ignoring case, while the bind value must match
					// exactly.
					if (layoutNup.getOrder() != null
							&& layoutNup.getOrder().equalsIgnoreCase(
									"Jtk.Layout.Nup.Order.Booklet")) {
						ticketHolder.getExceptionsList().setSubstitutionSidesImage(
								"Jtk.SidesImaged.TopEdge");
						ifSidesWasSet = true;
					}
				}
			}
		}

		if (!ifSidesWasSet) {
			ticketHolder.getExceptionsList().checkSubstitutionSidesImage(sideSaved);
		}
		List<Object> list = (List<Object>) ticketHolder.getExceptions();

		Iterator<Object> i = (Iterator<Object>) list.iterator();

		Object me = null;
		JtAttribute attrSubstitutions = new JtAttribute("job-page-ranges", null);
		JtAttribute attrChapterStart = new JtAttribute("job-start-pages", null);

		while (i.hasNext()) {
			me = i.next();
			if (me != null) {
				if (me instanceof Substitution) {
					JtObject sub = createSubstitution((Substitution) me);
					JtStartPage chs = createChapterStart((Substitution) me);
					attrSubstitutions.addValue(sub);
					attrChapterStart.addValue(chs);
				}
			}
		}
		_job.set(attrSubstitutions);
		_job.set(attrChapterStart);
		log.info("Exit setSubstitutions()");

	}

	/**
	 * Returns null unless the substitution starts a chapter. The start page is the 0-based lower
	 * bound on the front side, so page 7 becomes 6.
	 */
	private JtStartPage createChapterStart(Substitution subst) {
		log.debug("Enter createChapterStart()");
		JtStartPage sub = null;
		if (subst != null && subst.getChapterStart())
			sub = new JtStartPage(subst.getRange().getLower().intValue() - 1, ESheetSide.FRONT);
		log.debug("Exit createChapterStart()");
		return sub;
	}

	/**
	 * Builds a JTAPI page range from a subset-finishing exception. If the subset has no range, the
	 * initial 0..0 range is kept. Stitching and hole making are added only when their option is
	 * set to something other than its NotSet key.
	 */
	private JtObject createSubsetFinishing(SubsetFinishing subset) {
		log.debug("Enter createSubsetFinishing()");
		JtObject sub = JtFactory.newPageRange(new com.fenlavik.jtcommon.JtRange(0L, 0L));
		JtAttribute attr = null;
		if (subset.getRange() != null) {
			long lower = subset.getRange().getLower().intValue();
			long upper = subset.getRange().getUpper().intValue();
			// Ticket pages are 1-based and JTAPI pages are 0-based, so each bound drops by one;
			// pages 3..5 become 2..4. A bound of -1 passes through unchanged.
			if (-1 != lower)
				lower--;
			if (-1 != upper)
				upper--;
			com.fenlavik.jtcommon.JtRange range = new com.fenlavik.jtcommon.JtRange(lower, upper);
			attr = new JtAttribute("page-range-pages", range);
			sub.set(attr);
		}

		if (subset.getOptions() != null) {
			SubsetFinishingOptions options = subset.getOptions();
			// The same edge is used for both staple and punch.
			String edge = options.getEdge();
			// Staple values are checked against the Bind NotSet key, not a staple-specific key.
			if (options.getStaple() != null
					&& !options.getStaple().equals("Jtk.Bind.NotSet")) {
				JtObject stitch = JtFactory.newStitching();
				String val = options.getStaple();
				setStapleAttributes(stitch, val, edge);
				attr = new JtAttribute("page-range-stitching", stitch);
				sub.set(attr);

			}

			if (options.getPunch() != null
					&& !options.getPunch().equals("Jtk.Punch.NotSet")) {
				JtObject holeMaking = JtFactory.newHoleMaking();
				String val = options.getPunch();

				setPunchAttributes(holeMaking, val, edge);
				attr = new JtAttribute("page-range-hole-making", holeMaking);
				sub.set(attr);
			}
		}

		log.debug("Exit createSubsetFinishing(");
		return sub;
	}

	/**
	 * Builds a JTAPI page range for a substitution. Media is always set, even when the
	 * substitution has no range or layout.
	 */
	private JtObject createSubstitution(Substitution subst) {
		log.debug("Enter createSubstitution()");
		JtObject sub = JtFactory.newPageRange(new com.fenlavik.jtcommon.JtRange(0L, 0L));
		JtAttribute attr = null;

		Media media = subst.getMedia();
		JtObject jtMedia = setMediaProperties(media);
		attr = new JtAttribute("page-range-media", jtMedia);
		sub.set(attr);

		if (subst.getRange() != null) {
			long lower = subst.getRange().getLower().intValue();
			long upper = subst.getRange().getUpper().intValue();
			// Same 1-based to 0-based shift as in createSubsetFinishing; -1 is kept as is.
			if (-1 != lower)
				lower--;
			if (-1 != upper)
				upper--;
			com.fenlavik.jtcommon.JtRange range = new com.fenlavik.jtcommon.JtRange(lower, upper);
			attr = new JtAttribute("page-range-pages", range);
			sub.set(attr);
		}

		if (subst.getLayout() != null) {
			Layout layout = subst.getLayout();
			// A layout with an empty id adds no sides, rotation or image-shift attributes.
			if (layout != null && !layout.getId().equals("")) {
				if (layout.getSides() != null) {
					// Column 1 of the map row that matches the ticket value is used as the JTAPI
					// value.
					Object option = getOption(JtapiMaps.SIDES_OPTIONS, layout.getSides(), 1);
					JtAttribute attrib = new JtAttribute("page-range-sides", option);
					sub.set(attrib);
				}

				if (layout.getRotation() != null) {
					Object option = getOption(JtapiMaps.LAYOUT_ROTATION_OPTIONS,
							layout.getRotation(), 1);
					attr = new JtAttribute("page-range-page-rotation", option);
					sub.set(attr);
				}

				if (layout.getImageShift() != null) {
					setSubstitutionImageShift(layout.getImageShift(), sub, subst);
				}

			}

		}
		log.trace("sub = " + sub);
		log.debug("Exit createSubstitution()");
		return sub;
	}

}
