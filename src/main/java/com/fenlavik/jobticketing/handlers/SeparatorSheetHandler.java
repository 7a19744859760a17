package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.enums.ESeparatorSheet;

/**
 * Handler for one separator sheet of the job: its type and its media. Its value is a
 * TicketAttributeValue typed as the header sheet (before the job) or the slip sheet (between job
 * copies), holding the sheet's Media.
 */
public class SeparatorSheetHandler extends AttributeHandler {

	/**
	 * Shared by every instance. Keys are Job attribute ids and values are jtAPI sheet types.
	 */
	public static BidirectionalHashMap mapSheetType = null;

	public static String TYPE = "SeparatorSheetType";
	public static String MEDIA = "SeparatorSheetMedia";

	static {
		mapSheetType = new BidirectionalHashMap();
		mapSheetType.put(Attributes.ID_HEADERSHEET, ESeparatorSheet.BEFORE_JOB);
		mapSheetType.put(Attributes.ID_SLIPSHEETS, ESeparatorSheet.BETWEEN_JOB_COPIES);
	}

	public SeparatorSheetHandler() {
		addAttribute("separator-sheet-type", null, TYPE);
		addAttribute("separator-sheet-media", MediaHandler.class, MEDIA);
		initMaps();
	}

	protected void initMaps() {
		setAttributeMap("separator-sheet-type", mapSheetType);
	}

	/**
	 * The value must be a TicketAttributeValue whose type is the header or slip sheet id and whose
	 * value, if any, is a Media.
	 */
	@Override
	protected void writeToJtapi(String attribute, Object value) {
		if (value != null) {
			TicketAttributeValue tav = (TicketAttributeValue) value;
			setAttributeValue(TYPE, tav.getType());
			if (tav.getValue() != null) {
				setAttributeValue(MEDIA, tav.getValue());
			}
		}
	}

	/**
	 * @return a TicketAttributeValue typed by the sheet type (null for an unmapped type) whose
	 *         value is the sheet's Media, or null when the sheet has no media
	 */
	@Override
	protected Object readFromJtapi() {
		TicketAttributeValue tav = new TicketAttributeValue();
		tav.setType((String) map("separator-sheet-type", getValueByIndex("separator-sheet-type", 0), false));
		AttributeHandler ah = (AttributeHandler) getValueByIndex("separator-sheet-media", 0);
		Media media = null;
		if (ah != null) {
			media = (Media) ah.readFromJtapi();
		}
		tav.setValue(media);
		return tav;
	}

	@Override
	public Object save() {
		// A fresh separator sheet of the stored type; super.save() then sets the stored attributes.
		ESeparatorSheet type = (ESeparatorSheet) getValueByIndex("separator-sheet-type", 0);
		jtApiObject = JtFactory.newSeparatorSheet(type);
		return super.save();
	}
}
