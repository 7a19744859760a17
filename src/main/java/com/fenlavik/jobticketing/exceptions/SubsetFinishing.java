package com.fenlavik.jobticketing.exceptions;

import com.fenlavik.jobticketing.Range;

import java.util.Objects;

/**
 * Subset finishing page exception: staple, punch and edge options applied to a range of pages.
 * The options stay null until set; ExceptionsList gives every subset its one shared options object.
 */
public class SubsetFinishing {

    private Range range = new Range(1,1);
    private SubsetFinishingOptions options = null;
    private String id = new String("");

    /**
     * @return Returns the range.
     */
    public Range getRange() {
        return range;
    }

    /**
     * @param range The range to set.
     */
    public void setRange(Range range) {
        this.range = range;
    }

    /**
     * @return Returns the edge, punch and staple options.
     */
    public SubsetFinishingOptions getOptions() {
        return options;
    }

    /**
     * @param options The options to set.
     */
    public void setOptions(SubsetFinishingOptions options) {
        this.options = options;
    }

    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        this.id = id;
    }

    protected boolean eq(Object o1, Object o2) {
        if (o1 != null && o2 != null) return (o1.equals(o2));
        else if (o1 == null && o2 == null) return (true);
        else return (false);
    }

    /**
     * As for Substitution, only the finishing itself is compared: the options. Range and id are
     * ignored.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof SubsetFinishing)) return false;
        SubsetFinishing that = (SubsetFinishing) object;

        return eq(that.options, this.options);
    }

    /**
     * Built from the options, the one field equals compares.
     */
    public int hashCode() {
        return Objects.hashCode(options);
    }

    /**
     * Clone the subset finishing; range and options are copied.
     */
    public Object clone() throws CloneNotSupportedException
    {
        SubsetFinishing newObj = new SubsetFinishing();
        newObj.id = id;
        newObj.range = (range != null) ? (Range) range.clone() : null;
        if (options != null)
            newObj.options = (SubsetFinishingOptions) options.clone();
        return newObj;
    }
}
