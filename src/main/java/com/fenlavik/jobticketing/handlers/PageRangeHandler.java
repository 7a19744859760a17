/*
 * Converts between the JTAPI page-range attributes and a PageRange description. The description
 * holds an optional substitution section (range, media and a layout with sides, rotation and image
 * shift) and an optional subset-finishing section (range, staple, punch and edge). The constructor
 * registers each page-range keyword either against a child handler class or as a plain value id,
 * then attaches the sides and rotation maps. writeToJtapi pushes a Substitution's range, sides and
 * image shifts into attribute values. readFromJtapi works in the other direction: it asks child
 * handlers for range, media, staple and punch, turns the stitching and hole-making settings into
 * edge keywords with convertToEdge, and reconciles the two edges in getEdge.
 */
package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.ImageShift;
import com.fenlavik.jobticketing.JtapiMaps;
import com.fenlavik.jobticketing.Layout;
import com.fenlavik.jobticketing.PageRange;
import com.fenlavik.jobticketing.Range;
import com.fenlavik.jobticketing.exceptions.SubsetFinishing;
import com.fenlavik.jobticketing.exceptions.SubsetFinishingOptions;
import com.fenlavik.jobticketing.exceptions.Substitution;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtapi.JtHoleMaking;
import com.fenlavik.jtapi.JtStitching;
import com.fenlavik.jtapi.enums.EReferenceEdge;
import com.fenlavik.jtapi.enums.ERotation;
import com.fenlavik.jtapi.enums.ESides;
import com.fenlavik.jtapi.enums.EStitchType;
import com.fenlavik.jtcommon.JtObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

/**
 * Handler to process the proprietary page-range-xxx attributes used
 * in each subset
 */
public class PageRangeHandler extends AttributeHandler {

  /**
   * Two-way map between Jtk sides keywords and ESides values, shared by every instance; initMaps
   * attaches it to page-range-sides so that map() in readFromJtapi can turn the stored ESides back
   * into a keyword.
   */
  public static BidirectionalHashMap mapSides = null;
  /**
   * Two-way map between Jtk rotation keywords and ERotation values; it is attached to
   * page-range-page-rotation in the same way as mapSides.
   */
  public static BidirectionalHashMap mapRotations = null;
  public static BidirectionalHashMap hmEdgeMapping = null;
  /**
   * These ids are the internal names passed to addAttribute for media, range, sides and rotation;
   * writeToJtapi uses RANGE and SIDES as setAttributeValue keys.
   */
  public static String MEDIA = "Media";
  public static String RANGE = "Range";
  public static String SIDES = "Sides";
  public static String ROTATION = "Rotation";


  static {
    mapSides = new BidirectionalHashMap();
    mapSides.put( "Jtk.SidesImaged.None", ESides.ONE_SIDED_FRONT);
    mapSides.put( "Jtk.SidesImaged.LeftEdge", ESides.TWO_SIDED_FLIP_Y);
    mapSides.put( "Jtk.SidesImaged.TopEdge", ESides.TWO_SIDED_FLIP_X);
    mapSides.put( "Jtk.SidesImaged.FlipTopEdge", ESides.ONE_SIDED_BACK_FLIP_X);
    mapSides.put( "Jtk.SidesImaged.FlipLeftEdge", ESides.ONE_SIDED_BACK_FLIP_Y); 
	
    mapRotations = new BidirectionalHashMap();
    mapRotations.put( "Jtk.Layout.Rotation.0", ERotation._0_DEGREES);
    mapRotations.put( "Jtk.Layout.Rotation.90", ERotation._90_DEGREES);
    mapRotations.put( "Jtk.Layout.Rotation.180", ERotation._180_DEGREES);
    mapRotations.put( "Jtk.Layout.Rotation.270", ERotation._270_DEGREES);

    // Reference edge mapping used for landscape orientation
    hmEdgeMapping = new BidirectionalHashMap();
    // Each edge is paired with its neighbour one quarter-turn away, LEFT to BOTTOM, TOP to LEFT,
    // BOTTOM to RIGHT and RIGHT to TOP; convertToEdge looks it up with get(edge, false) when the
    // job orientation is landscape.
    hmEdgeMapping.put(EReferenceEdge.LEFT, EReferenceEdge.BOTTOM);
    hmEdgeMapping.put(EReferenceEdge.TOP, EReferenceEdge.LEFT);
    hmEdgeMapping.put(EReferenceEdge.BOTTOM, EReferenceEdge.RIGHT);
    hmEdgeMapping.put(EReferenceEdge.RIGHT, EReferenceEdge.TOP);
  }


  /**
   * Construct a PageRangeHandler
   */
  public PageRangeHandler() {
    // maps to the media, range, substitution and subset sections
    addAttribute( "page-range-media", MediaHandler.class, MEDIA);
    // Keywords registered with a handler class come back from getValueByIndex as AttributeHandler
    // instances that readFromJtapi delegates to; keywords registered with null hold plain values,
    // such as the mapped sides and rotation or the Double image shifts.
    addAttribute( "page-range-pages", RangeHandler.class, RANGE);
    addAttribute( "page-range-sides", null, SIDES);
    addAttribute( "page-range-page-rotation", null, ROTATION);
    addAttribute( "page-range-image-shift-back-x", null, Attributes.ID_IMAGESHIFT_BACKX);
    addAttribute( "page-range-image-shift-back-y", null, Attributes.ID_IMAGESHIFT_BACKY);
    // Image shift on the front side
    addAttribute( "page-range-image-shift-front-x", null, Attributes.ID_IMAGESHIFT_FRONTX);
    addAttribute( "page-range-image-shift-front-y", null, Attributes.ID_IMAGESHIFT_FRONTY);
    addAttribute( "page-range-stitching", StitchingHandler.class, Attributes.ID_SUBSET_BIND);
    addAttribute( "page-range-hole-making", HoleMakingHandler.class, Attributes.ID_SUBSET_PUNCH);
    // Attaches the sides and rotation maps to their keywords, after those keywords have been
    // registered above.
    initMaps();
  }

  /**
   * Write the keyword subvalues to the JTAPI page range object
   *
   * @param attribute the name of the attribute being written
   * @param value the attribute's value (can be subvalued)
   */
  @Override
  protected void writeToJtapi( String attribute, Object value) {
    // Has a substitution section
    Substitution subst = (Substitution) value;
    // value must be a Substitution, or the cast above throws. The range is copied into a new Range
    // built from the lower and upper bounds.
    if( null != subst.getRange()) {
      setAttributeValue( RANGE, new Range( subst.getRange().getLower(), subst.getRange().getUpper()));
    }
    // Has Layout section
    if (subst.getLayout() != null) {
        // Rotation is not written here; only sides and the four image shifts are taken from the
        // layout.
        setAttributeValue( SIDES, subst.getLayout().getSides());
        
        // getImageShift() is dereferenced without a null check, so any Layout that reaches here
        // must carry an ImageShift. All four shifts are written, including zeros.
        setAttributeValue(Attributes.ID_IMAGESHIFT_FRONTX, subst.getLayout().getImageShift().getXfront());
        setAttributeValue(Attributes.ID_IMAGESHIFT_FRONTY, subst.getLayout().getImageShift().getYfront());
        setAttributeValue(Attributes.ID_IMAGESHIFT_BACKX, subst.getLayout().getImageShift().getXback());
        setAttributeValue(Attributes.ID_IMAGESHIFT_BACKY, subst.getLayout().getImageShift().getYback());
    }
  }

  /**
   * Read the JTAPI object and return the corresponding keyword subvalues to
   * be written to the jdf/xjdf file
   *
   * @return a PageRange description object populated with the attributes from
   *  the JTAPI object
   */
  @Override
  protected Object readFromJtapi() {
    // The return object
    PageRange pagerange = new PageRange();
    // There may be substitution entries
    Substitution subst = new Substitution();
    // The subset section collects range, staple, punch and edge; it is attached to the result only
    // when hasSubset becomes true.
    SubsetFinishing subset = new SubsetFinishing();
    String valueEdgeFromStitch = null;
    String valueEdgeFromPunch = null;
    JtStitching jtStitching = null;
    JtHoleMaking jtHoleMaking = null;
    // These flags decide which sections are attached to the returned PageRange; if neither is set,
    // an empty PageRange is still returned.
    boolean hasSubset = false;
    boolean hasSubstitution = false;
    // Get the ranges
    AttributeHandler ah = (AttributeHandler) getValueByIndex( "page-range-pages", 0);
    Range range = null;
    if( null != ah) {
      range = (Range) ah.readFromJtapi();
        }
    // Both sections receive the same Range instance, which may be null. A range on its own sets
    // neither flag, so a range with no media, layout or finishing data does not appear in the
    // result.
    subst.setRange( range);
    subset.setRange(range);
    // Get the substitution section
    ah = (AttributeHandler) getValueByIndex( "page-range-media", 0);
    Media media = null;
    if( null != ah) {
      media = (Media) ah.readFromJtapi();
      // If we have a media, we have a substitution section.
      if( null != media) {
        // A media value alone is enough to make the substitution section appear.
        hasSubstitution = true;
          }
        }
    subst.setMedia( media);
    // get the Layout section
    Layout layout = new Layout();
    // Image shifts are reported in millimetres with a factor of 1, whatever values are read later.
    layout.getImageShift().setUnit(new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1)));
    Object obj = getValueByIndex( "page-range-sides", 0);
    // map() translates the stored value through mapSides; null means that no sides value was
    // found.
    String sides = (String)map("page-range-sides", obj, false);
    if (null != sides){
        // Only an explicit sides value marks the layout as set and turns on the substitution
        // section; the default below does neither.
        layout.setId("set");
        hasSubstitution = true;
        }
    // With no sides value, the layout still reports Jtk.SidesImaged.None, so a layout that carries
    // only a rotation also shows single-sided front.
    if (null == sides)
        sides = "Jtk.SidesImaged.None";
    
    layout.setSides( sides);
    
    obj = getValueByIndex( "page-range-page-rotation", 0);
    String rotation = (String)map("page-range-page-rotation", obj, false);
    
    if (null != rotation){
        layout.setId("set");
        hasSubstitution = true;
        }
    if (null == rotation){
        // A missing rotation defaults to 0 degrees without marking the layout as set.
        rotation = "Jtk.Layout.Rotation.0";
    }
   
    layout.setRotation( rotation);
    
    // getImgShifts always fills all four shift values (missing ones as 0) but returns true only
    // when at least one shift keyword is present.
    boolean hasImgShift = getImgShifts(layout.getImageShift());
    if (hasImgShift) {
        layout.setId("set");
        hasSubstitution = true;
    }
    subst.setLayout(layout);
    
    //
    // Get the subset section
    //
    ah = (AttributeHandler) getValueByIndex("page-range-stitching", 0);
    if( null != ah) {
        // The raw JtStitching object is kept for edge conversion below. Options are created
        // lazily, so stitching and hole making share one SubsetFinishingOptions.
        jtStitching = (JtStitching) ah.getJtApiObject();
        if (null == subset.getOptions())
            subset.setOptions(new SubsetFinishingOptions());
        // The StitchingHandler's readFromJtapi result is used as the staple keyword string.
        String staple = (String) ah.readFromJtapi();
        subset.getOptions().setStaple(staple);
        hasSubset = true;
        }
    
    // Convert jt stitching edge component to  JDF/XJDF edge parameter if JtStitching object;
    if (null != jtStitching)
        valueEdgeFromStitch = convertToEdge(jtStitching, true);
    
    // Hole making follows the same pattern as stitching and writes the punch keyword into the
    // shared options.
    ah = (AttributeHandler) getValueByIndex("page-range-hole-making", 0);
    if( null != ah) {
        jtHoleMaking = (JtHoleMaking) ah.getJtApiObject();
        if (null == subset.getOptions())
            subset.setOptions(new SubsetFinishingOptions());
        String punch = (String) ah.readFromJtapi();
        subset.getOptions().setPunch(punch);
        hasSubset = true;
        }
    
    // Convert jt hole making edge component to  JDF/XJDF edge parameter if JtHolemaking object;
    if (null != jtHoleMaking)
        valueEdgeFromPunch = convertToEdge(jtHoleMaking, false);
    // verify the consistency between the edge params returned from stitching and hole-making
    String edge = getEdge(valueEdgeFromStitch, valueEdgeFromPunch);
    // getEdge runs even when neither finishing handler exists, but the edge is stored only if
    // stitching or hole making created the options.
    if (null != subset.getOptions())
        subset.getOptions().setEdge(edge);
     
    if( hasSubstitution)
        pagerange.setSubstitution( subst);
    if( hasSubset)
        pagerange.setSubset( subset);
    return pagerange;
  }
    /**
    * Verify consistency between the  edge params returned from stitching and hole-making 
    **/
    protected  String  getEdge( String valueStitch,  String valuePunch) {
    // Worked cases: stitch A with punch A gives A; stitch A with punch Jtk.Edge.Notset gives A;
    // stitch A with punch B (different, and not Notset) leaves null and ends as Jtk.Edge.Left;
    // both null gives Jtk.Edge.Left.
    String value = null;
    if( (null != valuePunch) && (null != valueStitch)){
        if( valuePunch.equals(valueStitch)){
            value = valuePunch;
            }
        else{
            // The == comparison matches the Notset literal that convertToEdge returns, because
            // identical string literals are interned.
            if(valuePunch == "Jtk.Edge.Notset"){
                writelog( Level.TRACE, "valuePunch = EDGE_NOTSET");
                value = valueStitch;
                }
            writelog( Level.WARN, "Error on reading edge ");
            writelog( Level.TRACE, "valueStitch = " + valueStitch + " valuePunch = " + valuePunch);
            }
        }
    // When only one side supplied an edge, that edge wins. When both are null, these two steps
    // leave null and the block below supplies the default.
    if( null == valuePunch){
        value= valueStitch;
        writelog( Level.WARN, "valuePunch is null");
        }
    if( null == valueStitch){
        value= valuePunch;
        writelog( Level.WARN, "valueStitch is null");
        }
    if( (null == valuePunch) && (null == valueStitch)){
        value = "Jtk.Edge.Left";
        writelog( Level.TRACE, "(null == valuePunch) && (null == valueStitch)");
        }
    writelog( Level.TRACE, "getEdge returned :" + value);
    // null and the Notset literal both fall back to Jtk.Edge.Left, so the method never returns
    // null.
    if (null == value || (value == "Jtk.Edge.Notset")) {
        writelog( Level.TRACE, "value == null || value == JtkValues.EDGE_NOTSET");
        value = "Jtk.Edge.Left";
    }
    writelog( Level.TRACE, "value = " +  value);
    return  value;
    }
        
    // Convert jt stitching or hole making edge component to  JDF/XJDF edge parameter 
        private String convertToEdge(Object object, boolean fromStitch){
            String value = null;
                
            writelog(Level.DEBUG, "Enter convertToEdge()");

            if (null != object){
                if (fromStitch){
                    JtObject jtObject = (JtStitching)object;
                    EStitchType tmpEStitchType = null;
                    EReferenceEdge tmpEReferenceEdge = null;
                    List tmpKeyList = new ArrayList();
                    Object objReferenceEdge = getObjectValue(jtObject, "stitching-reference-edge");
                    // A missing stitching reference edge defaults to LEFT before any other
                    // inference.
                    if(null == objReferenceEdge) objReferenceEdge = EReferenceEdge.LEFT;
                    tmpEReferenceEdge = (EReferenceEdge) objReferenceEdge;
                    Object objStitchType = getObjectValue(jtObject, "stitching-type");
                    tmpEStitchType = (EStitchType) objStitchType;
                    Object objStitchAngle = getObjectValue(jtObject, "stitching-angle");
                    if (null == objStitchAngle){
                        if (null != tmpEStitchType) 
                            if(tmpEStitchType == EStitchType.SADDLE){
                            // For saddle stitching without an angle, the key's edge is forced to
                            // LEFT; tmpEReferenceEdge keeps the earlier edge, and that earlier
                            // edge is what the TOP checks below use.
                            objReferenceEdge = EReferenceEdge.LEFT; 
                            }
                    }
                    Object objStitchCount = getObjectValue(jtObject, "stitching-count");
                    // A missing count is inferred from the type: CORNER gives 1 and SIDE gives 2;
                    // other types, or no type, leave the count null.
                    if (null == objStitchCount){
                        if (null != tmpEStitchType) 
                            if(tmpEStitchType == EStitchType.CORNER)
                                objStitchCount = new Integer(1);
                            else if(tmpEStitchType == EStitchType.SIDE)
                                objStitchCount = new Integer(2);
                    }
                    
                    // This runs only when the type is missing, so the count here came straight
                    // from the JTAPI object. A count of 1 gives CORNER (angle 135 on the TOP edge)
                    // and a count of 2 gives SIDE (angle 0 on TOP); any other count leaves type
                    // and angle null.
                    if ((null == objStitchType) && (null == objStitchAngle) && (null != objStitchCount)){
                        if (((Integer)objStitchCount).intValue() ==1){
                            if (tmpEReferenceEdge != EReferenceEdge.TOP){
                                objStitchType = EStitchType.CORNER;
                            }
                            else if (tmpEReferenceEdge == EReferenceEdge.TOP){
                                objStitchAngle = new Integer(135);
                                objStitchType = EStitchType.CORNER;
                            }
                        }
                        else if (((Integer)objStitchCount).intValue() ==2 ){
                            if (tmpEReferenceEdge != EReferenceEdge.TOP){
                                objStitchType = EStitchType.SIDE;
                            }
                            else if (tmpEReferenceEdge == EReferenceEdge.TOP){
                                objStitchAngle = new Integer(0);
                                objStitchType = EStitchType.SIDE;
                            }
                        }
                    }
                    
                    // The landscape remap applies only when this handler has a parent whose root
                    // is a JobHandler with a layout orientation value.
                    if (null != parent){
                        AttributeHandler ah = getRootParent();
                        if (ah instanceof JobHandler){
                            List listV= ah.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
                            if ((null != listV) && (listV.size() > 0)){
                               String orient = (String)listV.get(0);        
                               if (orient.equals("Jtk.Layout.Orientation.Landscape")){
                                   // The remap comes after the type and angle inference, so that
                                   // inference sees the unrotated edge.
                                   objReferenceEdge = hmEdgeMapping.get(objReferenceEdge, false);
                               }
                           }   
                       }
                    }
                    // The key list holds edge, angle, type and count in that order, with nulls
                    // kept as entries, and is matched against JtapiMaps.STITCH_OPTIONS.
                    tmpKeyList.add(objReferenceEdge);
                    tmpKeyList.add(objStitchAngle);
                    tmpKeyList.add(objStitchType);
                    tmpKeyList.add(objStitchCount);
                    value = (String)getCorrespondent(JtapiMaps.STITCH_OPTIONS, tmpKeyList, 2, 1);
                }
                else{
                    JtObject jtObject = (JtHoleMaking)object;
                    // A hole count of exactly 0 yields Notset, which getEdge lets the stitching
                    // edge override; a null count goes on to the edge lookup.
                    Integer count = (Integer) getObjectValue(jtObject, "hole-making-count");
                    if((null != count) && (count.intValue() == 0))
                        value =  "Jtk.Edge.Notset";
                    else{
                        List tmpKeyList = new ArrayList();
                        Object obj = getObjectValue(jtObject, "hole-making-reference-edge");
                        
                        if (null != parent){
                            AttributeHandler ah = getRootParent();
                            if (ah instanceof JobHandler){
                                List listV= ah.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
                                if ((null != listV) && (listV.size() > 0)){
                                    String orient = (String)listV.get(0);        
                                    if (orient.equals("Jtk.Layout.Orientation.Landscape")){
                                        // Hole-making edges get the same landscape remap as
                                        // stitching edges.
                                        obj = hmEdgeMapping.get(obj, false);
                                    }
                                }
                            }
                        }
                        tmpKeyList.add(obj);
                        // A missing reference edge yields Notset without a map lookup.
                        if (null != obj){
                            value = (String)getCorrespondent(JtapiMaps.EDGE_OPTIONS, tmpKeyList, 1, 0);
                        }
                        else
                            value =  "Jtk.Edge.Notset";
                    }
                }
            }
        // The result is null only when no object was given, or when getCorrespondent finds no
        // match.
        writelog(Level.DEBUG, "Exit convertToEdge() value = " + value);
        return value;
    }
        
        
    
    // Read the image shift values into imageShift; missing values default to 0

    private boolean getImgShifts(ImageShift imageShift) {
        boolean hasImgShift = false;
        Double objFrontX = null;
        Double objFrontY = null;
        Double objBackX = null;
        Double objBackY = null;
        double frontX = 0;
        double frontY = 0;
        double backX = 0;
        double backY =0;
        
        // Each shift keyword is expected to hold a Double; a value of any other type fails the
        // cast.
        objFrontX = (Double) getValueByIndex("page-range-image-shift-front-x", 0);
        objFrontY = (Double) getValueByIndex("page-range-image-shift-front-y", 0);
        objBackX = (Double) getValueByIndex("page-range-image-shift-back-x", 0);
        objBackY = (Double) getValueByIndex("page-range-image-shift-back-y", 0);
        // If null, then keyword not present so use 0 as default
        if(null != objFrontX) frontX = objFrontX;
        if(null != objFrontY) frontY = objFrontY;
        if(null != objBackX) backX = objBackX;
        if(null != objBackY) backY = objBackY;
        imageShift.setXfront(frontX);
        imageShift.setYfront(frontY);
        imageShift.setXback(backX);
        imageShift.setYback(backY);
        
        // If any of the keywords used then set hasImgShift to true
        if ((null != objFrontX) || (null != objFrontY) || (null != objBackX) || (null != objBackY))
             hasImgShift = true;
        
        // Example: only front-x is present, as 2.5; the shift becomes front (2.5, 0), back (0, 0),
        // and the method returns true.
        return hasImgShift;
    }
    
  /**
   * Called from the constructor; it binds the sides and rotation keywords to the shared static
   * maps so that map() can translate them.
   */
  protected void initMaps() {
    // Map the sides and rotation values
    setAttributeMap( "page-range-sides", mapSides);
    setAttributeMap( "page-range-page-rotation", mapRotations);
  }

}
