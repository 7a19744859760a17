package com.fenlavik.jobticketing.exceptions;

import com.fenlavik.jobticketing.Layout;
import com.fenlavik.jobticketing.Range;
import com.fenlavik.jobticketing.media.Media;

import java.util.Objects;

public class Substitution {
    
    private Range range = new Range(1,1);
    private Layout layout = new Layout();
    private Media media = new Media(); 
    private String id = new String("");
	
    /**
     * Boxed Boolean, so setChapterStart accepts null.
     */
    private Boolean chapterStart = false; // Defaults to false.
    
    /**
     * Constructor.
     */
    public Substitution() {
        
        // Field initializers run before this body, so media is already set here. Its id is
        // cleared.
        if (media != null) {
            media.setId("");
        }//end --- if
    }
    
    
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
     * @return Returns the <code>layout</code>.
     */
    public Layout getLayout() {

        return layout;
    }


    /**
     * @param <code>layout</code> The layout to set.
     */
    public void setLayout(Layout layout) {

        this.layout = layout;
    }


    /**
     * @return Returns the <code>media</code>.
     */
    public Media getMedia() {

        return media;
    }


    /**
     * @param <code>media</code> The media to set.
     */
    public void setMedia(Media media) {

        this.media = media;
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
	 * Only media and layout are compared. Range, id and chapterStart are ignored.
	 */
	public boolean equals(Object object) {
		if (this == object) return true;
		if (!(object instanceof Substitution)) return false;
		Substitution that = (Substitution) object;

		if (!eq(that.media, this.media)) return false;
		if (!eq(that.layout, this.layout)) return false;
		return true;
	}

	/**
	 * Built from the media and the layout that equals compares.
	 */
	public int hashCode() {
		return Objects.hash(media, layout);
	}
	

	/**
	 * @return Returns if <code>chapter-start</code>.
	 */
	public Boolean getChapterStart() {
		return chapterStart;
	}


	/**
	 * @param <code>chapterStart</code> The chapter start attribute to set.
	 */
	public void setChapterStart(Boolean chapterStart) {
		
		this.chapterStart = chapterStart;
	}
	
	  /**
	    * Clone the substitution; the layout is shared.
	    */
	    public Object clone() throws CloneNotSupportedException
	    {
			Substitution newObj = new Substitution();
			if (id != null)
		            newObj.id = id;
	        
			if (chapterStart != null)
			    newObj.chapterStart = chapterStart;
			
			if (range != null)
	            newObj.range = (Range) range.clone();
			
			// The cloned media replaces the default media created by the constructor.
			if (media != null)
	            newObj.media = (Media) media.clone();
			
	        newObj.layout=layout;

				return newObj;
	    }
	    
	    public static final String getCopyright()
	    {
	        return "Licensed Materials - Property of Sample Vendor Corp.  " +
	                "Package:  com.fenlavik.  Copyright Sample Vendor Corp 2009,2010.  All rights reserved.";
	    }//End Method getCopyright()

}
