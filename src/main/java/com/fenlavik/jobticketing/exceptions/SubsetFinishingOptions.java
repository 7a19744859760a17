package com.fenlavik.jobticketing.exceptions;

import java.util.Objects;

/*
 * Edge, punch and staple options of a subset finishing.
 */

public class SubsetFinishingOptions {
    
    /**
     * Defaults used until the setters are called. clone also keeps them when a source field is
     * null.
     */
    private String edge_value = "Jtk.Edge.Left";
    private String punch_value = "Jtk.Punch.NotSet";
    private String staple_value = "Jtk.Bind.NotSet";
    
    /**
     * @return Return if edges attribute value.
     */
    public String getEdge() {
        return edge_value;
    }
    
    /**
     * @param edge Set the edges attribute value.
     */
    public void setEdge(String edge) {
        edge_value = edge;
    }
    
    /**
     * Null-safe comparison: two nulls are equal, and one null is unequal.
     */
    protected boolean eq(Object o1, Object o2) {
        if (o1 != null && o2 != null) 
            return (o1.equals(o2));
        else if (o1 == null && o2 == null)
            return (true);
        else 
            return (false);
    }
    
    /**
     * Equal when the edge, staple and punch values all match.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (!(object instanceof SubsetFinishingOptions))
            return false;
        SubsetFinishingOptions that = (SubsetFinishingOptions) object;
        
        if (!eq(that.edge_value, this.edge_value))
            return false;
        if (!eq(that.staple_value, this.staple_value))
            return false;
        if (!eq(that.punch_value, this.punch_value))
            return false;
        return true;
    }

    /**
     * Built from the edge, staple and punch values that equals compares.
     */
    public int hashCode() {
        return Objects.hash(edge_value, staple_value, punch_value);
    }

    public Object clone() throws CloneNotSupportedException
    {
        SubsetFinishingOptions newObj = new SubsetFinishingOptions();
		// A null value is not copied, so the clone keeps that field's default instead.
		if (punch_value != null)
	            newObj.punch_value = punch_value;
        
		if (staple_value != null)
		    newObj.staple_value = staple_value;
		
		if (edge_value != null)
            newObj.edge_value = edge_value;
			return newObj;
    }
    
    /**
     * @return Return if punch attribute value.
     */
    public String getPunch() {
        return punch_value;
    }
    
    /**
     * @param punch_value Set the punch attribute value.
     */
    public void setPunch(String punch_value) {
        this.punch_value = punch_value;
    }

    /**
     * @return Return if staple attribute value.
     */
    public String getStaple() {
        return staple_value;
    }
    
    /**
     * @param staple_value Set the staple(binding) attribute value.
     */
    public void setStaple(String staple_value) {
        this.staple_value = staple_value;
    }
    
    
    public static final String getCopyright()
    {
        return "Licensed Materials - Property of Sample Vendor Corp.  " +
                "Package:  com.fenlavik.  Copyright Sample Vendor Corp 2009,2010.  All rights reserved.";
    }//End Method getCopyright()

}
