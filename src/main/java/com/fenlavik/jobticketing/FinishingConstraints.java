package com.fenlavik.jobticketing;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The rules that keep bind, edge, output bin and punch of one job (or of the subset finishing)
 * consistent. Three finishers tie values together: the booklet maker (Booklet bind, Booklet edge
 * and Booklet output bin), the perfect binder (Perfect bind and Perfect output bin) and the ring
 * binder (Ring bind, Ring punch and Ring output bin). A value of one of them asks for the linked
 * values of the others, and a value outside them drops them: the bind and the output bin go back
 * to NotSet, the punch to NotSet and the edge to the one the sides imaged give, Top for TopEdge
 * and FlipTopEdge and Left otherwise.
 */
public class FinishingConstraints
{
	private static Logger log = Logger.getLogger(FinishingConstraints.class);

	/**
	 * The finisher a value belongs to; NONE is plain output, staples included.
	 */
	private enum Finisher { NONE, BOOKLET, PERFECT, RING }

	/**
	 * Sides imaged of the ticket being checked, set by the ticket holder before each check.
	 */
	private static String sidesImagedValue = null;

	public static void setSidesImagedValue(String value)
	{
		sidesImagedValue = value;
	}

	/**
	 * Checks the value just given to an attribute against the value of another finishing
	 * attribute.
	 * 
	 * @param value
	 *            - the new value of the changed attribute
	 * @param attribute
	 *            - ID of the changed attribute (bind, edge, output bin or punch)
	 * @param checkedValue
	 *            - the current value of the attribute checked
	 * @param checkedAttribute
	 *            - ID of the attribute checked
	 * @return null when both values go together, otherwise the value the checked attribute has to
	 *         take
	 */
	public static String isValid(String value, String attribute, String checkedValue, String checkedAttribute)
	{
		String ret = null;
		Set<Finisher> finishers = getFinishers(value, attribute);
		Set<Finisher> checkedFinishers = getFinishers(checkedValue, checkedAttribute);

		// A null value or an attribute without rules constrains nothing.
		if (finishers != null && checkedFinishers != null
				&& Collections.disjoint(finishers, checkedFinishers))
		{
			Finisher finisher = Finisher.NONE;
			if (finishers.size() == 1)
			{
				finisher = finishers.iterator().next();
			}
			ret = getValue(checkedAttribute, finisher);
		}
		log.debug("isValid " + attribute + "=" + value + ", " + checkedAttribute + "="
				+ checkedValue + " returns " + ret);
		return ret;
	}

	/**
	 * The finishers a value can go with. Bind and output bin name exactly one; an edge other than
	 * Booklet goes with any finisher but the booklet maker, and a punch other than Ring with any
	 * but the ring binder.
	 */
	private static Set<Finisher> getFinishers(String value, String attribute)
	{
		Set<Finisher> ret = null;
		if (value != null && attribute != null)
		{
			if (attribute.equalsIgnoreCase(Attributes.ID_BIND))
			{
				ret = EnumSet.of(getFinisher(value, "Jtk.Bind."));
			}
			else if (attribute.equalsIgnoreCase(Attributes.ID_OUTPUTBIN))
			{
				ret = EnumSet.of(getFinisher(value, "Jtk.OutputBin."));
			}
			else if (attribute.equalsIgnoreCase(Attributes.ID_EDGE))
			{
				ret = value.equalsIgnoreCase("Jtk.Edge.Booklet") ? EnumSet.of(Finisher.BOOKLET)
						: EnumSet.complementOf(EnumSet.of(Finisher.BOOKLET));
			}
			else if (attribute.equalsIgnoreCase(Attributes.ID_PUNCH))
			{
				ret = value.equalsIgnoreCase("Jtk.Punch.Ring") ? EnumSet.of(Finisher.RING)
						: EnumSet.complementOf(EnumSet.of(Finisher.RING));
			}
		}
		return ret;
	}

	private static Finisher getFinisher(String value, String prefix)
	{
		Finisher ret = Finisher.NONE;
		if (value.equalsIgnoreCase(prefix + "Booklet"))
		{
			ret = Finisher.BOOKLET;
		}
		else if (value.equalsIgnoreCase(prefix + "Perfect"))
		{
			ret = Finisher.PERFECT;
		}
		else if (value.equalsIgnoreCase(prefix + "Ring"))
		{
			ret = Finisher.RING;
		}
		return ret;
	}

	/**
	 * The value an attribute takes to go with the given finisher.
	 */
	private static String getValue(String attribute, Finisher finisher)
	{
		String ret = null;
		if (attribute.equalsIgnoreCase(Attributes.ID_BIND))
		{
			ret = "Jtk.Bind." + getSuffix(finisher);
		}
		else if (attribute.equalsIgnoreCase(Attributes.ID_OUTPUTBIN))
		{
			ret = "Jtk.OutputBin." + getSuffix(finisher);
		}
		else if (attribute.equalsIgnoreCase(Attributes.ID_EDGE))
		{
			if (finisher == Finisher.BOOKLET)
			{
				ret = "Jtk.Edge.Booklet";
			}
			else if (sidesImagedValue != null
					&& (sidesImagedValue.equalsIgnoreCase("Jtk.SidesImaged.TopEdge")
							|| sidesImagedValue.equalsIgnoreCase("Jtk.SidesImaged.FlipTopEdge")))
			{
				ret = "Jtk.Edge.Top";
			}
			else
			{
				ret = "Jtk.Edge.Left";
			}
		}
		else if (attribute.equalsIgnoreCase(Attributes.ID_PUNCH))
		{
			ret = (finisher == Finisher.RING) ? "Jtk.Punch.Ring" : "Jtk.Punch.NotSet";
		}
		return ret;
	}

	private static String getSuffix(Finisher finisher)
	{
		String ret = "NotSet";
		if (finisher == Finisher.BOOKLET)
		{
			ret = "Booklet";
		}
		else if (finisher == Finisher.PERFECT)
		{
			ret = "Perfect";
		}
		else if (finisher == Finisher.RING)
		{
			ret = "Ring";
		}
		return ret;
	}
}
