/*
 * Handles the job section of a ticket, the parent under which the other handlers' sections are
 * registered. The constructor registers twenty attributes. Seven of them are nested sections
 * handed to child handler classes: media, hole making, stitching, separator sheets, inserts, page
 * ranges and start pages. Six scalar ones get one of the static lookup tables, which pair ticket
 * strings with jtapi values. load takes the job from the parent ticket info and gives it to the
 * base class, while save creates a new jtapi job first. The job has no value of its own, so the
 * read and write hooks are empty.
 */
package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.JtapiMaps;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtJobTicketInfo;
import com.fenlavik.jtapi.enums.ECollate;
import com.fenlavik.jtapi.enums.EHoldAction;
import com.fenlavik.jtapi.enums.EJogOffset;
import com.fenlavik.jtapi.enums.EOutputBin;
import com.fenlavik.jtapi.enums.ESides;
import com.fenlavik.jtcommon.JtObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

public class JobHandler extends AttributeHandler {

    /**
     * Delivery strings paired with hold actions; for example PrintLater pairs with
     * HOLD_BEFORE_PRINT and PrintLaterAndSave with HOLD_FOREVER_BEFORE_PRINT.
     */
    public static BidirectionalHashMap mapDelivery = null;
    /**
     * LeftEdge pairs with TWO_SIDED_FLIP_Y and TopEdge with TWO_SIDED_FLIP_X.
     */
    public static BidirectionalHashMap mapSides = null;
    /**
     * NotSet is paired with null rather than with an enum.
     */
    public static BidirectionalHashMap mapOutputBin = null;
    /**
     * Here NotSet pairs with ECollate.NONE, not with null as in the output bin table.
     */
    public static BidirectionalHashMap mapCollate = null;
    public static BidirectionalHashMap mapJog = null;
    /**
     * Orientation pairs ticket strings with plain strings, Portrait and Landscape, instead of
     * enums.
     */
    public static BidirectionalHashMap mapOrientation = null;

    static {
        mapDelivery = new BidirectionalHashMap();
        mapDelivery.put("Jtk.Delivery.PrintNow", EHoldAction.PRINT_AND_HOLD);
        mapDelivery.put("Jtk.Delivery.PrintLater", EHoldAction.HOLD_BEFORE_PRINT);
        mapDelivery.put("Jtk.Delivery.PrintNowAndSave", EHoldAction.PRINT_AND_HOLD_FOREVER);
        mapDelivery.put("Jtk.Delivery.PrintLaterAndSave", EHoldAction.HOLD_FOREVER_BEFORE_PRINT);

        mapSides = new BidirectionalHashMap();
        mapSides.put("Jtk.SidesImaged.None", ESides.ONE_SIDED_FRONT);
        mapSides.put("Jtk.SidesImaged.LeftEdge", ESides.TWO_SIDED_FLIP_Y);
        mapSides.put("Jtk.SidesImaged.TopEdge", ESides.TWO_SIDED_FLIP_X);
        mapSides.put("Jtk.SidesImaged.FlipTopEdge", ESides.ONE_SIDED_BACK_FLIP_X);
        mapSides.put("Jtk.SidesImaged.FlipLeftEdge", ESides.ONE_SIDED_BACK_FLIP_Y);

        mapOutputBin = new BidirectionalHashMap();
        mapOutputBin.put("Jtk.OutputBin.NotSet", null);
        mapOutputBin.put("Jtk.OutputBin.MainBin", EOutputBin.LARGE_CAPACITY);
        mapOutputBin.put("Jtk.OutputBin.Booklet", EOutputBin.BOOKLET);
        mapOutputBin.put("Jtk.OutputBin.UpperBin", EOutputBin.TOP);

        mapCollate = new BidirectionalHashMap();
        mapCollate.put("Jtk.Collate.Collate", ECollate.SHEET);
        mapCollate.put("Jtk.Collate.NotSet", ECollate.NONE);

        mapJog = new BidirectionalHashMap();
        mapJog.put("Jtk.JogOffset.Alternate", EJogOffset.BETWEEN_JOB_COPIES_AND_JOBS);
        mapJog.put("Jtk.JogOffset.None", EJogOffset.NONE);

        mapOrientation = new BidirectionalHashMap();
        mapOrientation.put("Jtk.Layout.Orientation.Portrait", "Portrait");
        mapOrientation.put("Jtk.Layout.Orientation.Landscape", "Landscape");
    }

    /**
     * Attributes given a handler class are filled by that child handler; those given null are
     * stored as values on this handler.
     */
    public JobHandler() {
        addAttribute("job-name", null, Attributes.ID_JOB_NAME);
        addAttribute("job-sides", null, Attributes.ID_SIDESIMAGED);
        addAttribute("job-media", MediaHandler.class, Attributes.ID_JOBMEDIA);
        addAttribute("job-collate", null, Attributes.ID_COLLATE);
        addAttribute("job-hole-making", HoleMakingHandler.class, Attributes.ID_PUNCH);
        addAttribute("job-stitching", StitchingHandler.class, Attributes.ID_BIND);
        addAttribute("job-hold-action", null, Attributes.ID_DELIVERY);
        addAttribute("job-page-delivery", null, Attributes.ID_STACK_OUTPUT);
        addAttribute("job-output-bin-name", null, Attributes.ID_OUTPUTBIN);
        addAttribute("job-jog-offset", null, Attributes.ID_JOG);
        addAttribute("job-copies", null, Attributes.ID_COPIES);
        addAttribute("job-image-shift-front-x", null, Attributes.ID_IMAGESHIFT_FRONTX);
        addAttribute("job-image-shift-front-y", null, Attributes.ID_IMAGESHIFT_FRONTY);
        addAttribute("job-image-shift-back-x", null, Attributes.ID_IMAGESHIFT_BACKX);
        addAttribute("job-image-shift-back-y", null, Attributes.ID_IMAGESHIFT_BACKY);
        addAttribute("job-separator-sheets", SeparatorSheetHandler.class, Attributes.ID_SEPARATOR_SHEETS);
        addAttribute("job-insert-sheets", InsertHandler.class, Attributes.ID_INSERTS);
        addAttribute("job-page-ranges", PageRangeHandler.class, Attributes.ID_PAGEEXCEPTION);
        addAttribute("job-start-pages", StartPageHandler.class, Attributes.ID_SUBSTITUTION_CHAPTERSTART);
        addAttribute("job-orientation-hint", null, Attributes.ID_LAYOUT_ORIENTATION);

        initMaps();
    } // JobHandler constructor

    /**
     * Page delivery, copies, name, the image shifts and the child sections have no table here.
     */
    protected void initMaps() {
        setAttributeMap("job-hold-action", mapDelivery);
        setAttributeMap("job-sides", mapSides);
        setAttributeMap("job-output-bin-name", mapOutputBin);
        setAttributeMap("job-collate", mapCollate);
        setAttributeMap("job-jog-offset", mapJog);
        setAttributeMap("job-orientation-hint", mapOrientation);        
    }

    protected void writeToJtapi(String attribute, Object value) {
        // nothing to write for this tag
    }

    protected Object readFromJtapi() {
        // nothing to read for this tag
        return null;
    }

    /**
     * A fresh jtapi job is created on every save before the base class fills it.
     */
    public Object save() {
        jtApiObject = JtFactory.newJob();

        return super.save();
    }

    /**
     * Takes the parent ticket rather than the job itself; a parent that is not a JtJobTicketInfo
     * throws ClassCastException.
     */
    public void load(JtObject parent) {
        jtApiObject = ((JtJobTicketInfo) parent).getJob();
        
        super.load(jtApiObject);
    }
    
    /**
     * Returns null for a null orientation, otherwise the String that getCorrespondent finds for a
     * one-element list holding it.
     */
    private String convertToOrientation(String orientation)
    {
        List list;
        String value = null;

        writelog(Level.DEBUG, "Enter convertToOrientation()");

        if(orientation != null) {
            
            list = new ArrayList();
            
            list.add(orientation);
            
            value = (String)getCorrespondent(JtapiMaps.ORIENTATION_OPTIONS, list, 1, 0);
        }

        writelog(Level.DEBUG, "Exit convertToOrientation()");
        
        return value;
    }
}
