package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A weight value with a label key, kept in static standard and custom registries.
 */
public class MediaWeight extends AbstractProperty
{
    /**
     * These lists and the *_VALUE Doubles must stay above the static block. Static initializers
     * run in textual order, and the block reads all of them.
     */
    protected static List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
    protected static List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>(); 

    private static final long serialVersionUID = 1500376700456068233L;

    // Label keys of the standard weights
    public static final String THIN   		= "Media.Weight.Thin";
    public static final String NORMAL    	= "Media.Weight.Normal";
    public static final String MEDIUM_THICK = "Media.Weight.MediumThick";
    public static final String THICK_1		= "Media.Weight.Thick1";
    public static final String THICK_2		= "Media.Weight.Thick2";
    public static final String THICK_3		= "Media.Weight.Thick3";

    // Weight values
    public static final Double THIN_VALUE   		= new Double(68);
    public static final Double NORMAL_VALUE    		= new Double(89);
    public static final Double MEDIUM_THICK_VALUE   = new Double(112);
    public static final Double THICK_1_VALUE   		= new Double(142);
    public static final Double THICK_2_VALUE   		= new Double(189);
    public static final Double THICK_3_VALUE   		= new Double(261);

    static
    {
        // Standard weights
        addObject(new MediaWeight(THIN_VALUE, THIN), true);
        addObject(new MediaWeight(NORMAL_VALUE, NORMAL), true);
        addObject(new MediaWeight(MEDIUM_THICK_VALUE, MEDIUM_THICK), true);
        addObject(new MediaWeight(THICK_1_VALUE, THICK_1), true);
        addObject(new MediaWeight(THICK_2_VALUE, THICK_2), true);
        addObject(new MediaWeight(THICK_3_VALUE, THICK_3), true);
    }

    private Double value = new Double(0);

    // Constructors
    public MediaWeight()
    {}

    public MediaWeight(Double value, String label)
    {
        super(label);
        // The value must be set before generateId, which calls value.toString(). A null value
        // throws NullPointerException here.
        setValue(value);
        setId(generateId());
    }

    public boolean equals(Object object)
    {
        if (!super.equals(object))
            return false;
        if (object instanceof MediaWeight == false) return false;

        MediaWeight that = (MediaWeight) object;
        if (!eq(that.value, value)) return false;
        return true;
    }

    /**
     * Built from the id, internal id and value that equals compares.
     */
    public int hashCode()
    {
        return Objects.hash(id, internalId, value);
    }

    // Getters - Setters
    /**
     * @return value of weight
     */
    public Double getValue()
    {
        return this.value;
    }

    public void setValue(Double value)
    {
        this.value = value;
    }

    /**
     * @return a list of weight properties internally defined or any custom
     *         objects entered by the user.
     */
    public static List<AbstractProperty> getAll()
    {
        List<AbstractProperty> tmpList = new ArrayList<AbstractProperty>();

        tmpList.addAll(MediaWeight.listStandard);
        tmpList.addAll(MediaWeight.listCustom);

        return tmpList;
    }

    /**
     * Either standard of custom property can be access with a unique ID
     * @param id   Unique property id
     * @return     Property that matches the input ID. Return null if the id does not match any properties.
     */
    public static AbstractProperty getById(String id)
    {
        // The first match wins, with standard entries ahead of custom ones. Each entry must be a
        // MediaWeight with a non-null id.
        Iterator<AbstractProperty> it = MediaWeight.getAll().iterator();
        boolean bFound = false;
        AbstractProperty ret = null;
        MediaWeight me = null;

        while (it.hasNext() && !bFound)
        {
            me = (MediaWeight) it.next();
            if (me.getId().equals(id)) bFound = true;
        }

        if (bFound) ret = me;

        return ret;
    }

    public String toString()
    {
        return "Label = " + label + " value = " + value;
    }

    /**
     * The generated ID for the weights is the value of the weight
     */
    protected String generateId()
    {
        // Example: NORMAL_VALUE yields "89.0". The id is fixed at construction, and setValue
        // leaves it unchanged.
        return value.toString();
    }


    /**
     * Add a new weight to the list if not already in it.
     * @param obj   Standard type to be added to the list.
     * @param ifStandard  Indicates wether the type is custom or standard.
     */
    public static void addObject(AbstractProperty obj, boolean ifStandard)
    {
        // Duplicates are found with equals, which compares superclass state plus value. Only the
        // custom list is re-sorted after an insert.
        if (ifStandard)
        { // is standard type
            if (!MediaWeight.listStandard.contains(obj))
            {
                MediaWeight.listStandard.add(obj);
            }
        }
        else
        { // is custom type
            if (!MediaWeight.listCustom.contains(obj))
            {
                listCustom.add(obj);
                // Sort the custom list.
                sortList(listCustom);
            }
        }
    }


    public int compareTo(AbstractProperty o)
    {
        int ret = 0;

        // A NaN value fails all three tests and compares as 0. A null value throws
        // NullPointerException on unboxing.
        if (this.getValue() > ((MediaWeight) o).getValue())
            ret = 1;
        else if (this.getValue().doubleValue() == ((MediaWeight) o).getValue().doubleValue())
            ret = 0;
        else if (this.getValue() < ((MediaWeight) o).getValue())
            ret = -1;

        return ret;
    }

    /**
     * The argument is matched against getInternalId(), not against the label.
     */
    public static AbstractProperty getByInternalId(String label) {
		Iterator<AbstractProperty> it = MediaWeight.getAll().iterator();
		boolean bFound = false;
		AbstractProperty ret = null;
		MediaWeight mw = null;

		while (it.hasNext() && !bFound) {
			mw = (MediaWeight) it.next();
			if (mw.getInternalId().equals(label))
				bFound = true;
		}

		if (bFound)
			ret = mw;

		return ret;
	}

    /**
     * Removes all values on the custom list.
     */
    public static void clearCustomValues()
    {
        MediaWeight.listCustom.clear();
    }
}
