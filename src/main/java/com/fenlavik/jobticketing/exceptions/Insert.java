package com.fenlavik.jobticketing.exceptions;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.utils.DoubleUtils;
import com.fenlavik.jobticketing.utils.StringUtils;

import java.util.Objects;

/**
 * One insert placed before or after a 1-based page. Equality is by id alone.
 */
public class Insert{
    
    /** The unique insert ID */
    private String id = new String("");
    
    /**
     * The type defaults to Attributes.ID_INSERTS until setType is called.
     */
    private String type = Attributes.ID_INSERTS;
    
    private Media media = new Media();
    
    // 1-based
    private Integer page = new Integer(1);
    
    // true -> before, false -> after the page
    private boolean position = true;
    private Integer copies = new Integer(1);
    
    private String fontName  = "Jtk.Text.Font.Courier"; 
    private Integer fontSize = new Integer (14);
    private String fontStyle = "Jtk.Style.Bold";
    private String direction = "Jtk.Direction.Normal";
    
    private Double indent = new Double (0.5);
    
    private String text= new String();
    
    private Double xPosition = new Double (0);
    private Double yPosition = new Double (0);
    
    private Integer tabSet = new Integer(0);
    private Integer tabPosition = new Integer(0);


    /**
     * Constructor.
     */
    public Insert() {
    }
    
    
    /**
     * Copy Constructor.
     * @param ins Insert.
     */
    public Insert(Insert ins) {	
		
    	// Fields are copied by reference, so the copy and the source share the same Media object.
    	// clone() copies the media instead.
    	id = ins.getId();
		type = ins.getType();
		media = ins.getMedia();
		page = ins.getPage();
		copies = ins.getCopies();
		position = ins.getPosition();
		fontName = ins.getFontName();
		fontSize = ins.getFontSize();
		fontStyle = ins.getFontStyle();
		direction = ins.getDirection();
		indent = ins.getIndent();
		text = ins.getText();
		xPosition = ins.getXPosition();
		yPosition = ins.getYPosition();
		tabSet = ins.tabSet;
		tabPosition = ins.tabPosition;
    }
    
    
    /**
     * Get the insert media.
     * @return Media.
     */
    public Media getMedia() {
        
        return media;
    }
    
    
    /**
     * @param media Media.
     */
    public void setMedia(Media media) {
        
        this.media = media;
    }
    
    
    /**
     * Get the page number.
     * @return Page Number.
     */
    public Integer getPage() {
        
        return page;
    }
    
    
    /**
     * @param page Page Number.
     */
    public void setPage(Integer page) {
        
        this.page = page;
    }    
    
    /**
     * Get the position.
     * @return Position true = before, false = after.
     */
    public boolean getPosition() {
        
        return position;
    }
    
    
    /**
     * @param position Position true = before, false = after.
     */
    public void setPosition(boolean position) {
        
        this.position = position;
    }
    
    
    /**
     * Get the number of copies.
     * @return Number of copies.
     */
    public Integer getCopies() {
        
        return copies;
    }
    
    
    /**
     * @param copies Number of copies.
     */
    public void setCopies(Integer copies) {
        
        this.copies = copies;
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
    
    /**
     * @param object Insert.
     * @return True if the objects are the same, i.e. have the same id, false otherwise.
     */
    
    public boolean equals(Object object) {
        
        // Test if the objects are the same.
        if (this == object) {
            
            return true;
        }
        else {
            
            boolean bRet = false;
            
            if ((object != null) && (object instanceof Insert)) {
                
                // Only ids are compared; two null ids are equal.
                String id1 = ((Insert)object).getId();
                String id2 = this.getId();
                
                // Test if both inserts have the same id.
                if (Objects.equals(id1, id2)) {
                    
                    bRet = true;
                }
            }
            
            return bRet;
        }
    }
    
    
    /**
     * @return Hash code of the id, the one field equals compares.
     */
    public int hashCode() {
        
        return Objects.hashCode(id);
    }
    
    
    /**
     * @return Representation of the state in a String.
     */
    public String toString() {
        
        return "Copies:" + copies + " page:" + page + " position:" + position + " media:" + media;
    }


    public String getType() {
    
        return type;
    }


    public void setType(String type) {
    
        this.type = type;
    }


    /**
     * @return Returns the fontName.
     */
    public String getFontName() {
    
        return fontName;
    }


    /**
     * @param fontName The fontName to set.
     */
    public void setFontName(String fontName) {
    
        this.fontName = fontName;
    }


    /**
     * @return Returns the fontSize.
     */
    public Integer getFontSize() {
    
        return fontSize;
    }


    /**
     * @param fontSize The fontSize to set.
     */
    public void setFontSize(Integer fontSize) {
    
        this.fontSize = fontSize;
    }


    /**
     * @return Returns the fontStyle.
     */
    public String getFontStyle() {
    
        return fontStyle;
    }


    /**
     * @param fontStyle The fontStyle to set.
     */
    public void setFontStyle(String fontStyle) {
    
        this.fontStyle = fontStyle;
    }


    /**
     * @return Returns the direction.
     */
    public String getDirection() {
        return direction;
    }

    /**
     * @param direction The direction to set.
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }


    /**
     * @return Returns the indent.
     */
    public Double getIndent() {
    
        return indent;
    }


    /**
     * @param indent The indent to set.
     */
    public void setIndent(Double indent) {
    
        // The value is stored as returned by DoubleUtils.getCustomFormat, not as passed in.
        this.indent = DoubleUtils.getCustomFormat(indent);
    }


    /**
     * @return Returns the text.
     */
    public String getText() {
    
        return text;
    }


    /**
     * @param text The text to set.
     */
    public void setText(String text) {
        
        // The text is stored through StringUtils.trimString with a limit of 255.
        this.text = StringUtils.trimString(text, StringUtils.TAB_TEXT_SIZE);
    }


	public Integer getTabSet() {
		return tabSet;
	}


	/**
	 * @param tabSet The tabSet to set.
	 */
	public void setTabSet(Integer tabSet) {
		this.tabSet = tabSet;
	}


	/**
	 * @return The tabPosition.
	 */
	public Integer getTabPosition() {
		return tabPosition;
	}


	/**
	 * @param tabPosition The tabPosition to set.
	 */
	public void setTabPosition(Integer tabPosition) {
		this.tabPosition = tabPosition;
	}

	/**
	 * @param y - The value of y from print position attribute.
	 * @param height- The height of the destination ticket.
	 * @param tabNumber- The tab numbers on the left side of the destination ticket.
	 * @return - The tab position in which the tab is placed.
	 */
	private Integer getPortraitTabPosition(double y, double height, int tabNumber) {
		// Tabs are counted downward from y = height. Example: height 10 with 5 tabs gives an
		// interval of 2, so y = 9.5 gives tab 1 (9.5 > 8) and y = 5 gives tab 3 (5 > 4). A y
		// outside (0, height] gives 0.
		double interval = height/tabNumber;
		
        if ((y > height) || (y <= 0)) {   
	    	System.out.println("Out of bound exception!!!");
	    	return new Integer(0);

	    }
		for (int i=1;i<tabNumber;i++){
	    	if (y>(height-i*interval)){
	    		return new Integer(i);
	    	}
	    }
		return new Integer(tabNumber);
	}
	/**
	 * @param x - The value of x from print position attribute.
	 * @param width- The width of the destination ticket.
	 * @param tabNumber- The tab numbers of the destination ticket.
	 * @return - The tab position in which the tab is placed.
	 */
	private Integer getLandscapeTabPosition(double x, double width, int tabNumber) {
		// Tabs are counted from x = 0. Example: width 10 with 4 tabs gives an interval of 2.5, so
		// x = 3 gives tab 2 (3 < 5). An x outside (0, width] gives 0.
		double interval = width/tabNumber;

		// If out of bound the tab is not displayed.
        if ((x > width) || (x <= 0)) {   
	    	System.out.println("Out of bound exception!!!");
	    	return new Integer(0);
	    }
		for (int i=1;i<=tabNumber;i++){
	    	if (x<(i*interval)){
	    		return new Integer(i);
	    	}
		}
        System.out.println("Out of bound exception!!!");
		return new Integer(0);
	}
	/**
	 * Clone the destination insert.
	 */
    public Object clone() throws CloneNotSupportedException
    {
		// Media, id, type, page and copies get new instances. The remaining fields are Strings or
		// numeric wrappers, which are immutable, so sharing them does not link the two inserts.
		Insert newObj = new Insert();
		if (media != null)
			newObj.media = (Media)media.clone();
		
		if (id != null)
			newObj.id = new String(id);
		
		if (type != null)
			newObj.type = new String(type);
	
		if (page != null)
			newObj.page = new Integer(page.intValue());
			
			newObj.position = position;
		
		if (copies != null)
			newObj.copies = new Integer(copies.intValue());
		
		newObj.fontName  = fontName;
		newObj.fontSize = fontSize;
		newObj.fontStyle = fontStyle;
		newObj.direction = direction;	    
		newObj.indent = indent;    
		newObj.text = text;
		newObj.xPosition=xPosition;
		newObj.yPosition=yPosition;
		newObj.tabSet=tabSet;
		newObj.tabPosition=tabPosition;
			return newObj;
    }//end --- clone
    
    
    
    public Double getXPosition() {
  		
  		return xPosition;
  	}
    
    public void setXPosition(Double position) {    
    	
    	// The value is stored as returned by DoubleUtils.getCustomFormat, not as passed in.
    	xPosition = DoubleUtils.getCustomFormat(position);
	}
    
    public Double getYPosition() {
  		
  		return yPosition;
  	}
    
    public void setYPosition(Double position) {    
    	
    	yPosition = DoubleUtils.getCustomFormat(position);
	}

    public static final String getCopyright()
    {
        return "Licensed Materials - Property of Sample Vendor Corp.  " +
                "Package:  com.fenlavik.  Copyright Sample Vendor Corp 2009,2010.  All rights reserved.";
    }//End Method getCopyright()

}
