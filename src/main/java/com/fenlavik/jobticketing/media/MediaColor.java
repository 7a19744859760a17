/*
 * Defines a paper color property identified by its label, with an integer value for each label. A
 * static map ties thirteen standard labels to their values, and the static block loads the same
 * thirteen colors into a standard registry. A second registry holds custom colors and is re-sorted
 * on each add. Lookups by id or internal id scan standard entries first, then custom ones, and
 * return the first match.
 */
package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MediaColor extends AbstractProperty
{
	private static final long serialVersionUID = 2635148231465701748L;

	/**
	 * Standard entries keep insertion order and are never sorted; custom entries are re-sorted on
	 * every add and can be dropped with clearCustomValues.
	 */
	protected static List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
	protected static List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>();

	/**
	 * Label-to-value map consulted by setValue; a label missing from it keeps whatever value the
	 * caller passes.
	 */
	protected static Map<String, Integer> hmColors = new HashMap<String, Integer>();

	
	public static final String WHITE = "Colors.White";
	public static final String BLUE = "Colors.Blue";
	public static final String BUFF = "Colors.Buff";
	public static final String GOLDENROD = "Colors.Goldenrod";
	public static final String GRAY = "Colors.Gray";
	public static final String GREEN = "Colors.Green";
	public static final String IVORY = "Colors.Ivory";
	public static final String NONE = "Colors.None";
	public static final String ORANGE = "Colors.Orange";
	public static final String PINK = "Colors.Pink";
	public static final String PURPLE = "Colors.Purple";
	public static final String RED = "Colors.Red";
	public static final String YELLOW = "Colors.Yellow";

	public static final Integer WHITE_VALUE = new Integer(0xFFFFFF);
	public static final Integer BLUE_VALUE = new Integer(0xB8F0FF);
	public static final Integer BUFF_VALUE = new Integer(0xFFCC99);
	public static final Integer GOLDENROD_VALUE = new Integer(0xFCC802);
	public static final Integer GRAY_VALUE = new Integer(0x808080);
	public static final Integer GREEN_VALUE = new Integer(0xCCEF99);
	public static final Integer IVORY_VALUE = new Integer(0xFFEFCC);
	public static final Integer NONE_VALUE = new Integer(0xEFEFEF);
	public static final Integer ORANGE_VALUE = new Integer(0xFFA500);
	public static final Integer PINK_VALUE = new Integer(0xFFCCCC);
	public static final Integer PURPLE_VALUE = new Integer(0xD2BAE2);
	public static final Integer RED_VALUE = new Integer(0xFF8080);
	public static final Integer YELLOW_VALUE = new Integer(0xFFFF99);
	
	public final static String INFOPRINT_CUSTOM_COLOR_PREFIX = "infoprint:CustomMediaColor_";

	

	static
	{
		hmColors.put(WHITE, WHITE_VALUE);
		hmColors.put(BLUE, BLUE_VALUE);
		hmColors.put(BUFF, BUFF_VALUE);
		hmColors.put(GOLDENROD, GOLDENROD_VALUE);
		hmColors.put(GRAY, GRAY_VALUE);
		hmColors.put(GREEN, GREEN_VALUE);
		hmColors.put(IVORY, IVORY_VALUE);
		hmColors.put(NONE, NONE_VALUE);
		hmColors.put(ORANGE, ORANGE_VALUE);
		hmColors.put(PINK, PINK_VALUE);
		hmColors.put(PURPLE, PURPLE_VALUE);
		hmColors.put(RED, RED_VALUE);
		hmColors.put(YELLOW, YELLOW_VALUE);

		// The map must be filled first, because each constructor call below runs setValue, which
		// reads it.
		addObject(new MediaColor(WHITE, WHITE_VALUE), true);
		addObject(new MediaColor(BLUE, BLUE_VALUE), true);
		addObject(new MediaColor(BUFF, BUFF_VALUE), true);
		addObject(new MediaColor(GOLDENROD, GOLDENROD_VALUE), true);
		addObject(new MediaColor(GRAY, GRAY_VALUE), true);
		addObject(new MediaColor(GREEN, GREEN_VALUE), true);
		addObject(new MediaColor(IVORY, IVORY_VALUE), true);
		addObject(new MediaColor(NONE, NONE_VALUE), true);
		addObject(new MediaColor(ORANGE, ORANGE_VALUE), true);
		addObject(new MediaColor(PINK, PINK_VALUE), true);
		addObject(new MediaColor(PURPLE, PURPLE_VALUE), true);
		addObject(new MediaColor(RED, RED_VALUE), true);
		addObject(new MediaColor(YELLOW, YELLOW_VALUE), true);
	
	}
	

	public MediaColor()
	{
		super();
	}
	
	/**
	 * These defaults apply to the no-argument constructor; the two-argument constructor overwrites
	 * them after super returns.
	 */
	private String color = WHITE;
	private Integer value = WHITE_VALUE;
	private Boolean custom = Boolean.FALSE; // true if color not in infoprint standard
	
	/**
	 * create new media color. Create id depending on parameters
	 * @param color
	 * @param value
	 */
	public MediaColor(String color, Integer value)
	{
		// Order matters: the label is set before setValue looks it up and before generateId reads
		// it as the id. Example: ("Colors.Blue", 5) stores BLUE_VALUE, while ("Colors.Teal", 5)
		// keeps 5.
		super(color);
	
		setColor(color);
		setValue(value);
		setId(generateId());
	}
	

	@Override
	public boolean equals(Object object)
	{
		// Besides the superclass check, value, label and custom flag must all match, so the same
		// label with a different value or custom flag is not equal.
		if (!super.equals(object))
		{
			return false;
		}
		if (!(object instanceof MediaColor))
		{
			return false;
		}
		MediaColor that = (MediaColor) object;

		if (!eq(that.value, value))
		{
			return false;
		}
		if (!eq(that.color, color))
		{
			return false;
		}
		if (!eq(that.custom, custom))
		{
			return false;
		}
		return true;
	}

	/**
	 * Built from the id, internal id, value, label and custom flag that equals compares.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hash(id, internalId, value, color, custom);
	}
	/**
	 * label associated with this color
	 * @return
	 */
	public String getColor()
	{
		return color;
	}

	/**
	 * set the label of this color
	 * @param color
	 */
	public void setColor(String color)
	{
		this.color = color;
	}


	/**
	 * value of this color
	 * @return
	 */
	public Integer getValue()
	{
		return value;
	}

	
	/**
	 * set the value of this color. A value known in the hashmap for the color label takes precedence.
	 * @param value
	 */
	public void setValue(Integer value)
	{
		Integer val = null;
		// The passed value is stored first and kept only when getColorValueFor returns null for
		// the current label.
		this.value = value;
		val = getColorValueFor(color);
		if (val != null)
		{
			this.value = val;
		}
	}
	
		
	public static List<AbstractProperty> getAll()
	{
		// Returns a fresh list with standard colors before custom ones; the color objects in it
		// are the registered instances.
		List<AbstractProperty> tmpList = new ArrayList<AbstractProperty>();
		tmpList.addAll(listStandard);
		tmpList.addAll(listCustom);
		
		return tmpList;
	}
	
	public static Integer getColorValueFor(String color)
	{
	
		// Returns null for any label not in the map, including null.
		return hmColors.get(color);

	}
	
	/**
	 * media color id is just label of color ....
	 */
	public static AbstractProperty getById(String id)
	{
		// Uses an exact, case-sensitive comparison against each entry's id, which is its label,
		// and returns null when nothing matches.
		Iterator<AbstractProperty> it = MediaColor.getAll().iterator();
		boolean bFound = false;
		AbstractProperty ret = null;
		MediaColor me = null;

		while ((it.hasNext()) && (!bFound))
		{
			me = (MediaColor) it.next();
			if (me.getId().equals(id))
				bFound = true;
		}
		if (bFound)
			ret = me;
		return ret;
	}
	
	/**
	 * id is just color label itself
	 */
	@Override
	protected String generateId()
	{
		return color;
	}
	
	public static void addObject(AbstractProperty obj,boolean ifStandard)
	{	
		// Duplicates are detected with equals, so an object equal to one already in the chosen
		// list is skipped.
		if(ifStandard)
		{	
			if (!listStandard.contains(obj))
			{
				listStandard.add(obj);
			}
		}
		else if (!listCustom.contains(obj))
		{
			listCustom.add(obj);
			sortList(listCustom);
		}
		
	}
	
	public static AbstractProperty getByInternalId(String label)
	{
		// Standard entries are scanned first, so a standard color wins over a custom one with the
		// same internal id.
		Iterator<AbstractProperty> it = MediaColor.getAll().iterator();
		boolean bFound = false;
		AbstractProperty ret = null;
		MediaColor mc = null;
		while ((it.hasNext()) && (!bFound))
		{
			mc = (MediaColor) it.next();
			if (mc.getInternalId().equals(label))
			{
				bFound = true;
			}
		}
		if (bFound)
		{
			ret = mc;
		}
		
		return ret;
		
	}

	public Boolean getCustom()
	{
		return custom;
	}

	public void setCustom(Boolean custom)
	{
		this.custom = custom;
	}

	public static void clearCustomValues()
	{
		// Only the custom registry is emptied; the standard colors loaded at class initialization
		// remain.
		listCustom.clear();
		
	}

	
	
}
