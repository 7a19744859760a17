package com.fenlavik.jobticketing.exceptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Container for all insert pages and the substitution.
 *
 */
    
    
public class PageExceptions {
    /** Inserts at a position before a page */
    private ArrayList<Insert> insertsBefore = null;
    
    /** Inserts at a position after a page */
    private ArrayList<Insert> insertsAfter = null;
    
    /** The page substitution */
    private Substitution substitution = null;
    
    /** The page SubsetFinishing */
    private SubsetFinishing subsetFinishing = null;
    
    /** The SubstitutionId */
    private String SubstitutionID = null;
    
    /** The SubsetFinishingId */
    private String SubsetFinishingID = null;
    
    /**
     * Returns the live list, or null if no insert has been added or set yet.
     */
    public List<Insert> getInsertsBefore(){
        return insertsBefore;
    }
    
    /**
     * 
     * @param insertsBefore The list of inserts to be set.
     */
    public void setInsertsBefore(ArrayList<Insert> insertsBefore){
        this.insertsBefore = insertsBefore;
    }
    
    public List<Insert> getInsertsAfter(){
        return insertsAfter;
    }
    
    /**
     * 
     * @param insertsAfter The list of inserts to be set.
     */
    public void setInsertsAfter(ArrayList<Insert> insertsAfter){
        this.insertsAfter = insertsAfter;
    }
    /**
     * Inserts the object at the begining of the Inserts list on page level.
     * @param insert An insert object, it can be any object that extends {@link Insert}.
     */
    public void addInsertAtPos(Insert insert){
        // Before-inserts go to the front, so adding A and then B (both before) gives [B, A].
        // After-inserts are appended, the same as in addInsertAtEnd.
        if (insert.getPosition()){
            if (insertsBefore == null)
                insertsBefore = new ArrayList<Insert>();
            insertsBefore.add(0,insert);
        }
        else{    
            if (insertsAfter == null)
                insertsAfter = new ArrayList<Insert>();
            insertsAfter.add(insert);    
        }    
    }
    
    /**
     * Inserts the object at the end of the Inserts list on page level.
     * @param insert An insert object, it can be any object that extends {@link Insert}.
     */    
    
    public void addInsertAtEnd(Insert insert){
        if (insert.getPosition()){
            if (insertsBefore == null)
                insertsBefore = new ArrayList<Insert>();
            insertsBefore.add(insert);
        }
        else{    
            if (insertsAfter == null)
                insertsAfter = new ArrayList<Insert>();
            insertsAfter.add(insert);    
        }   
    }
    
    /**
     * Removes the object from the Inserts list on page level.
     * @param insert An insert object, it can be any object that extends {@link Insert}.
     */
    public void removeInsert(Insert insert){
        // The list is chosen by the insert's current position, and the match uses Insert.equals
        // (the id). An insert whose position changed after it was added is therefore looked for in
        // the other list. Only the first match is removed.
        if (insert.getPosition()){
            if (insertsBefore != null && insertsBefore.contains(insert))
                insertsBefore.remove(insert);
        }
        else{    
            if (insertsAfter != null && insertsAfter.contains(insert))
                insertsAfter.remove(insert);
        }   
    }
    
    /** Get the substitution
     * @return Returns the substitution.
     */    
    public Substitution getSubstitution() {
        
        return substitution;
    }
    
    
    /**
     * @param substitution The substitution to set.
     */
    public void setSubstitution(Substitution substitution) {
        
        this.substitution = substitution;
    }
    
    /** Get the Subset Finishing
     * @return Returns the SubsetFinishing.
     */    
    public SubsetFinishing getSubsetFinishing() {
        
        return subsetFinishing;
    }
    
    
    /**
     * @param subsetFinishing The SubsetFinishing to set.
     */
    public void setSubsetFinishing(SubsetFinishing subsetFinishing) {
        
        this.subsetFinishing = subsetFinishing;
    }
    
    /**
     * Clone an inserts list.
     */
    private ArrayList<Insert>cloneList(ArrayList<Insert>source)
    	throws CloneNotSupportedException {
        
        // A null source gives null and an empty source gives an empty list, so "never set" stays
        // distinct from "empty".
        ArrayList<Insert>dest =  null;
        if (source != null){
            dest = new ArrayList<Insert>();
            
	        Iterator<Insert> i = source.iterator();
	        
	        while (i.hasNext()) {
	            
	            Insert crt = i.next();
	            dest.add((Insert) crt.clone());
	        }//end --- while
        }//end --- if
        
        return dest;
    }//end --- <method>
    
    
    /**
     * The insert lists, substitution and subset finishing are cloned. The two ID strings are
     * shared, since Strings are immutable.
     */
    public Object clone() throws CloneNotSupportedException
    {
		PageExceptions newObj = new PageExceptions();
		newObj.insertsBefore = cloneList(insertsBefore);
		newObj.insertsAfter = cloneList(insertsAfter);
		if (substitution != null)
		    newObj.substitution = (Substitution) substitution.clone();
		if (subsetFinishing != null)
		    newObj.subsetFinishing = (SubsetFinishing) subsetFinishing.clone();
		newObj.SubstitutionID = SubstitutionID;
		newObj.SubsetFinishingID = SubsetFinishingID;
    
    return newObj;
    }
    public String getSubstitutionID() {
        return SubstitutionID;
    }
    public void setSubstitutionID(String substitutionID) {
        SubstitutionID = substitutionID;
    }
    public String getSubsetFinishingID() {
        return SubsetFinishingID;
    }
    public void setSubsetFinishingID(String subsetFinishingID) {
        SubsetFinishingID = subsetFinishingID;
    }

    
    public static final String getCopyright()
    {
        return "Licensed Materials - Property of Sample Vendor Corp.  " +
                "Package:  com.fenlavik.  Copyright Sample Vendor Corp 2009,2010.  All rights reserved.";
    }//End Method getCopyright()

}
