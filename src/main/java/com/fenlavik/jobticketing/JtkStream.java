/*
 * Translates print-job settings both ways between the ticket holder's internal values, strings
 * like "Jtk.Bind.Booklet" and Media, profile and layout objects, and a JT API job held in _job.
 * setAttribute dispatches each value by its type to a set* method, which looks up JT values in the
 * JtapiMaps tables through getOption or getCorrespondent and writes named JtAttributes; the get*
 * and convertTo* methods read those attributes back and search the same tables in reverse. Several
 * setters consult other holder values, such as orientation, binding, N-up and color mode, and
 * landscape remaps reference edges and the sides axis. Subclasses supply loading, output and
 * reading.
 */
package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaColor;
import com.fenlavik.jobticketing.media.MediaFeedDirection;
import com.fenlavik.jobticketing.media.MediaImageShifts;
import com.fenlavik.jobticketing.media.MediaInputTray;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.media.MediaType;
import com.fenlavik.jobticketing.media.MediaWeight;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jobticketing.utils.Constants;
import com.fenlavik.jobticketing.utils.DoubleUtils;
import com.fenlavik.jobticketing.utils.LastValues;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jobticketing.utils.StringUtils;
import com.fenlavik.jtapi.JtBinding;
import com.fenlavik.jtapi.JtException;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtFolding;
import com.fenlavik.jtapi.JtHoleMaking;
import com.fenlavik.jtapi.JtJob;
import com.fenlavik.jtapi.JtJobTicketInfo;
import com.fenlavik.jtapi.JtMedia;
import com.fenlavik.jtapi.JtScreening;
import com.fenlavik.jtapi.JtStitching;
import com.fenlavik.jtapi.enums.EBinding;
import com.fenlavik.jtapi.enums.ECollate;
import com.fenlavik.jtapi.enums.EColorRenderingIntent;
import com.fenlavik.jtapi.enums.EFitPolicy;
import com.fenlavik.jtapi.enums.EFolding;
import com.fenlavik.jtapi.enums.EHoldAction;
import com.fenlavik.jtapi.enums.EInputTrayName;
import com.fenlavik.jtapi.enums.EJogOffset;
import com.fenlavik.jtapi.enums.EMediaColor;
import com.fenlavik.jtapi.enums.EMediaColorDetails;
import com.fenlavik.jtapi.enums.EMediaFeedEdge;
import com.fenlavik.jtapi.enums.EMediaName;
import com.fenlavik.jtapi.enums.EMediaStock;
import com.fenlavik.jtapi.enums.EMediaType;
import com.fenlavik.jtapi.enums.EMediaUnits;
import com.fenlavik.jtapi.enums.EOutputBin;
import com.fenlavik.jtapi.enums.EPageDelivery;
import com.fenlavik.jtapi.enums.EProcessColorModel;
import com.fenlavik.jtapi.enums.EReferenceEdge;
import com.fenlavik.jtapi.enums.ERotation;
import com.fenlavik.jtapi.enums.EScreeningFamily;
import com.fenlavik.jtapi.enums.ESeparatorSheet;
import com.fenlavik.jtapi.enums.ESides;
import com.fenlavik.jtapi.enums.EStitchType;
import com.fenlavik.jtapi.enums.ETrimming;
import com.fenlavik.jtapi.impl.IBinding;
import com.fenlavik.jtapi.impl.IHoleMaking;
import com.fenlavik.jtapi.impl.IPageCell;
import com.fenlavik.jtapi.impl.IScreening;
import com.fenlavik.jtapi.impl.IStitching;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import com.fenlavik.jtcommon.JtRange;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Abstract base holding the table-driven translation logic shared by its subclasses. _job,
 * _ticketInfo, ticketHolder and the static maps must all be assigned before any setter runs,
 * because the setters dereference them without null checks.
 */
public abstract class JtkStream {
    
    /**
     * Job being built or read. Every job-level setter calls set on it directly, so it must be
     * non-null before setAttribute or setAllAtributes runs.
     */
    protected JtJob _job = null;
    /**
     * Ticket-level object that receives only the agent name and version, as jt-project-id and
     * jt-project-version.
     */
    protected JtJobTicketInfo _ticketInfo = null;
    private static Logger log = Logger.getLogger(JtkStream.class);
    /**
     * Shared by all instances. get(key, true) turns an internal color name into an EMediaColor
     * when writing, and get(key, false) turns an EMediaColor back into the internal name when
     * reading; callers treat a null result as a miss and fall back to a direct conversion.
     */
    protected static BidirectionalHashMap hmMediaColors = null;
    /**
     * Same two-way use as hmMediaColors, for media types: the true direction yields the EMediaType
     * written as media-type-details, and the false direction yields the internal type name.
     */
    protected static BidirectionalHashMap hmMediaTypes = null;
    /**
     * Two-way map between internal tray names and EInputTrayName values; unmapped trays are sent
     * and read back by their string form.
     */
    protected static BidirectionalHashMap hmMediaInputTrays = null;
    /**
     * Rendering-intent map for media-level intents. hmJobRenderingIntent is a separate map used
     * only by setColorRenderingIntent for job-level intents, so the two may translate the same
     * name differently.
     */
    protected static BidirectionalHashMap hmMediaRenderingIntent = null;
    protected static BidirectionalHashMap hmJobRenderingIntent = null;
    /**
     * Maps a unit symbol such as "mm" to an EMediaUnits when writing media-units, and back when
     * getMediaAttributes reads it.
     */
    protected static BidirectionalHashMap hmMediaUnits = null;
    /**
     * Two-way map for feed directions; unmapped directions travel as a prefixed custom string that
     * getMediaAttributes strips again.
     */
    protected static BidirectionalHashMap hmMediaFeedDirection = null;
    /**
     * Edge mapping used by switchForLanscape. The true direction turns a portrait reference edge
     * into its landscape counterpart when writing, and the false direction undoes it when reading,
     * so the two directions must stay inverse for round trips to hold.
     */
    protected static BidirectionalHashMap hmEdgeMapping = null;
    protected ResourceBundle rb = null;
    /**
     * Internal sides value last written by setSidesImaged, taken after the landscape axis swap and
     * the booklet override, so it can differ from the value that was passed in.
     */
    protected String sideSaved = null;
    /**
     * Becomes true only when switchOverSizes rotates a job-media size and stores landscape in the
     * ticket holder; from then on getLayoutOrientation trusts the ticket holder instead of the
     * job's orientation hint.
     */
    private boolean wasSetJobOrientation = false;
    
    /**
     * Flag for calling convertToEdge() method
     */
    private int FROM_STITCH = 1;
    /**
     * Together with FROM_STITCH and FROM_BIND these distinct values choose the branch in
     * convertToEdge, which decides the JT object cast and the table searched.
     */
    private int FROM_HOLEMAKING = 2;
    private int FROM_BIND = 3;
	/**
	 * Written as the profile name to mean pass-through by the color-profile setters;
	 * getMediaColorInputProfiles maps a profile equal to it back to "Profiles.PassThrough".
	 * setMediaProperties also returns null for a media whose id equals it.
	 */
	protected String EMPTY_STRING = "";
    
    /**
     * Keys for the attributes that carry lists of choices. Every key starts with a null list, and
     * getTAVFromMap returns null for a key whose list is still null; getAllMultipleAtributeValues
     * hands out a plain copy of this map.
     */
    protected final Map<String, List<TicketAttributeValue>> handleMap = new HashMap<String, List<TicketAttributeValue>>(){
        {
            put(Attributes.JTK_USERNAME, null);
            put(Attributes.JTK_SIDESIMAGED, null);
            put(Attributes.JTK_PUNCH, null);
            put(Attributes.JTK_SUBSETPUNCH, null);
            put(Attributes.JTK_OUTPUTBIN, null);
            put(Attributes.JTK_DELIVERY, null);
            put(Attributes.JTK_BIND, null);
            put(Attributes.JTK_SUBSETBIND, null);
            put(Attributes.JTK_EDGE, null);
            put(Attributes.JTK_SUBSETEDGE, null);
            put(Attributes.JTK_COLLATE, null);
            put(Attributes.JTK_MEASUREMENTUNITS, null);
            put(Attributes.JTK_TRIMSIZE, null);
            put(Attributes.JTK_LAYOUTORIENTATION, null);
            put(Attributes.JTK_LAYOUTROTATION, null);
            put(Attributes.JTK_LAYOUTNUPORDER, null);
            put(Attributes.JTK_LAYOUTNUMBEROFUPS, null);
            put(Attributes.JTK_COLORMODE, null);
            put(Attributes.JTK_COLORBLACKGRAYREPRODUCTION, null);
			put(Attributes.JTK_COLORHALFTONESCREEN, null);
            put(Attributes.JTK_COLORCMYKPROFILE, null);
            put(Attributes.JTK_COLORRGBPROFILE, null);
            put(Attributes.JTK_COLORGRAYPROFILE, null);
            put(Attributes.JTK_COLOROUTPUTPROFILE, null);
            put(Attributes.JTK_RENDERINGINTENTS, null);
            put(Attributes.JTK_STACKOUTPUT, null);
    }
    };
    /**
     * Source of the current ticket values that many setters consult and of the key list
     * setAttribute checks. It is assigned through setTicketHolder and used without null checks, so
     * it must be set first.
     */
    protected TicketHolder ticketHolder;

    //initializations of static data 
    static {

        // set the logger level
        if (log != null) {
            // Applies the configured level once per class load, so every instance logs at the same
            // level.
            log.setLevel(LoggingService.getLogLevel());
        }
    }

    protected JtkStream(){}

    protected JtkStream(TicketHolder ticketHolder) {}

    /**
     * Produces the value for one attribute key. loadAllJobAttributes stores its result for every
     * key in the holder's current values, and setSidesImaged and setCoverMedia call it for
     * orientation and binding instead of asking the ticket holder.
     */
    protected abstract TicketAttributeValue getAttribute(String attrName);

    /**
     * The ticket source is typed Object, so each subclass decides which input forms it accepts.
     */
    protected abstract void loadJdfTicket(Object ticketIS) throws FileNotFoundException, JtException;

    protected abstract void loadMediaCatalogTicket(Object  ticketIS) throws FileNotFoundException, JtException;

    /**
     * Called first by setAllAtributes, so a full rebuild starts after the subclass has reset its
     * job.
     */
    protected abstract void clearJob();

    protected abstract void getXMLStream(OutputStream pOut)throws IOException, JtException;

    protected abstract void createMediaCatalogFile(OutputStream pOut)throws IOException, JtException;

    protected abstract void readDeviceCapabilities();

    protected abstract void initialize();

    /**
     * Called last by setAllAtributes, after every attribute has been dispatched, so an
     * implementation sees the complete set of written values.
     */
    protected abstract void setExceptions();

    /**
     * Builds a fresh hole-making object and stores it as job-hole-making. The punch value picks
     * the hole count and the ticket holder's current edge picks the reference edge, so the edge
     * should be in the holder before this runs.
     */
    protected void setPunch(String value) {

        log.debug("Enter setPunch(), value = " + value);
        // NotSet writes nothing, leaving whatever job-hole-making the job already holds.
        if (!"Jtk.Punch.NotSet".equals(value)) {

            JtObject object = JtFactory.newHoleMaking();
            TicketAttributeValue edge = this.ticketHolder.getAttributeValue(Attributes.ID_EDGE);

            // Stays null when the holder has no edge; setPunchAttributes then writes only the
            // count.
            String edge_value = null;
            if (edge != null) {
            	edge_value = (String)edge.getValue();
            }
            
            setPunchAttributes(object, value, edge_value);
            
            JtAttribute attrib = new JtAttribute("job-hole-making", object);
            _job.set(attrib);

        }
        log.debug("Exit setPunch()");

    }

    /**
     * Fills count and reference edge on obj, which must be a JtObject. getOption finds the
     * PUNCH_OPTIONS row whose column 0 equals attrValue and returns its column 1; an unknown value
     * writes a null hole-making-count.
     */
    protected void setPunchAttributes(Object obj, String attrValue, String edge) {

        log.debug("Enter setPunchAttributes(), attrValue = " + attrValue);
        Object option = this.getOption(JtapiMaps.PUNCH_OPTIONS, attrValue, 1);
        JtAttribute attr = new JtAttribute("hole-making-count", option);
        ((JtObject)obj).set(attr);

        // Booklet gets no reference edge for holes, so only the count is written; other edges map
        // through EDGE_OPTIONS column 1 to an EReferenceEdge.
        if ((edge != null) && !(edge.equals("Jtk.Edge.Booklet"))) {

            option = this.getOption(JtapiMaps.EDGE_OPTIONS, edge, 1);
            
            //if landscape then update edge
            TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
            // Landscape jobs store the edge rotated: switchForLanscape with true maps the portrait
            // edge, and convertToEdge reverses it with false when reading. The cast requires
            // EDGE_OPTIONS column 1 to hold EReferenceEdge values.
            if (tav != null) {
                String or = (String)tav.getValue();
                if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                    option = switchForLanscape((EReferenceEdge)option, true);
                }
             }
        
            attr = new JtAttribute("hole-making-reference-edge", option);
            ((JtObject)obj).set(attr);

        }
        log.debug("Exit setPunchAttributes()");
    }

    /**
     * Writes stitching, folding and binding from one bind value. Stitching is skipped only for
     * NotSet; folding becomes SADDLE_DOWN for booklet and NONE for any other non-null value;
     * binding becomes RING for ring, stays untouched for perfect and becomes NONE otherwise. A
     * null value still attaches an empty stitching object but writes no folding or binding.
     */
    protected void setStaple(String value) {

        log.debug("Enter setStaple(), value = " + value);
        // Read before the NotSet check so the same edge feeds the stitching lookup; null means no
        // edge is known and only rows with a null edge column can match.
        TicketAttributeValue tavalue = this.ticketHolder.getAttributeValue(Attributes.ID_EDGE);
        if (!"Jtk.Bind.NotSet".equals(value)) {
            setStapleToJtapi(_job, value, tavalue != null ? (String)tavalue.getValue() : null);
        }

        if (value != null) {
            if (value.equals("Jtk.Bind.Booklet")) {
                setFoldingAttributes(_job, true);
            } else {
                setFoldingAttributes(_job, false);
            }
            if (value.equals("Jtk.Bind.Ring")) {
                setBindingAttributes (_job, "Jtk.Bind.Ring");
            } else if (value.equals("Jtk.Bind.Perfect")) {
                // Perfect is passed through, but setBindingAttributes creates no binding for it;
                // setCoverMedia later supplies a SOFT_COVER binding when a cover media is set.
                setBindingAttributes(_job, "Jtk.Bind.Perfect");
            } else {
                setBindingAttributes (_job, "Jtk.Bind.NotSet");
            }
        }

        log.debug("Exit setStaple()");

    }

    /**
     * Looks up one STITCH_OPTIONS row by its first two columns, the bind value and the edge, and
     * copies four of its columns into obj: 4 as type, 3 as angle, 5 as count and 2 as reference
     * edge. Example: for the row whose columns 0 and 1 equal attrValue and edge, stitching-type
     * receives that row's column 4. If no row matches, all four attributes are written as null.
     */
    protected void setStapleAttributes(Object obj, String attrValue, String edge) {

        log.debug("Enter setStapleAttributes(), attrValue = " + attrValue + " Edge = " + edge);
        Object option = null;

        JtAttribute attr = null;
        if (attrValue != null) {

            List<Object> list = new ArrayList<Object>();
            list.add(attrValue);
            // A null edge matches only rows whose column 1 is null, because getCorrespondent
            // treats null as equal only to null.
            list.add(edge);

            option = this.getCorrespondent(JtapiMaps.STITCH_OPTIONS, list, 0, 4);
            attr = new JtAttribute("stitching-type", option);
            ((JtObject)obj).set(attr);

            option = this.getCorrespondent(JtapiMaps.STITCH_OPTIONS, list, 0, 3);
            attr = new JtAttribute("stitching-angle", option);
            ((JtObject)obj).set(attr);

            option = this.getCorrespondent(JtapiMaps.STITCH_OPTIONS, list, 0, 5);
            attr = new JtAttribute("stitching-count", option);
            ((JtObject)obj).set(attr);

            // Column 2 holds the reference edge as an EReferenceEdge; convertToStaple later
            // matches rows on columns 2 to 5 in the order edge, angle, type, count.
            option = this.getCorrespondent(JtapiMaps.STITCH_OPTIONS, list, 0, 2);
            
            //if landscape then update edge
            TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
            // Same landscape adjustment as setPunchAttributes; without an orientation value the
            // edge is written unchanged.
            if (tav != null) {
                String or = (String)tav.getValue();
                if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                    option = switchForLanscape((EReferenceEdge)option, true);
                }
             }
            
            attr = new JtAttribute("stitching-reference-edge", option);
            ((JtObject)obj).set(attr);

        }

        log.debug("Exit setStapleAttributes()");
    }

    /**
     * Creates a new stitching object on every call and attaches it as job-stitching on obj, so
     * values from earlier calls are not merged in.
     */
    private void setStapleToJtapi(JtObject obj, String value, String edge) {

        log.debug("Enter setStapleToJtapi() value = " + value + " edge = " + edge);
        JtObject object = JtFactory.newStitching();
        setStapleAttributes(object, value, edge);
        JtAttribute attrib = new JtAttribute("job-stitching", object);
        obj.set(attrib);

        log.debug("Exit setStapleToJtapi()");

    }

    /**
     * Writes folding onto the job: SADDLE_DOWN for booklet and NONE otherwise; a null obj writes
     * nothing.
     */
    private void setFoldingAttributes(Object obj, boolean booklet) {

        JtFolding folding = null;
        if (obj != null) {
            if (booklet) {
                folding = JtFactory.newFolding(EFolding.SADDLE_DOWN);
            } else {
                folding = JtFactory.newFolding(EFolding.NONE);
            }

            setObjectAttribute((JtObject)obj, "folding", folding);
        }
    }

    /**
     * Only ring and other non-perfect values produce a binding object, RING and NONE respectively;
     * for "Jtk.Bind.Perfect" binding stays null and job-binding is left as it was. jtkValue must
     * be non-null because equals is called on it.
     */
    private void setBindingAttributes(Object obj, String jtkValue) {

        log.debug("Enter setBindingAttributes()");
        JtObject binding = null;
        if (obj != null) {
            if (jtkValue.equals("Jtk.Bind.Ring")) {
                binding = JtFactory.newBinding(EBinding.RING);
            } else if (!jtkValue.equals("Jtk.Bind.Perfect")) {
                binding = JtFactory.newBinding(EBinding.NONE);
            }

            if (binding != null) {
                setObjectAttribute((JtObject)obj, "job-binding", binding);
            }
        }

        log.debug("Exit setBindingAttributes()");
    }

    /**
     * Empty and null names both fall back to the file name extracted from the full ticket file
     * path; only when that also yields null is job-name left unset.
     */
    protected void setJobName(String value) {

        log.debug("Enter setJobName(), value = " + value);
        if ((value != null) && value.equals("")) {
            value = null;
        }

        if (value == null) {
            value = StringUtils.extractFileName(this.ticketHolder.getFullTicketFileName(), log);
        }

        if (value != null) {
            JtAttribute attrib = new JtAttribute("job-name", value);
            _job.set(attrib);
        }

        log.debug("Exit setJobName()");

    }

    /**
     * Null and empty descriptions are skipped, so the job is left without a new job-comment rather
     * than being given an empty one.
     */
    protected void setJobDescription(String value) {

        log.debug("Enter setJobDescription(), value = " + value);
        if ((value != null) && !value.equals("")) {
            JtAttribute attrib = new JtAttribute("job-comment", value);
            _job.set(attrib);
        }
        log.debug("Exit setJobDescription()");
    }

    /**
     * Same empty-skip rule as setJobDescription; getJobSpecialInstructions later trims the
     * read-back text to JOB_SPECIAL_INSTRUCTION_SIZE.
     */
    protected void setJobSpecialInstructions(String value) {

        log.debug("Enter setJobSpecialInstructions(), value = " + value);
        if ((value != null) && !value.equals("")) {
            JtAttribute attrib = new JtAttribute("job-processing-information", value);
            _job.set(attrib);
        }
        log.debug("Exit setJobSpecialInstructions()");
    }

    /**
     * The destination name, manufacturer and model setters all follow one rule: null or empty
     * input writes nothing.
     */
    protected void setJobDestinationName(String value) {

        log.debug("Enter setJobDestinationName(), value = " + value);
        if ((value != null) && !value.equals("")) {
            JtAttribute attrib = new JtAttribute("job-destination-name", value);
            _job.set(attrib);
        }
        log.debug("Exit setJobDestinationName()");
    }

    protected void setJobDestinationManufacturer(String value) {

        log.debug("Enter setJobDestinationManufacturer(), " + "value = " + value);
        if ((value != null) && !value.equals("")) {
            JtAttribute attrib = new JtAttribute("job-destination-manufacturer", value);
            _job.set(attrib);
        }
        log.debug("Exit setJobDestinationManufacturer()");
    }

    protected void setJobDestinationModel(String value) {

        log.debug("Enter setJobDestinationModel(), value = " + value);
        if ((value != null) && !value.equals("")) {
            JtAttribute attrib = new JtAttribute("job-destination-model", value);
            _job.set(attrib);
        }
        log.debug("Exit setJobDestinationModel()");
    }

    /**
     * Stores the Calendar object itself; getJobCreateDateTime casts the read-back value to
     * Calendar.
     */
    protected void setJobCreateDateTime(Calendar value) {

        log.debug("Enter setJobCreateDateTime(), value = " + value);
        if (value != null) {
            JtAttribute attrib = new JtAttribute("job-create-date-time", value);
            _job.set(attrib);
        }
        log.debug("Exit setJobCreateDateTime()");
    }

    /**
     * Parses the text with the Integer constructor, so non-numeric or null text throws
     * NumberFormatException instead of setting job-copies. setAttribute passes the toString of
     * whatever value it holds.
     */
    protected void setCopies(String value) {

        log.debug("Enter setCopies(), value = " + value);

        JtAttribute attrib = new JtAttribute("job-copies", new Integer(value));
        _job.set(attrib);

        log.debug("Exit setCopies()");
    }

    /**
     * One DELIVERY_OPTIONS row drives two attributes: column 1 always becomes job-hold, even when
     * the key is unknown and the lookup yields null, while column 2 becomes job-hold-action only
     * when it is non-null. convertToDelivery matches columns 1 and 2 in the same order when
     * reading.
     */
    protected void setDelivery(String value) {

        log.debug("Enter setDelivery(), value = " + value);

        Object option = this.getOption(JtapiMaps.DELIVERY_OPTIONS, value, 1);
        JtAttribute attrib = new JtAttribute("job-hold", option);
        _job.set(attrib);

        option = this.getOption(JtapiMaps.DELIVERY_OPTIONS, value, 2);
        if (option != null) {
            attrib = new JtAttribute("job-hold-action", option);
            _job.set(attrib);
        }

        log.debug("Exit setDelivery()");
    }

    /**
     * Column 1 of the matched STACKOUTPUT_OPTIONS row becomes job-page-delivery;
     * convertToStackOutput searches that column to map back, and an unknown value writes null.
     */
    protected void setStackOutput(String value) {

        log.debug("Enter setStackOutput(), value = " + value);
        Object option = this.getOption(JtapiMaps.STACKOUTPUT_OPTIONS, value, 1);
        JtAttribute attrib = new JtAttribute("job-page-delivery", option);
        _job.set(attrib);

        log.debug("Exit setStackOutput()");
    }

    /**
     * Collation and jog offset share one COLLATE_JOG_OPTIONS row, columns 1 and 2. Both are always
     * written, so an unknown value sets both to null, and getCollate maps back only when both read
     * values match one row.
     */
    protected void setCollate(String value) {

        log.debug("Enter setCollate(), value = " + value);
        Object option = this.getOption(JtapiMaps.COLLATE_JOG_OPTIONS, value, 1);
        JtAttribute attrib = new JtAttribute("job-collate", option);
         _job.set(attrib);

        option = this.getOption(JtapiMaps.COLLATE_JOG_OPTIONS, value, 2);
        attrib = new JtAttribute("job-jog-offset", option);
         _job.set(attrib);

        log.debug("Exit setCollate()");

    }

    /**
     * Skips empty and single-space names. A non-blank name is also recorded in the LastValues
     * singleton under Constants.getUserName(). A null value throws at the first equals call.
     */
    protected void setUsername(String value) {

        log.debug("Enter setUsername(), value = " + value);

        if ((!value.equals("")) && (!value.equals(" "))) {
            JtAttribute attrib = new JtAttribute("job-created-by", value);
            _job.set(attrib);

            //update last value
            LastValues lastValue = LastValues.getInstance();
            lastValue.setLastUserNameValue(Constants.getUserName(), value);
        }

        log.debug("Exit setUsername() ");

    }

    /**
     * Column 1 of OUTPUTBIN_OPTIONS is written even when no row matches, in which case
     * job-output-bin-name is null.
     */
    protected void setOutputBin(String value) {

        log.info("Enter setOutputBin(), value = " + value);

        Object option = this.getOption(JtapiMaps.OUTPUTBIN_OPTIONS, value, 1);
        JtAttribute attrib = new JtAttribute("job-output-bin-name", option);
        _job.set(attrib);
    }

    /**
     * Maps the sides value through SIDES_OPTIONS column 1, then adjusts it in order: a landscape
     * layout swaps the flip axis, then a booklet binding or booklet N-up order forces
     * TWO_SIDED_FLIP_X. Example: a value that maps to TWO_SIDED_FLIP_X becomes TWO_SIDED_FLIP_Y
     * under landscape, unless the bind is booklet, which sets it back to TWO_SIDED_FLIP_X.
     */
    protected void setSidesImaged(String value) {

        log.debug("Enter setSidesImaged(), value = " + value);
        Object option = this.getOption(JtapiMaps.SIDES_OPTIONS, value, 1);

        //if landscape then switch sides axis
        TicketAttributeValue tav = getAttribute(Attributes.ID_LAYOUT_ORIENTATION);
        // Orientation and binding here come through the subclass getAttribute, not the ticket
        // holder used by most other setters.
        if (tav != null) {
            String or = (String)tav.getValue();
            if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                // switchSidesAxe returns null unchanged, so an unknown sides key stays null; the
                // cast requires SIDES_OPTIONS column 1 to hold ESides values.
                option = switchSidesAxe((ESides)option);
            }
        }

        //if binding == booklet force sides==2SX
        boolean ifSidesWasSet = false;
        // Booklet binding forces two-sided output whatever sides value was requested, and marks
        // the sides as decided so the N-up check is skipped.
        TicketAttributeValue tavBind = getAttribute(Attributes.ID_BIND);
        if (tavBind != null) {
            String bindValue = (String)tavBind.getValue();
            if (bindValue != null) {
                if (bindValue.equals("Jtk.Bind.Booklet")) {
                    option = ESides.TWO_SIDED_FLIP_X;
                    ifSidesWasSet = true;
                }
            }
        }
        // The N-up booklet check runs only when the binding did not already force the sides, and
        // compares the order ignoring case.
        if (!ifSidesWasSet) {
            TicketAttributeValue tavLayoutNup = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_NUP);
            if (tavLayoutNup != null) {
                LayoutNup layoutNup = (LayoutNup)tavLayoutNup.getValue();
                if (layoutNup != null && layoutNup.getOrder() != null && layoutNup.getOrder().equalsIgnoreCase("Jtk.Layout.Nup.Order.Booklet")) {
                    option = ESides.TWO_SIDED_FLIP_X;
                }
            }
        }
        
        // convertToInternal routes an ESides to convertToSides, which searches SIDES_OPTIONS
        // column 1 and returns column 0, so the saved string reflects the adjusted option; a null
        // option saves null.
        sideSaved = this.convertToInternal(option, new Boolean(false));
        JtAttribute attrib = new JtAttribute("job-sides", option);
        _job.set(attrib);

        log.debug("Exit setSidesImaged()");
    }

    /**
     * Writes the four image-shift components onto obj, using page-cell-* attribute names when obj
     * is a page cell and job-* names otherwise. Which components apply depends on sideValue, and
     * each value is scaled from the shift's unit into points.
     */
    protected void setImageShiftToJtapi(ImageShift value, Object obj, String sideValue) {
        log.debug("Enter setImageShiftToJtapi()");

        String imgFrX = "job-image-shift-front-x";
        String imgFrY = "job-image-shift-front-y";
        String imgBcX = "job-image-shift-back-x";
        String imgBcY = "job-image-shift-back-y";

        if( obj instanceof IPageCell ) {
                imgFrX = "page-cell-image-shift-front-x";
                imgFrY = "page-cell-image-shift-front-y";
                imgBcX = "page-cell-image-shift-back-x";
                imgBcY = "page-cell-image-shift-back-y";
        }

        MeasurementUnits unit = value.getUnit();
        double ratio = 0.0;
        JtObject jtObj = (JtObject)obj;

        // ratio converts the shift unit to points: MM2PTS for mm, INCH2PTS for in and 1 for pts.
        // Example: a front X of 2 in a mm shift is written as 2 * MM2PTS.
        if(unit.getSymbol().equalsIgnoreCase("mm")){
            ratio = MeasurementUnits.MM2PTS;
        }else if(unit.getSymbol().equalsIgnoreCase("in")){
            ratio = MeasurementUnits.INCH2PTS;
        }else if(unit.getSymbol().equalsIgnoreCase("pts")){
            ratio = 1;
        }

        if ( value != null ) {
            log.trace("value = "+value);
            JtAttribute attrib = null;
            if ( sideValue != null ) {
                // Front shifts go out for None, LeftEdge and TopEdge, back shifts for
                // FlipLeftEdge, FlipTopEdge, LeftEdge and TopEdge. So LeftEdge and TopEdge write
                // both faces, None only the front and the Flip values only the back.
                if ( sideValue.equals("Jtk.SidesImaged.None") ||
                     sideValue.equals("Jtk.SidesImaged.LeftEdge")||
                     sideValue.equals("Jtk.SidesImaged.TopEdge")) {
                    // Zero components are not written, so a zero shift adds no attribute rather
                    // than an explicit 0.
                    if(0.0 != value.getXfront()){
                        attrib = new JtAttribute( imgFrX, ratio * value.getXfront());
                        jtObj.set(attrib);
                    }
                    if(0.0 != value.getYfront()){
                        attrib = new JtAttribute( imgFrY, ratio * value.getYfront());
                        jtObj.set(attrib);
                    }
                }
                if ( sideValue.equals("Jtk.SidesImaged.FlipLeftEdge") ||
                     sideValue.equals("Jtk.SidesImaged.FlipTopEdge")  ||
                     sideValue.equals("Jtk.SidesImaged.LeftEdge")     ||
                     sideValue.equals("Jtk.SidesImaged.TopEdge")) {
                    if(0.0 != value.getXback()){
                        attrib = new JtAttribute( imgBcX, ratio * value.getXback());
                        jtObj.set(attrib);
                    }
                    if(0.0 != value.getYback()){
                        attrib = new JtAttribute( imgBcY, ratio * value.getYback());
                        jtObj.set(attrib);
                    }
                }
            } else {
                // A null side value writes no shift at all and is only logged.
                log.warn("null == sideValue");
            }
        }
        log.debug("Exit setImageShiftToJtapi()");
    }
    
    /**
     * Places the shift on the job for single-up layouts, or on a page cell inside job-page-cells
     * for multi-up ones. Nothing is written unless the ticket holder has a non-null N-up value,
     * and a missing sides value is only logged.
     */
    protected void setImageShift(ImageShift value) {
        log.debug("Enter setImageShift()");
        if (value != null){
            log.trace("value = "+value);
            TicketAttributeValue imgSides = this.ticketHolder.getAttributeValue(Attributes.ID_SIDESIMAGED);
            TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_NUP);
            if ( tav != null && tav.getValue()!= null ) {
                LayoutNup layout = (LayoutNup) tav.getValue();
                // Any number of ups other than the exact string "Jtk.Layout.NumberOfUps.1" counts
                // as multi-up.
                if (! "Jtk.Layout.NumberOfUps.1".equals(layout.getNumberOfUps()) ) {
                    // page-cell
                    String attrName = "job-page-cells";
                    // Reuses the first page cell already on the job, such as one stored by
                    // setLayoutRotation, so its rotation stays with the shift; otherwise it
                    // creates a cell over the same JtRange(0L, -1L) that setLayoutRotation uses.
                    Object pageCell = this._job.get(attrName);
                    
                    if( pageCell == null ) {                    
                        pageCell = JtFactory.newPageCell(new JtRange(0L, -1L));
                    } else {
                        if( ((JtAttribute) pageCell).hasNext()) {
                            pageCell = ((JtAttribute) pageCell).next();
                        } else {
                            pageCell = JtFactory.newPageCell(new JtRange(0L, -1L));
                        }
                    }
                    
                    if (imgSides != null ) {
                        String sideValue = (String) imgSides.getValue();
                        setImageShiftToJtapi(value, pageCell, sideValue);
                        JtAttribute attr = new JtAttribute(attrName, pageCell);
                        // job-page-cells is set to this one cell. setLayoutRotation instead stores
                        // a freshly created cell, so shift data placed in a cell earlier is not
                        // carried into it.
                        this._job.set(attr);
                    } else {
                        log.warn("null == imgSides");
                    }
                } else {
                    //job
                    if (imgSides != null ) {
                        String sideValue = (String) imgSides.getValue();
                        setImageShiftToJtapi(value, this._job, sideValue);
                    } else {
                        log.warn("null == imgSides");
                    }
                }
            }
        }
        log.debug("Exit setImageShift()");
    }
    
    /**
     * Header sheets use the BEFORE_JOB separator type and slip sheets BETWEEN_JOB_COPIES; getSheet
     * looks them up by the same types.
     */
    protected void setHeaderSheet(Media value) {
        setSheet(value, ESeparatorSheet.BEFORE_JOB);
    }

    protected void setSlipSheet(Media value) {
        setSheet(value, ESeparatorSheet.BETWEEN_JOB_COPIES);
    }

    /**
     * Appends a new separator of the given type, carrying the converted media, to
     * job-separator-sheets. Calls accumulate: two header sheets give two BEFORE_JOB entries, and
     * getSeparator returns only the first one of a type.
     */
    protected void setSheet(Media media, ESeparatorSheet type) {
        log.debug("Enter setSheet(), value = " + media);
        if ((media != null) && (type != null)) {
            // finding the array (job-separator-sheets) of separator-sheets
            // which is an attribute of JtJob

            JtAttribute jobAttrib = _job.get("job-separator-sheets");

            // create a separator-sheets object
            JtObject separator = JtFactory.newSeparatorSheet(type);

            // create a media object
            JtMedia mediaObj = setMediaProperties(media);
            // add media to mediaAttr
            JtAttribute sepAttrib = new JtAttribute("separator-sheet-media", mediaObj);
            // add mediaAttr to separator
            separator.set(sepAttrib);

            // check if the attribute (jobAttrib) has already values
            // in that case add mediaAttr to that attribute
            // otherwise make a new attribute with that value
            // since we have  multivalue
            //
            if (jobAttrib.getValues().size() > 0) {
                // When the attribute already has values the new separator is added, keeping
                // earlier sheets; otherwise a fresh single-value attribute takes the place of the
                // empty one.
                jobAttrib.addValue(separator);
            } else {
                jobAttrib = new JtAttribute("job-separator-sheets", separator);
            }
            // jobAttrib in _job (JtJob)

            _job.set(jobAttrib);

        } else {
            // A null media or type writes nothing and is only logged.
            if (null == media) {
                log.warn("setSheet receives null for media");}
            if (null == type) {
                log.warn("setSheet receives null for type");}
        }
        log.debug("Exit setSheet()");

    }
    /**
     * Builds a JT media object from a Media, writing each property only when it carries a value.
     * Colors, trays, types, feed edges, units and intents go through the static maps with a
     * custom-value fallback, and getMediaAttributes reverses the same steps. A null mediaData
     * yields an empty media object; a media whose id equals EMPTY_STRING yields null.
     */
    protected JtMedia setMediaProperties(Media mediaData) {

        JtMedia media = null;
        log.info("Enter setMediaProperties(), mediaData= " + mediaData);

        // Created before the null check, so callers get a media object in every case except the id
        // test below.
        media = JtFactory.newMedia(null);

        if (mediaData != null) {

            if (mediaData.getId() != null) {
               if (mediaData.getId().equals(EMPTY_STRING)) {
                return null;
               }
            }

            // A zero weight is left out, so reading it back gives the MediaWeight.NORMAL_VALUE
            // default in getMediaAttributes; getMediaWeight must be non-null.
            if (Double.compare(new Double(0.0),mediaData.getMediaWeight().getValue())!= 0) {
                setDoubleAttribute (media,  "media-weight",
                (mediaData.getMediaWeight().getValue()).doubleValue());
            }

            // media-name comes from the descriptive name when it is non-empty; otherwise the
            // unique id below also serves as the name.
            if (mediaData.getDescriptiveName() != null) {
                if ( mediaData.getDescriptiveName().length()>0) {
                    setObjectAttribute (media,  "media-name",
                EMediaName.newValue(mediaData.getDescriptiveName()));
                }
            }

            if (mediaData.getMediaUniqueId() != null) {
                if ( mediaData.getMediaUniqueId().length()>0) {
                    setObjectAttribute(media, "media-id", mediaData.getMediaUniqueId());
                    
                    // The id fills media-name only when no usable descriptive name exists, so a
                    // named media never has its name replaced by the id.
                    if ((mediaData.getDescriptiveName() == null) ||
                            ((mediaData.getDescriptiveName() != null) && 
                                    (mediaData.getDescriptiveName().length() == 0))) {
                        setObjectAttribute (media,  "media-name",
                                EMediaName.newValue(mediaData.getMediaUniqueId()));
                    }
                }
            }

            if (mediaData.getDescription() != null) {
                log.info("Set media description = " + mediaData.getDescription());
                if ( mediaData.getDescription().length()>0) {
                    setObjectAttribute (media,  "media-comment",
                mediaData.getDescription());
                }
            }

            // Sizes are converted to points and formatted by DoubleUtils.getCustomFormat; height
            // becomes media-y-dimension and width media-x-dimension. The zero test is on the raw
            // value, so a zero dimension adds nothing.
            Double temp = mediaData.getMediaSize().getHeight();
            temp = MeasurementUnits.convertToPoints(temp, mediaData.getMediaSize().getUnit().getSymbol());
            if(0.0 != mediaData.getMediaSize().getHeight()){
            	temp = DoubleUtils.getCustomFormat(temp);
                setDoubleAttribute(media, "media-y-dimension", temp.doubleValue());
            }

            temp = mediaData.getMediaSize().getWidth();
            temp = MeasurementUnits.convertToPoints(temp, mediaData.getMediaSize().getUnit().getSymbol());
            if(0.0 != mediaData.getMediaSize().getWidth()){
                temp = DoubleUtils.getCustomFormat(temp);
                setDoubleAttribute(media, "media-x-dimension", temp.doubleValue());
            }

            if (mediaData.getMediaColor() != null) {
                // use dynamic collection hm

                String sTmpColor = mediaData.getMediaColor().getColor();

                if (sTmpColor != null) {
                    // Custom colors always travel as WHITE plus a media-color-details string;
                    // non-custom names missing from the map fall back to EMediaColor.fromString.
                    EMediaColor jtColor = (EMediaColor) hmMediaColors.get(sTmpColor, true);
                    
                    if (mediaData.getMediaColor().getCustom()) {
                        jtColor = EMediaColor.WHITE;
                    }

                    if (jtColor == null) {
                        jtColor = EMediaColor.fromString(sTmpColor);
                    }

                    if (mediaData.getMediaColor().getCustom()) {
                        // Example: a custom color named Teal writes media-color WHITE and details
                        // made of this fixed prefix followed by Teal, which getMediaAttributes
                        // strips to restore the name.
                        String customColor = "infoprint:CustomMediaColor_" + sTmpColor;
                        setObjectAttribute(media, "media-color-details", EMediaColorDetails.newValue(customColor));
                    }
                    setObjectAttribute(media, "media-color", jtColor);
                }
            }

            if (mediaData.getMediaInputTray() != null) {
                // use dynamic collection hm

                String sTmpInputTray = mediaData.getMediaInputTray().getValue();

                if (sTmpInputTray != null) {
                    // NotSet means no tray is requested, so media-input-tray-name is left out;
                    // tray names missing from the map become new EInputTrayName values.
                    if (!sTmpInputTray.equals("Media.InputTray.NotSet")) {
                        EInputTrayName jtInputTrayName = (EInputTrayName) hmMediaInputTrays.get(sTmpInputTray, true);

                        if (jtInputTrayName == null) {
                            jtInputTrayName = EInputTrayName.newValue(sTmpInputTray);
                        }
                        setObjectAttribute(media, "media-input-tray-name", jtInputTrayName);
                    }
                }
            }

            if (mediaData.getMediaType() != null) {
                // use dynamic collection hm

                String type = mediaData.getMediaType().getValue();

                if (type != null) {
                    // Types missing from the map are sent as the custom prefix plus the name,
                    // which getMediaAttributes strips on the way back; the type is stored as
                    // media-type-details.
                    EMediaType jtType = (EMediaType) hmMediaTypes.get(type, true);

                    if (jtType == null) {
                        type = "infoprint:CustomMediaType_"+type;
                        jtType = EMediaType.newValue(type);

                    }
                    setObjectAttribute(media, "media-type-details", jtType);
                }
            }
            if (mediaData.getFeedDirection() != null) {
                // use dynamic collection hm

                String feedDir = mediaData.getFeedDirection().getValue();

                if (feedDir != null) {
                    // Unmapped feed directions get their own custom prefix and are parsed with
                    // fromString; getMediaAttributes removes the prefix again.
                    EMediaFeedEdge jtFeedEdge = (EMediaFeedEdge)hmMediaFeedDirection.get(feedDir, true);

                    if (jtFeedEdge == null) {
                        feedDir = "infoprint:CustomFeedDirection_"+feedDir;
                        jtFeedEdge = EMediaFeedEdge.fromString(feedDir);

                    }
                    setObjectAttribute(media, "media-feed-edge", jtFeedEdge);
                }
            }
            
            // With the same-intent flag set, the images intent is written once as
            // media-color-rendering-intent and the separate image and text attributes are
            // suppressed; otherwise each is written on its own. Intents missing from
            // hmMediaRenderingIntent are skipped, and getMediaRenderingIntent must be non-null.
            boolean ifSetSameRenderingIntent = false;
            
            // getSameRenderingIntent is a Boolean; null counts as not the same.
            if ( mediaData.getMediaRenderingIntent().getSameRenderingIntent() != null) {
                boolean sMediaSameRend = mediaData.getMediaRenderingIntent().getSameRenderingIntent();
                if (sMediaSameRend) {
                    ifSetSameRenderingIntent = true;
                    if (mediaData.getMediaRenderingIntent().getImagesRenderingIntent() != null ) {
                            String sMediaImgRend = mediaData.getMediaRenderingIntent().getImagesRenderingIntent().getValue();
                            
                            if ( sMediaImgRend != null ) {
                                EColorRenderingIntent jtMediaImgRend = (EColorRenderingIntent) hmMediaRenderingIntent.get(sMediaImgRend, true);
                                if ( jtMediaImgRend != null) {
                                    setObjectAttribute(media, "media-color-rendering-intent", jtMediaImgRend);
                                }
                            }
                        }
                }
            }

            // The image intent is read again here, but the flag set above blocks the separate
            // attribute when the combined one was chosen.
            if ( mediaData.getMediaRenderingIntent().getImagesRenderingIntent() != null ) {
            	 String sMediaImgRend = mediaData.getMediaRenderingIntent().getImagesRenderingIntent().getValue();
                 if ( sMediaImgRend != null ) {
                     EColorRenderingIntent jtMediaImgRend = (EColorRenderingIntent) hmMediaRenderingIntent.get(sMediaImgRend, true);
                     if ( jtMediaImgRend != null && (!ifSetSameRenderingIntent)) {
                        setObjectAttribute(media, "media-color-rendering-intent-image", jtMediaImgRend);
                     }
                 }
            }
            
            if ( mediaData.getMediaRenderingIntent().getTextRenderingIntent() != null ) {
                	String sMediaTxtRend = mediaData.getMediaRenderingIntent().getTextRenderingIntent().getValue();
                    if ( sMediaTxtRend != null ) {
                        EColorRenderingIntent jtMediaTxtRend = (EColorRenderingIntent) hmMediaRenderingIntent.get(sMediaTxtRend, true);
                        if ( jtMediaTxtRend != null && (!ifSetSameRenderingIntent) ){
                               setObjectAttribute(media, "media-color-rendering-intent-text", jtMediaTxtRend);
                        }
                }
            }

            // A zero set count is not written; getMediaAttributes turns a missing count into 1
            // when any other media data was found.
            if (mediaData.getMediaSetCount() != 0 ) {
            	setObjectAttribute(media, "media-set-count", mediaData.getMediaSetCount());
            }
            
            if ( mediaData.getMediaEdgeSensitive() != null ) {
                setObjectAttribute(media, "media-sensitive-edge", mediaData.getMediaEdgeSensitive());
            }
            
            if ( mediaData.getMediaSideSensitive() != null ) {
                setObjectAttribute(media, "media-sensitive-side", mediaData.getMediaSideSensitive());
            }
            
            // Image shifts and color profiles are delegated, each guarded by a null check on its
            // part of the media.
            if ( mediaData.getMediaImageShifts()!= null ) {
                this.setMediaImgShifts(media, mediaData);
            }
            
            if ( mediaData.getMediaInputProfile() != null ) {
                this.setMediaColorInputProfiles(media, mediaData);
            }
            
            if ( mediaData.getMediaPrinterProfile() != null ) {
                this.setMediaColorPrinterProfiles(media, mediaData);
            }
            
            
            // The unit symbol of the size goes out through hmMediaUnits so getMediaAttributes can
            // restore the unit the sizes were entered in.
            if ( mediaData.getMediaSize().getUnit() != null ) {
                String tmpMediaUnits = mediaData.getMediaSize().getUnit().getSymbol();
                if (tmpMediaUnits != null) {
                    EMediaUnits tmpEMedUnits = (EMediaUnits) hmMediaUnits.get(tmpMediaUnits,true);
                    setObjectAttribute(media, "media-units", tmpEMedUnits);
                }
            }
            
            if (mediaData.getFavorite() != null) {
                setObjectAttribute(media, "media-favorite", mediaData.getFavorite());
            }
            
            if (mediaData.getReadOnly() != null) {
                setObjectAttribute(media, "media-read-only", mediaData.getReadOnly());
            }
            
            if (mediaData.getMediaPpdKey() != null) {
                // The PPD key travels as media-stock and comes back as its string form.
                setObjectAttribute(media, "media-stock", EMediaStock.newValue(mediaData.getMediaPpdKey()));
            }
         }
        return media;    
    }
    
    /**
     * Writes print-registration shifts for simplex, duplex and tumble. All ten values are first
     * converted from the media size unit into points and formatted. The side box and plex box
     * flags decide which values are copied: both set uses simplex front for every face; side box
     * only mirrors backs from fronts; plex box only copies simplex front to the other fronts;
     * neither writes each pair as given.
     */
    private void setMediaImgShifts(JtMedia media, Media mediaData){
        boolean medSideBox = mediaData.getMediaImageShifts().getSideBox();
        boolean medPlexBox = mediaData.getMediaImageShifts().getPlexBox();
        Double SimplexFrontX = mediaData.getMediaImageShifts().getSimplex().getXfront();
        Double SimplexFrontY = mediaData.getMediaImageShifts().getSimplex().getYfront();
        Double DuplexFrontX = mediaData.getMediaImageShifts().getDuplex().getXfront();
        Double DuplexFrontY = mediaData.getMediaImageShifts().getDuplex().getYfront();
        Double DuplexBackX = mediaData.getMediaImageShifts().getDuplex().getXback();
        Double DuplexBackY = mediaData.getMediaImageShifts().getDuplex().getYback();
        Double TumbleFrontX = mediaData.getMediaImageShifts().getTumble().getXfront();
        Double TumbleFrontY = mediaData.getMediaImageShifts().getTumble().getYfront();
        Double TumbleBackX = mediaData.getMediaImageShifts().getTumble().getXback();
        Double TumbleBackY = mediaData.getMediaImageShifts().getTumble().getYback();

        SimplexFrontX = MeasurementUnits.convertToPoints(SimplexFrontX, mediaData.getMediaSize().getUnit().getSymbol());
        SimplexFrontX = DoubleUtils.getCustomFormat(SimplexFrontX);
        SimplexFrontY = MeasurementUnits.convertToPoints(SimplexFrontY, mediaData.getMediaSize().getUnit().getSymbol());
        SimplexFrontY = DoubleUtils.getCustomFormat(SimplexFrontY);
        DuplexFrontX = MeasurementUnits.convertToPoints(DuplexFrontX, mediaData.getMediaSize().getUnit().getSymbol());
        DuplexFrontX = DoubleUtils.getCustomFormat(DuplexFrontX);
        DuplexFrontY = MeasurementUnits.convertToPoints(DuplexFrontY, mediaData.getMediaSize().getUnit().getSymbol());
        DuplexFrontY = DoubleUtils.getCustomFormat(DuplexFrontY);
        DuplexBackX = MeasurementUnits.convertToPoints(DuplexBackX, mediaData.getMediaSize().getUnit().getSymbol());
        DuplexBackX = DoubleUtils.getCustomFormat(DuplexBackX);
        DuplexBackY = MeasurementUnits.convertToPoints(DuplexBackY, mediaData.getMediaSize().getUnit().getSymbol());
        DuplexBackY = DoubleUtils.getCustomFormat(DuplexBackY);
        TumbleFrontX = MeasurementUnits.convertToPoints(TumbleFrontX, mediaData.getMediaSize().getUnit().getSymbol());
        TumbleFrontX = DoubleUtils.getCustomFormat(TumbleFrontX);
        TumbleFrontY = MeasurementUnits.convertToPoints(TumbleFrontY, mediaData.getMediaSize().getUnit().getSymbol());
        TumbleFrontY = DoubleUtils.getCustomFormat(TumbleFrontY);
        TumbleBackX = MeasurementUnits.convertToPoints(TumbleBackX, mediaData.getMediaSize().getUnit().getSymbol());
        TumbleBackX = DoubleUtils.getCustomFormat(TumbleBackX);
        TumbleBackY = MeasurementUnits.convertToPoints(TumbleBackY, mediaData.getMediaSize().getUnit().getSymbol());
        TumbleBackY = DoubleUtils.getCustomFormat(TumbleBackY);
        
        // Both boxes: every face derives from simplex front, with duplex back X negated and tumble
        // back Y negated. Example: simplex (3, 5) gives duplex back (-3, 5) and tumble back (3,
        // -5), the pattern getMediaImgShifts tests first. A zero simplex pair writes nothing.
        if ((medSideBox) && (medPlexBox)){
            if ((SimplexFrontX != 0) || (SimplexFrontY != 0)) {
            	setObjectAttribute(media, "media-print-registration-simplex-x", SimplexFrontX);
                setObjectAttribute(media, "media-print-registration-simplex-y", SimplexFrontY);

                setObjectAttribute(media, "media-print-registration-duplex-front-x", SimplexFrontX);
                setObjectAttribute(media, "media-print-registration-duplex-front-y", SimplexFrontY);

                setObjectAttribute(media, "media-print-registration-duplex-back-x", -SimplexFrontX);
                setObjectAttribute(media, "media-print-registration-duplex-back-y", SimplexFrontY);

                setObjectAttribute(media, "media-print-registration-tumble-front-x", SimplexFrontX);
                setObjectAttribute(media, "media-print-registration-tumble-front-y", SimplexFrontY);

                setObjectAttribute(media, "media-print-registration-tumble-back-x", SimplexFrontX);
                setObjectAttribute(media, "media-print-registration-tumble-back-y", -SimplexFrontY);
                }
        } else {
            // Side box only: simplex is written as given, duplex back is duplex front with X
            // negated and tumble back is tumble front with Y negated, each only when its front
            // pair is non-zero.
            if ((medSideBox) && !(medPlexBox)) {
                if ((SimplexFrontX != 0) || (SimplexFrontY != 0)) {
                    setObjectAttribute(media, "media-print-registration-simplex-x", SimplexFrontX);
                    setObjectAttribute(media, "media-print-registration-simplex-y", SimplexFrontY);
                }
            if ((DuplexFrontX != 0) || (DuplexFrontY != 0)) {
                    setObjectAttribute(media, "media-print-registration-duplex-front-x", DuplexFrontX);
                    setObjectAttribute(media, "media-print-registration-duplex-front-y", DuplexFrontY);

                    setObjectAttribute(media, "media-print-registration-duplex-back-x", -DuplexFrontX);
                    setObjectAttribute(media, "media-print-registration-duplex-back-y", DuplexFrontY);
                }
                        
            if ((TumbleFrontX != 0) || (TumbleFrontY != 0)) {
                    setObjectAttribute(media, "media-print-registration-tumble-front-x", TumbleFrontX);
                    setObjectAttribute(media, "media-print-registration-tumble-front-y", TumbleFrontY);

                    setObjectAttribute(media, "media-print-registration-tumble-back-x", TumbleFrontX);
                    setObjectAttribute(media, "media-print-registration-tumble-back-y", -TumbleFrontY);
                }
            if (SimplexFrontX == 0) {
                if (SimplexFrontY != 0) {};
                }
                
        } else {
            // Plex box only: the simplex front pair is copied to the duplex and tumble fronts, and
            // the back pairs are written as entered.
            if (!(medSideBox ) && (medPlexBox)) {
                 if ((SimplexFrontX != 0) || (SimplexFrontY != 0)) {
                    setObjectAttribute(media, "media-print-registration-simplex-x", SimplexFrontX);
                    setObjectAttribute(media, "media-print-registration-simplex-y", SimplexFrontY);

                    setObjectAttribute(media, "media-print-registration-duplex-front-x", SimplexFrontX);
                    setObjectAttribute(media, "media-print-registration-duplex-front-y", SimplexFrontY);

                    setObjectAttribute(media, "media-print-registration-tumble-front-x", SimplexFrontX);
                    setObjectAttribute(media, "media-print-registration-tumble-front-y", SimplexFrontY);
                }
                if ((DuplexBackX != 0) || (DuplexBackY!= 0)) {
                    setObjectAttribute(media, "media-print-registration-duplex-back-x", DuplexBackX);
                    setObjectAttribute(media, "media-print-registration-duplex-back-y", DuplexBackY);
                }
                if ((TumbleBackX != 0) || (TumbleBackY != 0)) {
                    setObjectAttribute(media, "media-print-registration-tumble-back-x", TumbleBackX);
                    setObjectAttribute(media, "media-print-registration-tumble-back-y", TumbleBackY);
                }
        } else {
            // Neither box: each of the five pairs is written on its own, skipping pairs whose X
            // and Y are both zero.
            if ((SimplexFrontX != 0) || (SimplexFrontY != 0)) {
					setObjectAttribute(media, "media-print-registration-simplex-x", SimplexFrontX);
                    setObjectAttribute(media, "media-print-registration-simplex-y", SimplexFrontY);
                }
                              
            if ((DuplexFrontX != 0) || (DuplexFrontY != 0)) {
                    setObjectAttribute(media, "media-print-registration-duplex-front-x", DuplexFrontX);
                    setObjectAttribute(media, "media-print-registration-duplex-front-y", DuplexFrontY);
                }
                
            if ((DuplexBackX != 0) || (DuplexBackY != 0)) {
                    setObjectAttribute(media, "media-print-registration-duplex-back-x", DuplexBackX);
                    setObjectAttribute(media, "media-print-registration-duplex-back-y", DuplexBackY);
                }
                              
            if ((TumbleFrontX != 0) || (TumbleFrontY != 0)) {
                    setObjectAttribute(media, "media-print-registration-tumble-front-x", TumbleFrontX);
                    setObjectAttribute(media, "media-print-registration-tumble-front-y", TumbleFrontY);
                }
                              
            if ((TumbleBackX != 0) || (TumbleBackY != 0)) {
                    setObjectAttribute(media, "media-print-registration-tumble-back-x", TumbleBackX);
                    setObjectAttribute(media, "media-print-registration-tumble-back-y", TumbleBackY);
                }
        }
        }
        }
    }
    
    /**
     * Writes media input profiles for CMYK, RGB and gray. With the same-input flag each space's
     * image profile serves both image and text; otherwise image and text are set separately. A
     * null value or "Profiles.NotSet" writes nothing, "Profiles.PassThrough" writes EMPTY_STRING,
     * and other choices write their label, which getMediaColorInputProfiles turns back into a
     * profile.
     */
    private void setMediaColorInputProfiles(JtMedia media, Media mediaData){
        log.debug("Enter setMediaColorInputProfiles");
        InputProfile value = mediaData.getMediaInputProfile();
        if ( value!= null ) {
            // getSameInputProfile is unboxed here, so it must not be null, and each profile getter
            // below must return a non-null profile.
            if (value.getSameInputProfile() == true) {
                if ((value.getCmykImagesProfile().getValue() != null) && (!value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-cmyk-image",EMPTY_STRING);
                        setObjectAttribute (media, "media-color-profile-input-cmyk-text",EMPTY_STRING);
                    }else {
                        setObjectAttribute (media, "media-color-profile-input-cmyk-image",value.getCmykImagesProfile().getLabel());
                        setObjectAttribute (media, "media-color-profile-input-cmyk-text",value.getCmykImagesProfile().getLabel());
                    }
                }
                if ((value.getRgbImagesProfile().getValue() != null) && (!value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-rgb-image",EMPTY_STRING);
                        setObjectAttribute (media, "media-color-profile-input-rgb-text",EMPTY_STRING);
                    } else {
                        setObjectAttribute (media, "media-color-profile-input-rgb-image",value.getRgbImagesProfile().getLabel());
                        setObjectAttribute (media, "media-color-profile-input-rgb-text",value.getRgbImagesProfile().getLabel());
                    }
                }
                if ((value.getGrayImagesProfile().getValue() != null) && (!value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-gray-image",EMPTY_STRING);
                        setObjectAttribute (media, "media-color-profile-input-gray-text",EMPTY_STRING);
                    }else {
                        setObjectAttribute (media, "media-color-profile-input-gray-image",value.getGrayImagesProfile().getLabel());
                        setObjectAttribute (media, "media-color-profile-input-gray-text",value.getGrayImagesProfile().getLabel());
                    }
                }
            } else {
                // Separate mode: each of the six profiles is checked on its own, so text profiles
                // can differ from image profiles.
                if ((value.getCmykImagesProfile().getValue() != null) &&(!value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-cmyk-image",EMPTY_STRING);
                    } else {
                        setObjectAttribute (media, "media-color-profile-input-cmyk-image",value.getCmykImagesProfile().getLabel());
                    }
                }
                if ((value.getCmykTextProfile().getValue() != null) && (!value.getCmykTextProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getCmykTextProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-cmyk-text",EMPTY_STRING);
                    } else {
                        setObjectAttribute (media, "media-color-profile-input-cmyk-text",value.getCmykTextProfile().getLabel());
                    }
                }
                if ((value.getRgbImagesProfile().getValue() != null) && (!value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-rgb-image",EMPTY_STRING);
                    } else {
                        setObjectAttribute (media, "media-color-profile-input-rgb-image",value.getRgbImagesProfile().getLabel());
                    }
                }
                if ((value.getRgbTextProfile().getValue() != null) && (!value.getRgbTextProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getRgbTextProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-rgb-text",EMPTY_STRING);
                    } else {
                        setObjectAttribute (media, "media-color-profile-input-rgb-text",value.getRgbTextProfile().getLabel());
                    }
                }
                if ((value.getGrayImagesProfile().getValue() != null) && (!value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-gray-image",EMPTY_STRING);
                    } else {
                        setObjectAttribute (media, "media-color-profile-input-gray-image",value.getGrayImagesProfile().getLabel());
                    }
                }
                if ((value.getGrayTextProfile().getValue() != null) && (!value.getGrayTextProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getGrayTextProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        setObjectAttribute (media, "media-color-profile-input-gray-text",EMPTY_STRING);
                    } else {
                        setObjectAttribute (media, "media-color-profile-input-gray-text",value.getGrayTextProfile().getLabel());
                    }
                }
            }
        }
        log.debug("Exit setMediaColorInputProfiles");
    }
    
    /**
     * Writes the four output profiles for image and text on front and back. sameImages reuses the
     * image profile for text, and sameSides reuses the front profile for the back. Example:
     * sameImages true and sameSides false put the front image profile into image-front and
     * text-front and the back image profile into image-back and text-back. There is no
     * pass-through mapping; NotSet or a null value skips a profile.
     */
    private void setMediaColorPrinterProfiles(JtMedia media, Media mediaData) {
        PrinterProfile value = mediaData.getMediaPrinterProfile();
        if ( value!= null ) {
            if ((value.getSameImagesProfile() == true) && (value.getSameSidesProfile() == true)){
                if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                    setObjectAttribute (media, "media-color-profile-output-image-back",value.getFrontImagesPrinterProfile().getLabel());
                    setObjectAttribute (media, "media-color-profile-output-text-front",value.getFrontImagesPrinterProfile().getLabel());
                    setObjectAttribute (media, "media-color-profile-output-text-back",value.getFrontImagesPrinterProfile().getLabel());
                }
            } else if ((value.getSameImagesProfile() == true) && (value.getSameSidesProfile() == false)){
                if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                    setObjectAttribute (media, "media-color-profile-output-text-front",value.getFrontImagesPrinterProfile().getLabel());
                }
                if ((value.getBackImagesPrinterProfile().getValue() != null) && (!value.getBackImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-image-back",value.getBackImagesPrinterProfile().getLabel());
                    setObjectAttribute (media, "media-color-profile-output-text-back",value.getBackImagesPrinterProfile().getLabel());
                }
            } else if ((value.getSameImagesProfile() == false) && (value.getSameSidesProfile() == true)){
                if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                    setObjectAttribute (media, "media-color-profile-output-image-back",value.getFrontImagesPrinterProfile().getLabel());
                }
                if ((value.getFrontTextPrinterProfile().getValue() != null) && (!value.getFrontTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-text-front",value.getFrontTextPrinterProfile().getLabel());
                    setObjectAttribute (media, "media-color-profile-output-text-back",value.getFrontTextPrinterProfile().getLabel());
                }
            } else {
                // Neither flag: each of the four profiles is written independently.
                if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                }
                if ((value.getFrontTextPrinterProfile().getValue() != null) && (!value.getFrontTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-text-front",value.getFrontTextPrinterProfile().getLabel());
                }
                if ((value.getBackImagesPrinterProfile().getValue() != null) && (!value.getBackImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-image-back",value.getBackImagesPrinterProfile().getLabel());
                }
                if ((value.getBackTextPrinterProfile().getValue() != null) && (!value.getBackTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    setObjectAttribute (media, "media-color-profile-output-text-back",value.getBackTextPrinterProfile().getLabel());
                }
            }
        }    
    }
    
    /**
     * A media marked to use the default writes no job-media, so any earlier job-media stays.
     */
    protected void setMedia(Media value) {
        log.debug("Enter setMedia(), value = " + value);

        if (!value.getUseDefault()) {
            // setMediaProperties returns null for a media whose id equals EMPTY_STRING, and
            // job-media is then set to null.
            JtMedia media = setMediaProperties(value);
            JtAttribute attrib = new JtAttribute("job-media", media);
            _job.set(attrib);
        }
        log.debug("Exit setMedia()");
    }

    /**
     * Agent name and version go onto the ticket info rather than the job; null values are skipped.
     */
    protected void setAgentName(String value) {
        if (value != null) {
            setObjectAttribute(_ticketInfo, "jt-project-id", value);
        }
    }

    protected void setAgentVersion(String value) {
        if (value != null) {
            setObjectAttribute(_ticketInfo, "jt-project-version", value);
        }
    }

    /**
     * Trimming applies only to perfect binding; for any other bind value the size is dropped and
     * nothing is written. The bind attribute must exist in the holder, because its value is read
     * without a null check. "TrimSizeNotSet" writes a trimming of type NONE, an empty id borrows
     * the current job media size, and any other size is converted to points.
     */
    protected void setTrimSize(MediaSize value) {
    	TicketAttributeValue bindAttr = this.ticketHolder.getAttributeValue(Attributes.ID_BIND);
        String bind = (String) bindAttr.getValue();
        if (!bind.equalsIgnoreCase("Jtk.Bind.Perfect")) {
            value = null;
        }
    	
        if (value != null) {
            // Created as TRIM; the NotSet case below overwrites the type with NONE and adds no
            // dimensions.
            JtObject trimming = JtFactory.newTrimming(ETrimming.TRIM);
            
            if (value.getId().equalsIgnoreCase("TrimSizeNotSet")) {
                setObjectAttribute(trimming, "trimming-type", ETrimming.NONE);
            } else {
                // An empty id makes the trim follow the job media, so the size is taken from the
                // holder's current media value.
                if (value.getId().equalsIgnoreCase("")) {
                    TicketAttributeValue crtAttr = this.ticketHolder.getAttributeValue(Attributes.ID_JOBMEDIA);
                    Media crtMedia = (Media)crtAttr.getValue();
                    value = crtMedia.getMediaSize();
                }

                Double temp = value.getHeight();
            
                // Example: a height of 11 with unit symbol in is converted by
                // MeasurementUnits.convertToPoints, then formatted, then stored as
                // trimming-height.
                temp = MeasurementUnits.convertToPoints(temp, value.getUnit().getSymbol());
           
                temp = DoubleUtils.getCustomFormat(temp);
                setDoubleAttribute(trimming, "trimming-height", temp.doubleValue());
            
                temp = value.getWidth();
                temp = MeasurementUnits.convertToPoints(temp, value.getUnit().getSymbol());
            
                temp = DoubleUtils.getCustomFormat(temp);
                setDoubleAttribute(trimming, "trimming-width", temp.doubleValue());
            }
         
            JtAttribute attrib = new JtAttribute("job-trimming", trimming);
            _job.set(attrib);
        }
    }

    /**
     * Adds a cover media to the job binding, only when the bind value is perfect. An existing
     * job-binding is reused, otherwise a SOFT_COVER binding is created, and the cover is applied
     * only when the binding type is SOFT_COVER. A Left or Top edge also sets
     * binding-reference-edge through EDGE_OPTIONS and the landscape switch.
     */
    protected void setCoverMedia(Media value) {
        log.trace("Enter setCoverMedia");
        TicketAttributeValue bindAttr = this.ticketHolder.getAttributeValue(Attributes.ID_BIND);
        String bind = (String) bindAttr.getValue();
        if (!bind.equalsIgnoreCase("Jtk.Bind.Perfect")) {
            value = null;
        }

        if (value != null) {

            log.debug("setCoverMedia: " + value);

            // For perfect, setBindingAttributes leaves job-binding untouched, so unless an earlier
            // binding exists a new SOFT_COVER one is created here.
            JtObject binding = (JtObject) getObjectValue(_job, "job-binding");
            if (null == binding) {
                binding = JtFactory.newBinding(EBinding.SOFT_COVER);}
            log.debug("binding1: " + binding);
            EBinding tmpBinding = (EBinding) getObjectValue(binding, "binding-type");
            if (tmpBinding.equals(EBinding.SOFT_COVER)) {

                TicketAttributeValue edge = this.ticketHolder.getAttributeValue(Attributes.ID_EDGE);
                String edge_value = null;
                if (edge != null) {
                    edge_value = (String)edge.getValue();
                }
                if (edge_value != null) {
                    // Only left and top edges are carried onto the binding; other edges leave
                    // binding-reference-edge unset.
                    if (edge_value.equals("Jtk.Edge.Left") || (edge_value.equals("Jtk.Edge.Top"))) {
                        Object option = this.getOption(JtapiMaps.EDGE_OPTIONS, edge_value, 1);

                         //if landscape then update edge
                        TicketAttributeValue tav = getAttribute(Attributes.ID_LAYOUT_ORIENTATION);
                        // Orientation is read through the subclass getAttribute here, as in
                        // setSidesImaged, rather than from the ticket holder.
                        if (tav != null) {
                            String or = (String)tav.getValue();
                            if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                                option = switchForLanscape((EReferenceEdge)option, true);
                            }
                         }

                        setObjectAttribute(binding, "binding-reference-edge", option);
                    }

                }

                JtMedia jtMedia = setMediaProperties(value);
                if  (jtMedia != null) {
                    log.trace("jtMedia:"+jtMedia); }
                // binding-media is set even when setMediaProperties returned null, and the whole
                // binding is then written back as job-binding.
                setObjectAttribute(binding, "binding-media", jtMedia);
                log.trace("binding2: " + binding);
                setObjectAttribute(this._job, "job-binding", binding);
            }
        }
    }

    /**
     * Column 1 of the matched ORIENTATION_OPTIONS row becomes job-orientation-hint;
     * getLayoutOrientation reads it back through the String branch of convertToInternal.
     */
    protected void setLayoutOrientation(String value) {

        log.info("Enter setLayoutOrientation(), value = " + value);

        Object option = this.getOption(JtapiMaps.ORIENTATION_OPTIONS, value, 1);
        JtAttribute attrib = new JtAttribute("job-orientation-hint", option);
        _job.set(attrib);
    }

    /**
     * Single-up jobs get job-page-rotation directly. Multi-up jobs get a new page cell carrying
     * page-cell-rotation, stored as job-page-cells, and getLayoutRotation checks both places in
     * that order.
     */
    protected void setLayoutRotation(String value) {

        log.info("Enter setLayoutRotation(), value = " + value);

        Object option = this.getOption(JtapiMaps.LAYOUT_ROTATION_OPTIONS, value, 1);
        String attrName = "job-page-rotation";
        
        TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_NUP);
        if(tav != null && tav.getValue()!= null){
            LayoutNup layout = (LayoutNup) tav.getValue();
            
            if(!"Jtk.Layout.NumberOfUps.1".equals(layout.getNumberOfUps())){
                attrName = "job-page-cells";
                
                // A fresh cell is used instead of the one already in job-page-cells, so image
                // shifts stored earlier in a cell are not carried over.
                Object pageCell = JtFactory.newPageCell(new JtRange(0L, -1L));

                JtAttribute attrib = new JtAttribute("page-cell-rotation", option);
                ((JtObject) pageCell).set(attrib);
                
                option = pageCell;
            }
        }
        
        JtAttribute attrib = new JtAttribute(attrName, option);
        _job.set(attrib);
    }

    /**
     * Writes the N-up attributes and, for any count other than one up, also writes job-fit-policy
     * REDUCE_TO_FIT.
     */
    protected void setLayoutNup(LayoutNup value) {

        log.info("Enter setLayoutNup(), value = " + value);

        if (value != null) {
            this.setLayoutAttributes(_job, value.getNumberOfUps(), value.getOrder());
            if (value.getNumberOfUps() != null) {
                if (!value.getNumberOfUps().equals("Jtk.Layout.NumberOfUps.1")) {
                    JtAttribute attrib = new JtAttribute("job-fit-policy", EFitPolicy.REDUCE_TO_FIT);
                    _job.set(attrib);
                }
            }
        }
    }

    /**
     * Finds the LAYOUT_OPTIONS row whose columns 0 and 1 equal the number of ups and the order,
     * then writes column 2 as number-up, 4 as number-up-copies and 3 as number-up-distribution.
     * Both inputs must be non-null or nothing is written; an unmatched pair writes three null
     * attributes.
     */
    private void setLayoutAttributes(Object obj, String attrValue, String order) {

        log.debug("Enter setLayoutAttributes(), attrValue = " + attrValue + " Order = " + order);
        Object option = null;

        JtAttribute attr = null;
        if ((attrValue != null) && (order != null)) {

            List<Object> list = new ArrayList<Object>();
            list.add(attrValue);
            list.add(order);

            option = this.getCorrespondent(JtapiMaps.LAYOUT_OPTIONS, list, 0, 2);
            attr = new JtAttribute("number-up", option);
            ((JtObject)obj).set(attr);

            option = this.getCorrespondent(JtapiMaps.LAYOUT_OPTIONS, list, 0, 4);
            attr = new JtAttribute("number-up-copies", option);
            ((JtObject)obj).set(attr);

            option = this.getCorrespondent(JtapiMaps.LAYOUT_OPTIONS, list, 0, 3);
            attr = new JtAttribute("number-up-distribution", option);
            ((JtObject)obj).set(attr);

        }

        log.debug("Exit setLayoutAttributes()");
    }

    /**
     * Column 1 of COLORMODE_OPTIONS becomes job-process-color-model; convertToColorMode reverses
     * it by searching that column.
     */
    protected void setColorMode(String value) {

        log.info("Enter setColorMode(), value = " + value);

        Object option = this.getOption(JtapiMaps.COLORMODE_OPTIONS, value, 1);
        JtAttribute attrib = new JtAttribute("job-process-color-model", option);
        _job.set(attrib);
    }

    /**
     * Applies only while the holder's color mode is "Jtk.Color.Mode.Color". Each choice sets two
     * flags, preserve and convert: Off gives false and false, PreserveKBlackGray true and false,
     * ForceKBlackGray false and true. Unknown values write nothing, and
     * getColorBlackGrayReproduction decodes the same pairs.
     */
    protected void setColorBlackGrayReproduction(String value) {

        log.info("setColorBlackGrayReproduction");

        JtAttribute attrib = null;

        TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_COLOR_MODE);
        if (tav != null) {
            String colorMode = (String)tav.getValue();
            if ((colorMode != null) && (colorMode.equalsIgnoreCase("Jtk.Color.Mode.Color"))) {
                if (value != null) {
                    if (value.equalsIgnoreCase("Jtk.Color.BlackGrayReproduction.Off")) {
                        attrib = new JtAttribute("job-preserve-k-black", Boolean.FALSE);
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-convert-rgb-gray-to-black", Boolean.FALSE);
                        _job.set(attrib);
                    } else if (value.equalsIgnoreCase("Jtk.Color.BlackGrayReproduction.PreserveKBlackGray")) {
                        attrib = new JtAttribute("job-preserve-k-black", Boolean.TRUE);
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-convert-rgb-gray-to-black", Boolean.FALSE);
                        _job.set(attrib);
                    } else if (value.equalsIgnoreCase("Jtk.Color.BlackGrayReproduction.ForceKBlackGray")) {
                        attrib = new JtAttribute("job-preserve-k-black", Boolean.FALSE);
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-convert-rgb-gray-to-black", Boolean.TRUE);
                        _job.set(attrib);
                    }
                }
            }
        }
    }

    /**
     * Writes a screening whose family comes from HALFTONE_OPTIONS column 1; the _106_DOT family
     * passed to the factory is overwritten right away, with null when the value is not in the
     * table. NotSet and null write nothing.
     */
    protected void setColorHalftoneScreen(String value) {

        log.info("setColorHalftoneScreen");

        if (value != null) {
            if (!value.equalsIgnoreCase("Jtk.Color.HalftoneScreen.NotSet")) {
				JtScreening screening = JtFactory.newScreening(EScreeningFamily._106_DOT);
                Object option = this.getOption(JtapiMaps.HALFTONE_OPTIONS, value, 1);
                setObjectAttribute(screening, "screening-family", option);
                JtAttribute attrib = new JtAttribute("job-screening", screening);
                this._job.set(attrib);
            }
        }

    }

    /**
     * Job-level counterpart of setMediaColorInputProfiles with the same rules: same-input copies
     * image profiles to text, NotSet skips, PassThrough writes EMPTY_STRING and other choices
     * write their label. Unlike the printer profiles and rendering intents, it does not depend on
     * the color mode.
     */
    protected void setColorInputProfile(InputProfile value) {

        log.info("enter setColorInputProfile");

        JtAttribute attrib = null;

        if (value != null) {
            if (value.getSameInputProfile() == true) {
                if ((value.getCmykImagesProfile().getValue() != null) && (!value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-cmyk-image",EMPTY_STRING);
                        _job.set(attrib);
                        
                         attrib = new JtAttribute("job-color-profile-input-cmyk-text",EMPTY_STRING);
                         _job.set(attrib);
                    } else{
                         attrib = new JtAttribute("job-color-profile-input-cmyk-image",value.getCmykImagesProfile().getLabel());
                         _job.set(attrib);
                        
                         attrib = new JtAttribute("job-color-profile-input-cmyk-text",value.getCmykImagesProfile().getLabel());
                         _job.set(attrib);
                    }
                }
                if ((value.getRgbImagesProfile().getValue() != null) && (!value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-rgb-image",EMPTY_STRING);
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-input-rgb-text",EMPTY_STRING);
                        _job.set(attrib);
                    } else {
                        attrib = new JtAttribute("job-color-profile-input-rgb-image",value.getRgbImagesProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-input-rgb-text",value.getRgbImagesProfile().getLabel());
                        _job.set(attrib);
                    }
                }
                if ((value.getGrayImagesProfile().getValue() != null) && (!value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-gray-image",EMPTY_STRING);
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-input-gray-text",EMPTY_STRING);
                        _job.set(attrib);
                    } else {
                        attrib = new JtAttribute("job-color-profile-input-gray-image",value.getGrayImagesProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-input-gray-text",value.getGrayImagesProfile().getLabel());
                        _job.set(attrib);
                    }
                }
            } else {
                // Separate mode: each branch builds its attribute and writes it once after the
                // pass-through choice.
                if ((value.getCmykImagesProfile().getValue() != null) && (!value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getCmykImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                         attrib = new JtAttribute("job-color-profile-input-cmyk-image",EMPTY_STRING);
                    } else {
                         attrib = new JtAttribute("job-color-profile-input-cmyk-image",value.getCmykImagesProfile().getLabel());
                    }
                    _job.set(attrib);
                }
                if ((value.getCmykTextProfile().getValue() != null) && (!value.getCmykTextProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getCmykTextProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-cmyk-text",EMPTY_STRING);
                    } else {
                        attrib = new JtAttribute("job-color-profile-input-cmyk-text",value.getCmykTextProfile().getLabel());
                    }
                    _job.set(attrib);
                }
                if ((value.getRgbImagesProfile().getValue() != null) && (!value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getRgbImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-rgb-image",EMPTY_STRING);
                    } else {
                        attrib = new JtAttribute("job-color-profile-input-rgb-image",value.getRgbImagesProfile().getLabel());
                    }
                    _job.set(attrib);
                }
                if ((value.getRgbTextProfile().getValue() != null) && (!value.getRgbTextProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getRgbTextProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-rgb-text",EMPTY_STRING);
                    } else {
                        attrib = new JtAttribute("job-color-profile-input-rgb-text",value.getRgbTextProfile().getLabel());
                    }
                    _job.set(attrib);
                }
                if ((value.getGrayImagesProfile().getValue() != null) && (!value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getGrayImagesProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-gray-image",EMPTY_STRING);
                    } else {
                        attrib = new JtAttribute("job-color-profile-input-gray-image",value.getGrayImagesProfile().getLabel());
                    }
                    _job.set(attrib);
                }
                if ((value.getGrayTextProfile().getValue() != null) && (!value.getGrayTextProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                    if (value.getGrayTextProfile().getValue().equalsIgnoreCase("Profiles.PassThrough")) {
                        attrib = new JtAttribute("job-color-profile-input-gray-text",EMPTY_STRING);
                    } else {
                        attrib = new JtAttribute("job-color-profile-input-gray-text",value.getGrayTextProfile().getLabel());
                    }
                    _job.set(attrib);
                }
            }
        }
    }

    /**
     * Job-level counterpart of setMediaColorPrinterProfiles, limited to color mode
     * "Jtk.Color.Mode.Color": sameImages reuses image profiles for text and sameSides reuses front
     * profiles for the back. value is dereferenced without a null check once the mode matches.
     */
    protected void setColorPrinterProfile(PrinterProfile value) {
        JtAttribute attrib = null;

        log.info("Enter setColorPrinterProfile");

        TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_COLOR_MODE);
        if (tav != null) {
            String colorMode = (String)tav.getValue();
            if ((colorMode != null) && (colorMode.equalsIgnoreCase("Jtk.Color.Mode.Color"))) {
                if ((value.getSameImagesProfile() == true) && (value.getSameSidesProfile() == true)){
                    if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-output-text-front",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-output-image-back",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-output-text-back",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                } else if ((value.getSameImagesProfile() == true) && (value.getSameSidesProfile() == false)){
                    if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-output-text-front",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                    if ((value.getBackImagesPrinterProfile().getValue() != null) && (!value.getBackImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-image-back",value.getBackImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-output-text-back",value.getBackImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                } else if ((value.getSameImagesProfile() == false) && (value.getSameSidesProfile() == true)){
                    if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                        
                        attrib = new JtAttribute("job-color-profile-output-image-back",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                    if ((value.getFrontTextPrinterProfile().getValue() != null) && (!value.getFrontTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                            attrib = new JtAttribute("job-color-profile-output-text-front",value.getFrontTextPrinterProfile().getLabel());
                            _job.set(attrib);
                        
                            attrib = new JtAttribute("job-color-profile-output-text-back",value.getFrontTextPrinterProfile().getLabel());
                            _job.set(attrib);
                    }
                } else {
                    if ((value.getFrontImagesPrinterProfile().getValue() != null) && (!value.getFrontImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-image-front",value.getFrontImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                    if ((value.getFrontTextPrinterProfile().getValue() != null) && (!value.getFrontTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-text-front",value.getFrontTextPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                    if ((value.getBackImagesPrinterProfile().getValue() != null) && (!value.getBackImagesPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-image-back",value.getBackImagesPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                    if ((value.getBackTextPrinterProfile().getValue() != null) && (!value.getBackTextPrinterProfile().getValue().equalsIgnoreCase("Profiles.NotSet"))) {
                        attrib = new JtAttribute("job-color-profile-output-text-back",value.getBackTextPrinterProfile().getLabel());
                        _job.set(attrib);
                    }
                }
            }
        }
    }    
    
    /**
     * Job-level rendering intents, limited to color mode and translated through
     * hmJobRenderingIntent. With the same-intent flag the images intent becomes
     * job-color-rendering-intent and the separate image and text attributes are suppressed;
     * otherwise each is written when it maps. Unmapped intents are skipped.
     */
    protected void setColorRenderingIntent(RenderingIntent value) {

        JtAttribute attrib = null;

        TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_COLOR_MODE);
        if (tav != null) {
            String colorMode = (String)tav.getValue();
            if ((colorMode != null) && (colorMode.equalsIgnoreCase("Jtk.Color.Mode.Color"))) {
                boolean ifSetSameRenderingIntent = false;
                
                if ( value.getSameRenderingIntent() != null) {
                    boolean sSameRend = value.getSameRenderingIntent();
                    if (sSameRend) {
                        ifSetSameRenderingIntent = true;
                        if (value.getImagesRenderingIntent() != null ) {
                                String sImgRend = value.getImagesRenderingIntent().getValue();
                                
                                if ( sImgRend != null ) {
                                    EColorRenderingIntent jtImgRend = (EColorRenderingIntent) hmJobRenderingIntent.get(sImgRend, true);
                                    if ( jtImgRend != null) {
                                        attrib = new JtAttribute("job-color-rendering-intent", jtImgRend);
                                        this._job.set(attrib);
                                    }
                                }
                            }
                    }
                }
                
                if ( value.getImagesRenderingIntent() != null) {
                	String sImgRend = value.getImagesRenderingIntent().getValue();
                	if ( sImgRend != null ) {
                		EColorRenderingIntent jtImgRend = (EColorRenderingIntent) hmJobRenderingIntent.get(sImgRend, true);
                		if ( jtImgRend != null && (!ifSetSameRenderingIntent)) {
                			attrib = new JtAttribute("job-color-rendering-intent-image", jtImgRend);
                			this._job.set(attrib);
                		}
                	}
                }
                
                if (value.getTextRenderingIntent() != null) {
                	String sTxtRend = value.getTextRenderingIntent().getValue();
                	if ( sTxtRend != null ) {
                		EColorRenderingIntent jtTxtRend = (EColorRenderingIntent) hmJobRenderingIntent.get(sTxtRend, true);
                		if ( jtTxtRend != null && (!ifSetSameRenderingIntent)) {
                			attrib = new JtAttribute("job-color-rendering-intent-text", jtTxtRend);
                			this._job.set(attrib);
                		}
                	}
                }
                
            }
        }

    }
    
    /**
     * Method for Set individual attribute
     * Attributes names are constants in Attributes class
     */
    public void setAttribute(String attrName, TicketAttributeValue
            value) {
        // Dispatches one ticket value to the setter for its type. The key must be among the
        // holder's map keys, or the call only logs a warning. The setter is chosen by
        // value.getType(), not by attrName, and a type with no branch is ignored. String values
        // are trimmed in place, so the caller's TicketAttributeValue changes too.
        log.info("Enter setAttribute(), attrName= " + attrName);
        if (this.ticketHolder.getMapKeys().contains(attrName)) {
            // A null value is ignored without any log entry.
            if (value != null) {

                // Remove spaces from value
                if (value.getValue() instanceof String) {
                    // Because of this trim, a value of " " reaches setUsername as an empty string
                    // and is skipped there.
                    String buff = (String) value.getValue();
                    buff = buff.trim();
                    value.setValue(buff);
                }
                
                // Every branch is tested in turn, and each one whose id equals the value's type
                // runs its setter.
                if (Attributes.ID_PUNCH.equals(value.getType())) {
                    setPunch((String)value.getValue());
                }

                if (Attributes.ID_BIND.equals(value.getType())) {
                    setStaple((String)value.getValue());
                }

                if (Attributes.ID_JOB_NAME.equals(value.getType())) {
                    setJobName((String)value.getValue());
                }

                if (Attributes.ID_JOB_DESCRIPTION.equals(value.getType())) {
                    setJobDescription((String)value.getValue());
                }

                if (Attributes.ID_JOB_SPECIAL_INSTRUCTIONS.equals(value.getType())) {
                    setJobSpecialInstructions((String)value.getValue());
                }
                if (Attributes.ID_JOB_DESTINATION_NAME.equals(value.getType())) {
                    setJobDestinationName((String)value.getValue());
                }
                if (Attributes.ID_JOB_DESTINATION_MANUFACTURER.equals(value.getType())) {
                    setJobDestinationManufacturer((String)value.getValue());
                }
                if (Attributes.ID_JOB_DESTINATION_MODEL.equals(value.getType())) {
                    setJobDestinationModel((String)value.getValue());
                }
                if (Attributes.ID_JOB_CREATE_DATE_TIME.equals(value.getType())) {
                    setJobCreateDateTime((Calendar)value.getValue());
                }

                // Copies are passed through toString, so numeric and text values both reach
                // setCopies as a string.
                if (Attributes.ID_COPIES.equals(value.getType())) {
                    setCopies(value.getValue().toString());
                }

                if (Attributes.ID_DELIVERY.equals(value.getType())) {
                    setDelivery((String)value.getValue());
                }

                if (Attributes.ID_STACK_OUTPUT.equals(value.getType())) {
                    setStackOutput((String)value.getValue());
                }

                if (Attributes.ID_SIDESIMAGED.equals(value.getType())) {
                    setSidesImaged((String)value.getValue());
                }

                if (Attributes.ID_COLLATE.equals(value.getType())) {
                    setCollate((String)value.getValue());
                }

                if (Attributes.ID_OUTPUTBIN.equals(value.getType())) {
                    setOutputBin((String)value.getValue());
                }
                
                if (Attributes.ID_IMAGESHIFT.equals(value.getType())) {
                    setImageShift((ImageShift)value.getValue());
                }
                
                if (Attributes.ID_SLIPSHEETS.equals(value.getType())) {
                    setSlipSheet((Media)value.getValue());
                }
                
                if (Attributes.ID_HEADERSHEET.equals(value.getType())) {
                    setHeaderSheet((Media)value.getValue());
                }
                
                // setMedia writes the media as given; switchOverSizes is a separate public step
                // and is not called from here.
                if (Attributes.ID_JOBMEDIA.equals(value.getType())) {
                    setMedia((Media)value.getValue());
                }
                
                if (Attributes.ID_USERNAME.equals(value.getType())) {
                    setUsername((String)value.getValue());
                }

                if (Attributes.ID_AGENTNAME.equals(value.getType())) {
                    setAgentName((String)value.getValue());
                }

                if (Attributes.ID_AGENTVERSION.equals(value.getType())) {
                    setAgentVersion((String)value.getValue());
                }

                if (Attributes.ID_TRIM_SIZE.equals(value.getType())) {
                    setTrimSize((MediaSize)value.getValue());
                }
                
                if (Attributes.ID_COVER_MEDIA.equals(value.getType())) {
                    setCoverMedia((Media)value.getValue());
                }
                
                if (Attributes.ID_LAYOUT_ORIENTATION.equals(value.getType())) {
                    setLayoutOrientation((String)value.getValue());
                }
                
                if (Attributes.ID_LAYOUT_ROTATION.equals(value.getType())) {
                    setLayoutRotation((String)value.getValue());
                }
                
                if (Attributes.ID_LAYOUT_NUP.equals(value.getType())) {
                    setLayoutNup((LayoutNup)value.getValue());
                }
                
                if (Attributes.ID_COLOR_MODE.equals(value.getType())) {
                    setColorMode((String)value.getValue());
                }
                
                if (Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION.equals(value.getType())) {
                    setColorBlackGrayReproduction((String)value.getValue());
                }
                
                if (Attributes.ID_COLOR_HALFTONE_SCREEN.equals(value.getType())) {
                    setColorHalftoneScreen((String)value.getValue());
                }

                if (Attributes.ID_COLOR_INPUT_PROFILE.equals(value.getType())) {
                    setColorInputProfile((InputProfile)value.getValue());
                }

                if (Attributes.ID_COLOR_PRINTER_PROFILE.equals(value.getType())) {
                    setColorPrinterProfile((PrinterProfile)value.getValue());
                }
                
                if (Attributes.ID_COLOR_RENDERING_INTENT.equals(value.getType())) {
                    setColorRenderingIntent((RenderingIntent)value.getValue());
                }
                
                
            }
        } else {
            log.warn("Invalid Key");
        }
    }

    /**
     * Method for Set all attribute
     */
    protected void setAllAtributes() {
        // Rebuilds the job from every current value: clearJob runs first, each entry goes through
        // setAttribute in the map's iteration order, and setExceptions runs last. Most setters
        // read related values from the ticket holder, but setImageShift, setCoverMedia and
        // setSheet read what earlier setters left in the job, so their results can depend on that
        // order.
        Map<String, TicketAttributeValue> hm = this.ticketHolder.getCurrentValues();
        Set<Map.Entry<String, TicketAttributeValue>> set = null;
        Iterator<Map.Entry<String, TicketAttributeValue>> i = null;
        Map.Entry<String, TicketAttributeValue> me = null;
        log.trace("Enter setAllAtributes()");
        clearJob();
        if (hm != null) {
            set = hm.entrySet();
            i = set.iterator();
            while (i.hasNext()) {
                me = i.next();
                log.debug("me = " + me);
                setAttribute(me.getKey(), me.getValue());
            }
        }

        //Specific for exceptions
        setExceptions();

        log.trace("Exit setAllAtributes()");
    }

    /**
     * Sets the locale through the static ResourceBundlesUtils, so it affects every instance;
     * getMediaAttributes reads the same locale to choose inch or millimeter defaults.
     */
    public void setLocale(Locale locale) {
        ResourceBundlesUtils.setLocale(locale);
    }

    /**
     * Fills the map returned by getCurrentValues with the subclass getAttribute result for every
     * key, null results included, writing straight into that map.
     */
    protected void loadAllJobAttributes() {
        List<String> list = this.ticketHolder.getMapKeys();
        Map<String, TicketAttributeValue> currentState = this.ticketHolder.getCurrentValues();
        String me = null;
        Iterator<String> i = list.iterator();
        TicketAttributeValue attrvalue = null;
        log.info("Enter loadAllJobAttributes()");

        while (i.hasNext()) {
            me = i.next();
            attrvalue = getAttribute(me);
            currentState.put(me, attrvalue);
        }
    }

    protected Map<String, List<TicketAttributeValue>> getAllMultipleAtributeValues() {

        // The returned map is a copy, so callers changing it do not alter handleMap, but the lists
        // inside are the same objects.
        log.trace("Enter getAllMultipleAtributeValues()");

        // A plain HashMap: AMF would send the anonymous subclass under its class name.
        return new HashMap<String, List<TicketAttributeValue>>(handleMap);
    }

    // **************************************************
    // *****************Read attributes from Job *********
    // **************************************************

    protected String getPunch(Object job) {
        // Reads job-hole-making and converts it with objectData false, which convertToInternal
        // routes to convertToPunch for the count-based value; null when the job has no
        // hole-making.
        String value = null;

        Object holeMaking = getObjectValue((JtObject)job, "job-hole-making");
        if (null != holeMaking) {
            value = convertToInternal(holeMaking, new Boolean(false));
        }

        return value;
    }

    protected String getJobName(Object job) {
        return (String)getObjectValue((JtObject)job, "job-name");
    }

    protected String getJobDescription(Object job) {
        // Trimmed to JOB_DESCRIPTION_SIZE by StringUtils.trimString, so read-back text can be
        // shorter than what was stored.
        String obj = (String)getObjectValue((JtObject)job, "job-comment");
        obj = StringUtils.trimString(obj, StringUtils.JOB_DESCRIPTION_SIZE);
        return obj;
    }

    protected String getJobSpecialInstructions(Object job) {
        String obj = (String)getObjectValue((JtObject)job, "job-processing-information");
        obj = StringUtils.trimString(obj, StringUtils.JOB_SPECIAL_INSTRUCTION_SIZE);
        return obj;
    }

    protected String getJobDestinationName(Object job) {
        return (String)getObjectValue((JtObject)job, "job-destination-name");
    }

    protected String getJobDestinationModel(Object job) {
        return (String)getObjectValue((JtObject)job, "job-destination-model");
    }

    protected String getJobDestinationManufacturer(Object job) {
        return (String)getObjectValue((JtObject)job, "job-destination-manufacturer");
    }

    protected Calendar getJobCreateDateTime(Object job) {
        return (Calendar)getObjectValue((JtObject)job, "job-create-date-time");
    }

    protected Integer getCopies(Object job) {
        return (Integer)getObjectValue((JtObject)job, "job-copies");
    }

    /**
     * The jog offset is passed as objectData because convertToCollate needs collate and jog
     * together to match a COLLATE_JOG_OPTIONS row; a missing jog is passed as null and matches
     * only rows whose jog column is null.
     */
    protected String getCollate(Object job) {
        String value = null;
        Object collate = getObjectValue((JtObject)job, "job-collate");
        Object jog = getObjectValue((JtObject)job, "job-jog-offset");

        if (null != collate) {
            value =convertToInternal(collate, jog);

        }
        return value;
    }

    protected String getOutputBin(Object job) {

        String value = null;
        Object outputbin = getObjectValue((JtObject)job, "job-output-bin-name");
        if (null != outputbin) {
            value = convertToInternal(outputbin, new Boolean(false));
        }

        return value;
    }

    /**
     * Returns the raw JT sides value; conversion to the internal string is left to the caller.
     */
    protected Object getSidesImaged(Object job) {
        Object sides = getObjectValue((JtObject) job, "job-sides");

        return sides;
    }


    /**
     * Stitching takes precedence; only when it is absent or maps to no STITCH_OPTIONS row is the
     * binding checked for ring or perfect.
     */
    protected String getStaple(Object obj) {
        String value = null;

        Object staple = getObjectValue((JtObject)obj, "job-stitching");
        if (null != staple) {
            value = convertToInternal(staple, new Boolean(false));
        }
        if (value == null) {
            Object binding = getObjectValue((JtObject)obj, "job-binding");
            value  = getBinding(binding);
        }

        return value;

    }

    /**
     * RING maps to "Jtk.Bind.Ring" and SOFT_COVER to "Jtk.Bind.Perfect"; any other binding type,
     * or a null obj, gives null.
     */
    protected String getBinding(Object obj) {
        String value = null;
        if (obj != null) {
            EBinding tmpBinding = (EBinding) getObjectValue((JtObject)obj, "binding-type");
            if (tmpBinding != null && tmpBinding.equals(EBinding.RING)) {
                value = "Jtk.Bind.Ring";
            } else if (tmpBinding != null && tmpBinding.equals(EBinding.SOFT_COVER)) {
                value = "Jtk.Bind.Perfect";}
        }
        return value;

    }


    /**
     * Works out one internal edge from stitching, hole-making and binding. Stitch and punch edges
     * are read with the edge flag set; if both exist and agree that value wins, and if only one
     * exists it is used. The binding edge is used only when neither stitch nor punch yields an
     * edge.
     */
    protected String getEdge(Object obj) {
        String value = null;
        String valueStitch = null;
        String valuePunch  = null;
        String valueBind  = null;

        Object stitch = getObjectValue((JtObject)obj, "job-stitching");
        Object punch = getObjectValue((JtObject)obj, "job-hole-making");
        Object bind = getObjectValue((JtObject)obj, "job-binding");

        if (null != stitch) {
            valueStitch = convertToInternal(stitch, new Boolean(true));
        }

        if (null != punch) {
            valuePunch = convertToInternal(punch, new Boolean(true));
        }

        // When both exist but differ an error is logged, and the stitch edge is kept only when the
        // punch reports "Jtk.Edge.Notset".
        if ((null != valuePunch) && (null != valueStitch)) {

            if (valuePunch.equals(valueStitch)) {
                value = valuePunch;

            } else {
                if (valuePunch == "Jtk.Edge.Notset") {
                     log.trace("valuePunch = EDGE_NOTSET");
                    value = valueStitch;
                }
                log.error("Error on reading edge ");
                log.trace("valueStitch = " + valueStitch +
                     " valuePunch = " + valuePunch);
            }
        }
        // These checks run after the agreement check; when both are null value ends null here and
        // the binding is consulted below.
        if (null == valuePunch) {
            value = valueStitch;
            log.warn("valuePunch is null");
        }
        if (null == valueStitch) {
            value = valuePunch;
            log.warn("valueStitch is null");
        }

        if (null != bind)   {
            valueBind = convertToInternal(bind, new Boolean(true));
        }

        if ((null == valuePunch) && (null == valueStitch)) {
            if (valueBind != null) {
                value = valueBind;
            }
            log.trace("(null == valuePunch) && (null == valueStitch)");
        }

        log.trace("getEdge returned :"+value);

        return value;

    }

    protected String getUserName(Object job) {
        return (String) getObjectValue((JtObject)job, "job-created-by");
    }

    protected String getStackOutput(Object obj) {
        String value = null;
        Object stackoutput = getObjectValue((JtObject)obj, "job-page-delivery");
        if (null != stackoutput) {
            value = convertToInternal(stackoutput, new Boolean(false));
        }
        return value;
    }

    /**
     * Cover media is returned only for a SOFT_COVER binding, the type setCoverMedia writes to;
     * other binding types give null.
     */
    protected Media getCoverMedia(Object obj) {
        Media media = null;
        JtObject binding = (JtObject) getObjectValue((JtObject)obj, "job-binding");

        if (binding != null) {
            EBinding tmpBinding = (EBinding) getObjectValue(binding, "binding-type");
            if (tmpBinding != null && tmpBinding.equals(EBinding.SOFT_COVER)) {
                media = (Media) getMedia(binding, "binding-media");
            }
        }

        return media;
    }


    /**
     * Get mediaObj from Media Object (it can be job or sheets)
     *
     * @param pObject a JtJob or Separator sheet
     * @param pAttrName a keyname in pObject of attribute that represent
     * media object
     * @return Object
     */
    protected Object getMedia(JtObject pObject, String pAttrName) {
        // Returns the first value of the named attribute, or null when it is absent; callers cast
        // it themselves.
        Object mediaObj = getObjectValue(pObject, pAttrName);

        return mediaObj;
    }

    /**
     * Copies the attributes of a JT media object into media and returns whether any meaningful
     * value was found. Weight, size, color, tray, feed edge, type, intents and profiles are looked
     * up in their shared catalogs by id and reused, or created and added, so equal values share
     * one entry. Missing values fall back to defaults: NotSet tray, short-edge feed, Stationery
     * type and white color.
     */
    protected boolean getMediaAttributes(JtObject mediaObj, Media media) {

        log.debug("Enter getMediaAttributes()");

        boolean bMediaUsed = false;

        if (media != null) {
            EMediaName medName = (EMediaName) getObjectValue(mediaObj, "media-name");
            if (medName != null) {
                media.setDescriptiveName(medName.toString());
                bMediaUsed = true;
                log.trace("media name = "+medName);
            }

            String medDescription = (String) getObjectValue(mediaObj, "media-comment");
            if (medDescription != null) {
                media.setDescription(medDescription);
                bMediaUsed = true;
                log.trace("media description = " + media.getDescription());
            }

            //begin media weight
            Double value = getDoubleValue(mediaObj, "media-weight", MediaWeight.NORMAL_VALUE);
            // Weight label: a whole number prints without decimals, anything else uses the
            // default-locale number format. Example: 80.0 gives "80", while 80.5 gives "80.5" or
            // "80,5" depending on the default locale.
            String label = null;
            double decValV = value - value.intValue();
            if (decValV == 0.0D)
                label = "" + value.intValue();
            else
                label = NumberFormat.getNumberInstance().format(value);
            MediaWeight weightTemp = new MediaWeight(value, label);

            // Looks up a catalog weight by the new weight's id and adds the new one only when none
            // exists, so repeated reads share one instance.
            MediaWeight weight = (MediaWeight) MediaWeight.getById(weightTemp.getId());

            if (0.0 != value) {
                bMediaUsed = true;}
            if (weight == null) {
                weight = weightTemp;
                MediaWeight.addObject(weight, false);
            }
            media.setMediaWeight(weight);

            //begin media dimension
            //xDim
            double xDim = getDoubleValue(mediaObj, "media-x-dimension", 0.0D);
            // Dimensions arrive in points with a 0 default; either non-zero value marks the media
            // as used.
            if (0.0 != xDim)
            {
                bMediaUsed = true; }
            //yDim
            double yDim = getDoubleValue(mediaObj, "media-y-dimension", 0.0D);
            if (0.0 != yDim) {
                bMediaUsed = true;
            }
            MeasurementUnits units = null;

            //begin MeasurementUnits
            EMediaUnits medUnits = (EMediaUnits) getObjectValue(mediaObj, "media-units");
            // An explicit media-units picks inches, millimeters or, for any other unit, points;
            // without it the unit follows the locale country, inches for US and Canada and
            // millimeters elsewhere.
            if (medUnits != null) {
                String sMedUnits = (String) hmMediaUnits.get(medUnits, false);
                if (sMedUnits ==null){
                 if (!ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.US.getCountry()) && 
                  !ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.CANADA.getCountry()))
                    units = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1.0D));
                 else
                    units = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
                }
                if (medUnits== EMediaUnits.INCHES){
                    units = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
                }
                else if (medUnits == EMediaUnits.MILLIMETERS){
                    units = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1.0D));
                }else {
                    units = new MeasurementUnits("MeasurementUnits.Points", "pts",
                                                 1/MeasurementUnits.MM2PTS);
                }

                bMediaUsed = true;
                log.trace("media units = "+medUnits);
            } else {
                if (!ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.US.getCountry())
                        && !ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.CANADA.getCountry())) {
                    units = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1.0D));
                }
                else {
                    units = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
                }
            }

            //convert xDim and yDim into new units
            xDim = MeasurementUnits.convertFromPoints(xDim, units.getSymbol());
            // Both dimensions are converted from points into the chosen unit before the size is
            // matched against the catalog.
            yDim = MeasurementUnits.convertFromPoints(yDim, units.getSymbol());

            // The temporary size has an empty label and serves only to compute an id for the
            // catalog lookup.
            MediaSize medSizeTemp = new MediaSize(new Double(xDim), new Double(yDim), units, "");
            MediaSize medSize = (MediaSize) MediaSize.getById(medSizeTemp.getId());
            if (medSize == null) {

                // Builds a new catalog size: whole numbers print without decimals, and fractions
                // use the local decimal separator in the label but a dot in the internal id.
                // Example: 8.5 by 11 in inches gives the id "8.5 X 11 in" and, with a comma
                // separator, a label starting "8,5 X 11".
                String localDecimalSeparator = StringUtils.getDecimalSeparator();
                String sXDim = null;
                String sXDimLabel = null;
     	        xDim = DoubleUtils.getCustomFormat(xDim);
                double decVal = xDim - (int)xDim;
                if (decVal == 0.0D){
                    sXDim = "" + (int)xDim;
                    sXDimLabel = "" + (int)xDim;
                } else {
                     sXDim = "" + xDim;
                     String decimalNumberFormat = "" + xDim;
                     sXDimLabel = decimalNumberFormat.replace(".", localDecimalSeparator);
                }
                String sYDim = null;
                String sYDimLabel = null;
      	        yDim = DoubleUtils.getCustomFormat(yDim);
                decVal = yDim - (int)yDim;
                if (decVal == 0.0D){
                    sYDim = "" + (int)yDim;
                    sYDimLabel = "" + (int)yDim;
                } else {
	                 sYDim = "" + yDim;
	                 String decimalNumberFormat = "" + yDim;
	                 sYDimLabel = decimalNumberFormat.replace(".", localDecimalSeparator);
                }
                String sizeLabel = sXDimLabel + " X " + sYDimLabel + " " + units.getNLSSymbol();
                medSize = new MediaSize(new Double(xDim), new Double(yDim), units, sizeLabel);

                String sizeGenID = sXDim + " X " + sYDim + " " + units.getSymbol() ;
                medSize.setInternalId(sizeGenID);
                MediaSize.addObject(medSize, false);
            }

            media.setMediaSize(medSize);
            // end MediaSize


            //begin hm Media Colors
            EMediaColor medColor = (EMediaColor) getObjectValue(mediaObj, "media-color");
            // Custom colors are stored as a prefixed details string; the prefix is stripped and
            // the remaining name replaces the mapped color, matching what setMediaProperties
            // wrote.
            EMediaColorDetails eMedColorDetails = (EMediaColorDetails) getObjectValue(mediaObj, "media-color-details");
            String medColorDetails = null;
            if (eMedColorDetails != null) {
                medColorDetails = eMedColorDetails.toString();
            }
            if (medColorDetails != null) {
                if (medColorDetails.startsWith("infoprint:CustomMediaColor_")) {
                    medColorDetails = medColorDetails.substring("infoprint:CustomMediaColor_".length());
                }
            }

            if (medColor != null) {
                
                // use dynamic collection hm
                String sTmpColor = (String) hmMediaColors.get(medColor, false);

                // A color missing from the map is used by its string form.
                if (sTmpColor == null) {
                    //not found in existing hm
                    // make a direct conversion
                    sTmpColor = medColor.toString();
                }
                // add custom color details if present
                if (medColorDetails != null) {
                    sTmpColor = medColorDetails;
                }
                
                // Trimmed to MEDIA_COLOR_SIZE before the catalog lookup, so long names are
                // shortened the same way every time.
                sTmpColor = StringUtils.trimString(sTmpColor, StringUtils.MEDIA_COLOR_SIZE);
                // New colors get a fixed integer value; an existing catalog color with the same id
                // is reused instead.
                MediaColor colorTemp = new MediaColor(sTmpColor, new Integer(13882323));

                MediaColor color = (MediaColor) MediaColor.getById(colorTemp.getId());
                if (color == null) {
                    color = colorTemp;
                    // Only colors that came from a details string are flagged custom, so
                    // setMediaProperties writes them back as WHITE plus details.
                    if (medColorDetails != null) {
                        color.setCustom(Boolean.TRUE);
                    }
                    MediaColor.addObject(color, false);
                }
                media.setMediaColor(color);

                bMediaUsed = true;
            } else {media.setMediaColor(new MediaColor("Colors.White", new Integer(0)));}

            //end hm Media Colors

            //begin hm InputTray
            EInputTrayName medInputTray = (EInputTrayName) getObjectValue(mediaObj, "media-input-tray-name");

            if (medInputTray != null) {
                // use dynamic collection hm
                String sTmpInputTray = (String) hmMediaInputTrays.get(medInputTray, false);

                // Trays missing from the map keep their JT string form.
                if (sTmpInputTray == null) {
                    // we didn't find in the existing hm
                    // make a direct conversion
                    sTmpInputTray = medInputTray.toString();
                }

                MediaInputTray trayTemp = new MediaInputTray(sTmpInputTray);
                MediaInputTray tray = (MediaInputTray) MediaInputTray.getById(trayTemp.getId());
                if (tray == null) {
                    tray = trayTemp;
                    MediaInputTray.addObject(tray, false);
                }

                media.setMediaInputTray(tray);

                bMediaUsed = true;
                log.trace("media Input tray = "+medInputTray);
            } else { media.setMediaInputTray(new MediaInputTray("Media.InputTray.NotSet")); }
            //end hm InputTray

            //begin hm FeedDirection
            EMediaFeedEdge feedDir = (EMediaFeedEdge) getObjectValue(mediaObj, "media-feed-edge");

            if (feedDir != null) {
                // use dynamic collection hm
                String sTmpFeedDir = (String) hmMediaFeedDirection.get(feedDir, false);
                // Unmapped feed edges have the custom prefix stripped, or failing that the shorter
                // general prefix, before trimming to MEDIA_FEED_DIRECTION_SIZE.
                if (sTmpFeedDir == null) {
                    // we didn't find in the existing hm
                    // make a direct conversion
                    sTmpFeedDir = feedDir.toString();
                    if (sTmpFeedDir.startsWith("infoprint:CustomFeedDirection_"))
                        sTmpFeedDir = sTmpFeedDir.substring("infoprint:CustomFeedDirection_".length());
                    else if (sTmpFeedDir.startsWith("infoprint:"))
                        sTmpFeedDir = sTmpFeedDir.substring("infoprint:".length());
                }

                sTmpFeedDir = StringUtils.trimString(sTmpFeedDir, StringUtils.MEDIA_FEED_DIRECTION_SIZE);

                MediaFeedDirection feedTemp = new MediaFeedDirection(sTmpFeedDir);

                MediaFeedDirection feed = (MediaFeedDirection) MediaFeedDirection.getById(feedTemp.getId());
                if (feed == null) {
                    feed = feedTemp;
                    MediaFeedDirection.addObject(feed, false);
                }
                media.setFeedDirection(feed);

                bMediaUsed = true;
                log.trace("media Feed direction = "+feed);
            } else {
                media.setFeedDirection(new MediaFeedDirection("Media.FeedDirection.ShortEdgeFeed"));
            }
            //end hm Media FeedDirection


            //begin hm Media Type
            EMediaType medType = (EMediaType) getObjectValue(mediaObj, "media-type-details");

            if (medType != null) {
                // use dynamic collection hm
                String sTmpType = (String) hmMediaTypes.get(medType, false);

                // Same prefix stripping as for feed edges, then trimmed to MEDIA_TYPE_SIZE.
                if (sTmpType == null) {
                    sTmpType = medType.toString();
                    if (sTmpType.startsWith("infoprint:CustomMediaType_"))
                        sTmpType = sTmpType.substring("infoprint:CustomMediaType_".length());
                    else if (sTmpType.startsWith("infoprint:"))
                        sTmpType = sTmpType.substring("infoprint:".length());
                }
                sTmpType = StringUtils.trimString(sTmpType, StringUtils.MEDIA_TYPE_SIZE);
                MediaType typeTemp = new MediaType(sTmpType);

                MediaType type = (MediaType) MediaType.getById(typeTemp.getId());
                if (type == null) {
                    type = typeTemp;
                    MediaType.addObject(type, false);
                }

                media.setMediaType(type);

                bMediaUsed = true;
                log.trace("media Type = "+type);
            } else {
                media.setMediaType(new MediaType("Media.Types.Stationery"));
            }

            //end hm Media Type

            Boolean medEdgeSens = (Boolean) getObjectValue(mediaObj, "media-sensitive-edge");

            if (medEdgeSens != null) {
                media.setMediaEdgeSensitive(medEdgeSens.booleanValue());
                bMediaUsed = true;
                log.trace("Media Edge Sensitivity = " + media.getMediaEdgeSensitive());
            }

            Boolean medSideSens = (Boolean) getObjectValue(mediaObj, "media-sensitive-side");

            if (medSideSens != null) {
                media.setMediaSideSensitive(medSideSens.booleanValue());
                bMediaUsed = true;
                log.trace("Media Side Sensitivity = " + media.getMediaSideSensitive());
            }
            
            //Media Render Intent         
            EColorRenderingIntent medColorRend = (EColorRenderingIntent) getObjectValue(mediaObj, "media-color-rendering-intent");
            // The combined intent sets the same flag and fills both the images and text intents
            // with one value; an intent missing from the map becomes "Intents.NotSet".
            if (medColorRend != null) {
                media.getMediaRenderingIntent().setSameRenderingIntent(true);
                
                String sColorRend = (String) hmMediaRenderingIntent.get(medColorRend, false);

                if (sColorRend == null)
                    sColorRend = "Intents.NotSet";

                Intents rendTemp = new Intents(sColorRend);

                Intents rendering = (Intents) Intents.getById(rendTemp.getId());
                if (rendering == null) {
                    rendering = rendTemp;
                    Intents.addObject(rendering, false);
                }
                media.getMediaRenderingIntent().setImagesRenderingIntent(rendering);
                media.getMediaRenderingIntent().setTextRenderingIntent(rendering);
                
                bMediaUsed = true;
                log.trace("media color same rendering intent = "+medColorRend);
            } else {media.getMediaRenderingIntent().setSameRenderingIntent(false);}
            
            // Separate image and text intents are read only when no combined intent was found, and
            // a missing one becomes "Intents.NotSet". When both end up with the same value the
            // same flag is switched on, so two identical intents read back as one shared choice.
            if ( !(media.getMediaRenderingIntent().getSameRenderingIntent()) ) {                    
                EColorRenderingIntent medColorImgRend = (EColorRenderingIntent) getObjectValue(mediaObj, "media-color-rendering-intent-image");
                if (medColorImgRend != null) {
                    String sColorImgRend = (String) hmMediaRenderingIntent.get(medColorImgRend, false);

                    if (sColorImgRend == null)
                        sColorImgRend = "Intents.NotSet";

                    Intents rendImgTemp = new Intents(sColorImgRend);

                    Intents renderingImg = (Intents) Intents.getById(rendImgTemp.getId());
                    if (renderingImg == null) {
                        renderingImg = rendImgTemp;
                        Intents.addObject(renderingImg, false);
                    }
                    media.getMediaRenderingIntent().setImagesRenderingIntent(renderingImg);
                    
                    bMediaUsed = true;
                    log.trace("media color images rendering intent = "+medColorImgRend);
                } else {media.getMediaRenderingIntent().setImagesRenderingIntent(new Intents("Intents.NotSet"));}
                
                EColorRenderingIntent medColorTxtRend = (EColorRenderingIntent) getObjectValue(mediaObj, "media-color-rendering-intent-text");
                if (medColorTxtRend != null) {
                    String sColorTxtRend = (String) hmMediaRenderingIntent.get(medColorTxtRend, false);

                    if (sColorTxtRend == null)
                        sColorTxtRend = "Intents.NotSet";

                    Intents rendTxtTemp = new Intents(sColorTxtRend);

                    Intents renderingTxt = (Intents) Intents.getById(rendTxtTemp.getId());
                    if (renderingTxt == null) {
                        renderingTxt = rendTxtTemp;
                        Intents.addObject(renderingTxt, false);
                    }
                    media.getMediaRenderingIntent().setTextRenderingIntent(renderingTxt);
                    
                    bMediaUsed = true;
                    log.trace("media color text rendering intent = "+medColorTxtRend);
                } else {media.getMediaRenderingIntent().setTextRenderingIntent(new Intents("Intents.NotSet"));}
                
                if (media.getMediaRenderingIntent().getTextRenderingIntent().getValue() == media.getMediaRenderingIntent().getImagesRenderingIntent().getValue()) {
                    media.getMediaRenderingIntent().setSameRenderingIntent(new Boolean(true));
                }
            }
            //end Media Render Intent
            
            this.getMediaImgShifts(mediaObj, media, units);
            
            // The image shifts just read use the size's units; the profile readers here register
            // any profile names not yet in their catalogs.
            this.getMediaColorInputProfiles(mediaObj, media);
            
            this.getMediaColorPrinterProfiles(mediaObj, media);
            
             // A missing or zero set count becomes 1 when anything else marked the media as used
             // and stays unset otherwise; a non-zero count marks the media as used itself.
             Integer setCount = getIntegerValue(mediaObj, "media-set-count");

             if (setCount != 0) {
                 media.setMediaSetCount(setCount);
                 bMediaUsed = true;
                 log.debug("media setCount = "+setCount);
             } else {
                 if (bMediaUsed) {
                     media.setMediaSetCount(new Integer(1));
                 }
             }
             // Id, favorite, read-only and stock are copied when present but do not mark the media
             // as used.
             String id = (String)getObjectValue(mediaObj, "media-id");
             if (id != null) {
                 media.setMediaUniqueId(id);
             }
             
             Boolean favorite = (Boolean) getObjectValue(mediaObj, "media-favorite");
             if (favorite != null) {
                 media.setFavorite(favorite);
             }
             
             Boolean readOnly = (Boolean) getObjectValue(mediaObj, "media-read-only");
             if (readOnly != null) {
                 media.setReadOnly(readOnly);
             }
             
             EMediaStock mst = (EMediaStock) getObjectValue(mediaObj, "media-stock");
             if (mst != null) {
                 String ppdId = mst.toString();
                 media.setMediaPpdKey(ppdId);
             }
        }

        log.debug("Exit getMediaAttributes .Returns: "+bMediaUsed);
        return bMediaUsed;

    }
    
    /**
     * Reads the ten registration values in points with a 0 default, converts them to the given
     * units and formats them, then infers the side and plex box flags by testing the patterns
     * setMediaImgShifts writes.
     */
    private void getMediaImgShifts(JtObject mediaObj, Media media, MeasurementUnits units) {
        
        Boolean medSideBox = new Boolean(false);
        Boolean medPlexBox = new Boolean(false);
        
        double SimplexFrontX = getDoubleValue(mediaObj, "media-print-registration-simplex-x", 0.0D);
        double SimplexFrontY = getDoubleValue(mediaObj, "media-print-registration-simplex-y", 0.0D);

        double DuplexFrontX = getDoubleValue(mediaObj, "media-print-registration-duplex-front-x", 0.0D);
        double DuplexFrontY = getDoubleValue(mediaObj, "media-print-registration-duplex-front-y", 0.0D);

        double DuplexBackX = getDoubleValue(mediaObj, "media-print-registration-duplex-back-x", 0.0D);
        double DuplexBackY = getDoubleValue(mediaObj, "media-print-registration-duplex-back-y", 0.0D);

        double TumbleFrontX = getDoubleValue(mediaObj, "media-print-registration-tumble-front-x", 0.0D);
        double TumbleFrontY = getDoubleValue(mediaObj, "media-print-registration-tumble-front-y", 0.0D);

        double TumbleBackX = getDoubleValue(mediaObj, "media-print-registration-tumble-back-x", 0.0D);
        double TumbleBackY = getDoubleValue(mediaObj, "media-print-registration-tumble-back-y", 0.0D);
        
        SimplexFrontX = MeasurementUnits.convertFromPoints(SimplexFrontX, units.getSymbol());
        SimplexFrontX = DoubleUtils.getCustomFormat(SimplexFrontX);
        SimplexFrontY = MeasurementUnits.convertFromPoints(SimplexFrontY, units.getSymbol());
        SimplexFrontY = DoubleUtils.getCustomFormat(SimplexFrontY);
        DuplexFrontX = MeasurementUnits.convertFromPoints(DuplexFrontX, units.getSymbol());
        DuplexFrontX = DoubleUtils.getCustomFormat(DuplexFrontX);
        DuplexFrontY = MeasurementUnits.convertFromPoints(DuplexFrontY, units.getSymbol());
        DuplexFrontY = DoubleUtils.getCustomFormat(DuplexFrontY);
        DuplexBackX = MeasurementUnits.convertFromPoints(DuplexBackX, units.getSymbol());
        DuplexBackX = DoubleUtils.getCustomFormat(DuplexBackX);
        DuplexBackY = MeasurementUnits.convertFromPoints(DuplexBackY, units.getSymbol());
        DuplexBackY = DoubleUtils.getCustomFormat(DuplexBackY);
        TumbleFrontX = MeasurementUnits.convertFromPoints(TumbleFrontX, units.getSymbol());
        TumbleFrontX = DoubleUtils.getCustomFormat(TumbleFrontX);
        TumbleFrontY = MeasurementUnits.convertFromPoints(TumbleFrontY, units.getSymbol());
        TumbleFrontY = DoubleUtils.getCustomFormat(TumbleFrontY);
        TumbleBackX = MeasurementUnits.convertFromPoints(TumbleBackX, units.getSymbol());
        TumbleBackX = DoubleUtils.getCustomFormat(TumbleBackX);
        TumbleBackY = MeasurementUnits.convertFromPoints(TumbleBackY, units.getSymbol());
        TumbleBackY = DoubleUtils.getCustomFormat(TumbleBackY);
        
        // First test matches the both-boxes pattern: every face equals simplex front, with duplex
        // back X and tumble back Y negated. All-zero values also pass, since 0 equals -0, so an
        // unshifted media reads back with both flags on.
        if((SimplexFrontX == DuplexFrontX) && (SimplexFrontX == TumbleFrontX) && (SimplexFrontX == -DuplexBackX) && 
           (SimplexFrontX == TumbleBackX) && (SimplexFrontY == DuplexFrontY) && (SimplexFrontY == TumbleFrontY) &&
           (SimplexFrontY == DuplexBackY) && (SimplexFrontY == -TumbleBackY)
         )
        {
            medSideBox = new Boolean(true);
            medPlexBox = new Boolean(true);
        }
        else if((DuplexFrontX == -DuplexBackX) && (DuplexFrontY == DuplexBackY) && (TumbleFrontX == TumbleBackX) && (TumbleFrontY == -TumbleBackY))
        {
            // Side box pattern: duplex back mirrors duplex front in X, and tumble back mirrors
            // tumble front in Y.
            medSideBox = new Boolean(true);
        }
        else if((SimplexFrontX == DuplexFrontX) && (SimplexFrontX == TumbleFrontX) && (SimplexFrontY == DuplexFrontY) && (SimplexFrontY == TumbleFrontY))
        {
            // Plex box pattern: simplex front equals the duplex and tumble fronts while the backs
            // are free.
            medPlexBox = new Boolean(true);
        } 
        
        //set values for simplex, duplex, tumble objects
        ImageShift simplex = new ImageShift(new Double(SimplexFrontX), new Double(SimplexFrontY), 0.0, 0.0, units);
        // The simplex shift has its back values fixed at 0, while duplex and tumble carry all four
        // values.
        ImageShift duplex = new ImageShift(new Double(DuplexFrontX), new Double(DuplexFrontY), new Double(DuplexBackX), new Double(DuplexBackY), units);
        ImageShift tumble = new ImageShift(new Double(TumbleFrontX), new Double(TumbleFrontY), new Double(TumbleBackX), new Double(TumbleBackY), units);
        
        MediaImageShifts mediaImageShifts = new MediaImageShifts(simplex, duplex, tumble, medSideBox, medPlexBox);
        media.setMediaImageShifts(mediaImageShifts);        
    }
    
    /**
     * Reads the six input-profile names into a new InputProfile. A name equal to EMPTY_STRING
     * means pass-through and becomes "Profiles.PassThrough", the reverse of the setter. Each
     * profile is reused from its catalog by id or added with PrinterDevices.existsDevCap() passed
     * along, and resetSameInputProfile is called only after all six are in place.
     */
    private void getMediaColorInputProfiles(JtObject mediaObj, Media media) {

        log.debug("Enter getMediaColorInputProfiles");
        InputProfile inputProfile = new InputProfile();

        String cmykImageProfile = null;
        String cmykTextProfile = null;
        String rgbImageProfile =  null;
        String rgbTextProfile = null;
        String grayImageProfile = null;
        String grayTextProfile = null;

        cmykImageProfile = (String) getObjectValue(mediaObj, "media-color-profile-input-cmyk-image");
        cmykTextProfile = (String) getObjectValue(mediaObj, "media-color-profile-input-cmyk-text");
        rgbImageProfile = (String) getObjectValue(mediaObj, "media-color-profile-input-rgb-image");
        rgbTextProfile = (String) getObjectValue(mediaObj, "media-color-profile-input-rgb-text");
        grayImageProfile = (String) getObjectValue(mediaObj, "media-color-profile-input-gray-image");
        grayTextProfile = (String) getObjectValue(mediaObj, "media-color-profile-input-gray-text");

        if (cmykImageProfile != null) {
            CMYKProfiles newCMYKProfile = null;
            if (cmykImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
                newCMYKProfile = new CMYKProfiles("Profiles.PassThrough");
            } else {
                newCMYKProfile = new CMYKProfiles(cmykImageProfile);
            }
            CMYKProfiles existCMYKProfile = (CMYKProfiles) CMYKProfiles.getById(newCMYKProfile.getId());

            if (existCMYKProfile == null) {
                existCMYKProfile = newCMYKProfile;
                CMYKProfiles.addObject(existCMYKProfile, false, PrinterDevices.existsDevCap());
            }
            inputProfile.setCmykImagesProfile(existCMYKProfile);
        }
        if (cmykTextProfile != null) {
            CMYKProfiles newCMYKProfile = null;
            if (cmykTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
                newCMYKProfile = new CMYKProfiles("Profiles.PassThrough");
            } else {
                newCMYKProfile = new CMYKProfiles(cmykTextProfile);
            }
            CMYKProfiles existCMYKProfile = (CMYKProfiles) CMYKProfiles.getById(newCMYKProfile.getId());

            if (existCMYKProfile == null) {
                existCMYKProfile = newCMYKProfile;
                CMYKProfiles.addObject(existCMYKProfile, false, PrinterDevices.existsDevCap());
            }
            inputProfile.setCmykTextProfile(existCMYKProfile);
        }
        if (rgbImageProfile != null) {
            RGBProfiles newRGBProfile = null;
            if (rgbImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
                newRGBProfile = new RGBProfiles("Profiles.PassThrough");
            } else {
                newRGBProfile = new RGBProfiles(rgbImageProfile);
            }
            RGBProfiles existRGBProfile = (RGBProfiles) RGBProfiles.getById(newRGBProfile.getId());

            if (existRGBProfile == null) {
                existRGBProfile = newRGBProfile;
                RGBProfiles.addObject(existRGBProfile, false, PrinterDevices.existsDevCap());
            }
            inputProfile.setRgbImagesProfile(existRGBProfile);
        }
        if (rgbTextProfile != null) {
            RGBProfiles newRGBProfile = null;
            if (rgbTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
                newRGBProfile = new RGBProfiles("Profiles.PassThrough");
            } else {
                newRGBProfile = new RGBProfiles(rgbTextProfile);
            }
            RGBProfiles existRGBProfile = (RGBProfiles) RGBProfiles.getById(newRGBProfile.getId());

            if (existRGBProfile == null) {
                existRGBProfile = newRGBProfile;
                RGBProfiles.addObject(existRGBProfile, false, PrinterDevices.existsDevCap());
            }
            inputProfile.setRgbTextProfile(existRGBProfile);
        }
        if (grayImageProfile != null) {
            GrayProfiles newGrayProfile = null;
            if (grayImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
                newGrayProfile = new GrayProfiles("Profiles.PassThrough");
            } else {
                newGrayProfile = new GrayProfiles(grayImageProfile);
            }
            GrayProfiles existGrayProfile = (GrayProfiles) GrayProfiles.getById(newGrayProfile.getId());

            if (existGrayProfile == null) {
                existGrayProfile = newGrayProfile;
                GrayProfiles.addObject(existGrayProfile, false, PrinterDevices.existsDevCap());
            }
            inputProfile.setGrayImagesProfile(existGrayProfile);
        }
        if (grayTextProfile != null) {
            GrayProfiles newGrayProfile = null;
            if (grayTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
                newGrayProfile= new GrayProfiles("Profiles.PassThrough");
            } else {
                newGrayProfile= new GrayProfiles(grayTextProfile);
            }
            GrayProfiles existGrayProfile = (GrayProfiles) GrayProfiles.getById(newGrayProfile.getId());

            if (existGrayProfile == null) {
                existGrayProfile = newGrayProfile;
                GrayProfiles.addObject(existGrayProfile, false, PrinterDevices.existsDevCap());
            }
            inputProfile.setGrayTextProfile(existGrayProfile);
        }
        inputProfile.resetSameInputProfile();
        
        media.setMediaInputProfile(inputProfile);
        log.debug("Exit getMediaColorInputProfiles");
    }
    
    /**
     * Reads the four output-profile names the same way, without any pass-through mapping, and
     * calls resetSameImagesSidesProfile only after all four are set.
     */
    private void getMediaColorPrinterProfiles(JtObject mediaObj, Media media) {

        log.debug("Enter getMediaColorPrinterProfiles");
        PrinterProfile printerProfile = new PrinterProfile();

        String frontImageProfile = null;
        String frontTextProfile = null;
        String backImageProfile =  null;
        String backTextProfile = null;

        frontImageProfile = (String) getObjectValue(mediaObj, "media-color-profile-output-image-front");
        frontTextProfile = (String) getObjectValue(mediaObj, "media-color-profile-output-text-front");
        backImageProfile = (String) getObjectValue(mediaObj, "media-color-profile-output-image-back");
        backTextProfile = (String) getObjectValue(mediaObj, "media-color-profile-output-text-back");

        if (frontImageProfile != null) {
            OutputProfiles newOutputProfile = new OutputProfiles(frontImageProfile);
            OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());

            if (existOutputProfile == null) {
                existOutputProfile = newOutputProfile;
                OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
            }
            printerProfile.setFrontImagesPrinterProfile(existOutputProfile);
        }
        if (frontTextProfile != null) {
            OutputProfiles newOutputProfile = new OutputProfiles(frontTextProfile);
            OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());

            if (existOutputProfile == null) {
                existOutputProfile = newOutputProfile;
                OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
            }
            printerProfile.setFrontTextPrinterProfile(existOutputProfile);
        }
        if (backImageProfile != null) {
            OutputProfiles newOutputProfile = new OutputProfiles(backImageProfile);
            OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());

            if (existOutputProfile == null) {
                existOutputProfile = newOutputProfile;
                OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
            }
            printerProfile.setBackImagesPrinterProfile(existOutputProfile);
        }
        if (backTextProfile != null) {
            OutputProfiles newOutputProfile = new OutputProfiles(backTextProfile);
            OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());

            if (existOutputProfile == null) {
                existOutputProfile = newOutputProfile;
                OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
            }
            printerProfile.setBackTextPrinterProfile(existOutputProfile);
        }
        printerProfile.resetSameImagesSidesProfile();
        
        media.setMediaPrinterProfile(printerProfile);
        log.debug("Exit getMediaColorPrinterProfiles");
    }

    
    /**
     * If switchOverSizes already forced landscape, the holder's orientation is returned as is;
     * otherwise the job's orientation hint is converted back, and the holder value is used only
     * when the job has no hint.
     */
    protected String getLayoutOrientation(Object job) {
        String value = null;
        log.debug("Enter getLayoutOrientation()");
        if (! this.isWasSetJobOrientation()) {
            Object objOrientation = getObjectValue((JtObject)job, "job-orientation-hint");
            if (objOrientation != null) {
                value = convertToInternal(objOrientation, new Boolean(false));
            } else {
                TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
                if (tav != null) {
                    value = (String)tav.getValue();
                }
            }
        } else {
            TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
            if (tav != null) {
                value = (String)tav.getValue();
            }
        }
        log.debug("Exit getLayoutOrientation()");
        
        return value;
    }
    
    /**
     * job-page-rotation wins when present; otherwise the first page cell's page-cell-rotation is
     * used, matching where setLayoutRotation stores it for multi-up layouts.
     */
    protected String getLayoutRotation(Object job) {
        String value = null;
        
        Object objRotation = getObjectValue((JtObject)job, "job-page-rotation");
        
        Object objPAgeCell = getObjectValue((JtObject)job, "job-page-cells");
        
        if(objRotation != null){
            value = convertToInternal(objRotation, new Boolean(false)); 
        }else if (objPAgeCell != null){
            objRotation = getObjectValue((JtObject)objPAgeCell, "page-cell-rotation");
            if (objRotation != null){
                value = convertToInternal(objRotation, new Boolean(false));
            }
        }
        
        return value;
    }
    
    protected String getColorMode(Object obj){
        String value = null;
        
        Object objColorMode = getObjectValue((JtObject)obj, "job-process-color-model");
        if(objColorMode != null) {
            value = convertToInternal(objColorMode, new Boolean(false));
        }
        
        return value;
    }
    
    /**
     * Decodes the two flags setColorBlackGrayReproduction writes: convert only gives
     * ForceKBlackGray and preserve only gives PreserveKBlackGray. Both false, both true or both
     * absent give null, and an absent flag counts as false.
     */
    protected String getColorBlackGrayReproduction(Object job) {
        String ret = null;
        
        boolean bGrayToBlack = false;
        boolean bPreserveKBlack = false;
        
        Boolean objGrayToBlack = (Boolean) getObjectValue((JtObject)job, "job-convert-rgb-gray-to-black");
        Boolean objPreserveKBlack = (Boolean) getObjectValue((JtObject)job, "job-preserve-k-black");
        
        if ((objGrayToBlack != null) || (objPreserveKBlack != null)) {
            if (objGrayToBlack != null)
                bGrayToBlack = objGrayToBlack.booleanValue();
            
            if (objPreserveKBlack != null)
                bPreserveKBlack = objPreserveKBlack.booleanValue();
            
            if ((bGrayToBlack == false) && (bPreserveKBlack == false)) {
                ret = null;
            } else if ((bGrayToBlack == true) && (bPreserveKBlack == false)) {
                ret = "Jtk.Color.BlackGrayReproduction.ForceKBlackGray";
            } else if ((bGrayToBlack == false) && (bPreserveKBlack == true)) {
                ret = "Jtk.Color.BlackGrayReproduction.PreserveKBlackGray";
            }
        }
               
        return ret;
    }  
    
    /**
     * Converts job-screening through its screening family and HALFTONE_OPTIONS column 1; no
     * screening gives null.
     */
    protected String getColorHalftoneScreen(Object obj) {
        String value = null;
        Object objScreening = getObjectValue((JtObject)obj, "job-screening"); 
        if(objScreening != null) {
            value = convertToInternal(objScreening, new Boolean(false));
        }
        
        return value;
    }    
    
    /**
     * Walks the values of job-separator-sheets and returns the first separator whose
     * separator-sheet-type equals sep_type, or null when none does. obj must hold that attribute,
     * since it is iterated without a null check.
     */
    protected JtObject getSeparator(JtObject obj, ESeparatorSheet sep_type) {
        log.debug("Enter getSeparator ");
        JtObject separator = null;

        JtAttribute attrib = obj.get("job-separator-sheets");

        ESeparatorSheet type = null;
        boolean bFound = false;

        while (attrib.hasNext() && !bFound ) {
            separator = (JtObject)attrib.next();
            type = (ESeparatorSheet) getObjectValue(separator, "separator-sheet-type");
            if (type != null)
            {
                if (type.equals(sep_type)) {
                      bFound = true;
                      log.trace("...found  "+sep_type);
                }
            }
        }

        if (!bFound ) {
            separator = null;}

        log.debug("Exit getSeparator .Returns :" +separator);

        return separator;


    } // end getSeparator

    /**
     * Returns the media of the first separator of the given type, or null when there is none.
     */
    protected Media getSheet(Object job, ESeparatorSheet sep_type){
        log.debug("Enter getSheet ");
        JtObject separator = null;
        Media media = null;
        separator = getSeparator((JtObject)job, sep_type);
        if (separator != null) {
            media = (Media) getMedia(separator, "separator-sheet-media");
        }

        log.debug("Exit getSheet .Returns: " + media);
        return media;
    }

    /**
     * Getter for handleMap the map that keys are String hard coded TA types.
     * Values are List of TicketAttributeValue
     */
    public Map<String, List<TicketAttributeValue>> getHandleMap() {
        // Returns the live map, not a copy, so changes made by callers are seen by getTAVFromMap.
        return handleMap;
    }

    /**
     * Finds in the handleMap list stored under keyList the
     * TicketAttributeValue whose value matches attributeValue (ignoring case).
     */

    public TicketAttributeValue getTAVFromMap(String keyList, String attributeValue) {
        // Scans the list in order and returns the first entry whose value, cast to String, matches
        // ignoring case; a missing key, null list or no match gives null.
        TicketAttributeValue retTav = null;

        List<TicketAttributeValue> attributesList = handleMap.get(keyList);
        if (null != attributesList) {
            boolean ifFound = false;
            Iterator<TicketAttributeValue> iterator = attributesList.iterator();

            while (iterator.hasNext() && (!ifFound)) {
                TicketAttributeValue tmp = iterator.next();
                if (((String) tmp.getValue()).equalsIgnoreCase(attributeValue)) {
                    retTav = tmp;
                    ifFound = true;
                }
            }
        }

        return retTav;
    }

    /**
     * Get Object Value from JtObject
     *
     * @param pObject
     * @param pAttrName
     * @return Object
     */
    protected Object getObjectValue(JtObject pObject, String pAttrName) {
        // Only the first value of a multi-valued attribute is returned; a null object or a missing
        // or empty attribute gives null.
        Object objOutput = null;
        JtAttribute attrib = null;
        if (pObject != null) {
            attrib = pObject.get(pAttrName);
            if (attrib != null) {
                if (attrib.hasNext()) {
                    objOutput = attrib.next();
                }
            }
        }

        return objOutput;
    }

    /**
     * Like getObjectValue but casts the first value to Double; the default applies when the object
     * or attribute is missing.
     */
    protected double getDoubleValue(JtObject pObject, String pAttrName,
        double defaulValue) {

        double dbOutput = defaulValue;
        JtAttribute attrib = null;
        if (pObject != null) {
            attrib = pObject.get(pAttrName);
            if (attrib != null) {
                if (attrib.hasNext()) {
                    dbOutput = ((Double) attrib.next()).doubleValue();
                }
            }
        }

        return dbOutput;

    }

    private int getIntegerValue(JtObject pObject, String pAttrName) {

        // Missing values read as 0, so callers cannot tell a stored 0 from an absent attribute.
        int nOutput = 0;
        JtAttribute attrib = null;
        if (pObject != null) {
            attrib = pObject.get(pAttrName);
            if (attrib != null) {
                if (attrib.hasNext()) {
                    nOutput = ((Integer) attrib.next()).intValue();
                }
            }
        }

        return nOutput;

    }

    /**
     * Finds the row whose column 0 equals key and returns its column position. Example: with rows
     * {"A", x} and {"B", y}, key "B" and position 1 give y. A null key or no matching row gives
     * null.
     */
    protected Object getOption(Object[][] source, String key, int position) {
        Object obj = null;
        Object[] entry = this.getEntry(source, key);

        if (entry != null) {
            obj = entry[position];
        }

        return obj;

    }

    /**
     * Linear scan with case-sensitive compareTo; rows with a null key are skipped and the first
     * match wins, so a later row with a duplicate key is never reached.
     */
    private Object[] getEntry(Object[][] source, String key) {

        Object[] obj = null;
        int i = 0;
        int iSourceLength = 0;
        boolean bNotFound = true;
        String tmpKeyName = null;

        if (key != null) {
            iSourceLength = source.length;
            while (bNotFound && (i < iSourceLength)) {
                obj = source[i];
                tmpKeyName = (String)obj[0];
                if (tmpKeyName != null) {
                    if ((tmpKeyName.compareTo(key) == 0)) {
                        bNotFound = false;
                    }
                }
                i++;
            }
        }
        if (bNotFound) {
            obj = null;
        }


        return obj;
    }

    /**
     * Method for Set Object attribute
     *
     * @param object
     * @param attribute
     * @param value
     * @return true if attribute has been set
     */
    private boolean setObjectAttribute(JtObject object, String attribute,
        Object value) {

        // The null check on a newly created attribute always passes, so the result is true
        // whenever set returns normally.
        boolean bRet = false;
        JtAttribute attr = new JtAttribute(attribute, value);
        if (attr != null) {
            object.set(attr);
            bRet = true;
        }

        return bRet;

    }

    /**
     * Method for Set double attribute
     *
     * @param object
     * @param attribute
     * @param value
     * @return true if attribute has been set
     */
    private boolean setDoubleAttribute(JtObject object, String attribute,
        double value) {

        boolean bRet = false;
        // Boxes the primitive so the stored value is a Double, which getDoubleValue casts back.
        JtAttribute attr = new JtAttribute(attribute, new Double(value));
        if (attr != null) {
            object.set(attr);
            bRet = true;
        }

        return bRet;

    }

    /**
     * Method for convert job Attributes to String
     *
     * @param object the jtapi value to convert
     * @param objectData extra data used by some conversions
     * @return the internal value, or null if it could not be converted
     */
    protected String convertToInternal (Object object, Object objectData) {

        // Chooses a conversion by exact runtime class name, so a subclass of a listed type matches
        // no branch and gives null. objectData depends on the branch: a Boolean selects edge
        // rather than value for hole-making and stitching, an EJogOffset completes a collate
        // lookup and a Boolean hold completes a delivery lookup. Any String is taken as an
        // orientation.
        log.debug("Enter convertToInternal()");

        String value  = null;
        String classname = null;
        if (object != null) {

            classname = object.getClass().getName();
            if (classname.equals(IHoleMaking.class.getName())) {
                if (((Boolean) objectData).booleanValue()) {
                    value = this.convertToEdge(object, FROM_HOLEMAKING);
                } else {
                    value = this.convertToPunch((JtHoleMaking) object);
                }
            }
            // A binding always converts to an edge, whatever objectData holds.
            if (classname.equals(IBinding.class.getName())) {
                value = this.convertToEdge(object, FROM_BIND);
            }
            if (classname.equals(ESides.class.getName())) {
                value = this.convertToSides((ESides) object);
            }
            if (classname.equals(ECollate.class.getName())) {
                value = this.convertToCollate((ECollate) object, (EJogOffset) objectData);
            }
            if (classname.equals(EHoldAction.class.getName())) {
                value = this.convertToDelivery((EHoldAction) object, (Boolean) objectData);
            }
            if (classname.equals(EOutputBin.class.getName())) {
                value = this.convertToOutputbin((EOutputBin) object);
            }
            if (classname.equals(IStitching.class.getName())) {
                if (((Boolean) objectData).booleanValue()) {
                   value = this.convertToEdge(object, FROM_STITCH);
                } else {
                   value = this.convertToStaple((JtStitching) object);
                }
            }
            if (classname.equals(IScreening.class.getName())) {
                value = this.convertToHalftone((JtScreening)object);
            }
            if (classname.equals(EProcessColorModel.class.getName())) {
                value = this.convertToColorMode((EProcessColorModel)object);
            }
            
            if (classname.equals(EPageDelivery.class.getName())) {
                value = this.convertToStackOutput((EPageDelivery)object);
            }
            
            if (classname.equals(ERotation.class.getName())) {
                value = this.convertToRotation((ERotation)object);
            }
            
            if (classname.equals(String.class.getName())) {
                value = this.convertToOrientation((String)object);
            }
            
            log.trace("classname = "+classname+" value = "+value);
        }

        log.debug("Exit convertToInternal() value="+value);
        return value;
    }

    /**
     * Reverse lookup: SIDES_OPTIONS is searched on column 1 and column 0 is returned.
     */
    private String convertToSides(ESides sides) {

        String value = null;

        log.debug("Enter convertToSides()");
        if (sides != null) {
            List<Object> list = new ArrayList<Object>();
            list.add(sides);
            value = (String)getCorrespondent(JtapiMaps.SIDES_OPTIONS, list, 1,0);

        }

        log.debug("Exit convertToSides()");

        return value;

    }

    /**
     * Columns 1 and 2 are matched as a pair, so a collate whose jog matches no row gives null.
     */
    private String convertToCollate(ECollate collate, EJogOffset jog) {

        String value = null;

        log.debug("Enter convertToCollate()");
        if (collate != null) {
            List<Object> list = new ArrayList<Object>();
            list.add(collate);
            list.add(jog);
            value = (String)getCorrespondent(JtapiMaps.COLLATE_JOG_OPTIONS, list, 1,0);
        }

        log.debug("Exit convertToCollate()");

        return value;
    }


    private String convertToOutputbin(EOutputBin output) {

        String value = null;

        log.debug("Enter convertToOutputbin()");
        if (output != null) {
            List<Object> list = new ArrayList<Object>();
            list.add(output);
            value = (String)getCorrespondent(JtapiMaps.OUTPUTBIN_OPTIONS, list, 1,0);
        }

        log.debug("Exit convertToOutputbin()");

        return value;

    }

    /**
     * The list order, hold then action, matches columns 1 and 2, the same columns setDelivery
     * reads.
     */
    private String convertToDelivery(EHoldAction hold_action, Boolean hold) {

        String value = null;

        log.debug("Enter convertToDelivery()");
        if (hold_action != null) {
            List<Object> list = new ArrayList<Object>();
            list.add(hold);
            list.add(hold_action);
            value = (String)getCorrespondent(JtapiMaps.DELIVERY_OPTIONS, list, 1,0);
        }

        log.debug("Exit convertToDelivery()");

        return value;

    }

    /**
     * Searches LAYOUT_ROTATION_OPTIONS column 1, the column setLayoutRotation writes.
     */
    private String convertToRotation(ERotation rot_action) {

        String value = null;

        log.debug("Enter convertToRotation()");
        if (rot_action != null) {
            List<Object> list = new ArrayList<Object>();
            list.add(rot_action);
            value = (String)getCorrespondent(JtapiMaps.LAYOUT_ROTATION_OPTIONS, list, 1,0);
        }

        log.debug("Exit convertToRotation()");

        return value;

    }

    /**
     * Searches ORIENTATION_OPTIONS column 1 for the hint string and returns column 0.
     */
    private String convertToOrientation(String orientation){
        String value = null;
        
        log.debug("Enter convertToOrientation()");
        if (orientation != null) {
            List<Object> list = new ArrayList<Object>();
            list.add(orientation);
            value = (String)getCorrespondent(JtapiMaps.ORIENTATION_OPTIONS, list, 1,0);
        }

        log.debug("Exit convertToOrientation()");

        return value;
    }
    
    /**
     * Rebuilds the internal bind value from a stitching object by matching STITCH_OPTIONS columns
     * 2 to 5, edge, angle, type and count, and returning column 0. Missing parts are filled before
     * the search: the edge defaults to LEFT and is mapped back from landscape, a count is inferred
     * from CORNER or SIDE, and a lone count infers the type and sometimes the angle.
     */
    private String convertToStaple (JtStitching stitching) {

        String value = null;

        log.debug("Enter convertToStaple()");

        if (stitching != null) {
            List<Object> list = new ArrayList<Object>();

            EStitchType tmpEStitchType = null;
            EReferenceEdge tmpEReferenceEdge = null;
            Object objReferenceEdge = getObjectValue(stitching, "stitching-reference-edge");
            // A stitching with no edge is treated as LEFT-edged.
            if (null == objReferenceEdge) {
                objReferenceEdge = EReferenceEdge.LEFT;
                }
            
            //if landscape then update edge
            TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
            if (tav != null) {
                String or = (String)tav.getValue();
                if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                    objReferenceEdge = switchForLanscape((EReferenceEdge)objReferenceEdge, false);
                }
             }
            
            tmpEReferenceEdge = (EReferenceEdge) objReferenceEdge;

            Object objStitchType = getObjectValue(stitching, "stitching-type");
            tmpEStitchType = (EStitchType) objStitchType;


            Object objStitchAngle = getObjectValue(stitching, "stitching-angle");

            //check angle
            if (null == objStitchAngle && null != tmpEStitchType) {
                // SADDLE without an angle is matched as LEFT, whatever edge was stored.
                if (tmpEStitchType == EStitchType.SADDLE) {
                    objReferenceEdge = EReferenceEdge.LEFT; }
            }

            //Check count
            Object objStitchCount = getObjectValue(stitching, "stitching-count");

            // Missing count: CORNER implies 1 and SIDE implies 2; other types keep it null.
            if (null == objStitchCount && null != tmpEStitchType) {
                if (tmpEStitchType == EStitchType.CORNER) {
                    objStitchCount = new Integer(1);
                } else  if (tmpEStitchType == EStitchType.SIDE) {
                    objStitchCount = new Integer(2); }
            }

            //check special case: only the stitch count is known
            if (null == objStitchType && null == objStitchAngle && null != objStitchCount) {

                // Only a count known: 1 gives CORNER and 2 gives SIDE, and on the TOP edge the
                // angle is filled too, 135 or 0. Example: count 2 on TOP searches for the row TOP,
                // 0, SIDE, 2. The TOP test uses the edge after the landscape switch.
                if (((Integer)objStitchCount).intValue() == 1 &&
                    tmpEReferenceEdge != EReferenceEdge.TOP) {
                    objStitchType = EStitchType.CORNER;
                } else if (((Integer)objStitchCount).intValue() == 1 &&
                    tmpEReferenceEdge == EReferenceEdge.TOP) {
                    objStitchAngle = new Integer(135);
                    objStitchType = EStitchType.CORNER;
                } else if (((Integer)objStitchCount).intValue() == 2 &&
                    tmpEReferenceEdge != EReferenceEdge.TOP) {
                    objStitchType = EStitchType.SIDE;
                } else if (((Integer)objStitchCount).intValue() == 2 &&
                    tmpEReferenceEdge == EReferenceEdge.TOP) {
                    objStitchAngle = new Integer(0);
                    objStitchType = EStitchType.SIDE;
                }

            }

            // The order must match STITCH_OPTIONS columns 2, 3, 4 and 5.
            list.add(objReferenceEdge);
            list.add(objStitchAngle);
            list.add(objStitchType);
            list.add(objStitchCount);
            value = (String)getCorrespondent(JtapiMaps.STITCH_OPTIONS, list, 2,0);

       }

       log.debug("Exit convertToStaple()");

       return value;
    }


    /**
     * Maps a stitching, hole-making or binding object to an internal edge, turning a landscape
     * edge back into portrait first. Stitching repeats the inference of convertToStaple but
     * returns STITCH_OPTIONS column 1. Hole-making with count 0 or no edge, and binding with no
     * edge, give "Jtk.Edge.Notset"; otherwise EDGE_OPTIONS is searched on column 1 and column 0
     * returned.
     */
    private String convertToEdge (Object object, int objectType) {

        String value = null;

        log.debug("Enter convertToEdge()");

        if (object != null) {
            if (FROM_STITCH == objectType) {
                JtObject jtObject = (JtStitching)object;
                EStitchType tmpEStitchType = null;
                EReferenceEdge tmpEReferenceEdge = null;
                List<Object> list = new ArrayList<Object>();

                Object objReferenceEdge = getObjectValue(jtObject,
                                              "stitching-reference-edge") ;
                // A missing edge defaults to LEFT, as in convertToStaple.
                if (null == objReferenceEdge) {
                      objReferenceEdge = EReferenceEdge.LEFT;}
                tmpEReferenceEdge = (EReferenceEdge) objReferenceEdge;
                
                //if landscape then update edge
                TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
                if (tav != null) {
                    String or = (String)tav.getValue();
                    if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                        tmpEReferenceEdge = this.switchForLanscape(tmpEReferenceEdge, false);
                    }
                 }
                
                Object objStitchType = getObjectValue(jtObject,
                                            "stitching-type");
                tmpEStitchType = (EStitchType) objStitchType;


                Object objStitchAngle = getObjectValue(jtObject,
                                             "stitching-angle");

                 //check angle
                 if (null == objStitchAngle &&  null != tmpEStitchType) {
                     if (tmpEStitchType == EStitchType.SADDLE) {
                        tmpEReferenceEdge = EReferenceEdge.LEFT;
                     }
                 }

                //Check count
                Object objStitchCount = getObjectValue(jtObject,
                                         "stitching-count");

                // Count inference and the lone-count case below follow the same rules as
                // convertToStaple.
                if (null == objStitchCount && null != tmpEStitchType) {
                    if (tmpEStitchType == EStitchType.CORNER) {
                        objStitchCount = new Integer(1);
                    } else  if (tmpEStitchType == EStitchType.SIDE) {
                        objStitchCount = new Integer(2); }
                }

                //check special case: only the stitch count is known
                if (null == objStitchType && null == objStitchAngle &&
                    null != objStitchCount ) {

                    if (((Integer)objStitchCount).intValue() == 1 &&
                        tmpEReferenceEdge != EReferenceEdge.TOP) {
                        objStitchType = EStitchType.CORNER;
                    } else if (((Integer)objStitchCount).intValue() == 1 &&
                        tmpEReferenceEdge == EReferenceEdge.TOP) {
                        objStitchAngle = new Integer(135);
                        objStitchType = EStitchType.CORNER;
                    } else if (((Integer)objStitchCount).intValue() == 2 &&
                        tmpEReferenceEdge != EReferenceEdge.TOP) {
                        objStitchType = EStitchType.SIDE;
                    } else if (((Integer)objStitchCount).intValue() == 2 &&
                        tmpEReferenceEdge == EReferenceEdge.TOP) {
                        objStitchAngle = new Integer(0);
                        objStitchType = EStitchType.SIDE;
                    }

                }

                list.add(tmpEReferenceEdge);
                list.add(objStitchAngle);
                list.add(objStitchType);
                list.add(objStitchCount);
                // Column 1 holds the internal edge of the matched row, the value
                // setStapleAttributes used to find that row.
                value = (String)getCorrespondent(JtapiMaps.STITCH_OPTIONS, list, 2, 1);
            }

            if (FROM_HOLEMAKING == objectType) {
                JtObject jtObject = (JtHoleMaking)object;
                Integer count = (Integer) getObjectValue(jtObject,
                                                "hole-making-count");
                // A zero hole count reports "Jtk.Edge.Notset" even when an edge is stored.
                if ((count != null) && count.intValue() == 0) {
                    value = "Jtk.Edge.Notset";
                }else {
                    List<Object> list = new ArrayList<Object>();

                    Object obj = getObjectValue(jtObject,
                                               "hole-making-reference-edge");

                    if (obj != null) {
                        //if landscape then update edge
                        TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
                        if (tav != null) {
                            String or = (String)tav.getValue();
                            if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                                obj = this.switchForLanscape((EReferenceEdge)obj, false);
                            }
                        }
                        
                        list.add (obj);
                        value = (String)getCorrespondent(JtapiMaps.EDGE_OPTIONS, list,1,0);
                    } else value = "Jtk.Edge.Notset";
                }
            }
            if (FROM_BIND == objectType) {
                    // Starts as Notset so a binding without a reference edge still yields a value
                    // rather than null.
                    value = "Jtk.Edge.Notset";
                     JtObject jtObject = (JtBinding)object;
                     Object objReferenceEdge = getObjectValue(jtObject,
                                                        "binding-reference-edge");
                     //if landscape then update edge
                     TicketAttributeValue tav = this.ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
                     if (tav != null) {
                         String or = (String)tav.getValue();
                         if (or.equals("Jtk.Layout.Orientation.Landscape")) {
                             objReferenceEdge = this.switchForLanscape((EReferenceEdge)objReferenceEdge, false);
                         }
                     }
                     if (null != objReferenceEdge) {

                         List<Object> list = new ArrayList<Object>();
                         list.add (objReferenceEdge);
                         value = (String)getCorrespondent(JtapiMaps.EDGE_OPTIONS, list,1,0);
                     }

            }
        }

        log.debug("Exit convertToEdge()");

        return value;
    }

    /**
     * Searches PUNCH_OPTIONS column 1 for the hole count and returns column 0, the reverse of
     * setPunchAttributes.
     */
    private String convertToPunch (JtHoleMaking holeMaking) {

        String value = null;

        log.debug("Enter convertToStaple()");

        if (holeMaking != null) {
            List<Object> list = new ArrayList<Object>();

            Object obj = getObjectValue(holeMaking, "hole-making-count");
            list.add(obj);
            value = (String)getCorrespondent(JtapiMaps.PUNCH_OPTIONS, list, 1, 0);

       }

       log.debug("Exit convertToStaple()");

       return value;
    }


    /**
     * Reads screening-family and searches HALFTONE_OPTIONS column 1; a missing family gives null.
     */
    private String convertToHalftone(JtScreening screening) {

        String value = null;

        log.debug("Enter convertToOutputbin()");
        EScreeningFamily screeningFamily = (EScreeningFamily) getObjectValue(screening, "screening-family");

        if (screeningFamily != null) {
            List<Object> list = new ArrayList<Object>();
            list.add(screeningFamily);
            value = (String)getCorrespondent(JtapiMaps.HALFTONE_OPTIONS, list, 1, 0);
        }

        log.debug("Exit convertToOutputbin()");

        return value;
    }

    /**
     * Searches COLORMODE_OPTIONS column 1 and returns column 0.
     */
    private String convertToColorMode(EProcessColorModel eProcessColorModel){
        String value = null;
        log.debug("Enter convertToColorMode()");
        if(eProcessColorModel != null){
            List<Object> list = new ArrayList<Object>();
            list.add(eProcessColorModel);
            value = (String)getCorrespondent(JtapiMaps.COLORMODE_OPTIONS, list, 1, 0);
        }
        log.debug("Exit convertToColorMode()");
        return value;
    }
    
    /**
     * Searches STACKOUTPUT_OPTIONS column 1 and returns column 0.
     */
    private String convertToStackOutput(EPageDelivery ePageDelivery){
        
        String value = null;
        log.debug("Enter convertToStackOutput()");
        if(ePageDelivery != null){
            List<Object> list = new ArrayList<Object>();
            list.add(ePageDelivery);
            value = (String)getCorrespondent(JtapiMaps.STACKOUTPUT_OPTIONS, list, 1, 0);
        }
        log.debug("Exit convertToStackOutput()");
        
        return value;
    }
    
    /**
     * Finds the first row whose columns from startSearch onward equal the elements of source in
     * order, and returns that row's column id, or null when no row matches. Values are compared
     * with equals, and null equals only null. Example: rows {"A","x",1} and {"B","y",2}, source
     * ["y"], startSearch 1, id 0: row one fails on "x", row two matches, result "B". An empty
     * source matches the first row.
     */
    protected Object getCorrespondent(Object[][] options, List<Object> source, int startSearch, int id) {

        Object ret = null;
        int count_options = options.length;

        int j = 1;
        boolean equal = false;
        boolean end_search = false;
        Iterator<Object> it = null;
        Object[] crt = null;
        Object val = null;
        Object val2 = null;

        for (int crt_index=0; (crt_index < count_options) && !end_search ; crt_index++) {

            equal = true;
            j = startSearch;
            crt = options[crt_index];        // get a row

            it = source.iterator();          // receives the object objects searched
            while (it.hasNext() && equal) {
                val = it.next();
                val2 = crt[j];

                if (val!=null) {
                    if (val.equals(val2) == false) {
                        equal = false;
                    }
                } else {
                    // val is null and val2 is not null
                    if (val2 != null) {
                        equal = false;}
                }
                j++;
            }
            if (equal) {
                // we found a row
                end_search = true;
            }
        }

        // crt still holds the matching row here because the loop stops right after a match; equal
        // is false when the last row tested failed.
        if (equal) {
               ret = crt[id];
        }

        return ret;
    }

    /**
     * The flag picks the direction of hmEdgeMapping: true when writing to the job, false when
     * reading back.
     */
    protected EReferenceEdge switchForLanscape(EReferenceEdge in, boolean toLandscape){
     EReferenceEdge out = null;
     log.debug("Enter switchForLanscape");
     out = (EReferenceEdge) hmEdgeMapping.get(in, toLandscape);
     log.trace("in=<"+in+">out="+out);
     log.debug("Exit switchForLanscape");
     return out;
    }

    /**
     * Turns a landscape-shaped size into portrait by swapping width and height when width exceeds
     * height, changing the MediaSize in place. For "job-media" it also stores landscape
     * orientation in the ticket holder and sets wasSetJobOrientation, so the job reads back as
     * landscape with a portrait-shaped media. Example: width 11 and height 8.5 become width 8.5
     * and height 11.
     */
    public Media switchOverSizes(Media media, String pAttrName) {
        Media retMedia = media;
        if (retMedia != null) {

            MediaSize mediaSize = retMedia.getMediaSize();

            if (mediaSize != null) {
                Double height = mediaSize.getHeight();
                Double width = mediaSize.getWidth();

                if ((height != null) && (width != null)) {
                    if (width > height) {
                        mediaSize.setHeight(width);
                        mediaSize.setWidth(height);
                        retMedia.setMediaSize(mediaSize);

                        if ((pAttrName != null) && pAttrName.equalsIgnoreCase("job-media")) {
                            // Bundle lookups for the labels can throw; the exception is logged and
                            // the orientation flag is then left unchanged.
                            try {
                                TicketAttributeValue laoutValue = new TicketAttributeValue(Attributes.ID_LAYOUT_ORIENTATION,
                                                                                         TicketHolder.getBundler().getString("Layout.Orientation"),
                                                                                         TicketHolder.getBundler().getString("Layout.Orientation.Landscape"),
                                                                                         "Jtk.Layout.Orientation.Landscape");
                                this.ticketHolder.setAttribute(Attributes.ID_LAYOUT_ORIENTATION, laoutValue);
                                this.setWasSetJobOrientation(true);
                            } catch (Exception ex) {
                                log.error(ex.toString());
                            }

                        }
                    }
                }
            }
        }

        return retMedia;
    }
    
    protected ESides switchSidesAxe(ESides in) {
        log.debug("Enter switchSidesAxe in="+in);

        if (in != null) {
            // Swaps FLIP_X and FLIP_Y for the one-sided-back and two-sided values; any other value
            // is returned unchanged with a warning, and null passes through.
            if (in.equals(ESides.ONE_SIDED_BACK_FLIP_X)) {
                in = ESides.ONE_SIDED_BACK_FLIP_Y;

                } else if (in.equals(ESides.ONE_SIDED_BACK_FLIP_Y)) {
                        in = ESides.ONE_SIDED_BACK_FLIP_X;

                           } else if (in.equals(ESides.TWO_SIDED_FLIP_X)) {
                                   in = ESides.TWO_SIDED_FLIP_Y;
                              } else if (in.equals(ESides.TWO_SIDED_FLIP_Y)) {
                                    in = ESides.TWO_SIDED_FLIP_X;
            } else { log.warn("Not switched. in = "+in); }
        }

        log.debug("Exit  switchSidesAxe ret="+in);
        return in;
    }

    /**
     * Read by getLayoutOrientation; its setter is private and only switchOverSizes calls it, so
     * once true it stays true for this instance.
     */
    protected boolean isWasSetJobOrientation() {
        return wasSetJobOrientation;
    }

    private void setWasSetJobOrientation(boolean wasSetJobOrientation) {
        this.wasSetJobOrientation = wasSetJobOrientation;
    }

public static final String getCopyright() {
  	return "Licensed Materials - Property of Acme Imaging Ltd.  Package:  com.fenlavik.  Copyright Acme Imaging Ltd. 2009,2010.  All rights reserved.";
}

    public TicketHolder getTicketHolder() {
        return ticketHolder;
    }

    /**
     * Must be called before setAttribute or any setter, since they use ticketHolder without null
     * checks.
     */
    public void setTicketHolder(TicketHolder ticketHolder) {
        this.ticketHolder = ticketHolder;
    }
    
}
