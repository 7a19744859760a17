/*
 * Translates an Insert to and from a jtAPI insert-sheet object. Copies and position are stored as
 * plain values, and position is converted between Boolean and EPosition through the shared
 * hmInsertPosition table. Media, pages and tab text are handled by child handlers, which
 * setAttributeValue creates and load rebuilds. Writing queues these values through
 * setAttributeValue, and save then builds a placeholder insert sheet onto which the base save
 * writes the queued attributes. Reading, after load, takes the first value of each attribute to
 * rebuild an Insert, and the insert type depends on whether tab text is present.
 */
package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.InsertSheetText;
import com.fenlavik.jobticketing.Range;
import com.fenlavik.jobticketing.exceptions.Insert;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtInsertSheet;
import com.fenlavik.jtapi.enums.EPosition;
import com.fenlavik.jtcommon.JtRange;

import java.util.List;
import java.util.Vector;

public class InsertHandler extends AttributeHandler 
{
	public static BidirectionalHashMap hmInsertPosition = null; 

	static
	{
		hmInsertPosition = new BidirectionalHashMap();
		// A Boolean position of true is written as EPosition.BEFORE and false as AFTER;
		// getInsertProperties uses the reverse direction of this table.
		hmInsertPosition.put(true, EPosition.BEFORE);
		hmInsertPosition.put(false, EPosition.AFTER);
	}
	
	public InsertHandler() 
	{
		addAttribute("insert-sheet-copies", null, Attributes.ID_INSERTNUMBER);
		// A non-null handler class makes setAttributeValue create a child handler of that class
		// and store it, and makes load create one child per loaded value.
		addAttribute("insert-sheet-media", MediaHandler.class, Attributes.ID_INSERTMEDIA);
		addAttribute("insert-sheet-position", null, Attributes.ID_INSERTPOSITION);
		addAttribute("insert-sheet-pages", RangeHandler.class, Attributes.ID_INSERTPAGE);
		addAttribute("insert-sheet-insert-sheet-text", InsertSheetTextHandler.class, Attributes.ID_INSERTSHEETTEXT);
		initMaps();
	}
	
	@SuppressWarnings("unchecked")
	protected void writeToJtapi(String attribute, Object value) 
	{
		if(value != null)
		{
			Insert insert = (Insert)value;
			
			jtApiObject = setInsertProperties(insert);
		}
	}

	@SuppressWarnings("unchecked")
	protected Object readFromJtapi() 
	{
		Insert insert = new Insert();
		getInsertProperties(insert);
		return insert;
	}

	protected void initMaps() 
	{
		setAttributeMap("insert-sheet-position", hmInsertPosition);
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public Object save()
	{
		// this is the general jtApi InserSheet(this is a mandatory attribute)
		List<Object> list = new Vector<Object>();
		list.add(new JtRange(0L, 0L));
		// The factory requires a page list, so a placeholder range 0..0 with position AFTER is
		// used; the real position and pages are then set by the base save from the queued
		// attributes.
		jtApiObject = JtFactory.newInsertSheet(EPosition.AFTER, list);
		return super.save();
    }
	
	@SuppressWarnings("unchecked")
	private void getInsertProperties(Insert insert)
	{
		// getValueByIndex returns null for an empty list, so each absent attribute leaves the
		// matching Insert field null.
		AttributeHandler ah = (AttributeHandler)getValueByIndex("insert-sheet-media", 0);
		Media media = null;
		if(ah != null)
		{
			media = (Media)ah.readFromJtapi();
		}
		
		Integer copies = (Integer)getValueByIndex("insert-sheet-copies", 0);
		
		ah = (AttributeHandler)getValueByIndex("insert-sheet-pages", 0);
		Range range = null;
		if(ah != null)
		{
			range = (Range)ah.readFromJtapi();
		}
		
		Object obj = getValueByIndex("insert-sheet-position", 0);
		EPosition position = (EPosition)obj;
						
		// The reverse mapping turns EPosition back into a Boolean; a null or unlisted position
		// gives null.
		Boolean pos = (Boolean)map("insert-sheet-position", position, false);
		
		insert.setMedia(media);
		insert.setCopies(copies);
		if(range != null)
		{
			// Only the upper bound becomes the page; setInsertProperties stores page 5 as the
			// range 5..5, so reading it back gives 5.
			Integer pg = new Long(range.getUpper().intValue()).intValue();
			insert.setPage(pg);
		}
		insert.setPosition(pos);
		
		ah = (AttributeHandler)getValueByIndex("insert-sheet-insert-sheet-text", 0);
		
		// Any tab text handler marks the insert as ID_INSERTTAB; otherwise the type is ID_INSERTS.
		if(ah != null)
		{
			insert.setType(Attributes.ID_INSERTTAB);
			InsertSheetText insertSheetText = (InsertSheetText)ah.readFromJtapi();
		}
		else
		{
			insert.setType(Attributes.ID_INSERTS);
		}	
	}
	
	private JtInsertSheet setInsertProperties(Insert insert)
	{
		JtInsertSheet is = null;
		// if insert was set
		if(insert != null)
		{
			// create a list of objects to be used to set the range of pages
			// that will be oversheet
			List<Object> list = new Vector<Object>();
			// if the Insert object was set with a range of pages, set the
			// oversheet pages accordingly
			if(insert.getPage() != null)
			{
				// All the queuing below happens only when a page is set; an Insert without a page
				// returns a null sheet and queues no values.
				list.add(new JtRange(insert.getPage().intValue(), insert.getPage().intValue()));
				is = JtFactory.newInsertSheet(EPosition.AFTER, list);
				// save() builds a fresh sheet, so the page is also kept in the pages attribute.
				setAttributeValue(Attributes.ID_INSERTPAGE, new Range(insert.getPage(), insert.getPage()));
				if(insert.getCopies()!=null)
				{
					setAttributeValue(Attributes.ID_INSERTNUMBER, insert.getCopies());
				}
				if(insert.getMedia()!=null)
				{
					setAttributeValue(Attributes.ID_INSERTMEDIA,insert.getMedia());
				}
				// Position is queued even when copies and media are absent, and setAttributeValue
				// converts it to an EPosition.
				setAttributeValue(Attributes.ID_INSERTPOSITION, insert.getPosition());
				// getType must be non-null here, or this call throws.
				if(insert.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB))
				{
					InsertSheetText insertSheetText = null;
					// For a tab insert, a null text is passed, so the new InsertSheetTextHandler
					// child receives null in its writeToJtapi.
					setAttributeValue(Attributes.ID_INSERTSHEETTEXT, insertSheetText);
				}
			}
		}
		return is;
	}
	

}
