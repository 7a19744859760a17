package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.exceptions.Insert;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.exceptions.SubsetFinishing;
import com.fenlavik.jobticketing.exceptions.SubsetFinishingOptions;
import com.fenlavik.jobticketing.exceptions.Substitution;
import com.fenlavik.jobticketing.handlers.AttributeHandler;
import com.fenlavik.jobticketing.handlers.InsertHandler;
import com.fenlavik.jobticketing.handlers.InsertSheetTextHandler;
import com.fenlavik.jobticketing.handlers.JobHandler;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.media.MediaColor;
import com.fenlavik.jobticketing.media.MediaContainer;
import com.fenlavik.jobticketing.media.MediaInputTray;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.media.MediaType;
import com.fenlavik.jobticketing.media.MediaWeight;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jobticketing.utils.Constants;
import com.fenlavik.jobticketing.utils.DoubleUtils;
import com.fenlavik.jobticketing.utils.FixedSizeList;
import com.fenlavik.jobticketing.utils.LastValues;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jobticketing.utils.StringUtils;
import com.fenlavik.jtapi.JtDocument;
import com.fenlavik.jtapi.JtException;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtInsertSheetText;
import com.fenlavik.jtapi.JtJob;
import com.fenlavik.jtapi.JtJobTicketInfo;
import com.fenlavik.jtapi.JtMedia;
import com.fenlavik.jtapi.JtStartPage;
import com.fenlavik.jtapi.JtTrimming;
import com.fenlavik.jtapi.enums.EBinding;
import com.fenlavik.jtapi.enums.EColorRenderingIntent;
import com.fenlavik.jtapi.enums.EFont;
import com.fenlavik.jtapi.enums.EInputTrayName;
import com.fenlavik.jtapi.enums.EMediaColor;
import com.fenlavik.jtapi.enums.EMediaFeedEdge;
import com.fenlavik.jtapi.enums.EMediaType;
import com.fenlavik.jtapi.enums.EMediaUnits;
import com.fenlavik.jtapi.enums.ENumberUpDistribution;
import com.fenlavik.jtapi.enums.EOrientation;
import com.fenlavik.jtapi.enums.EPosition;
import com.fenlavik.jtapi.enums.EReferenceEdge;
import com.fenlavik.jtapi.enums.ERotation;
import com.fenlavik.jtapi.enums.ESeparatorSheet;
import com.fenlavik.jtapi.enums.ESheetSide;
import com.fenlavik.jtapi.enums.ESides;
import com.fenlavik.jtapi.enums.ETrimming;
import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;
import com.fenlavik.jtcommon.JtRange;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.log4j.Logger;

public class JtkJtapiStream extends JtkStream
{

    /**
     * Holds the insert-text table that maps a tab direction to a text rotation and orientation. It
     * stays null until setExceptions or loadInserts chooses it. Both pick the portrait table, or
     * the landscape one when the job orientation is landscape. createInsert and createInsertText
     * read it, so one of those two callers must run before an insert with text is written or read.
     */
    private Object[][] mapInsertTextOptions = null;

    /**
     * Shared by all instances; the second constructor changes its level for every instance, not
     * just the new one.
     */
    private static Logger log = Logger.getLogger(JtkJtapiStream.class);

    /**
     * Starts true and changes only through readRingBindCapabilities or setIfRingBinding. When it
     * is false, the Ring entries of the bind, output bin and punch lists are left out. The
     * exception is a job that already uses Ring while device capabilities exist: the entry then
     * still appears, marked invalid.
     */
    private boolean ifRingBinding = true;

    /**
     * Starts true; readCoverMediaCapabilities sets it from the device's binding types. It gates
     * the Perfect entries of the bind and output bin lists in the same way as the ring flag. The
     * catalog loaders also pass it to MediaCatalog.initializeMediaCatalog when they fall back to
     * the built-in catalog.
     */
    private boolean ifCoverApplication = true;

    /**
     * Starts false and is set true by createBindValues or createOutputBinValues when their booklet
     * entry is supported; nothing in this class sets it back to false. isSupportedEdge returns it
     * when device capabilities exist, so the Booklet edge entry depends on those two builders
     * having run first.
     */
    private boolean  ifEdgeBooklet = false;

    // lookup tables between resource keys and JTAPI enum values
    static
    {
        // Each table pairs a resource key with a JTAPI enum value. The bidirectional map is read
        // both ways: readInputTrayCapabilities and getColorRenderingIntent call get with an enum
        // value and a false flag, and cast the result to the String key. Note that the Purple key
        // maps to EMediaColor.VIOLET.
        hmMediaColors = new BidirectionalHashMap();
        hmMediaColors.put("Colors.White", EMediaColor.WHITE);
        hmMediaColors.put("Colors.Blue", EMediaColor.BLUE);
        hmMediaColors.put("Colors.Buff", EMediaColor.BUFF);
        hmMediaColors.put("Colors.Goldenrod", EMediaColor.GOLDENROD);
        hmMediaColors.put("Colors.Gray", EMediaColor.GRAY);
        hmMediaColors.put("Colors.Green", EMediaColor.GREEN);
        hmMediaColors.put("Colors.Ivory", EMediaColor.IVORY);
        hmMediaColors.put("Colors.None", EMediaColor.NO_COLOR);
        hmMediaColors.put("Colors.Orange", EMediaColor.ORANGE);
        hmMediaColors.put("Colors.Pink", EMediaColor.PINK);
        hmMediaColors.put("Colors.Purple", EMediaColor.VIOLET);
        hmMediaColors.put("Colors.Red", EMediaColor.RED);
        hmMediaColors.put("Colors.Yellow", EMediaColor.YELLOW);

        hmMediaTypes = new BidirectionalHashMap();
        hmMediaTypes.put("Media.Types.Tabstock", EMediaType.TAB_STOCK);
        hmMediaTypes.put("Media.Types.Envelope", EMediaType.ENVELOPE);
        hmMediaTypes.put("Media.Types.Stationery", EMediaType.STATIONERY);
        // Types that have no predefined enum constant are created with EMediaType.newValue from
        // prefixed names, so they travel as custom string values.
        hmMediaTypes.put("Media.Types.Coat1", EMediaType.newValue("infoprint:Coated1"));
        hmMediaTypes.put("Media.Types.Coat2", EMediaType.newValue("infoprint:Coated2"));
        hmMediaTypes.put("Media.Types.Coat3", EMediaType.newValue("infoprint:Coated3"));
        hmMediaTypes.put("Media.Types.Special1", EMediaType.newValue("infoprint:Special1"));
        hmMediaTypes.put("Media.Types.Special2", EMediaType.newValue("infoprint:Special2"));
        hmMediaTypes.put("Media.Types.Special3", EMediaType.newValue("infoprint:Special3"));
        hmMediaTypes.put("Media.Types.Special4", EMediaType.newValue("infoprint:Special4"));
        hmMediaTypes.put("Media.Types.Special5", EMediaType.newValue("infoprint:Special5"));
        hmMediaTypes.put("Media.Types.Special6", EMediaType.newValue("infoprint:Special6"));

        hmMediaInputTrays = new BidirectionalHashMap();
        // The NotSet tray is a custom tray value made from plain text, not one of the predefined
        // tray constants.
        hmMediaInputTrays.put("Media.InputTray.NotSet", EInputTrayName.newValue("Not set"));
        hmMediaInputTrays.put("Media.InputTray.Automatically", EInputTrayName.AUTO_SELECT);
        hmMediaInputTrays.put("Media.InputTray.UpperTray", EInputTrayName.TRAY_1);
        hmMediaInputTrays.put("Media.InputTray.LowerTray", EInputTrayName.TRAY_2);
        hmMediaInputTrays.put("Media.InputTray.LargeCapacity1UpperTray", EInputTrayName.TRAY_3);
        hmMediaInputTrays.put("Media.InputTray.LargeCapacity1LowerTray", EInputTrayName.TRAY_4);
        hmMediaInputTrays.put("Media.InputTray.LargeCapacity2UpperTray", EInputTrayName.TRAY_5);
        hmMediaInputTrays.put("Media.InputTray.LargeCapacity2LowerTray", EInputTrayName.TRAY_6);
        hmMediaInputTrays.put("Media.InputTray.MultiBypassTray", EInputTrayName.TRAY_7);
        hmMediaInputTrays.put("Media.InputTray.InterposerUpperTray", EInputTrayName.INSERT_TRAY_1);
        hmMediaInputTrays.put("Media.InputTray.InterposerLowerTray", EInputTrayName.INSERT_TRAY_2);
        hmMediaInputTrays.put("Media.InputTray.PerfectBinderInserterUpperTray",
                              EInputTrayName.newValue("infoprint:PostMarkerInserterTop"));
        hmMediaInputTrays.put("Media.InputTray.PerfectBinderInserterLowerTray",
                              EInputTrayName.newValue("infoprint:PostMarkerInserterBottom"));

        // Holds the same four pairs as the job table below; getColorRenderingIntent reads only the
        // job table.
        hmMediaRenderingIntent = new BidirectionalHashMap();
        hmMediaRenderingIntent.put("Intents.Absolute", EColorRenderingIntent.ABSOLUTE_COLORIMETRIC);
        hmMediaRenderingIntent.put("Intents.Relative", EColorRenderingIntent.RELATIVE_COLORIMETRIC);
        hmMediaRenderingIntent.put("Intents.Perceptual", EColorRenderingIntent.PERCEPTUAL);
        hmMediaRenderingIntent.put("Intents.Saturation", EColorRenderingIntent.SATURATION);

        hmJobRenderingIntent = new BidirectionalHashMap();
        hmJobRenderingIntent.put("Intents.Absolute", EColorRenderingIntent.ABSOLUTE_COLORIMETRIC);
        hmJobRenderingIntent.put("Intents.Relative", EColorRenderingIntent.RELATIVE_COLORIMETRIC);
        hmJobRenderingIntent.put("Intents.Perceptual", EColorRenderingIntent.PERCEPTUAL);
        hmJobRenderingIntent.put("Intents.Saturation", EColorRenderingIntent.SATURATION);

        // Keys are the unit symbols that MeasurementUnits carries ("mm", "in", "pts"), the same
        // strings that getTrimSize and setSubstitutionImageShift compare against.
        hmMediaUnits = new BidirectionalHashMap();
        hmMediaUnits.put("mm", EMediaUnits.MILLIMETERS);
        hmMediaUnits.put("in", EMediaUnits.INCHES);
        hmMediaUnits.put("pts", EMediaUnits.POINTS);

        hmMediaFeedDirection = new BidirectionalHashMap();
        hmMediaFeedDirection.put("Media.FeedDirection.LongEdgeFeed", EMediaFeedEdge.LONG);
        hmMediaFeedDirection.put("Media.FeedDirection.ShortEdgeFeed", EMediaFeedEdge.SHORT);

        // Maps each edge a quarter turn round the sheet: left to bottom, bottom to right, right to
        // top, top to left.
        hmEdgeMapping = new BidirectionalHashMap();
        hmEdgeMapping.put(EReferenceEdge.LEFT, EReferenceEdge.BOTTOM);
        hmEdgeMapping.put(EReferenceEdge.TOP, EReferenceEdge.LEFT);
        hmEdgeMapping.put(EReferenceEdge.BOTTOM, EReferenceEdge.RIGHT);
        hmEdgeMapping.put(EReferenceEdge.RIGHT, EReferenceEdge.TOP);
    }

    /**
     * Builds every dropdown list in handleMap from the resource bundle and the values already in
     * the ticket holder. Several builders read the job's current value so that an unsupported
     * choice still shows, marked invalid, and some of them write that invalid value back into the
     * holder. For that reason this runs after the job attributes are loaded; loadJdfTicket calls
     * it near the end. Each call replaces the list stored under every key.
     */
    @Override
    protected void initialize()
    {
        log.info("Enter initialize()");
        // rb has to be set before any builder runs, because every label and display name below is
        // read from it.
        rb = TicketHolder.getBundler();
        List<TicketAttributeValue> salList = null;

        log.info("Enter init()");

        salList = createSidesImagedValues();
        handleMap.put(Attributes.JTK_SIDESIMAGED, salList);

        // Besides its list, this builder sets ifEdgeBooklet when the booklet bin is supported,
        // which feeds the edge lists built further down.
        salList = createOutputBinValues();
        handleMap.put(Attributes.JTK_OUTPUTBIN, salList);

        salList = createDeliveryValues();
        handleMap.put(Attributes.JTK_DELIVERY, salList);

        // These names come from the recent-values store, not from the job; getAttribute later
        // appends the job's own user name to this list if it is not already present.
        salList = createLastUserNameValues();
        handleMap.put(Attributes.JTK_USERNAME, salList);

        salList = createPunchValues();
        handleMap.put(Attributes.JTK_PUNCH, salList);

        salList = createSubsetPunchValues();
        handleMap.put(Attributes.JTK_SUBSETPUNCH, salList);

        try
        {
            // isSupportedEdge reads ifEdgeBooklet, which createBindValues sets, so the bind list
            // is built before the edge lists. The catch covers failures that createBindValues does
            // not catch itself, such as reading the job's bind value before its own try block, and
            // then leaves no bind list.
            salList = createBindValues();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            salList = null;
        }
        handleMap.put(Attributes.JTK_BIND, salList);

        salList = createSubsetBindValues();
        handleMap.put(Attributes.JTK_SUBSETBIND, salList);

        // By this point both the output bin builder and the bind builder have run, so the booklet
        // flag read by isSupportedEdge is final for this pass.
        salList = createEdgeValues();
        handleMap.put(Attributes.JTK_EDGE, salList);

        salList = createSubsetEdgeValues();
        handleMap.put(Attributes.JTK_SUBSETEDGE, salList);

        salList = createCollateValues();
        handleMap.put(Attributes.JTK_COLLATE, salList);

        salList = createMeasurementUnitsValues();
        handleMap.put(Attributes.JTK_MEASUREMENTUNITS, salList);

        salList = createTrimSizes();
        handleMap.put(Attributes.JTK_TRIMSIZE, salList);

        salList = createLayoutOrientationValues();
        handleMap.put(Attributes.JTK_LAYOUTORIENTATION, salList);

        salList = createLayoutRotationValues();
        handleMap.put(Attributes.JTK_LAYOUTROTATION, salList);

        salList = createLayoutNupOrderValues();
        handleMap.put(Attributes.JTK_LAYOUTNUPORDER, salList);

        salList = createLayoutNumberOfUpsValues();
        handleMap.put(Attributes.JTK_LAYOUTNUMBEROFUPS, salList);

        salList = createColorModeValues();
        handleMap.put(Attributes.JTK_COLORMODE, salList);

        salList = createColorBlackGrayReproductionValues();
        handleMap.put(Attributes.JTK_COLORBLACKGRAYREPRODUCTION, salList);

        salList = createColorHalftoneScreenValues();
        handleMap.put(Attributes.JTK_COLORHALFTONESCREEN, salList);

        salList = createColorCMYKProfileValues();
        handleMap.put(Attributes.JTK_COLORCMYKPROFILE, salList);

        salList = createColorRGBProfileValues();
        handleMap.put(Attributes.JTK_COLORRGBPROFILE, salList);

        salList = createColorGrayProfileValues();
        handleMap.put(Attributes.JTK_COLORGRAYPROFILE, salList);

        salList = createColorOutputProfileValues();
        handleMap.put(Attributes.JTK_COLOROUTPUTPROFILE, salList);

        salList = createColorRenderingIntentValues();
        handleMap.put(Attributes.JTK_RENDERINGINTENTS, salList);

        salList = createStackOutputValues();
        handleMap.put(Attributes.JTK_STACKOUTPUT, salList);

        log.info("Exit initialize()");
    }

    public JtkJtapiStream()
    {
        // ticketHolder is still null here, so clearJob builds an empty job with no document
        // attached.
        clearJob();
    }

    public JtkJtapiStream(TicketHolder ticketHolder)
    {
        log.setLevel(LoggingService.getLogLevel());
        // clearJob runs before ticketHolder is assigned on the next line, so the job it builds has
        // no document even if the holder names one.
        clearJob();
        this.ticketHolder = ticketHolder;
    }

    /**
     * Without device capabilities, every bin counts as supported. With them, the internal key is
     * turned into its JTAPI bin name through column 1 of OUTPUTBIN_OPTIONS. The bin counts as
     * supported only if that name, as a string, is among the device's job-output-bin-name values.
     * Unlike isSupportedHoleCount, nothing here catches an exception, so one ends the caller's try
     * block.
     */
    private boolean isSupportedOutputBin(String st)
    {
        boolean res = true;
        log.debug("Enter isSupportedOutputBin");

        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");
            res = false;
            Object outputBinObj = getOption(JtapiMaps.OUTPUTBIN_OPTIONS,st,1);

            res = PrinterDevices.containsValue("job-output-bin-name",outputBinObj.toString());

            log.trace("attrValue = " + st + " exists = " + res);

        }
        log.debug("Exit isSupportedOutputBin");

        return res;
    }

    /**
     * Has the same shape as isSupportedOutputBin, using column 1 of PUNCH_OPTIONS and the
     * hole-making-count capability. An exception during the capability lookup is logged and leaves
     * the result false, so that hole count is treated as unsupported.
     */
    private boolean isSupportedHoleCount(String st)
    {
        boolean res = true;
        log.debug("Enter isSupportedHoleCount");

        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");
            res = false;
            Object hholCountObj = getOption(JtapiMaps.PUNCH_OPTIONS,st,1);
            try
            {
                res = PrinterDevices.containsValue("hole-making-count",hholCountObj.toString());

                log.trace("attrValue = " + st + " exists = " + res);
            }
            catch(Exception ex)
            {
                log.error("Exception in isSupportedHoleCount : " + ex.getMessage());
            }
        }
        log.debug("Exit isSupportedHoleCount");

        return res;
    }

    /**
     * Checks up to three stitch properties of the bind key, each found in STITCH_OPTIONS by
     * matching the key in column 0: the stitching type from column 4, then the angle from column
     * 3, then the count from column 5. A later check runs only if the earlier ones passed. The
     * result starts false, so a key with no type entry is unsupported, while a missing angle or
     * count keeps the result of the checks before it. Without device capabilities every key is
     * supported.
     */
    private boolean isSupportedBind(String st)
    {
        boolean res = true;
        log.debug("Enter isSupportedBind");

        Object bindObj = null;

        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");

            res = false;
            if(st != null)
            {
                List<Object> atrval = new ArrayList<Object>();
                atrval.add(st);

                bindObj = getCorrespondent(JtapiMaps.STITCH_OPTIONS,atrval,0,4);
                if(bindObj != null)
                    res =  PrinterDevices.containsValue("stitching-type",bindObj.toString());

                if(res)
                {
                    bindObj = getCorrespondent(JtapiMaps.STITCH_OPTIONS,atrval,0,3);
                    // The type is compared by its string form, but the angle and the count are
                    // passed to containsValue as they come from the table.
                    if(bindObj != null)
                        res =  PrinterDevices.containsValue("stitching-angle",bindObj);

                    if(res)
                    {
                        bindObj = getCorrespondent(JtapiMaps.STITCH_OPTIONS,atrval,0,5);

                        if(bindObj != null)
                            res =  PrinterDevices.containsValue("stitching-count",bindObj);
                    }
                }
            }
            log.trace("attrValue = " + st + " exists = " + res);

        }
        log.debug("Exit isSupportedBind");
        return res;
    }


    /**
     * With device capabilities, booklet edge support is not read from the device; it is the
     * ifEdgeBooklet flag that the bind and output bin builders set. Without capabilities the
     * answer is always true. The early return skips the exit log line.
     */
    private boolean isSupportedEdge()
    {
        log.debug("Enter isSupportedEdge");

        boolean res = true;
        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");
            return ifEdgeBooklet;

        }
        log.debug("Exit isSupportedEdge");

        return res;
    }

    /**
     * The value passed in is already the JTAPI distribution name, so it is compared directly with
     * the device's layout-nup-order values, with no table lookup. An exception is logged and
     * counts as unsupported.
     */
    private boolean isSupportedNupOrder(String st)
    {
        boolean res = true;
        log.debug("Enter isSupportedNupOrder");

        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");
            res = false;
            try
            {

                res = PrinterDevices.containsValue("layout-nup-order",st);
                log.debug("attrValue = " + st + " exists = " + res);
            }
            catch(Exception ex)
            {
                log.error("Exception in isSupportedNupOrder : " + ex);
            }
        }
        log.debug("Exit isSupportedNupOrder");
        return res;
    }

    /**
     * Every entry follows one pattern. NotSet is always first. A stapling or booklet entry is
     * added when isSupportedBind accepts it. Otherwise it is added only when device capabilities
     * exist and the job's current bind equals that key, ignoring case. In that case it is marked
     * invalid with a device-capability message and stored back as the job's bind value, so the
     * dialog still shows the choice but flags it. Perfect and Ring do not ask the device; they
     * depend on ifCoverApplication and ifRingBinding.
     */
    private List<TicketAttributeValue> createBindValues()
    {
        log.debug("Enter createBindValues()") ;
        List<TicketAttributeValue> res = new ArrayList<TicketAttributeValue>();
        TicketAttributeValue tmp = null;
        // Stays empty when the holder has no bind value, so no invalid entry can match and
        // unsupported choices are simply left out.
        String jobBindValue = "";
        tmp = ticketHolder.getAttributeValue(Attributes.ID_BIND);
        if(tmp != null)
            jobBindValue = (String)tmp.getValue();

        try
        {

            tmp = new TicketAttributeValue(Attributes.ID_BIND,
                                           rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_Notset"),
                                           "Jtk.Bind.NotSet");
            res.add(tmp);


            //one staple
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_1Staple"),
                                           "Jtk.Bind.1Staple");
            if(isSupportedBind("Jtk.Bind.1Staple"))
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.1Staple"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_1Staple")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND, tmp);
                }
            }

            //1 staple diag
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_1Staple_Diag"),
                                           "Jtk.Bind.1StapleDiagonal");
            if(isSupportedBind("Jtk.Bind.1StapleDiagonal"))
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.1StapleDiagonal"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_1Staple_Diag")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND, tmp);
                }
            }

            //1 staple horz
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_1Staple_Horz"),
                                           "Jtk.Bind.1StapleHorizontal");
            if(isSupportedBind("Jtk.Bind.1StapleHorizontal"))
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.1StapleHorizontal"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_1Staple_Horz")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND, tmp);
                }
            }


            //1 staple vert
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_1Staple_Vert"),
                                           "Jtk.Bind.1StapleVertical");
            if(isSupportedBind("Jtk.Bind.1StapleVertical"))
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.1StapleVertical"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_1Staple_Vert")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND, tmp);
                }
            }


            //2 staples
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_2Staple"),
                                           "Jtk.Bind.2Staples");
            if(isSupportedBind("Jtk.Bind.2Staples"))
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.2Staples"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_2Staple")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND,tmp);
                }
            }

            //booklet
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_Booklet"),
                                           "Jtk.Bind.Booklet");
            // Booklet support also turns on ifEdgeBooklet, which decides whether createEdgeValues
            // offers a Booklet edge.
            if(isSupportedBind("Jtk.Bind.Booklet"))
            {
                ifEdgeBooklet = true;
                res.add(tmp);
            }
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.Booklet"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_Booklet")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND,tmp);
                }
            }

            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_Perfect"),
                                           "Jtk.Bind.Perfect");


            // Perfect binding depends only on the cover flag. When the flag is false and there are
            // no device capabilities, the entry is left out entirely, even if the job uses it.
            if(ifCoverApplication)
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.Perfect"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_Perfect")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND,tmp);
                }
            }


            //Ring
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                    rb.getString("Finishing.Bind_Ring"),
                    "Jtk.Bind.Ring");

            // Ring follows the same rule as Perfect, driven by ifRingBinding.
            if(ifRingBinding)
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                if(jobBindValue.equalsIgnoreCase("Jtk.Bind.Ring"))
                {
                    tmp.setInvalid(Boolean.TRUE);
                    tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(rb.getString("Finishing.Bind"),rb.getString("Finishing.Bind_Ring")));
                    res.add(tmp);
                    ticketHolder.setAttribute(Attributes.ID_BIND,tmp);
                }
            }

        }
        catch(Exception ex)
        {
            // An exception keeps only the entries built so far, starting with NotSet; the partial
            // list is still returned and stored by initialize.
            log.error(ex.getMessage(),ex);
        }

        log.debug("Exit createBindValues()");
        return res;
    }

	/**
	 * Builds the bind list for subset-finishing exceptions, using the same support rule as
	 * createBindValues, with three differences. The current value comes from the holder's subset
	 * finishing options. Only NotSet, the four single-staple entries and two staples exist. An
	 * invalid entry is never written back to the holder. There is no try block, so an exception
	 * reaches initialize.
	 */
	private List<TicketAttributeValue> createSubsetBindValues() {
		log.debug("Enter " + "createSubsetBindValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		// Stays empty when there is no holder, exceptions list or options object, so no invalid
		// entry can match.
		String subsetBindValue = "";
		if (ticketHolder != null
				&& ticketHolder.getExceptionsList() != null
				&& ticketHolder.getExceptionsList().getSubsetFinishingOptions() != null)  {
				subsetBindValue = ticketHolder.getExceptionsList().getSubsetFinishingOptions().getStaple();
				log.trace("subsetBindValue = " + subsetBindValue);
		}
		tmp = new TicketAttributeValue(Attributes.ID_SUBSET_BIND,
				rb.getString("Finishing.Bind"),
				rb.getString("Finishing.Bind_Notset"),
				"Jtk.Bind.NotSet");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_SUBSET_BIND,
				rb.getString("Finishing.Bind"),
				rb.getString("Finishing.Bind_1Staple"),
				"Jtk.Bind.1Staple");
		
		if(isSupportedBind("Jtk.Bind.1Staple")) {
			list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& subsetBindValue.equalsIgnoreCase("Jtk.Bind.1Staple")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Bind"),
								rb.getString("Finishing.Bind_1Staple")));
				list.add(tmp);
			}

		tmp = new TicketAttributeValue(Attributes.ID_SUBSET_BIND,
				rb.getString("Finishing.Bind"),
				rb.getString("Finishing.Bind_1Staple_Diag"),
				"Jtk.Bind.1StapleDiagonal");
		
		if(isSupportedBind("Jtk.Bind.1StapleDiagonal")) {
			list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& subsetBindValue.equalsIgnoreCase("Jtk.Bind.1StapleDiagonal")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Bind"),
								rb.getString("Finishing.Bind_1Staple_Diag")));
				list.add(tmp);
			}
			
		tmp = new TicketAttributeValue(Attributes.ID_SUBSET_BIND,
				rb.getString("Finishing.Bind"),
				rb.getString("Finishing.Bind_1Staple_Horz"),
				"Jtk.Bind.1StapleHorizontal");
		
		if(isSupportedBind("Jtk.Bind.1StapleHorizontal")) {
			list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& subsetBindValue.equalsIgnoreCase("Jtk.Bind.1StapleHorizontal")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Bind"),
								rb.getString("Finishing.Bind_1Staple_Horz")));
				list.add(tmp);
			}
			
		tmp = new TicketAttributeValue(Attributes.ID_SUBSET_BIND,
				rb.getString("Finishing.Bind"),
				rb.getString("Finishing.Bind_1Staple_Vert"),
				"Jtk.Bind.1StapleVertical");
		
		if(isSupportedBind("Jtk.Bind.1StapleVertical")) {
			list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& subsetBindValue.equalsIgnoreCase("Jtk.Bind.1StapleVertical")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Bind"),
								rb.getString("Finishing.Bind_1Staple_Vert")));
				list.add(tmp);
			}
		
		tmp = new TicketAttributeValue(Attributes.ID_SUBSET_BIND,
				rb.getString("Finishing.Bind"),
				rb.getString("Finishing.Bind_2Staple"),
				"Jtk.Bind.2Staples");

		if(isSupportedBind("Jtk.Bind.2Staples")) {
			list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& subsetBindValue.equalsIgnoreCase("Jtk.Bind.2Staples")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Bind"),
								rb.getString("Finishing.Bind_2Staple")));
				list.add(tmp);
			}
		log.debug("Exit "+ "createSubsetBindValues()");
		return list;
	}

	/**
	 * Offers a fixed list of five sides choices with no device check; getSidesImaged maps the
	 * job's sides onto these same keys.
	 */
	private List<TicketAttributeValue> createSidesImagedValues() {
		log.debug("Enter " + "createSidesImagedValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_SIDESIMAGED,
				rb.getString("Layout.Sides"),
				rb.getString("Layout.Sides_None"),
				"Jtk.SidesImaged.None");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_SIDESIMAGED,
				rb.getString("Layout.Sides"),
				rb.getString("Layout.Sides_Left_Edge"),
				"Jtk.SidesImaged.LeftEdge");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_SIDESIMAGED,
				rb.getString("Layout.Sides"),
				rb.getString("Layout.Sides_Top_Edge"),
				"Jtk.SidesImaged.TopEdge");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_SIDESIMAGED,
				rb.getString("Layout.Sides"),
				rb.getString("Layout.Sides_Flip_Left_Edge"),
				"Jtk.SidesImaged.FlipLeftEdge");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_SIDESIMAGED,
				rb.getString("Layout.Sides"),
				rb.getString("Layout.Sides_Flip_Top_Edge"),
				"Jtk.SidesImaged.FlipTopEdge");
		list.add(tmp);
		
		log.debug("Exit "+ "createSidesImagedValues()");
		return list;
	}

	/**
	 * Follows the same pattern as createBindValues, using isSupportedOutputBin: an unsupported bin
	 * that the job uses is added as invalid and written back to the holder. Booklet support also
	 * sets ifEdgeBooklet. Ring and Perfect need both their flag and device support. The whole list
	 * is inside one try block, so an exception keeps only the entries already added.
	 */
	private List<TicketAttributeValue> createOutputBinValues() {
		log.debug("Enter " + "createOutputBinValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		// Stays empty when the holder has no bin value, so no invalid entry is produced.
		String jobOutputBinValue = "";
		tmp = ticketHolder
			.getAttributeValue(Attributes.ID_OUTPUTBIN);
		if (tmp != null)  jobOutputBinValue = (String)tmp.getValue();
		
		try { 
		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Notset"),
				"Jtk.OutputBin.NotSet");
		list.add(tmp);
		
		// An unsupported bin is still listed, marked invalid, when the job already uses it
		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Mainbin"),
				"Jtk.OutputBin.MainBin");
		if(isSupportedOutputBin("Jtk.OutputBin.MainBin")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.MainBin")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Mainbin")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}
		    
		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Upperbin"),
				"Jtk.OutputBin.UpperBin");
		if(isSupportedOutputBin("Jtk.OutputBin.UpperBin")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.UpperBin")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Upperbin")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}

		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Stacker1_Main"),
				"Jtk.OutputBin.Stacker1MainBin");
		if(isSupportedOutputBin("Jtk.OutputBin.Stacker1MainBin")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Stacker1MainBin")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Stacker1_Main")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}

		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Stacker1_Proof"),
				"Jtk.OutputBin.Stacker1ProofBin");
		if(isSupportedOutputBin("Jtk.OutputBin.Stacker1ProofBin")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Stacker1ProofBin")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Stacker1_Proof")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}

		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Stacker2_Main"),
				"Jtk.OutputBin.Stacker2MainBin");
		if(isSupportedOutputBin("Jtk.OutputBin.Stacker2MainBin")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Stacker2MainBin")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Stacker2_Main")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}
			
		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Stacker2_Proof"),
				"Jtk.OutputBin.Stacker2ProofBin");
		if(isSupportedOutputBin("Jtk.OutputBin.Stacker2ProofBin")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Stacker2ProofBin")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Stacker2_Proof")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}

		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Booklet"),
				"Jtk.OutputBin.Booklet");
		if(isSupportedOutputBin("Jtk.OutputBin.Booklet")) {
				ifEdgeBooklet = true;
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Booklet")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Booklet")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}
		
		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Ring"),
				"Jtk.OutputBin.Ring");
		// Both the ring flag and device support must hold. When either fails and capabilities
		// exist, the entry still appears, marked invalid, if the job already uses it. When the
		// flag is false and there are no capabilities, the entry is omitted.
		if(ifRingBinding 
			&& isSupportedOutputBin("Jtk.OutputBin.Ring")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Ring")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Ring")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}
		
		tmp = new TicketAttributeValue(Attributes.ID_OUTPUTBIN,
				rb.getString("Finishing.Outputbin"),
				rb.getString("Finishing.Outputbin_Perfect"),
				"Jtk.OutputBin.Perfect");
		if(ifCoverApplication
			&& isSupportedOutputBin("Jtk.OutputBin.Perfect")) {
				list.add(tmp);
		}
		else 
			if(PrinterDevices.existsDevCap() 
				&& jobOutputBinValue.equalsIgnoreCase("Jtk.OutputBin.Perfect")){
				tmp.setInvalid(Boolean.TRUE);
				tmp.setInvalidMessage(ResourceBundlesUtils.
						getDeviceCapabilitiesMesage( rb.getString("Finishing.Outputbin"),
								rb.getString("Finishing.Outputbin_Perfect")));
				list.add(tmp);
				ticketHolder.setAttribute(Attributes.ID_OUTPUTBIN, tmp);
			}
		} catch (Exception e) {log.error(e.getMessage(), e);}
		log.debug("Exit "+ "createOutputBinValues()");
		return list;
	}

	/**
	 * Offers four fixed delivery choices; getDelivery maps the job's hold attributes onto these
	 * same keys.
	 */
	private List<TicketAttributeValue> createDeliveryValues() {
		log.debug("Enter " + "createDeliveryValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		tmp = new TicketAttributeValue(Attributes.ID_DELIVERY,
				rb.getString("Print.Delivery.label"),
				rb.getString("Print.Delivery.Delivery_Print_Now"),
				"Jtk.Delivery.PrintNow");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_DELIVERY,
				rb.getString("Print.Delivery.label"),
				rb.getString("Print.Delivery.Delivery_Print_Later"),
				"Jtk.Delivery.PrintLater");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_DELIVERY,
				rb.getString("Print.Delivery.label"),
				rb.getString("Print.Delivery.Delivery_Print_Now_And_Save"),
				"Jtk.Delivery.PrintNowAndSave");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_DELIVERY,
				rb.getString("Print.Delivery.label"),
				rb.getString("Print.Delivery.Delivery_Print_Later_And_Save"),
				"Jtk.Delivery.PrintLaterAndSave");
		list.add(tmp);	
		log.debug("Exit "+ "createDeliveryValues()");
		return list;
	}
	
	/**
	 * Lists the recent user names stored under the user name from Constants, using each name as
	 * both its display text and its value. Any exception is logged as a warning and yields the
	 * entries gathered so far, possibly none.
	 */
	private List<TicketAttributeValue> createLastUserNameValues() {
		log.debug("Enter " + "createLastUserNameValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		try {
			LastValues lastValue = LastValues.getInstance();
			FixedSizeList userList = lastValue.getLastUserNameValues(Constants.getUserName());
			if (userList != null) {
				Iterator<Object> iteratorList = userList.
					getList().iterator();
				while (iteratorList.hasNext()) {
					String userName = ((String)(iteratorList.next()));
						tmp = new TicketAttributeValue(Attributes.ID_USERNAME,
								rb.getString("Job.User_Name"),
								userName,
								userName);
						list.add(tmp);
				}
			}
		} catch (Exception ex) {
			log.warn("Last values file doesn't exist!");
			log.trace(ex.getMessage(), ex);
		}
		log.debug("Exit "+ "createLastUserNameValues()");
		return list;
	}

  /**
   * Creates the punch dropdown values.
   */
  private List<TicketAttributeValue> createPunchValues()
  {
    log.debug("Enter createPunchValues()");

    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    // Stays empty when the holder has no punch value; it is compared ignoring case with each
    // hole-count key below.
    String jobHoleMakingCount = "";

    log.trace("Enter createPunchValues()");

    // Each hole count is offered when isSupportedHoleCount accepts it. Otherwise, when device
    // capabilities exist and the job uses that count, it is added marked invalid and written back
    // as the job's punch value. This read happens before the try block, so an exception here is
    // not caught by it.
    tmp = ticketHolder.getAttributeValue(Attributes.ID_PUNCH);
    if (tmp != null) {
        jobHoleMakingCount = (String)tmp.getValue();
    }
    
    try {
      // "None"
      tmp = new TicketAttributeValue(Attributes.ID_PUNCH, 
                                     rb.getString("Finishing.Punch"), 
                                     rb.getString("Finishing.Punch_Notset"),
                                     "Jtk.Punch.NotSet");
      list.add(tmp);
      
      // 2 holes
      tmp = new TicketAttributeValue(Attributes.ID_PUNCH, 
                                     rb.getString("Finishing.Punch"), 
                                     rb.getString("Finishing.Punch_2Holes"),
                                     "Jtk.Punch.2Holes");
      
      /* if punch device does not exisit on the device, do not create value 
         of punch for the drop down list unless  if it is selected from the
         production device capability dialog.                                 */
      if (isSupportedHoleCount("Jtk.Punch.2Holes")) { 
          list.add(tmp);
      }
      else { 
          if (PrinterDevices.existsDevCap() 
                  && jobHoleMakingCount.equalsIgnoreCase("Jtk.Punch.2Holes")) {
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                      rb.getString("Finishing.Punch"), 
                                                      rb.getString("Finishing.Punch_2Holes")));
              list.add(tmp);         
              ticketHolder.setAttribute(Attributes.ID_PUNCH, tmp);            
          }       
      }


      // 3 holes
      tmp = new TicketAttributeValue(Attributes.ID_PUNCH, 
                                     rb.getString("Finishing.Punch"), 
                                     rb.getString("Finishing.Punch_3Holes"),
                                     "Jtk.Punch.3Holes");

      /* if punch device does not exisit on the device, do not create value 
         of punch for the drop down list unless  if it is selected from the
         production device capability dialog.                                 */
      if (isSupportedHoleCount("Jtk.Punch.3Holes")) { 
          list.add(tmp);
      }
      else { 
          if (PrinterDevices.existsDevCap() 
                  && jobHoleMakingCount.equalsIgnoreCase("Jtk.Punch.3Holes")) {
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                      rb.getString("Finishing.Punch"), 
                                                      rb.getString("Finishing.Punch_3Holes")));
              list.add(tmp);         
              ticketHolder.setAttribute(Attributes.ID_PUNCH, tmp);            
          } 
      }

      // 4 holes
      tmp = new TicketAttributeValue(Attributes.ID_PUNCH, 
                                     rb.getString("Finishing.Punch"), 
                                     rb.getString("Finishing.Punch_4Holes"),
                                     "Jtk.Punch.4Holes");

      /* if punch device does not exisit on the device, do not create value 
         of punch for the drop down list unless  if it is selected from the
         production device capability dialog.                                 */
      if (isSupportedHoleCount("Jtk.Punch.4Holes")) { 
          list.add(tmp);
      }
      else { 
          if (PrinterDevices.existsDevCap() 
                  && jobHoleMakingCount.equalsIgnoreCase("Jtk.Punch.4Holes")) {
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                      rb.getString("Finishing.Punch"), 
                                                      rb.getString("Finishing.Punch_4Holes")));
              list.add(tmp);         
              ticketHolder.setAttribute(Attributes.ID_PUNCH, tmp);            
          } 
      }
      
      // Ring
      tmp = new TicketAttributeValue(Attributes.ID_PUNCH, 
                                     rb.getString("Finishing.Punch"), 
                                     rb.getString("Finishing.Punch_Ring"),
                                     "Jtk.Punch.Ring");

      /* if punch device does not exisit on the device, do not create value 
         of punch for the drop down list unless  if it is selected from the
         production device capability dialog.                                        */
      if (ifRingBinding && isSupportedHoleCount("Jtk.Punch.Ring")) { 
          // Reached only when ring binding is enabled and the device accepts the ring hole count;
          // otherwise the else branch may still add Ring as invalid.
          list.add(tmp);
      }
      else { 
          if (PrinterDevices.existsDevCap() 
                  && jobHoleMakingCount.equalsIgnoreCase("Jtk.Punch.Ring")) {
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                      rb.getString("Finishing.Punch"), 
                                                      rb.getString("Finishing.Punch_Ring")));
              list.add(tmp);         
              ticketHolder.setAttribute(Attributes.ID_PUNCH, tmp);            
          } 
      }
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      }      
    log.debug("Exit createPunchValues()");    
    return list;    
  }


  /** 
  * For subset exception
  * Creates the punch dropdown values.
  */
 private List<TicketAttributeValue> createSubsetPunchValues()
 {
     log.debug("Enter createPunchValues()");
     
     // Subset version of the punch list. It has no Ring entry, the current value comes from the
     // subset finishing options, invalid entries are not written back to the holder, and there is
     // no try block.
     List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
     TicketAttributeValue tmp = null;
     // Stays empty when there are no subset finishing options, so no invalid entry can match.
     String subsetPunchValue = "";

     if (ticketHolder != null && ticketHolder.getExceptionsList() != null && 
         ticketHolder.getExceptionsList().getSubsetFinishingOptions() != null) {
         subsetPunchValue = ticketHolder.getExceptionsList().getSubsetFinishingOptions().getPunch();
     }
     // "None"
     tmp = new TicketAttributeValue(Attributes.ID_SUBSET_PUNCH, 
                                     rb.getString("Finishing.Punch"), 
                                     rb.getString("Finishing.Punch_Notset"),
                                     "Jtk.Punch.NotSet");
     list.add(tmp);

     // 2 holes
     tmp = new TicketAttributeValue(Attributes.ID_SUBSET_PUNCH, 
                                    rb.getString("Finishing.Punch"), 
                                    rb.getString("Finishing.Punch_2Holes"),
                                    "Jtk.Punch.2Holes");
     
     /* if punch device does not exisit on the device, do not create value 
        of punch for the drop down list unless  if it is selected from the
        production device capability dialog.                                 */
     if (isSupportedHoleCount("Jtk.Punch.2Holes")) { 
         list.add(tmp);
     }
     else { 
         if (PrinterDevices.existsDevCap() && subsetPunchValue.equalsIgnoreCase("Jtk.Punch.2Holes")) {
             tmp.setInvalid(Boolean.TRUE);
             tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                     rb.getString("Finishing.Punch"), 
                                                     rb.getString("Finishing.Punch_2Holes")));
             list.add(tmp);         
         }  
     }
     
    // 3 holes
    tmp = new TicketAttributeValue(Attributes.ID_SUBSET_PUNCH, 
                                    rb.getString("Finishing.Punch"), 
                                    rb.getString("Finishing.Punch_3Holes"),
                                    "Jtk.Punch.3Holes");

     /* punch for JTAPI */
     if (isSupportedHoleCount("Jtk.Punch.3Holes")) {
         list.add(tmp);
     }
     else { 
         if (PrinterDevices.existsDevCap() && subsetPunchValue.equalsIgnoreCase("Jtk.Punch.3Holes")) {
             tmp.setInvalid(Boolean.TRUE);
             tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                     rb.getString("Finishing.Punch"), 
                                                     rb.getString("Finishing.Punch_3Holes")));
             list.add(tmp);         
         } 
     }

     // 4 holes
     tmp = new TicketAttributeValue(Attributes.ID_SUBSET_PUNCH, 
                                    rb.getString("Finishing.Punch"), 
                                    rb.getString("Finishing.Punch_4Holes"),
                                    "Jtk.Punch.4Holes");

     /* if punch device does not exisit on the device, do not create value 
        of punch for the drop down list unless  if it is selected from the
        production device capability dialog.                                 */
     if (isSupportedHoleCount("Jtk.Punch.4Holes")) { 
         list.add(tmp);
     }
     else { 
         if (PrinterDevices.existsDevCap() && subsetPunchValue.equalsIgnoreCase("Jtk.Punch.4Holes")) {
             tmp.setInvalid(Boolean.TRUE);
             tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                     rb.getString("Finishing.Punch"), 
                                                     rb.getString("Finishing.Punch_4Holes")));
             list.add(tmp);         
         } 
     }
     log.debug("Exit createPunchValues()");    
     return list;    
 }


  /**
   * Creates the edge dropdown values.
   */
  private List<TicketAttributeValue> createEdgeValues()
  {
    log.debug("Enter createEdgeValues()");    

    // Left and Top are always offered, and Booklet only when isSupportedEdge allows it. Right and
    // Bottom are never offered as new choices. They appear only when the loaded job already uses
    // them: with device capabilities they are marked invalid and stored back in the holder, and
    // without capabilities they are listed as valid.
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    String jobEdgeValue = "";

    tmp = ticketHolder.getAttributeValue(Attributes.ID_EDGE);
    if (tmp != null) {
        jobEdgeValue = (String)tmp.getValue();
    }

    try {
      // left
      tmp = new TicketAttributeValue(Attributes.ID_EDGE, 
                                     rb.getString("Finishing.Edge"), 
                                     rb.getString("Finishing.Edge_Left"),
                                     "Jtk.Edge.Left");
      list.add(tmp);

      // top
      tmp = new TicketAttributeValue(Attributes.ID_EDGE, 
                                     rb.getString("Finishing.Edge"), 
                                     rb.getString("Finishing.Edge_Top"),
                                     "Jtk.Edge.Top");
      list.add(tmp);

      // Booklet
      tmp = new TicketAttributeValue(Attributes.ID_EDGE, 
                                     rb.getString("Finishing.Edge"), 
                                     rb.getString("Finishing.Edge_Booklet"),
                                     "Jtk.Edge.Booklet");
      
      /* if edge device does not exisit on the device, do not create value 
         of edge for the drop down list unless  if it is selected from the
         production device capability dialog.                                 */
      if (isSupportedEdge()) {
          list.add(tmp);
      }
      else {
          if (PrinterDevices.existsDevCap() &&
                  jobEdgeValue.equalsIgnoreCase("Jtk.Edge.Booklet")) {
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                      rb.getString("Finishing.Edge"), 
                                                      rb.getString("Finishing.Edge_Booklet")));
              list.add(tmp);         
              ticketHolder.setAttribute(Attributes.ID_EDGE, tmp);            
          }       
      }
      // right (to be added if it is a previously saved value)
      if (jobEdgeValue.equalsIgnoreCase("Jtk.Edge.Right")) {
          tmp = new TicketAttributeValue(Attributes.ID_EDGE, 
              rb.getString("Finishing.Edge"), 
              rb.getString("Finishing.Edge_Right"),
              "Jtk.Edge.Right");
          if (PrinterDevices.existsDevCap()) {    
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                      rb.getString("Finishing.Edge"),
                      rb.getString("Finishing.Edge_Right")));
              ticketHolder.setAttribute(Attributes.ID_EDGE, tmp);            
          }
          list.add(tmp);
      }

      // bottom (to be added if it is a previously saved value)
      if (jobEdgeValue.equalsIgnoreCase("Jtk.Edge.Bottom")) {
          tmp = new TicketAttributeValue(Attributes.ID_EDGE, 
              rb.getString("Finishing.Edge"), 
              rb.getString("Finishing.Edge_Bottom"),
              "Jtk.Edge.Bottom");
        
          if (PrinterDevices.existsDevCap()) {    
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                      rb.getString("Finishing.Edge"),
                      rb.getString("Finishing.Edge_Bottom")));
              ticketHolder.setAttribute(Attributes.ID_EDGE, tmp);            
          }
          list.add(tmp);
      }
    } catch (Exception e) {
      log.warn(e.getMessage(), e);
    }
    
    log.debug("Exit createEdgeValues()");
    return list;
  }

  /** 
   * For subset exception
   * Creates the edge dropdown values.
   */
  private List<TicketAttributeValue> createSubsetEdgeValues()
  {
      log.debug("Enter createSubsetEdgeValues()");
      
      // Subset edge list. Left and Top are always offered. Right and Bottom appear only when the
      // subset already uses them, marked invalid when device capabilities exist, and they are
      // never written back. There is no Booklet entry.
      List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
      TicketAttributeValue tmp = null;
      String subsetEdgeValue = "";
      
      if (ticketHolder != null && ticketHolder.getExceptionsList() != null && 
              ticketHolder.getExceptionsList().getSubsetFinishingOptions() != null) {
              subsetEdgeValue = ticketHolder.getExceptionsList().getSubsetFinishingOptions().getEdge();
      }
     // left
     tmp = new TicketAttributeValue(Attributes.ID_SUBSET_EDGE, 
                                   rb.getString("Finishing.Edge"), 
                                   rb.getString("Finishing.Edge_Left"),
                                   "Jtk.Edge.Left");
     list.add(tmp);

     // top
     tmp = new TicketAttributeValue(Attributes.ID_SUBSET_EDGE, 
                                   rb.getString("Finishing.Edge"), 
                                   rb.getString("Finishing.Edge_Top"),
                                   "Jtk.Edge.Top");
     list.add(tmp);

     if(subsetEdgeValue.equalsIgnoreCase("Jtk.Edge.Right")) {
        tmp = new TicketAttributeValue(Attributes.ID_SUBSET_EDGE, 
                                      rb.getString("Finishing.Edge"), 
                                      rb.getString("Finishing.Edge_Right"),
                                      "Jtk.Edge.Right");
        
        if (PrinterDevices.existsDevCap()) { 
     
            tmp.setInvalid(Boolean.TRUE);
            tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                 rb.getString("Finishing.Edge"),
                 rb.getString("Finishing.Edge_Right")));
        }

        list.add(tmp);
     }

     if(subsetEdgeValue.equalsIgnoreCase("Jtk.Edge.Bottom")){

        tmp = new TicketAttributeValue(Attributes.ID_SUBSET_EDGE, 
                                      rb.getString("Finishing.Edge"), 
                                      rb.getString("Finishing.Edge_Bottom"),
                                      "Jtk.Edge.Bottom");      

        if (PrinterDevices.existsDevCap()) {
                  
            tmp.setInvalid(Boolean.TRUE);
            tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                rb.getString("Finishing.Edge"),
                rb.getString("Finishing.Edge_Bottom")));
        }
        
        list.add(tmp);
     }
  
     log.debug("Exit createSubsetEdgeValues()");
     return list;
  }

  /**
   * Creates the collate dropdown values.
   */
  private List<TicketAttributeValue> createCollateValues()
  {
    log.debug("Enter createCollateValues()");     
    
    // Offers three fixed choices; the plain collate entry uses the group label as its own display
    // name. getCollate returns NotSet for a job without collation, which matches the last entry.
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    
    // Collate/Uncollated
    tmp = new TicketAttributeValue(Attributes.ID_COLLATE,
                                   rb.getString("Print.Collate"),
                                   rb.getString("Print.Collate_Jog"),
                                   "Jtk.Collate.CollateJog");
    list.add(tmp);

    tmp = new TicketAttributeValue(Attributes.ID_COLLATE,
                                   rb.getString("Print.Collate"),
                                   rb.getString("Print.Collate"),
                                   "Jtk.Collate.Collate");
    list.add(tmp);

    tmp = new TicketAttributeValue(Attributes.ID_COLLATE,
                                   rb.getString("Print.Collate"),
                                   rb.getString("Print.Collate_None"),
                                   "Jtk.Collate.NotSet");
    list.add(tmp);
   
    log.debug("Exit createCollateValues()");
    return list;
  }

  /**
   * Creates the measurement units dropdown values.
   */
  private List<TicketAttributeValue> createMeasurementUnitsValues()
  {
    log.debug("Enter createMeasurementUnitsValues()");    

    // The third value given to each unit is 1.0 for millimetres, INCH2MM for inches and the
    // reciprocal of MM2PTS for points. getTrimSize and refreshImageShiftsValues build their units
    // the same way, so equal units carry equal factors.
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    
    //millimeters
    tmp = new TicketAttributeValue(Attributes.ID_MEASUREMENT_UNITS,
                                   rb.getString("MeasurementUnits.Label"),
                                   rb.getString("MeasurementUnits.Millimeters"),
                                   new MeasurementUnits("MeasurementUnits.Millimeters",
                                                        "mm",
                                                        new Double(1.0)));
    list.add(tmp);
    
    //inches
    tmp = new TicketAttributeValue(Attributes.ID_MEASUREMENT_UNITS,
                                   rb.getString("MeasurementUnits.Label"),
                                   rb.getString("MeasurementUnits.Inches"),
                                   new MeasurementUnits("MeasurementUnits.Inches",
                                                        "in",
                                                        MeasurementUnits.INCH2MM));    
    list.add(tmp);
    
    //points
    tmp = new TicketAttributeValue(Attributes.ID_MEASUREMENT_UNITS,
                                   rb.getString("MeasurementUnits.Label"),
                                   rb.getString("MeasurementUnits.Points"),
                                   new MeasurementUnits("MeasurementUnits.Points",
                                                        "pts",
                                                        1/MeasurementUnits.MM2PTS));
    list.add(tmp);

    log.debug("Exit createMeasurementUnitsValues()");    
    return list;    
  }
  
  /**
   * Creates the media selector values
   */
  private List<TicketAttributeValue> createTrimSizes()
  {
    log.debug("Enter createTrimSizes()");

    // Adds one entry per registered MediaSize, in the registry's order, labelled with the size's
    // own label. Only sizes registered when this runs are listed.
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    AbstractProperty mediaSize = null;
    List<AbstractProperty> tmpSizes = MediaSize.getAll();
    Iterator<AbstractProperty> iterator = tmpSizes.iterator();

    while(iterator.hasNext()) {
      mediaSize = (MediaSize)iterator.next();
      tmp = new TicketAttributeValue(Attributes.ID_TRIM_SIZE,
                                     rb.getString("Finishing.Trim_Size"),
                                     mediaSize.getLabel(),
                                     mediaSize);
      list.add(tmp);
      log.trace("list add : " + tmp);
    }
    log.debug("Exit createTrimSizes()");
    return list;
  }

  private List<TicketAttributeValue> createLayoutOrientationValues()
  {
    log.debug("Enter createLayoutOrientationValues()");    
    
    // Offers two fixed choices; getLayoutOrientation defaults a job without orientation to the
    // portrait key.
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    
    //portrait
    tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_ORIENTATION, 
                                   rb.getString("Layout.Orientation"), 
                                   rb.getString("Layout.Orientation.Portrait"),
                                   "Jtk.Layout.Orientation.Portrait");    
    list.add(tmp);
    
    //landscape
    tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_ORIENTATION, 
                                   rb.getString("Layout.Orientation"), 
                                   rb.getString("Layout.Orientation.Landscape"),
                                   "Jtk.Layout.Orientation.Landscape");
    list.add(tmp);

    log.debug("Exit createLayoutOrientationValues()");    
    return list;    
  }

  private List<TicketAttributeValue> createLayoutRotationValues()
  {
    log.debug("Enter createLayoutRotationValues()");    
    
    // Offers four fixed quarter-turn rotations; getLayoutRotation defaults to the 0 key.
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    
    tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_ROTATION, 
                                   rb.getString("Layout.Rotation"), 
                                   rb.getString("Layout.Rotation.0"),
                                   "Jtk.Layout.Rotation.0");
    list.add(tmp);
  
    tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_ROTATION, 
                                   rb.getString("Layout.Rotation"), 
                                   rb.getString("Layout.Rotation.90"),
                                   "Jtk.Layout.Rotation.90");
    list.add(tmp);
  
    tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_ROTATION, 
                                   rb.getString("Layout.Rotation"), 
                                   rb.getString("Layout.Rotation.180"),
                                   "Jtk.Layout.Rotation.180");
    list.add(tmp);

    tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_ROTATION, 
                                   rb.getString("Layout.Rotation"), 
                                   rb.getString("Layout.Rotation.270"),
                                   "Jtk.Layout.Rotation.270");
    list.add(tmp);

    log.debug("Exit createLayoutRotationValues()");    
    return list;    
  }

  private List<TicketAttributeValue> createLayoutNupOrderValues()
  {
      log.debug("Enter createLayoutNupOrderValues()");    

      // Normal and SideBySideCopies are always offered; Booklet depends on the device's
      // layout-nup-order values. The job's order comes from the LayoutNup value in the holder and
      // may be null, hence the extra null check below. An invalid Booklet entry is not written
      // back to the holder.
      List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
      TicketAttributeValue tmp = null;
      String jobNupOrderValue = "";

      
      tmp = ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_NUP);

      if (tmp != null) {
          LayoutNup layoutNup = (LayoutNup)tmp.getValue();
          if(layoutNup != null) {
              jobNupOrderValue = layoutNup.getOrder();
          }
      }
      
      tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUP_ORDER, 
              rb.getString("Layout.Nup.Order"), 
              rb.getString("Layout.Nup.Order.Normal"),
              "Jtk.Layout.Nup.Order.Normal");
      list.add(tmp);

      tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUP_ORDER, 
              rb.getString("Layout.Nup.Order"), 
              rb.getString("Layout.Nup.Order.Booklet"),
              "Jtk.Layout.Nup.Order.Booklet");
      if (isSupportedNupOrder(ENumberUpDistribution.BOOKLET.toString())) {
          list.add(tmp);
      }
      else {
          if(PrinterDevices.existsDevCap() &&
                  jobNupOrderValue != null &&
                  jobNupOrderValue.equalsIgnoreCase("Jtk.Layout.Nup.Order.Booklet")) {
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                      rb.getString("Layout.Nup.Order"), 
                      rb.getString("Layout.Nup.Order.Booklet")));
              list.add(tmp);
          }       
      }
      tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUP_ORDER, 
              rb.getString("Layout.Nup.Order"), 
              rb.getString("Layout.Nup.Order.SideBySideCopies"),
              "Jtk.Layout.Nup.Order.SideBySideCopies");
      list.add(tmp);

      log.debug("Exit createLayoutNupOrderValues()");    
      return list;    
  }

	private List<TicketAttributeValue> createLayoutNumberOfUpsValues() {
		log.debug("Enter createLayoutNumberOfUpsValues()");
		// Offers five fixed counts. setJobMediaToSelected treats any count other than the 1-up key
		// as needing an explicitly chosen job media.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.1"),
				"Jtk.Layout.NumberOfUps.1");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.2"),
				"Jtk.Layout.NumberOfUps.2");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.4"),
				"Jtk.Layout.NumberOfUps.4");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.9"),
				"Jtk.Layout.NumberOfUps.9");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUMBER_OF_UPS,
				rb.getString("Layout.NumberOfUps"), rb.getString("Layout.NumberOfUps.16"),
				"Jtk.Layout.NumberOfUps.16");
		list.add(tmp);

		log.debug("Exit createLayoutNumberOfUpsValues()");
		return list;
	}

	private List<TicketAttributeValue> createColorModeValues() {
		log.debug("Enter createColorModeValues()");
		// Offers two fixed modes; getColorMode defaults a job without a mode to Color.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_MODE, rb.getString("Color.Mode"),
				rb.getString("Color.Mode.Color"), "Jtk.Color.Mode.Color");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_MODE, rb.getString("Color.Mode"),
				rb.getString("Color.Mode.Monochrome"), "Jtk.Color.Mode.Monochrome");
		list.add(tmp);

		log.debug("Exit createColorModeValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorBlackGrayReproductionValues() {
		log.debug("Enter createColorBlackGrayReproductionValues()");
		// Offers three fixed choices; getColorBlackGrayReproduction defaults to Off.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION,
				rb.getString("Color.BlackGrayReproduction"),
				rb.getString("Color.BlackGrayReproduction.Off"),
				"Jtk.Color.BlackGrayReproduction.Off");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION,
				rb.getString("Color.BlackGrayReproduction"),
				rb.getString("Color.BlackGrayReproduction.ForceKBlackGray"),
				"Jtk.Color.BlackGrayReproduction.ForceKBlackGray");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION,
				rb.getString("Color.BlackGrayReproduction"),
				rb.getString("Color.BlackGrayReproduction.PreserveKBlackGray"),
				"Jtk.Color.BlackGrayReproduction.PreserveKBlackGray");
		list.add(tmp);

		log.debug("Exit createColorBlackGrayReproductionValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorHalftoneScreenValues() {
		log.debug("Enter createColorHalftoneScreenValues()");
		// NotSet comes first; getColorHalftoneScreen returns it when the job has no screen value.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"), rb.getString("Color.HalftoneScreen.NotSet"),
				"Jtk.Color.HalftoneScreen.NotSet");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.200dot"), "Jtk.Color.HalftoneScreen.200dot");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.200line"), "Jtk.Color.HalftoneScreen.200line");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.106dot"), "Jtk.Color.HalftoneScreen.106dot");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_COLOR_HALFTONE_SCREEN,
				rb.getString("Color.HalftoneScreen"),
				rb.getString("Color.HalftoneScreen.150dot"), "Jtk.Color.HalftoneScreen.150dot");
		list.add(tmp);

		log.debug("Exit createColorHalftoneScreenValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorCMYKProfileValues() {
		log.debug("Enter createColorCMYKProfileValues()");
		// Adds one entry per registered CMYK profile. The CMYK, RGB and gray lists all use the
		// input-profile type and differ only in their label. The registries are filled by
		// readProfilesDeviceCapabilities and getColorInputProfile.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty CMYKProfile = null;
		List<AbstractProperty> tmpCMYKProfiles = CMYKProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = tmpCMYKProfiles.iterator(); iterator
				.hasNext();) {
			CMYKProfile = (CMYKProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE,
					rb.getString("Profiles.CMYKProfile"), CMYKProfile.getLabel(), CMYKProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}

		log.debug("Exit createColorCMYKProfileValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorRGBProfileValues() {
		log.debug("Enter createColorRGBProfileValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty RGBProfile = null;
		List<AbstractProperty> tmpRGBProfiles = RGBProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = tmpRGBProfiles.iterator(); iterator
				.hasNext();) {
			RGBProfile = (RGBProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE,
					rb.getString("Profiles.RGBProfile"), RGBProfile.getLabel(), RGBProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}

		log.debug("Exit createColorRGBProfileValues()");
		return list;

	}

	private List<TicketAttributeValue> createColorGrayProfileValues() {
		log.debug("Enter createColorGrayProfileValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty GrayProfile = null;
		List<AbstractProperty> tmpGrayProfiles = GrayProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = tmpGrayProfiles.iterator(); iterator
				.hasNext();) {
			GrayProfile = (GrayProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_INPUT_PROFILE,
					rb.getString("Profiles.GrayProfile"), GrayProfile.getLabel(), GrayProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}

		log.debug("Exit createColorGrayProfileValues()");
		return list;
	}

	private List<TicketAttributeValue> createColorOutputProfileValues() {
		log.debug("Enter createColorOutputProfileValues()");
		// Output profiles use the printer-profile type; getColorPrinterProfile and
		// readProfilesDeviceCapabilities register them.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();

		TicketAttributeValue tmp = null;
		AbstractProperty outputProfile = null;
		List<AbstractProperty> tmpOutputProfiles = OutputProfiles.getAll();
		for (Iterator<AbstractProperty> iterator = tmpOutputProfiles
				.iterator(); iterator.hasNext();) {
			outputProfile = (com.fenlavik.jobticketing.OutputProfiles) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_PRINTER_PROFILE,
					rb.getString("Profiles.OutputProfile"), outputProfile.getLabel(), outputProfile);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}
		log.debug("Exit createColorOutputProfileValues()");
		return list;
	}

	private List<TicketAttributeValue> createColorRenderingIntentValues() {
		log.debug("Enter createColorRenderingIntentValues()");
		// Adds one entry per registered intent; getColorRenderingIntent registers any intent a job
		// names that is not yet known, so it shows up in the next build.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		AbstractProperty intents = null;

		List<AbstractProperty> tmpRenderingIntent = Intents.getAll();

		for (Iterator<AbstractProperty> iterator = tmpRenderingIntent
				.iterator(); iterator.hasNext();) {
			intents = (com.fenlavik.jobticketing.Intents) iterator.next();
			tmp = new TicketAttributeValue(Attributes.ID_COLOR_RENDERING_INTENT,
					rb.getString("RenderingIntent"), intents.getLabel(), intents);
			list.add(tmp);
			log.trace("list add :" + tmp);
		}
		log.trace("list add :" + tmp);
		return list;

	}

	private List<TicketAttributeValue> createStackOutputValues() {
		log.debug("Enter createStackOutputValues()");
		// Offers two fixed choices; getStackOutput defaults a job without a value to FaceDown.
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;

		tmp = new TicketAttributeValue(Attributes.ID_STACK_OUTPUT,
				rb.getString("Print.StackOutput"), rb.getString("Print.StackOutput.FaceDown"),
				"Jtk.StackOutput.FaceDown");
		list.add(tmp);

		tmp = new TicketAttributeValue(Attributes.ID_STACK_OUTPUT,
				rb.getString("Print.StackOutput"), rb.getString("Print.StackOutput.FaceUp"),
				"Jtk.StackOutput.FaceUp");
		list.add(tmp);

		log.debug("Exit createStackOutputValues()");
		return list;

	}

	/**
	 * Writes the holder's exceptions into _job: plain and tab inserts become job-insert-sheets,
	 * then setSubstitutions writes job-page-ranges and job-start-pages, then setSubsetFinishing
	 * adds the subset ranges. setSubstitutions starts job-page-ranges from a new, empty attribute,
	 * while setSubsetFinishing reads the existing attribute and appends to it, so only this order
	 * keeps both kinds of range.
	 */
	@Override
	protected void setExceptions() {
		log.info("Enter setExceptions()");
		// Tab positions are recalculated before the exception list is read, so the inserts written
		// below use current positions.
		ticketHolder.calculateTabsPositions();
		List<JtkException> list = ticketHolder.getJtkExceptions();

		Iterator<JtkException> i = list.iterator();
		JtkException me = null;

		JtAttribute attrInserts = new JtAttribute("job-insert-sheets", null);

		String type = null;

		// getAttribute reads the orientation from _job, not from the holder, and also records it
		// in the exceptions list. The chosen table decides the tab text rotation that createInsert
		// writes.
		TicketAttributeValue tav = getAttribute(Attributes.ID_LAYOUT_ORIENTATION);
		mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_PORTRAIT_OPTIONS;

		if (tav != null) {
			String orient = (String) tav.getValue();
			log.trace("orient = " + orient);
			if (orient.equals("Jtk.Layout.Orientation.Landscape")) {
				mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_LANDSCAPE_OPTIONS;
			}
		}

		// collect insert exceptions
		while (i.hasNext()) {
			me = i.next();
			if (me != null) {
				type = me.getType();
				// Only exceptions of type Insert or InsertTab become insert sheets here;
				// substitutions and subsets are handled by the two calls after the loop.
				if (type.equals("Insert") || type.equals("InsertTab")) {
					JtObject ins = createInsert(me, type);
					attrInserts.addValue(ins);
				}

			}
		}
		_job.set(attrInserts);
		setSubstitutions();
		setSubsetFinishing();
		log.info("Exit setExceptions()");
	}

	/**
	 * Reuses the job-page-ranges attribute already in _job when it has values, otherwise starts a
	 * new one, then appends one page range per SubsetFinishing exception.
	 */
	private void setSubsetFinishing() {

		log.info("Enter setSubsetFinishing(");
		List<Object> list = ticketHolder.getExceptions();
		Iterator<Object> i = list.iterator();

		Object me = null;
		JtAttribute attrSubsetFinishings = _job.get("job-page-ranges");
		if (!attrSubsetFinishings.hasNext()) {
			attrSubsetFinishings = new JtAttribute("job-page-ranges", null);
		}

		while (i.hasNext()) {
			me = i.next();
			if (me != null) {
				if (me instanceof SubsetFinishing) {
					JtObject sub = createSubsetFinishing((SubsetFinishing) me);
					attrSubsetFinishings.addValue(sub);

				}
			}
		}

		_job.set(attrSubsetFinishings);
		log.info("Exit setSubsetFinishing()");

	}

	/**
	 * First decides the sides image that substitutions inherit: a booklet bind, or failing that a
	 * booklet nup order, forces TopEdge; otherwise checkSubstitutionSidesImage receives sideSaved.
	 * Then each Substitution yields one page range and one start-page entry. Bind and nup are read
	 * from the holder here, whereas loadSubstituions reads them from _job.
	 */
	private void setSubstitutions() {
		log.info("Enter setSubstitutions()");
		boolean ifSidesWasSet = false;
		TicketAttributeValue tavBind = ticketHolder.getAttributeValue(Attributes.ID_BIND);
		if (tavBind != null) {
			String bindValue = (String) tavBind.getValue();

			if (bindValue != null) {
				if (bindValue.equals("Jtk.Bind.Booklet")) {
					ticketHolder.getExceptionsList().setSubstitutionSidesImage(
							"Jtk.SidesImaged.TopEdge");
					ifSidesWasSet = true;
				}
			}
		}

		if (!ifSidesWasSet) {
			TicketAttributeValue tavLayoutNup = ticketHolder
					.getAttributeValue(Attributes.ID_LAYOUT_NUP);
			if (tavLayoutNup != null) {
				LayoutNup layoutNup = (LayoutNup) tavLayoutNup.getValue();
				if (layoutNup != null) {
					if (layoutNup.getOrder() != null
							&& layoutNup.getOrder().equalsIgnoreCase(
									"Jtk.Layout.Nup.Order.Booklet")) {
						ticketHolder.getExceptionsList().setSubstitutionSidesImage(
								"Jtk.SidesImaged.TopEdge");
						ifSidesWasSet = true;
					}
				}
			}
		}

		if (!ifSidesWasSet) {
			ticketHolder.getExceptionsList().checkSubstitutionSidesImage(sideSaved);
		}
		List<Object> list = ticketHolder.getExceptions();

		Iterator<Object> i = list.iterator();

		Object me = null;
		JtAttribute attrSubstitutions = new JtAttribute("job-page-ranges", null);
		JtAttribute attrChapterStart = new JtAttribute("job-start-pages", null);

		while (i.hasNext()) {
			me = i.next();
			if (me != null) {
				if (me instanceof Substitution) {
					JtObject sub = createSubstitution((Substitution) me);
					JtStartPage chs = createChapterStart((Substitution) me);
					attrSubstitutions.addValue(sub);
					attrChapterStart.addValue(chs);
				}
			}
		}
		_job.set(attrSubstitutions);
		_job.set(attrChapterStart);
		log.info("Exit setSubstitutions()");

	}

	/**
	 * Pages are 1-based internally and 0-based in JTAPI, so a chapter starting at page 5 becomes
	 * JtStartPage(4, FRONT). Returns null when the substitution is not a chapter start.
	 */
	private JtStartPage createChapterStart(Substitution subst) {
		log.debug("Enter createChapterStart()");
		JtStartPage sub = null;
		if (subst != null && subst.getChapterStart())
			sub = new JtStartPage(subst.getRange().getLower().intValue() - 1, ESheetSide.FRONT);
		log.debug("Exit createChapterStart()");
		return sub;
	}

	/**
	 * Starts from a page range of 0 to 0 and replaces its pages when the subset has a range. Each
	 * bound drops by one to become 0-based, except -1, the value createInsert uses for the last
	 * page, which is kept: pages 3 to 7 become 2 to 6, and 3 to -1 becomes 2 to -1. Stitching and
	 * hole making are added unless missing or NotSet, and both take the subset's edge.
	 */
	private JtObject createSubsetFinishing(SubsetFinishing subset) {
		log.debug("Enter createSubsetFinishing()");
		JtObject sub = JtFactory.newPageRange(new com.fenlavik.jtcommon.JtRange(0L, 0L));
		JtAttribute attr = null;
		if (subset.getRange() != null) {
			long lower = subset.getRange().getLower().intValue();
			long upper = subset.getRange().getUpper().intValue();
			if (-1 != lower)
				lower--;
			if (-1 != upper)
				upper--;
			com.fenlavik.jtcommon.JtRange range = new com.fenlavik.jtcommon.JtRange(lower, upper);
			attr = new JtAttribute("page-range-pages", range);
			sub.set(attr);
		}

		if (subset.getOptions() != null) {
			SubsetFinishingOptions options = subset.getOptions();
			String edge = options.getEdge();
			if (options.getStaple() != null
					&& !options.getStaple().equals("Jtk.Bind.NotSet")) {
				JtObject stitch = JtFactory.newStitching();
				String val = options.getStaple();
				setStapleAttributes(stitch, val, edge);
				attr = new JtAttribute("page-range-stitching", stitch);
				sub.set(attr);

			}

			if (options.getPunch() != null
					&& !options.getPunch().equals("Jtk.Punch.NotSet")) {
				JtObject holeMaking = JtFactory.newHoleMaking();
				String val = options.getPunch();

				setPunchAttributes(holeMaking, val, edge);
				attr = new JtAttribute("page-range-hole-making", holeMaking);
				sub.set(attr);
			}
		}

		log.debug("Exit createSubsetFinishing(");
		return sub;
	}

	/**
	 * Builds one JTAPI page range per substitution. Media is always set, and pages are converted
	 * as in createSubsetFinishing. Sides, rotation and image shift are added only when the layout
	 * has a non-empty id; the sides and rotation keys are mapped to JTAPI values through column 1
	 * of their tables.
	 */
	private JtObject createSubstitution(Substitution subst) {
		log.debug("Enter createSubstitution()");
		JtObject sub = JtFactory.newPageRange(new com.fenlavik.jtcommon.JtRange(0L, 0L));
		JtAttribute attr = null;

		Media media = subst.getMedia();
		JtObject jtMedia = setMediaProperties(media);
		attr = new JtAttribute("page-range-media", jtMedia);
		sub.set(attr);

		if (subst.getRange() != null) {
			long lower = subst.getRange().getLower().intValue();
			long upper = subst.getRange().getUpper().intValue();
			if (-1 != lower)
				lower--;
			if (-1 != upper)
				upper--;
			com.fenlavik.jtcommon.JtRange range = new com.fenlavik.jtcommon.JtRange(lower, upper);
			attr = new JtAttribute("page-range-pages", range);
			sub.set(attr);
		}

		if (subst.getLayout() != null) {
			Layout layout = subst.getLayout();
			if (layout != null && !layout.getId().equals("")) {
				if (layout.getSides() != null) {
					Object option = getOption(JtapiMaps.SIDES_OPTIONS, layout.getSides(), 1);
					JtAttribute attrib = new JtAttribute("page-range-sides", option);
					sub.set(attrib);
				}

				if (layout.getRotation() != null) {
					Object option = getOption(JtapiMaps.LAYOUT_ROTATION_OPTIONS,
							layout.getRotation(), 1);
					attr = new JtAttribute("page-range-page-rotation", option);
					sub.set(attr);
				}

				if (layout.getImageShift() != null) {
					setSubstitutionImageShift(layout.getImageShift(), sub, subst);
				}

			}

		}
		log.trace("sub = " + sub);
		log.debug("Exit createSubstitution()");
		return sub;
	}

	/**
	 * sets the Image Shift in jt object.
	 * @param value : the image shift values.
	 * @param jtsubs : the jt object to set the shift attributes in.
	 * @param subs : the substitution whose layout gives the imaged sides.
	 */
	protected void setSubstitutionImageShift(ImageShift value, JtObject jtsubs , Substitution subs){
		log.debug("Enter setSubstitutionImageShift()");
		MeasurementUnits unit = (value != null) ? value.getUnit() : null;
		// ratio converts the shift into points: MM2PTS for millimetres, INCH2PTS for inches, and 1
		// for points, an unknown symbol or no unit. A 10 mm front x shift is therefore written as
		// 10 times MM2PTS.
		double ratio=1;
		if(unit!=null){
			if(unit.getSymbol().equalsIgnoreCase("mm")){
				ratio = MeasurementUnits.MM2PTS;
			}else{
				if(unit.getSymbol().equalsIgnoreCase("in")){
					ratio = MeasurementUnits.INCH2PTS;
				}else{
					if(unit.getSymbol().equalsIgnoreCase("pts")){
						ratio = 1;
					}
				}
			}
		}
		if(value!=null){
			log.trace("value = " + value);
			
			JtAttribute attrib = null;
			
			// Front shifts are written for None, LeftEdge and TopEdge, and back shifts for
			// LeftEdge, TopEdge, FlipLeftEdge and FlipTopEdge. So LeftEdge and TopEdge get both,
			// None gets only front, and the Flip layouts get only back. A null component is
			// skipped. A missing layout or empty layout id writes nothing and only logs a warning.
			if ( (null!=subs.getLayout())&&(!subs.getLayout().getId().equals("")) ){
				String sideValue = subs.getLayout().getSides();
				if (null!=sideValue) {
					if (sideValue.equals("Jtk.SidesImaged.None") || 
							sideValue.equals("Jtk.SidesImaged.LeftEdge") ||
							sideValue.equals("Jtk.SidesImaged.TopEdge") )
					{	
						// Add front
						if(value.getXfront() != null){
							attrib= new JtAttribute("page-range-image-shift-front-x",ratio * value.getXfront().doubleValue());
							jtsubs.set(attrib);
						}
						if(value.getYfront() != null ){
							attrib= new JtAttribute("page-range-image-shift-front-y",ratio * value.getYfront().doubleValue());
							jtsubs.set(attrib);
						}
					}
							
					if ( sideValue.equals("Jtk.SidesImaged.FlipLeftEdge") || 
							sideValue.equals("Jtk.SidesImaged.FlipTopEdge") ||
							sideValue.equals("Jtk.SidesImaged.LeftEdge") ||
							sideValue.equals("Jtk.SidesImaged.TopEdge")
						)
					{
						// Add back
						if(value.getXback() != null)
						{
							attrib= new JtAttribute("page-range-image-shift-back-x",ratio * value.getXback().doubleValue());
							jtsubs.set(attrib);
						}
						if(value.getYback() != null)
						{
							attrib= new JtAttribute("page-range-image-shift-back-y",ratio * value.getYback().doubleValue());
							jtsubs.set(attrib);
						}	
							
					}
				}
				else log.warn("null == sideValue");
			}
			else 
			{
				log.warn("null == imgSides");
				
			}
		}

		log.debug("Exit setSubstitutionImageShift()");
	}
	
	/**
	 * creates an insert from an insert object.
	 * @param insert : the object with the insert conf.
	 * @param type : "Insert" or "InsertTab".
	 * @return : a jtapi insert object when the insert was created.
	 */
	private JtObject createInsert(JtkException insert,String type){
		
		EPosition pos= EPosition.AFTER;
		TicketAttributeValue tav;
		// Plain inserts and tab inserts keep their page settings under different attribute ids.
		if(type.equals("Insert"))
			tav = insert.getAttribute( Attributes.ID_INSERTCONTROL );
		else
			tav = insert.getAttribute( Attributes.ID_TABINSERTCONTROL );
		
		InsertPage tmpInsertPage = null;
		Boolean position = null;
		Integer valuePage = 0;
		String page="1";
		
		if(tav!=null){
			tmpInsertPage = (InsertPage)tav.getValue();
		}	
		
		// Without an InsertPage, valuePage stays 0 and the block below turns page into "0", so the
		// insert goes after page index 0.
		if(tmpInsertPage!=null) {
			position = tmpInsertPage.getPosition();
			page = tmpInsertPage.getRange();
			
			if (page.equalsIgnoreCase(ExceptionsList.lastPageConvention)) {

				// this is a work arround to know if the string is last and
				// then make the right conversion from last to -1 as JTAPI is
				// expecting
				page = "-1";
			}
	
			// Integer.decode parses the page string; "-1" here comes from the last-page convention
			// above.
			valuePage = Integer.decode(page);

		}
		
		if(position!=null && position.equals(Boolean.TRUE)) 
			pos = EPosition.BEFORE;
		List<JtRange> pages = new Vector<JtRange>();
		// Converts a 1-based page to JTAPI's 0-based index; 0 and negative values pass through.
		// The braced block below is not part of the if and always runs, so page becomes the
		// converted number: "3" becomes "2", and "-1" stays "-1".
		if(valuePage > 0) valuePage--;
		{
			page= valuePage.toString();				
		}

		pages.add(new JtRange(page));
		JtObject ins = JtFactory.newInsertSheet(pos,pages);
		// Copies are written only when above one; createInsertObject reads a missing copy count
		// back as 1.
		if(type.equals("Insert")){
			tav = insert.getAttribute( Attributes.ID_INSERTNUMBER );
			Integer copies = (Integer)tav.getValue();
			JtAttribute attr = new JtAttribute("insert-sheet-copies",copies);
			if(copies.intValue()>1)
				ins.set(attr);
			tav = insert.getAttribute(Attributes.ID_INSERTMEDIA );
			Media media = (Media)tav.getValue();
			JtObject jtMedia = setMediaProperties(media);
			//		Set Cover Media
			attr = new JtAttribute("insert-sheet-media",jtMedia);
			ins.set(attr);
		}
		// Tab inserts carry media plus a text object. The text starts at 0,0, and the placement
		// attributes then overwrite x and y. Its rotation and orientation come from columns 1 and
		// 2 of mapInsertTextOptions for the tab's direction, so setExceptions must have chosen the
		// table first.
		if(type.equals("InsertTab")){
			tav = insert.getAttribute(Attributes.ID_TABMEDIA );
			Media media = (Media)tav.getValue();
			JtObject jtMedia = setMediaProperties(media);
			//		Set Cover Media
			JtAttribute attr = new JtAttribute("insert-sheet-media",jtMedia);
			ins.set(attr);
			
			//creating the insert-sheet text.
			tav = insert.getAttribute(Attributes.ID_TABTEXT );
			String text = (String)tav.getValue();
			JtInsertSheetText insText = JtFactory.newInsertSheetText(text,0.0,0.0);
			
			TicketAttributeValue tav1 = insert.getAttribute( Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTX );
			TicketAttributeValue tav2 = insert.getAttribute( Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTY );
			
			attr = new JtAttribute("insert-sheet-text-placement-x",tav1.getValue());
			insText.set(attr);
			attr = new JtAttribute("insert-sheet-text-placement-y",tav2.getValue());
			insText.set(attr);			
		
			tav = insert.getAttribute( Attributes.ID_TABPLACEMENT );
			TabPlacement tb = (TabPlacement)tav.getValue();
			Object option; 
			
			if(tb!=null)
			{
				option = getOption(mapInsertTextOptions, tb.getDirection(), 1);
				attr = new JtAttribute("insert-sheet-text-rotation",option);
				insText.set(attr);			
				option = getOption(mapInsertTextOptions, tb.getDirection(), 2);
				attr = new JtAttribute("insert-sheet-text-orientation",option);
				insText.set(attr);
			}

			setFontName(insert,insText);
			
			ins.set(new JtAttribute("insert-sheet-insert-sheet-text",insText));
			
		}			
		return ins;
	}
	private void setFontName(JtkException insert, JtObject insText) {
	
			// The font name and style pair is matched in FONT_OPTIONS from column 0, and column 2
			// gives the EFont that is written; createInsertText reads the same table the other
			// way. Nothing is written when the insert has no font value.
			TicketAttributeValue tav = insert.getAttribute( Attributes.ID_TABFONT );
			if (tav != null && tav.getValue()!=null){
				TabFont font = (TabFont)tav.getValue();
				List<Object> list = new ArrayList<Object>();
				list.add(font.getName());
				list.add(font.getStyle());
				
				EFont value = (EFont)getCorrespondent(JtapiMaps.FONT_OPTIONS, list, 0, 2);
				
				JtAttribute attr = new JtAttribute("insert-sheet-text-font",value);
				insText.set(attr);
				
				Integer size = font.getSize();
				attr = new JtAttribute("insert-sheet-text-font-size",size);
				insText.set(attr);
			}
	}

	private JtObject createInsertWithMedia (Media media){

		// Wraps a media in an insert after page "1" with no other settings. createMediaCatalogFile
		// writes one of these per media, so the catalog is stored as an ordinary ticket that
		// loadMediaCatalogTicket reads back through its insert sheets.
		EPosition pos= EPosition.AFTER;
		
		List<JtRange> pages = new Vector<JtRange>();
		pages.add(new JtRange("1"));
		JtObject ins = JtFactory.newInsertSheet(pos,pages);
		//	Set Cover Media
		JtObject jtMedia = setMediaProperties(media);
		JtAttribute attr = new JtAttribute("insert-sheet-media",jtMedia);
		ins.set(attr);				
		return ins;
	}
	
	@Override
	public void getXMLStream(OutputStream out) throws IOException, JtException 
	{	
		log.trace("Enter getXMLStream()");
		// setAllAtributes is called first, so whatever it writes into the job is part of the
		// serialized ticket.
		setAllAtributes();
		
		if(_ticketInfo!=null&&_ticketInfo.getJob()!=null)
			log.debug("before writeJobTicketStream "+_ticketInfo.getJob().toString());
		_ticketInfo.writeJobTicketStream(out);
		
		log.trace("Exit getXMLStream()");
	}
	
	/** If the layout is not one-up, the job media is marked as not
	 * using the default media. */
	private void setJobMediaToSelected() {
		TicketAttributeValue tavNup = getAttribute(Attributes.ID_LAYOUT_NUP);
		TicketAttributeValue tavJobMedia = getAttribute(Attributes.ID_JOBMEDIA);
		// Both values come from getAttribute, which reads _job. A 4-up layout, for example, clears
		// the default-media flag on the job media, while a 1-up layout leaves the flag as
		// getAttribute set it.
		if (tavNup != null && tavJobMedia != null) {
			LayoutNup nupVal = (LayoutNup) tavNup.getValue();
			if (!"Jtk.Layout.NumberOfUps.1".equals(nupVal.getNumberOfUps())) {
				Media jobMedia = (Media) tavJobMedia.getValue();
				jobMedia.setUseDefault(Boolean.FALSE);
			}
		}
	}

	/**
	 * loads every document of the job.
	 * @param job : the job whose documents are loaded.
	 */
	protected void loadDocuments(JtJob job){
		 if (job != null) {

			//get the jdf "document" list.
			List<JtDocument> docList = job.getDocuments();
			 
			// loadDocument is called once per document in list order, and each call passes that
			// document's file name to the holder.
			if (docList != null && docList.size() > 0) {
				for (JtDocument doc : docList) {
					loadDocument(doc);
				}
			}
		}
	}
	
	protected void loadDocument(JtDocument doc) {
		String fileName;
		if (doc != null){
			// The document-filename value is cast to String and handed to the holder even when it
			// is null.
			fileName = (String)getObjectValue(doc, "document-filename");
			
			ticketHolder.setDocFileName(fileName);
			
		}
		
	}

	private void checkEdge(){
		
		// Replaces the Notset default from getEdge with a binding edge that fits the sides:
		// TopEdge or FlipTopEdge gives Top, anything else gives Left. The comparison relies on the
		// exact spelling Jtk.Edge.Notset that getEdge returns. Labels are refreshed after the
		// value changes.
		TicketAttributeValue edgeVal = ticketHolder.getAttributeValue( Attributes.ID_EDGE );
		TicketAttributeValue sidesVal = ticketHolder.getAttributeValue( Attributes.ID_SIDESIMAGED );
		
		if (edgeVal != null && sidesVal != null){
			
			String edge = (String)edgeVal.getValue();
			String sides = (String)sidesVal.getValue();
			
			if (edge != null && sides != null )
				if ( edge.equals("Jtk.Edge.Notset") ){
					edge = "Jtk.Edge.Left";
					
					if ( sides.equals("Jtk.SidesImaged.FlipTopEdge")||
							sides.equals("Jtk.SidesImaged.TopEdge") )
						edge = "Jtk.Edge.Top";
					
					edgeVal.setValue(edge);
					ticketHolder.setLabels(edgeVal);
				}
		}
	}

	/**
	 * Closes a stream this class opened; a failure to close is only logged.
	 */
	private static void closeStream(InputStream stream) {
		// A null stream is ignored, so the finally blocks can call this whether or not their
		// stream was opened.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				log.warn(e.getMessage());
			}
		}
	}

	protected void loadJobTicketInfo(JtJobTicketInfo ticket){
		// Only the ticket info is replaced; _job keeps the object it held before.
		_ticketInfo = ticket;
		
	}	
	
	private void loadAll(Object object) throws FileNotFoundException, JtException{
		
		// A path is opened, parsed and closed here, and kept as the holder's full ticket file
		// name, which getJobName falls back to. A caller's InputStream is parsed but left open for
		// the caller to close. A JtJobTicketInfo is used as it is. Any other type changes nothing,
		// so the previous _job and _ticketInfo remain.
		if(object!=null){
			if(object instanceof String){
				FileInputStream fis = new FileInputStream( (String) object);
				try {
					_ticketInfo = JtFactory.newJobTicketInfo(fis);
				} finally {
					closeStream(fis);
				}
				ticketHolder.setFullTicketFileName( (String) object );
				_job=_ticketInfo.getJob();
			}
			if(object instanceof InputStream){
				InputStream fis =(InputStream) object;
				_ticketInfo = JtFactory.newJobTicketInfo(fis);
				_job=_ticketInfo.getJob();
			}
			if(object instanceof JtJobTicketInfo){
				_ticketInfo=(JtJobTicketInfo) object;
				_job = _ticketInfo.getJob();
			}
		}
		else{
			log.error("object is null in loadAll method");
		}
	}
	/**
	 * Loads a ticket and rebuilds all state from it, in an order that each step relies on. Job
	 * attributes come first, then checkEdge and setJobMediaToSelected, which read them. Next come
	 * documents and the image shift units, which need the job media, then exceptions. initialize
	 * runs last, so its lists compare against the loaded values. Recent user names are restored
	 * before the attributes; recent media values are restored at the end and added to the media
	 * registries.
	 */
	@Override
	protected void loadJdfTicket(Object fileName)throws FileNotFoundException, JtException {
		
		log.info("Enter loadTicket() fileName = " + fileName);
										
		loadAll(fileName);
		if(_job!=null)
		log.debug("after newJobTicketInfo "+_job.toString());
		
		LastValues last5Values = LastValues.getInstance();
		
			// Clear list of 5 last values 
		if(last5Values!=null){last5Values.clearLastValuesMaps();}
		
		//load the last user name values
		try {
					
			// Each recent-value file lives in the user directory. A missing file is only logged,
			// so a first run continues with empty lists.
			String lastValuesFile = Constants.getUserDir() + 
			File.separator + "lastUserNameValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadUserNames(input);
			
		}
		catch (FileNotFoundException ex) {
			log.info("Last values file doesn't exist!");
		}
		
		loadAllJobAttributes();
		
		checkEdge();
		
		setJobMediaToSelected();
		
	    loadDocuments(_job);
	
	    refreshImageShiftsValues();
		
	    loadExceptions();
		
		// Runs after attributes and exceptions are loaded, so every list builder sees the job's
		// current values and can add invalid entries for them.
		initialize();

			
		//load the last MediaWeight values
		try {
			
			String lastMediaWeightValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaWeightValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaWeightValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaWeight(input);
			
			// If there are last values set them in the MediaWeight list 
			FixedSizeList mediaWeightList = last5Values.getLastMediaWeight(Constants.getUserName());
			// Every stored weight for the current user is added to the MediaWeight registry; the
			// size, color and type blocks below follow the same steps for their own registries.
			if (mediaWeightList != null) {
				Iterator<Object> iteratorList = mediaWeightList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaWeight tmpWeight = (MediaWeight) iteratorList.next();
					MediaWeight.addObject(tmpWeight,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media weight file doesn't exist!");
		}

		//load the last MediaSize values
		try {
			
			String lastMediaSizeValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaSizeValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaSizeValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaSize(input);
			
			// If there are last values set them in the MediaSize list 
			FixedSizeList mediaSizeList = last5Values.getLastMediaSize(Constants.getUserName());
			if (mediaSizeList != null) {
				Iterator<Object> iteratorList = mediaSizeList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaSize tmpSize = (MediaSize) iteratorList.next();
					MediaSize.addObject(tmpSize,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media size file doesn't exist!");
		}

		//load the last MediaColor values
		try {
			
			String lastMediaColorValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaColorValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaColorValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaColor(input);
			
			// If there are last values set them in the MediaColor list 
			FixedSizeList mediaColorList = last5Values.getLastMediaColor(Constants.getUserName());
			if (mediaColorList != null) {
				Iterator<Object> iteratorList = mediaColorList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaColor tmpColor = (MediaColor) iteratorList.next();
					MediaColor.addObject(tmpColor,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media color file doesn't exist!");
		}

		//load the last MediaType values
		try {
			
			String lastMediaTypeValuesFile = Constants.getUserDir() + 
			File.separator + "lastMediaTypeValues" + ".bkp";	
			FileInputStream input = new FileInputStream(lastMediaTypeValuesFile);
			last5Values = LastValues.getInstance();
			last5Values.doLoadMediaType(input);
			
			// If there are last values set them in the MediaType list 
			FixedSizeList mediaTypeList = last5Values.getLastMediaType(Constants.getUserName());
			if (mediaTypeList != null) {
				Iterator<Object> iteratorList = mediaTypeList.getList().iterator();
				while (iteratorList.hasNext()) {
					MediaType tmpType = (MediaType) iteratorList.next();
					MediaType.addObject(tmpType,false);
				}
			}
		}
		catch (FileNotFoundException ex) {
			log.info("Media type file doesn't exist!");
		}
							
	}
	/**
	 * Reads a catalog stored as a ticket whose insert sheets carry media, the form
	 * createMediaCatalogFile writes, and adds each usable media to the catalog marked as coming
	 * from the driver. Any failure is logged. If the catalog size is unchanged afterwards, whether
	 * because of a null or empty catalog or a failure, the cover flag is read from the device when
	 * capabilities exist, and the built-in catalog is initialized with it.
	 */
	@Override
	protected void loadMediaCatalogTicket(Object catalog) throws FileNotFoundException, JtException{		
		log.debug("Enter loadMediaCatalogTicket");

		JtJobTicketInfo ticketInfo = null;
		FileInputStream fis = null;
		int medCatSizeBefore = 0;
		try
		{
			medCatSizeBefore = MediaCatalog.getCatalog().size();
			log.debug("medCatSizeBefore = " + medCatSizeBefore);
			if(catalog!=null)
			{				
				if(catalog instanceof String){
					fis = new FileInputStream( (String) catalog);
					ticketInfo = JtFactory.newJobTicketInfo(fis);
				}

				if(catalog instanceof InputStream){
					ticketInfo = JtFactory.newJobTicketInfo( (InputStream) catalog);
				}
				if(catalog instanceof JtJobTicketInfo){
					ticketInfo=(JtJobTicketInfo) catalog;
				}

				JobHandler jh= new JobHandler();
				
				jh.load(ticketInfo);
				
				List<Object> listInserts = jh.getJtApiValue("job-insert-sheets");

				loadMediaFromInserts(listInserts);
				
				
			}
			else{
				log.warn("media catalog object is null!!");
			}
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
			log.warn("media catalog could not be loaded...");
			log.warn(e.getMessage(), e);
			
		}//end catch
		finally
		{
			closeStream(fis);
		}

	// Equal sizes before and after, say 10 and 10, mean nothing was added, which triggers the
	// fallback to the built-in catalog.
	int medCatSizeAfter = MediaCatalog.getCatalog().size();

	log.trace("medCatSizeAfter = " + medCatSizeAfter);
	if (medCatSizeBefore == medCatSizeAfter)
	{
			
		log.debug("load internal catalog if media catalog from driver is empty");
		
		if(PrinterDevices.existsDevCap())
			readCoverMediaCapabilities();
		
		MediaCatalog.initializeMediaCatalog(ifCoverApplication);
	}
	
	log.debug("Exit loadMediaCatalogTicket");
}


	protected void loadMediaCatalogTicket_n(String fileName) throws FileNotFoundException, JtException {

		// Builds the catalog from the device's job-media capability instead of a file. Each usable
		// JtMedia is converted, marked as coming from the driver and added together with its JTAPI
		// object, and then the job-media capability entry is removed. The fallback to the built-in
		// catalog works as in loadMediaCatalogTicket, and the elapsed time is logged in
		// milliseconds.
		log.info("Enter loadMediaCatalogTicket!");
		long startTime = new Date().getTime();

		int medCatSizeBefore = MediaCatalog.getCatalog().size();
		
		log.trace("medCatSizeBefore = " + medCatSizeBefore);

		// get job-media and build catalog
		List<Object> jtMediaList = PrinterDevices.getCapabilities("job-media");

		Media media = null;
		JtMedia mediaObj = null;
		boolean bMediaUsed = false;
		if (jtMediaList != null) {
			for (Iterator<Object> iterator = jtMediaList.iterator(); iterator.hasNext();) {
				media = null;
				mediaObj = (JtMedia) iterator.next();

				if (mediaObj != null) {
					media = new Media();

					bMediaUsed = getMediaAttributes(mediaObj, media);
					
					if (bMediaUsed) {					
						media.setMediaCatalogDriver(new Boolean(true));
					
						MediaCatalog.addObject(media, mediaObj);
					}
					
				}
			}

			// remove job-media from the device capabilities
			PrinterDevices.remove("job-media");
		}
		
		int medCatSizeAfter = MediaCatalog.getCatalog().size();
		
		log.trace("medCatSizeAfter = " + medCatSizeAfter);


		if (medCatSizeBefore == medCatSizeAfter)
		{
				
			log.debug("load internal catalog if media catalog from driver is empty");
			
			if(PrinterDevices.existsDevCap())
				readCoverMediaCapabilities();
			
			MediaCatalog.initializeMediaCatalog(ifCoverApplication);
		}

		long endTime = new Date().getTime();
		long time = endTime - startTime;

		log.debug("loadMediaCatalogTicket= " + time);

		log.info("Exit loadMediaCatalogTicket!");
	}

	private void createInsertObject(InsertHandler ih, Insert exception) {
		List<Object> list;
		List<Object> listI;

		// Only the first insert-sheet-media is read. Media that getMediaAttributes rejects, or no
		// media at all, becomes an empty-id media. The result is then normalised by
		// switchOverSizes and replaced by what MediaCatalog.addObject returns.
		list = ih.getJtApiValue ("insert-sheet-media");
		Media media = null;
		if (list.size () > 0) {
			AttributeHandler mh = (AttributeHandler) list
					.get (0);
			Object mediaObj = mh.getJtApiObject ();
			if (mediaObj != null) {
				media = new Media ();
				boolean bMediaUsed = getMediaAttributes (
						(JtObject) mediaObj, media);

				if (bMediaUsed == false) {
					media = null;
				}
			}
		}
		if (media == null) {
			media = new Media ();
			media.setId (EMPTY_STRING);
		}
		media = switchOverSizes (media, null);
		media = MediaCatalog.addObject (media, null);
		exception.setMedia (media);

		// Maps the position back from what createInsert writes: AFTER gives FALSE, and any other
		// position gives TRUE, meaning before.
		EPosition pos = (EPosition) (ih.getJtApiValue ("insert-sheet-position")
				.get (0));
		Boolean val = Boolean.TRUE; // before
		if (pos.equals (EPosition.AFTER)) // after
			val = Boolean.FALSE;
		exception.setPosition (val);

		// Pages
		AttributeHandler rh = (AttributeHandler) ih.getJtApiValue ("insert-sheet-pages").get (0);

		JtRange rng = (JtRange)rh.getJtApiObject ();
		// JTAPI pages are 0-based. Non-negative values gain one, so a lower bound of 2 becomes
		// page 3, while negative values such as -1 for the last page stay unchanged.
		int intVal = (int)rng.getLower ();
		if (intVal >= 0) {
			exception.setPage (new Integer (intVal + 1));
		} else {
			exception.setPage (new Integer (intVal));
		}
		// end of Pages working

		list = ih.getJtApiValue ("insert-sheet-copies"); // copy-count is optional
		Integer copies = new Integer (1);
		if (list.size () > 0) {
			copies = (Integer) list.get (0);
		}
		exception.setCopies (copies);

		// A text object makes this a tab insert; createInsertText sets the type accordingly.
		listI = ih.getJtApiValue ("insert-sheet-insert-sheet-text");
		if (listI.size () > 0) { // insert-sheet-text is optional
			AttributeHandler istxt = (AttributeHandler) listI.get (0);
			if (istxt != null) {
				createInsertText ((InsertSheetTextHandler) istxt,
					exception);
			}
		}
	}
 /**
  * fills the text attributes of an insert from the insert sheet text handler
  * @param isth
  * @param insert
  */
	protected void createInsertText (InsertSheetTextHandler isth, Insert insert) {
		// The text, font size and both placement values are read with get(0), so each must be
		// present in the handler.
		insert.setType (Attributes.ID_INSERTTAB);

		String text = (String)(isth.getJtApiValue ("insert-sheet-text-text").get (0));
		insert.setText (text);

		Integer size = (Integer)(isth.getJtApiValue ("insert-sheet-text-font-size").get (0));
		insert.setFontSize (size);

		Double xPos = (Double)(isth.getJtApiValue ("insert-sheet-text-placement-x").get (0));
		Double yPos = (Double)(isth.getJtApiValue ("insert-sheet-text-placement-y").get (0));
		insert.setXPosition (xPos);
		insert.setYPosition (yPos);

		List<Object> list;
		ERotation rot = (ERotation)(isth.getJtApiValue (
						"insert-sheet-text-rotation").get (0));
		list = new ArrayList<Object> ();
		list.add (rot);
		List<Object> list2 = isth.getJtApiValue ("insert-sheet-text-orientation");
		EOrientation orient = null;
		if (list2.size () > 0) {
			orient = (EOrientation) (isth.getJtApiValue (
							"insert-sheet-text-orientation").get (0));
		}
		if (orient == null) {
			orient = EOrientation.HORIZONTAL; // horizontal by default
		}
		list.add (orient);

		// The rotation and orientation pair is matched in mapInsertTextOptions from column 1, and
		// column 0 gives the direction key, the reverse of createInsert; no match falls back to
		// Normal. loadInserts chooses the table before this runs.
		Object opt = getCorrespondent (mapInsertTextOptions, list, 1, 0);
		if (opt == null) {
			opt = "Jtk.Direction.Normal"; // default value
		}
		insert.setDirection ((String)opt);
		
		// The EFont is matched at column 2 of FONT_OPTIONS; column 0 gives the name and column 1
		// the style, the reverse of setFontName.
		list = isth.getJtApiValue ("insert-sheet-text-font");
		if (list.size () > 0) {
			EFont font = (EFont)(list.get (0));
			list = new ArrayList<Object> ();
			list.add (font);
			opt = getCorrespondent (JtapiMaps.FONT_OPTIONS, list, 2, 0);
			insert.setFontName ((String)opt);
			opt = getCorrespondent (JtapiMaps.FONT_OPTIONS, list, 2, 1);
			insert.setFontStyle ((String)opt);
		}
	}
	/**
	 * load media objects defined in <insert-sheet-media> tags
	 * into media catalog
	 * @param inserts - list of insert handlers
	 */
	protected void loadMediaFromInserts (List<Object> inserts) {
		Iterator<Object> it;
		List<Object> list;
		InsertHandler ih = null;
		// Only the first media of each insert is read. Media rejected by getMediaAttributes is
		// skipped, and accepted media is marked as coming from the driver and added with its JTAPI
		// object. A null list does nothing.
		if (inserts != null) {
			it = inserts.iterator ();
			while (it.hasNext ()) {
				ih = (InsertHandler) it.next ();
				list = ih.getJtApiValue ("insert-sheet-media");
				Media media = null;
				if (list.size () > 0) {
					AttributeHandler mh = (AttributeHandler) list
							.get (0);
					Object mediaObj = mh.getJtApiObject ();
					if (mediaObj != null) {
						media = new Media ();
						boolean bMediaUsed = getMediaAttributes (
								(JtObject) mediaObj, media);

						if (bMediaUsed) {
							media.setMediaCatalogDriver (new Boolean (true));
							MediaCatalog.addObject (media, mediaObj);
						}
					}
				}
			}
		}
	}
	/**
	 * creates exception Substitution object from appropriate handler
	 * @param substitutions
	 */
	protected void loadSubstituions (List<Object> substitutions) {
		log.debug ("Enter loadSubstituions!");
		Substitution subst = null;
		Object exception = null;
		Iterator<Object> it;
		if (substitutions != null) {
			// ifResetSides follows the same booklet rule as setSubstitutions, but reads the bind
			// and nup values from _job through getAttribute.
			boolean ifResetSides = false;
			
			TicketAttributeValue tavBind = getAttribute (Attributes.ID_BIND);
			if (tavBind != null) {
				String bindValue = (String)tavBind.getValue();
				if (bindValue != null && bindValue.equals("Jtk.Bind.Booklet")) {
					ifResetSides = true;
				}
				
			}
			if (ifResetSides == false) { // bind is not booklet
				TicketAttributeValue tavLayoutNup = getAttribute (Attributes.ID_LAYOUT_NUP);
				if (tavLayoutNup != null) {
					LayoutNup layoutNup = (LayoutNup)tavLayoutNup.getValue();
					if (layoutNup != null) {
						if (layoutNup.getOrder() != null && 
								layoutNup.getOrder().equalsIgnoreCase("Jtk.Layout.Nup.Order.Booklet")) {
							ifResetSides = true;
						}
					}
				}
			}
			
			
			it = substitutions.iterator ();
			// i counts every exception created from this list, substitutions and subsets alike,
			// and becomes part of the id. This keeps ids distinct even when several are made
			// within the same millisecond: a range with both a substitution and a subset gets _1
			// and _2.
			int i = 1;
			while (it.hasNext ()) {
				exception = it.next ();
				if (((PageRange) exception).getSubstitution () != null) {
					subst = ((PageRange) exception).getSubstitution ();
					long time = new java.util.Date ()
					.getTime ();
					subst.setId ("Exception#" + time + "_" + i);
					Media media = subst.getMedia ();
					// The media is normalised and swapped for the catalog's instance. If the
					// catalog returns null, an empty-id media is used instead, given the job
					// media's unit when there is one.
					media = switchOverSizes (media, null);
					media = MediaCatalog.addObject (media, null);
					if (media == null) {
						media = new Media ();
						media.setId ("");
						
						TicketAttributeValue jobMediaTav = ticketHolder
						.getAttributeValue (Attributes.ID_JOBMEDIA);
						if (jobMediaTav != null) {
							Media jobMedia = (Media)jobMediaTav.getValue ();
							if (jobMedia != null) {
								media.getMediaSize ().setUnit (
										jobMedia.getMediaSize ().getUnit ());
							}
						}
					}
					
					subst.setMedia (media);
					
					// The image shift takes the media's unit, and its values are refreshed for
					// that unit. Only inside this branch can a booklet job reset the
					// substitution's sides to LeftEdge, so a substitution without an image shift
					// keeps its sides.
					if (subst.getLayout() != null && 
							subst.getLayout().getImageShift() != null && 
							media != null && media.getMediaSize() != null && 
							media.getMediaSize().getUnit() != null && 
							subst.getLayout().getId().equalsIgnoreCase("") == false) {
						
							subst.getLayout().getImageShift().setUnit(media.getMediaSize().getUnit());
							subst.getLayout().getImageShift().refreshValues(media.getMediaSize().getUnit());
							
							if (ifResetSides) {
								subst.getLayout().setSides("Jtk.SidesImaged.LeftEdge");
							}
					}
					
					
					// The id is recorded as preserved in the holder before the exception itself is
					// added.
					ticketHolder.addToPreservedExceptionsIDs (subst.getId ());
					ticketHolder.addJtException (subst, false, true);
					i++;
				}
				SubsetFinishing subset = ((PageRange) exception).getSubset ();
				if (subset != null) {
					long time = new java.util.Date ().getTime ();
					subset.setId ("Exception#" + time + "_" + i);
					ticketHolder.addToPreservedExceptionsIDs (subset.getId ());
					ticketHolder.addJtException (subset, false, true);
					i++;
				}
        	}
		}
		log.debug ("Exit loadSubstituions!");
	}

	/**
	 * creates exception Insert object from appropriate handler
	 * @param inserts
	 */
	protected void loadInserts (List<Object> inserts) {
		Iterator<Object> it;
		InsertHandler ih = null;
		
		if (inserts != null) {
			it = inserts.iterator ();
			int i = 1;
			
			// setting default orientation
			TicketAttributeValue tav = getAttribute (Attributes.ID_LAYOUT_ORIENTATION);
			mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_PORTRAIT_OPTIONS;
			if (tav != null) {
				String orient = (String)tav.getValue ();
				log.trace ("orient=" + orient);
				if (orient.equals ("Jtk.Layout.Orientation.Landscape")) {
					mapInsertTextOptions = JtapiMaps.INSERT_TEXT_ROTATION_LANDSCAPE_OPTIONS;
				}
			}
			
			
			while (it.hasNext ()) {
				ih = (InsertHandler) it.next ();
				Insert exception = new Insert ();
				 long time = new java.util.Date().getTime();
				createInsertObject (ih, exception);
				// Ids combine the current time with a running count starting at 1, the same scheme
				// as the substitution ids.
				exception.setId("Exception#" + time + "_" + i);
				Media media = exception.getMedia ();
				// The media goes through normalisation and catalog registration once more; a null
				// catalog result gives an empty-id media.
				media = switchOverSizes (media, null);
				media = MediaCatalog.addObject (media, null);
				if (media == null) {
					media = new Media ();
					media.setId ("");
				}
				exception.setMedia (media);
				log.trace ("loadInserts: exception = " + exception);
				ticketHolder.addJtException (exception, false, true);
				i++;
			}
		}
	}

	/**
	 * creates exceptions in internal structure
	 */
	protected void loadExceptions() {
		List<Object> listInserts;
		List<Object> listPageException;
		List<Object> listChapterStart;

		// The holder's exception list is cleared first, so reloading does not duplicate
		// exceptions. Inserts are loaded next. Chapter starts are then merged into the page
		// exceptions before substitutions are built, so the chapter-start flag travels with each
		// substitution.
		JobHandler jh = new JobHandler();
		jh.load(_ticketInfo);

		List<JtkException> list = ticketHolder.getJtkExceptions();
		if (list != null) {
			list.clear();
		}
		
		listInserts = jh.getJtApiValue ("job-insert-sheets");
		loadInserts (listInserts);
		listPageException = jh.getAttributeValue (Attributes.ID_PAGEEXCEPTION);
		listChapterStart = jh.getAttributeValue (Attributes.ID_SUBSTITUTION_CHAPTERSTART);
		mergeChapterStart (listPageException, listChapterStart); // merging 2 lists
		loadSubstituions (listPageException);
	}
	
	/**
	 * merge a list object (listChapters) into other (listSubstitutions) based on corresponding 
	 * 'chapter-start' attribute
	 * @param listSubstitutions
	 * @param listChapterStart
	 */
	private void mergeChapterStart (List<Object> listSubstitutions, List<Object> listChapterStart) {
		// For each chapter start, the first substitution whose lower page equals the chapter's
		// lower page is flagged as a chapter start. If none matches, the chapter start itself
		// becomes a new substitution appended to the list. Example: chapter starts at pages 5 and
		// 9 with one substitution covering 5 to 8 flag that substitution and add a new range for
		// page 9.
		Iterator<Object> iteratorSubst = listSubstitutions.iterator ();
		Iterator<Object> iteratorChapt = listChapterStart.iterator ();
		Substitution chStart = null;
		Substitution subst = null;
		boolean bNotSet = true;
		Object chapterException = null;
		Object substException = null;
		while (iteratorChapt.hasNext ()) {
			chapterException = iteratorChapt.next ();
			if (((PageRange)chapterException).getSubstitution () != null) {
				chStart = ((PageRange)chapterException).getSubstitution ();
				long page = chStart.getRange ().getLower ().intValue ();
				iteratorSubst = listSubstitutions.iterator ();
				bNotSet = true;
				if (listSubstitutions.size() > 0) {
					while (iteratorSubst.hasNext () && bNotSet) {
						substException = iteratorSubst.next ();
						if (((PageRange)substException).getSubstitution () != null) {
							subst = ((PageRange)substException).getSubstitution ();
							if (page == subst.getRange ().getLower ().intValue ()) {
								bNotSet = false;
								subst.setChapterStart (Boolean.TRUE);
							}
						}
					}
				}
				if (bNotSet) { // adding new substitution
					chStart.setChapterStart (Boolean.TRUE);
					PageRange newPageRange = new PageRange ();
					newPageRange.setSubstitution (chStart);
					listSubstitutions.add (newPageRange);
				}
			}
		}
	}
	/**
     * gets Job Name
     * @param job
     * @return
     */
	@Override
	protected String getJobName (Object job) {
		// When the job has no name, falls back to the file name of the loaded ticket path; the
		// result is then trimmed to JOB_NAME_SIZE.
		String obj = super.getJobName (job);
		if (obj == null) {
			obj = StringUtils.extractFileName (
					ticketHolder.getFullTicketFileName (),
					log);
		}
		obj = StringUtils.trimString (
				obj, StringUtils.JOB_NAME_SIZE);
		return obj;
	}
    @Override
    protected String getCollate(Object job) {
        
    	// A missing collate value becomes NotSet, one of the keys that createCollateValues offers.
    	String value = super.getCollate(job);
    	if(value==null){
    		value = "Jtk.Collate.NotSet";
    	}
    	return value;
    }
    @Override
    protected String getOutputBin(Object job) {
       
    	// A missing bin becomes NotSet, which matches the first entry of createOutputBinValues.
    	String value = super.getOutputBin(job);
    	if(value==null){
    		value = "Jtk.OutputBin.NotSet";
    	}
    	return value;
    }

    @Override
    protected TicketAttributeValue getAttribute (String attrName) {
		// Reads one attribute from _job, not from the holder, chosen by its id; an id not handled
		// here yields a value of null. Media attributes are passed to updateList, and reading the
		// orientation also records it in the exceptions list.
		TicketAttributeValue tav = new TicketAttributeValue ();
		Object buff = null;
		if (Attributes.ID_PUNCH.equals (attrName)) {
			buff = getPunch (_job);
		}
		if (Attributes.ID_JOB_NAME.equals (attrName)) {
			buff = getJobName (_job);
		}
		if (Attributes.ID_JOB_DESCRIPTION.equals (attrName)) {
			buff = getJobDescription (_job);
		}
		if (Attributes.ID_JOB_SPECIAL_INSTRUCTIONS.equals (attrName)) {
			buff = getJobSpecialInstructions (_job);
		}
		if (Attributes.ID_JOB_DESTINATION_NAME.equals (attrName)) {
			buff = getJobDestinationName (_job);
		}
		if (Attributes.ID_JOB_DESTINATION_MODEL.equals (attrName)) {
			buff = getJobDestinationModel (_job);
		}
		if (Attributes.ID_JOB_DESTINATION_MANUFACTURER.equals (attrName)) {
			buff = getJobDestinationManufacturer (_job);
		}
		if (Attributes.ID_JOB_CREATE_DATE_TIME.equals (attrName)) {
			buff = getJobCreateDateTime (_job);
		}
		if (Attributes.ID_COPIES.equals (attrName)) {
			buff = getCopies (_job);
		}
		if (Attributes.ID_DELIVERY.equals (attrName)) {
			buff = getDelivery (_job);
		}
		if (Attributes.ID_STACK_OUTPUT.equals (attrName)) {
			buff = getStackOutput (_job);
		}
		if (Attributes.ID_COLLATE.equals (attrName)) {
			buff = getCollate (_job);
		}

		if (Attributes.ID_USERNAME.equals (attrName)) {
			buff = getUserName (_job);
		}
		if (Attributes.ID_HEADERSHEET.equals (attrName)) {
			buff = getSheet (_job, ESeparatorSheet.BEFORE_JOB);
			if (buff != null) {
				((Media) buff)
						.updateList (Attributes.ID_HEADERSHEET, true, 0);
			}
		}
		if (Attributes.ID_SIDESIMAGED.equals (attrName)) {
			buff = getSidesImaged (_job);
		}
		if (Attributes.ID_IMAGESHIFT.equals (attrName)) {
			buff = getImageShift (_job);
		}

		if (Attributes.ID_BIND.equals (attrName)) {
			buff = getStaple (_job);
		}
		if (Attributes.ID_EDGE.equals (attrName)) {
			buff = getEdge (_job);
		}

		if (Attributes.ID_OUTPUTBIN.equals (attrName)) {
			buff = getOutputBin (_job);
		}
		if (Attributes.ID_SLIPSHEETS.equals (attrName)) {
			buff = getSheet (_job,
					ESeparatorSheet.BETWEEN_JOB_COPIES);
			if (buff != null) {
				((Media) buff)
						.updateList (Attributes.ID_SLIPSHEETS, true, 0);
			}
		}

		if (Attributes.ID_TRIM_SIZE.equals (attrName)) {
			buff = getTrimSize (_job);
		}
		if (Attributes.ID_COVER_MEDIA.equals (attrName)) {
			buff = getCoverMedia (_job);
			if (buff != null) {
				((Media) buff).updateList (
	        			Attributes.ID_COVER_MEDIA, true, 0);
            }
        }
		if (Attributes.ID_LAYOUT_ORIENTATION.equals (attrName)) {
			buff = getLayoutOrientation (_job);
			ticketHolder.getExceptionsList().setJobOrientation((String)buff);
        }
		if (Attributes.ID_LAYOUT_ROTATION.equals (attrName)) {
			buff = getLayoutRotation (_job);
		}
		if (Attributes.ID_LAYOUT_NUP.equals (attrName)) {
			buff = getLayoutNup (_job);
		}
		if (Attributes.ID_COLOR_MODE.equals (attrName)) {
			buff = getColorMode (_job);
		}
		if (Attributes.ID_COLOR_BLACK_GRAY_REPRODUCTION.equals (attrName)) {
			buff = getColorBlackGrayReproduction (_job);
		}
		if (Attributes.ID_COLOR_HALFTONE_SCREEN.equals (attrName)) {
			buff = getColorHalftoneScreen (_job);
		}
		if (Attributes.ID_COLOR_INPUT_PROFILE.equals (attrName)) {
			buff = getColorInputProfile (_job);
		}
		if (Attributes.ID_COLOR_PRINTER_PROFILE.equals (attrName)) {
			buff = getColorPrinterProfile (_job);
		}
		if (Attributes.ID_COLOR_RENDERING_INTENT.equals (attrName)) {
			buff = getColorRenderingIntent (_job);
		}
		// Job media that is null or has an empty id is replaced by the catalog's default media,
		// flagged as default; any other media is flagged as explicitly chosen.
		if (Attributes.ID_JOBMEDIA.equals (attrName)) {
			buff = getMedia (_job, "job-media");
			if (buff == null) {
				buff = MediaCatalog.getDefaultMedia ();
				((Media)buff).setUseDefault (Boolean.TRUE);
			} else {
				if (((Media)buff).getId () != null &&
					((Media)buff).getId ().equalsIgnoreCase (EMPTY_STRING)) {
					buff = MediaCatalog.getDefaultMedia ();
					((Media)buff).setUseDefault (Boolean.TRUE);
				} else {
					((Media)buff).setUseDefault (Boolean.FALSE);
				}
			}
			if (buff != null) {
				((Media) buff)
						.updateList (
								Attributes.ID_JOBMEDIA, true, 0);
			}
			log.trace ("Media = " + buff);
		}
		log.trace ("attrName=" + attrName + " buff=" + buff);
		tav.setType (attrName);
		tav.setValue (buff);
		// setLabels fills in the display labels before the value is returned.
		ticketHolder.setLabels (tav);
		
		// Appends the job's user name to the user-name list unless an equal name, ignoring case,
		// is already there. The list is created if initialize has not built one yet.
		if (Attributes.ID_USERNAME.equals (attrName)) {
			List<TicketAttributeValue> userList = handleMap.get (Attributes.JTK_USERNAME);
			if (userList != null) {
				boolean ifValueExist = false;
				TicketAttributeValue tmpValue = null;
				Iterator<TicketAttributeValue> iteratorList = userList.iterator ();
				while (iteratorList.hasNext ()) {
					tmpValue = iteratorList.next ();
					if (((String)tmpValue.getValue ()).equalsIgnoreCase ((String)tav.getValue ())) {
						ifValueExist = true;
					}
				}
				if (ifValueExist == false) {
					userList.add (tav);
				}
			} else {
				userList = new ArrayList<TicketAttributeValue>();
				userList.add (tav);
				handleMap.put (Attributes.JTK_USERNAME, userList);
			}
		}
		return tav;
	}

    /**
	 * @param job
	 * @return String
	 */
	@Override
	protected String getPunch (Object job) {

		// The NotSet fallback keeps the value among the keys that createPunchValues offers.
		String value = super.getPunch (job);
		if (value == null) {
			value = "Jtk.Punch.NotSet";
		}
		return value;
	}
    @Override
    protected String getStaple(Object obj) {

        // NotSet here matches the first entry of createBindValues.
        String value = super.getStaple(obj);
        if(value==null){
            value = "Jtk.Bind.NotSet";
        }
        return value;
    }

    @Override
    protected String getEdge (Object obj) {

		// The default is spelled Notset, unlike the NotSet keys elsewhere; checkEdge matches this
		// exact spelling to choose a real edge.
		String value = super.getEdge (obj);
		if (value == null) {
			value = "Jtk.Edge.Notset";
		}
		log.trace ("getEdge returned :" + value);
		return value;
	}
        
    @Override
    protected String getUserName (Object job) {
    	// Null becomes an empty string. A name that is neither empty nor a single space is stored
    	// as a recent value for the current user, and the name is then trimmed to USER_NAME_SIZE.
    	String obj = super.getUserName(job);
    	if (obj == null) {
     		obj="";
     	}
        // Empty string in <user-name> should be ignored
		if (!obj.equals("") && !obj.equals(" ")) {
			LastValues lastValue = LastValues.getInstance();
			lastValue.setLastUserNameValue(Constants.getUserName(), obj);
		}
		obj = StringUtils.trimString (obj, StringUtils.USER_NAME_SIZE);
    	
    	return obj;
    }
	protected String getDelivery (Object job) {
		String value = null;
		Object hold_action = getObjectValue ((JtObject) job,
				"job-hold-action");
		Object hold = getObjectValue ((JtObject) job,
				"job-hold");
		// A missing job-hold counts as false before the two attributes are tested together.
		if (hold == null) {
			hold = Boolean.FALSE;
		}

		// Consideration of both optional attributes <job-hold> &
		// <job-hold-action>
		if (hold_action == null && (Boolean) hold == Boolean.FALSE) {
			// If both attributes are not used, the ticket is printed as
			// PrintNow.
			value = "Jtk.Delivery.PrintNow";
		} else {
			value = convertToInternal (hold_action, hold);
			if (value == null) {
				log.warn ("Delivery unknown value!!!");
				// unknown value falls back to PrintNow
				value = "Jtk.Delivery.PrintNow";
			}
		}
		return value;
	}

	@Override
    protected String getLayoutOrientation(Object job) {

		log.debug("Enter getLayoutOrientation()");

		String value = super.getLayoutOrientation(job);
		// A job without orientation is read as portrait, which also selects the portrait
		// insert-text table.
		if(value == null)
			value = "Jtk.Layout.Orientation.Portrait";

		log.debug("Exit getLayoutOrientation()");

		return value;
	}

	@Override
    protected String getLayoutRotation(Object job) {

		String value = super.getLayoutRotation(job);
		if(value == null)
			value = "Jtk.Layout.Rotation.0";

		return value;
	}

	protected LayoutNup getLayoutNup (final Object obj)
	{
		// The three number-up attributes form one key, matched in LAYOUT_OPTIONS from column 2.
		// Column 0 gives the number-of-ups key and column 1 the order key. A missing attribute
		// stays null in the key list, and a field with no match is left unset in the returned
		// value.
		LayoutNup value = new LayoutNup();
		Object option = null;
		Object numberUp = getObjectValue((JtObject)obj, "number-up");
		Object numberUpDistribution = getObjectValue((JtObject)obj, "number-up-distribution");
		Object numberUpCopies = getObjectValue((JtObject)obj, "number-up-copies");

		List<Object> list = new ArrayList<Object>();
		list.add(numberUp);
		list.add(numberUpDistribution);
		list.add(numberUpCopies);

		option = getCorrespondent(JtapiMaps.LAYOUT_OPTIONS, list, 2, 0);
		if(option != null)
			value.setNumberOfUps((String)option);

		option = getCorrespondent(JtapiMaps.LAYOUT_OPTIONS, list, 2, 1);
		if(option != null)
			value.setOrder((String)option);

		return value;
	}

	@Override
    protected String getColorMode(Object obj) {

		String value = super.getColorMode(obj);
		if (value == null)
			value = "Jtk.Color.Mode.Color";

		return value;
	}

	@Override
    protected String getColorBlackGrayReproduction(Object job) {

		String ret = super.getColorBlackGrayReproduction(job);
		if(ret == null)
			ret = "Jtk.Color.BlackGrayReproduction.Off";
		return ret;
	}

	@Override
    protected String getColorHalftoneScreen(Object obj) {
		String value = super.getColorHalftoneScreen(obj);
		if(value == null)
			value = "Jtk.Color.HalftoneScreen.NotSet";
		return value;
	}

	@Override
    protected String getStackOutput(Object obj) {
		String value = super.getStackOutput(obj);
		if(value == null) {
			// An unknown value is logged and replaced by FaceDown, the first stack choice.
			log.warn("Stack Output value unknown!");
			value = "Jtk.StackOutput.FaceDown";
		}
		return value;
	}

	/**
	 * @param pObject The holder of the attributes
	 * @param pAttrName The name of the media attribute
	 * @return The media I got from pAttrName
	 */
	@Override
    protected Media getMedia(JtObject pObject, String pAttrName) {
		// The superclass returns the raw JTAPI media. Media that getMediaAttributes rejects
		// becomes null, and no media at all becomes an empty-id media, which getAttribute treats
		// as the default for the job media. Either result is normalised by switchOverSizes for
		// this attribute name and swapped for the catalog's instance.
		Object mediaObj = super.getMedia(pObject, pAttrName);
		Media media = null;

		boolean bMediaUsed = false;
		if (mediaObj != null) {
			media = new Media();

			bMediaUsed = getMediaAttributes((JtObject)mediaObj,media);

			if (!bMediaUsed)
			{
				media = null;
			}

		}
		else {
			media = new Media();
			media.setId(EMPTY_STRING);
			log.trace("do not have a media object , so the media used will be job media");
		}

        media = switchOverSizes(media, pAttrName);

        media = MediaCatalog.addObject(media, null);

        log.debug("getMedia returns :" + media);
        return media;
	}

	protected ImageShift getImageShift(Object job) {
		ImageShift value = null;

        // Shifts are read from the job's own attributes, unless the job has page cells; then the
        // attributes of the first page cell are read instead. Missing values default to 0.0, and
        // the last constructor argument is null; refreshImageShiftsValues later refreshes the
        // values with the job media's unit.
        String imgFrX = "job-image-shift-front-x", imgFrY = "job-image-shift-front-y", imgBcX = "job-image-shift-back-x", imgBcY = "job-image-shift-back-y";
        String attrName = "job-page-cells";
        Object pageCell = ((JtObject)job).get(attrName);

        // a page cell, if present, holds the image shift instead of the job
        if ((pageCell != null) && (((JtAttribute)pageCell).hasNext()))
        {
            job = ((JtAttribute)pageCell).next();
            imgFrX = "page-cell-image-shift-front-x";
            imgFrY = "page-cell-image-shift-front-y";
            imgBcX = "page-cell-image-shift-back-x";
            imgBcY = "page-cell-image-shift-back-y";
        }

        Double dbValueXF = getDoubleValue((JtObject)job, imgFrX, 0.0);
        Double dbValueYF = getDoubleValue((JtObject)job, imgFrY, 0.0);
        Double dbValueXB = getDoubleValue((JtObject)job, imgBcX, 0.0);
        Double dbValueYB = getDoubleValue((JtObject)job, imgBcY, 0.0);

        value = new ImageShift(dbValueXF, dbValueYF, dbValueXB, dbValueYB, null);

		return value;
	}
	
	/**
	 * Landscape orientation switches the sides axis; a booklet bind or a booklet
	 * layout nup order gives TWO_SIDED_FLIP_Y.
	 * */
	@Override
	protected String getSidesImaged(Object job) {
		String value = null;
		Object sides = super.getSidesImaged(job);
		// A job without sides counts as one-sided front. Orientation, bind and nup are read
		// through getAttribute from _job. The booklet rule is applied after the landscape switch,
		// so it wins. An unmapped result falls back to None.
		if (sides == null) {
			sides = ESides.ONE_SIDED_FRONT;
		}
		TicketAttributeValue tav= getAttribute(Attributes.ID_LAYOUT_ORIENTATION);
        if (tav!=null){
            String or = (String)tav.getValue();
            if (or.equals("Jtk.Layout.Orientation.Landscape")){
                sides = switchSidesAxe((ESides)sides);
            }
        }
		boolean ifSidesWasSet = false;
		TicketAttributeValue tavBind = getAttribute(Attributes.ID_BIND);
		if (tavBind != null){
			String bindValue = (String)tavBind.getValue();
			if (bindValue != null){
				if (bindValue.equals("Jtk.Bind.Booklet")){
					sides = ESides.TWO_SIDED_FLIP_Y;
					ifSidesWasSet = true;
				}
			}
    	}
		if (!ifSidesWasSet){
			TicketAttributeValue tavLayoutNup = getAttribute(Attributes.ID_LAYOUT_NUP);
			if (tavLayoutNup != null){
				LayoutNup layoutNup = (LayoutNup)tavLayoutNup.getValue();
				if (layoutNup != null){
					if ((layoutNup.getOrder() != null) && (layoutNup.getOrder().equalsIgnoreCase("Jtk.Layout.Nup.Order.Booklet"))){
						sides = ESides.TWO_SIDED_FLIP_Y;
					}
				}
			}
		}
		
		value = convertToInternal(sides, new Boolean(false));
		if(value == null){
			log.warn("Sides image unknown value:"+sides);
			value = "Jtk.SidesImaged.None";
		}
		return value;
	}
	
	@Override
	protected Media getCoverMedia(Object obj) {
		// A job without cover media yields an empty-id media rather than null.
		Media media = super.getCoverMedia(obj);
		if (media == null) {
			media = new Media();
			media.setId("");
		}
		return media;
	}

	/**
	 * @param obj - Trimming object
	 * @return Calculated trim size
	 */
	protected MediaSize getTrimSize(Object obj) {
		MediaSize tmpMediaSize = null;
		Double width = null;
		Double height = null;
		Integer iWidthInPoints = null;
		Integer iHeightInPoints = null;
		String tmpID = null;

		// Returns null when the job has no job-trimming. Trimming type NONE gives a size with id
		// TrimSizeNotSet in points.
		Object objTrimming = getObjectValue((JtObject)obj, "job-trimming");
		if(objTrimming != null) {
			JtTrimming trimming = (JtTrimming)objTrimming;

			ETrimming trimType = (ETrimming)getObjectValue(trimming, "trimming-type");
			if (ETrimming.NONE.equals(trimType)) {
				tmpMediaSize = new MediaSize();
				tmpMediaSize.setId("TrimSizeNotSet");

				tmpMediaSize.setUnit(new MeasurementUnits("MeasurementUnits.Points", "pts", new Double(1.0/  MeasurementUnits.MM2PTS.doubleValue())));
			} else {
				width = getDoubleValue(trimming, "trimming-width", 0.0);
				height = getDoubleValue(trimming, "trimming-height", 0.0);

				// Width and height are rounded to whole points to build a lookup id from the two
				// numbers and the job media's unit symbol: 612 by 792 with an inch unit gives
				// 612x792in.
				iWidthInPoints = Math.round(Math.round(width.doubleValue()));
				iHeightInPoints = Math.round(Math.round(height.doubleValue()));

		        // The job media must already be in the holder, since its unit drives both the id
		        // and the conversion below.
		        TicketAttributeValue value = ticketHolder.getAttributeValue(Attributes.ID_JOBMEDIA);

				Media jobMedia = (Media)value.getValue();
				MediaSize jobMediaSize = jobMedia.getMediaSize();

				tmpID = iWidthInPoints + "x" + iHeightInPoints + jobMediaSize.getUnit().getSymbol();

				tmpMediaSize = (MediaSize)MediaSize.getById(tmpID);
				// An unknown size is created from the exact point values converted to the job
				// unit. Whole numbers are written without decimals. Fractional ones keep a dot in
				// the internal id but use the locale's decimal separator in the label, so 8.5 by
				// 11 inches gives the id 8.5 X 11 in and, with a comma separator, a label starting
				// 8,5 X 11.
				if((tmpMediaSize == null)) {
				    // unknown size, create it based on width and height
				    double xDim = width.doubleValue();
				    double yDim = height.doubleValue();

				    xDim = MeasurementUnits.convertFromPoints(xDim, jobMediaSize.getUnit().getSymbol());
				    yDim = MeasurementUnits.convertFromPoints(yDim, jobMediaSize.getUnit().getSymbol());

				    String sXDim = null;
				    String sYDim = null;
					String sXDimLabel = null;
					String sYDimLabel = null;

					String localDecimalSeparator = StringUtils.getDecimalSeparator();

					xDim = DoubleUtils.getCustomFormat(xDim);
				    double decVal = xDim - (int)xDim;
					if(decVal == 0)
				    {
						sXDim = String.valueOf((int)xDim);
						sXDimLabel = String.valueOf((int)xDim);
				    }
				    else
				    {
				    	sXDim = String.valueOf(xDim);
						sXDimLabel = String.valueOf(xDim).replace(".", localDecimalSeparator);
				    }

				    yDim = DoubleUtils.getCustomFormat(yDim);
				    decVal = yDim - (int)yDim;
					if(decVal == 0)
				    {
						sYDim = String.valueOf((int)yDim);
						sYDimLabel = String.valueOf((int)yDim);
				    }
					else
					{
						sYDim = String.valueOf(yDim);
						sYDimLabel = String.valueOf(yDim).replace(".", localDecimalSeparator);
					}

					//sizeLabel = width X height unit
					String sizeLabel = sXDimLabel + " X " + sYDimLabel + " " + jobMediaSize.getUnit().getNLSSymbol();
					tmpMediaSize = new MediaSize(new Double(xDim), new Double(yDim), jobMediaSize.getUnit(), sizeLabel);

					//sizeGenID = width X height unit
					String sizeGenID = sXDim + " X " + sYDim + " " + jobMediaSize.getUnit().getSymbol();
					tmpMediaSize.setInternalId(sizeGenID);

				    // we may have a custom size that has different Id and label
				    MediaSize.addObject(tmpMediaSize, false);
				} else if(tmpMediaSize.getId().equalsIgnoreCase(jobMediaSize.getId())) {
				    tmpMediaSize = new MediaSize();
					tmpMediaSize.setId("");
					tmpMediaSize.setUnit(new MeasurementUnits("MeasurementUnits.Points", "pts", new Double(1.0/  MeasurementUnits.MM2PTS.doubleValue())));
				}
			}

		}

		return tmpMediaSize;
	}

    /**
     * Create InputProfile object based on the following job ticket job-attributes :
     * job-color-profile-input-cmyk-image
     * job-color-profile-input-cmyk-text
     * job-color-profile-input-rgb-image
     * job-color-profile-input-rgb-text
     * job-color-profile-input-gray-image
     * job-color-profile-input-gray-text
     */
    protected InputProfile getColorInputProfile(Object job) {
        log.debug("Enter getColorInputProfile");
        // All six attributes are handled alike. A present but empty value means
        // Profiles.PassThrough, and any other value names a profile. The profile already
        // registered under that id is reused; otherwise the new one is registered, passing whether
        // device capabilities exist. Missing attributes leave their slot unset, and
        // resetSameInputProfile runs once after all slots are filled.
        InputProfile inputProfile = new InputProfile();
        String cmykImageProfile = null;
        String cmykTextProfile = null;
        String rgbImageProfile = null;
        String rgbTextProfile = null;
        String grayImageProfile = null;
        String grayTextProfile = null;

       	cmykImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-cmyk-image");
       	cmykTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-cmyk-text");
       	rgbImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-rgb-image");
       	rgbTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-rgb-text");
       	grayImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-gray-image");
       	grayTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-input-gray-text");
        if (cmykImageProfile != null){
        	CMYKProfiles newCMYKProfile = null;
        	if (cmykImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newCMYKProfile = new CMYKProfiles("Profiles.PassThrough");
        	} else {
        	    newCMYKProfile = new CMYKProfiles(cmykImageProfile);
        	}
        	CMYKProfiles existCMYKProfile = (CMYKProfiles) CMYKProfiles.getById(newCMYKProfile.getId());
        	if (existCMYKProfile == null){
        		existCMYKProfile = newCMYKProfile;
        		CMYKProfiles.addObject(existCMYKProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setCmykImagesProfile(existCMYKProfile);
        }
        if (cmykTextProfile != null){
        	CMYKProfiles newCMYKProfile = null;
			if (cmykTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
			    newCMYKProfile = new CMYKProfiles("Profiles.PassThrough");
        	} else {
        	    newCMYKProfile = new CMYKProfiles(cmykTextProfile);
        	}
        	CMYKProfiles existCMYKProfile = (CMYKProfiles) CMYKProfiles.getById(newCMYKProfile.getId());
        	if (existCMYKProfile == null){
        		existCMYKProfile = newCMYKProfile;
        		CMYKProfiles.addObject(existCMYKProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setCmykTextProfile(existCMYKProfile);
        }
        if (rgbImageProfile != null){
        	RGBProfiles newRGBProfile = null;
        	if (rgbImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newRGBProfile = new RGBProfiles("Profiles.PassThrough");
        	} else {
        	    newRGBProfile = new RGBProfiles(rgbImageProfile);
        	}
        	RGBProfiles existRGBProfile = (RGBProfiles) RGBProfiles.getById(newRGBProfile.getId());
        	if (existRGBProfile == null){
        		existRGBProfile = newRGBProfile;
        		RGBProfiles.addObject(existRGBProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setRgbImagesProfile(existRGBProfile);
        }
        if (rgbTextProfile != null){
        	RGBProfiles newRGBProfile = null;
        	if (rgbTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newRGBProfile = new RGBProfiles("Profiles.PassThrough");
        	} else {
        	    newRGBProfile = new RGBProfiles(rgbTextProfile);
        	}
        	RGBProfiles existRGBProfile = (RGBProfiles) RGBProfiles.getById(newRGBProfile.getId());
        	if (existRGBProfile == null){
        		existRGBProfile = newRGBProfile;
        		RGBProfiles.addObject(existRGBProfile, false, PrinterDevices.existsDevCap());
        	}
    		inputProfile.setRgbTextProfile(existRGBProfile);
        }
        if (grayImageProfile != null){
        	GrayProfiles newGrayProfile = null;
        	if (grayImageProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newGrayProfile = new GrayProfiles("Profiles.PassThrough");
        	} else {
        	    newGrayProfile = new GrayProfiles(grayImageProfile);
        	}
        	GrayProfiles existGrayProfile = (GrayProfiles) GrayProfiles.getById(newGrayProfile.getId());
        	if (existGrayProfile == null){
        		existGrayProfile = newGrayProfile;
        		GrayProfiles.addObject(existGrayProfile, false, PrinterDevices.existsDevCap());
        	}
        	inputProfile.setGrayImagesProfile(existGrayProfile);
        }
        if (grayTextProfile != null){
        	GrayProfiles newGrayProfile = null;
        	if (grayTextProfile.equalsIgnoreCase(EMPTY_STRING)) {
        	    newGrayProfile = new GrayProfiles("Profiles.PassThrough");
        	} else {
        	    newGrayProfile = new GrayProfiles(grayTextProfile);
        	}
        	GrayProfiles existGrayProfile = (GrayProfiles) GrayProfiles.getById(newGrayProfile.getId());
        	if (existGrayProfile == null){
        		existGrayProfile = newGrayProfile;
        		GrayProfiles.addObject(existGrayProfile, false, PrinterDevices.existsDevCap());
        	}
    		inputProfile.setGrayTextProfile(existGrayProfile);
        }

    	inputProfile.resetSameInputProfile();
        log.debug("Exit getColorInputProfile");
        return inputProfile;
    }

    /**
     * Create PrinterProfile object based on the following job ticket job-attributes :
     *
     * job-color-profile-output-image-front
     * job-color-profile-output-text-front
     * job-color-profile-output-image-back
     * job-color-profile-output-text-back
     */
    protected PrinterProfile getColorPrinterProfile(Object job) {
        log.debug("Enter getColorPrinterProfile");
        // Applies the same lookup-or-register rule to the four output profiles, without the
        // pass-through case for empty strings.
        PrinterProfile printerProfile = new PrinterProfile();
        String frontImageProfile = null;
        String frontTextProfile = null;
        String backImageProfile = null;
        String backTextProfile = null;

       	frontImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-image-front");
       	frontTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-text-front");
       	backImageProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-image-back");
       	backTextProfile = (String)getObjectValue((JtObject)job, "job-color-profile-output-text-back");

        if (frontImageProfile != null){
        	OutputProfiles newOutputProfile = new OutputProfiles(frontImageProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
        	if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setFrontImagesPrinterProfile(existOutputProfile);
        }
        if (frontTextProfile != null){
       		OutputProfiles newOutputProfile = new OutputProfiles(frontTextProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setFrontTextPrinterProfile(existOutputProfile);
        }
        if (backImageProfile != null){
        	OutputProfiles newOutputProfile = new OutputProfiles(backImageProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
        	if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setBackImagesPrinterProfile(existOutputProfile);
		}
        if (backTextProfile != null){
        	OutputProfiles newOutputProfile = new OutputProfiles(backTextProfile);
        	OutputProfiles existOutputProfile = (OutputProfiles) OutputProfiles.getById(newOutputProfile.getId());
			if (existOutputProfile == null){
        		existOutputProfile = newOutputProfile;
        		OutputProfiles.addObject(existOutputProfile, false, PrinterDevices.existsDevCap());
        	}
        	printerProfile.setBackTextPrinterProfile(existOutputProfile);
        }

        printerProfile.resetSameImagesSidesProfile();
        log.debug("Exit getColorPrinterProfile");
        return printerProfile;
    }

 	protected RenderingIntent getColorRenderingIntent(Object obj){
		// A single job-color-rendering-intent sets images and text to the same intent. Otherwise
		// images and text are read separately, a missing one becomes an unregistered NotSet
		// intent, and the pair is marked as the same when both values match. Enum values are
		// turned back into resource keys through hmJobRenderingIntent; an unmapped enum gives
		// Intents.NotSet, which is registered like any other key.
		RenderingIntent renderingIntent = new RenderingIntent();
		EColorRenderingIntent jobColorRend = (EColorRenderingIntent) getObjectValue((JtObject)obj, "job-color-rendering-intent");
		if (jobColorRend != null) {
			//the same rendering intent
			renderingIntent.setSameRenderingIntent(true);
			String sColorRend = (String) hmJobRenderingIntent.get(jobColorRend, false); 
			if (sColorRend == null){
				sColorRend = "Intents.NotSet";
			}
			Intents rendTemp = new Intents (sColorRend);
			Intents rendering = (Intents) Intents.getById(rendTemp.getId());
			if (rendering == null){
				rendering = rendTemp;
				Intents.addObject(rendering, false);
			}
			renderingIntent.setImagesRenderingIntent(rendering);
			renderingIntent.setTextRenderingIntent(rendering);
			log.trace("color same rendering intent = " + jobColorRend);
		}else{
			//different rendering intents
			renderingIntent.setSameRenderingIntent(false);
		}

		//color images rendering intent
		if (!renderingIntent.getSameRenderingIntent()){
			EColorRenderingIntent jobColorImgRend = (EColorRenderingIntent) getObjectValue((JtObject)obj, "job-color-rendering-intent-image");
			if (jobColorImgRend != null) {
				String sColorImgRend = (String) hmJobRenderingIntent.get(jobColorImgRend, false); 
				if (sColorImgRend == null){
					sColorImgRend = "Intents.NotSet";
				}
				Intents rendImgTemp = new Intents (sColorImgRend);
				Intents renderingImg = (Intents) Intents.getById(rendImgTemp.getId());
				if (renderingImg == null){
					renderingImg = rendImgTemp;
					Intents.addObject(renderingImg, false);
				}
				renderingIntent.setImagesRenderingIntent(renderingImg);
				log.trace("color images rendering intent = " + jobColorImgRend);
			} else{
				renderingIntent.setImagesRenderingIntent(new Intents("Intents.NotSet"));
			}
		
			//color text rendering intent
			EColorRenderingIntent jobColorTxtRend = (EColorRenderingIntent) getObjectValue((JtObject)obj,"job-color-rendering-intent-text");
			if (jobColorTxtRend != null) {
				
				String sColorTxtRend = (String) hmJobRenderingIntent.get(jobColorTxtRend, false); 
				if (sColorTxtRend == null){
					sColorTxtRend = "Intents.NotSet";
				}
				Intents rendTxtTemp = new Intents (sColorTxtRend);
				Intents renderingTxt = (Intents) Intents.getById(rendTxtTemp.getId());
				if (renderingTxt == null){
					renderingTxt = rendTxtTemp;
					Intents.addObject(renderingTxt, false);
				}
				renderingIntent.setTextRenderingIntent(renderingTxt);
				log.trace("color text rendering intent = " + jobColorTxtRend);
			}else{
				renderingIntent.setTextRenderingIntent(new Intents("Intents.NotSet"));
			}
			
			if (renderingIntent.getTextRenderingIntent().getValue() == renderingIntent.getImagesRenderingIntent().getValue()){
				renderingIntent.setSameRenderingIntent(new Boolean(true));
			}
		}//get the different intents
		
		return renderingIntent;
	}
	
	@Override
	protected void clearJob(){
		// Starts a fresh job, adds a document only when the holder names a non-empty file, and
		// wraps the job in new ticket info, so _job and _ticketInfo refer to the same job after
		// this call.
		_job = JtFactory.newJob();
		if (  (ticketHolder != null) && (ticketHolder.getDocFileName() != null)
		    &&(ticketHolder.getDocFileName().length() > 0)){
			JtDocument doc = JtFactory.newDocument(ticketHolder.getDocFileName());
			_job.addDocument(doc);
		}
		_ticketInfo = JtFactory.newJobTicketInfo(_job);
	}

	//write
	@Override
	public void createMediaCatalogFile(OutputStream os) throws IOException, JtException {
		// Writes a separate ticket, not _job, with one insert per catalog media that is used or
		// came from the driver, so loadMediaCatalogTicket can read the same media back.
		log.info("Enter createMediaCatalogFile()");
		
		JtJob job = null;
		JtJobTicketInfo ticketInfo = null;
		job = JtFactory.newJob();
		ticketInfo = JtFactory.newJobTicketInfo(job);

		List<Media> list = MediaCatalog.getCatalog();
		Iterator<Media> i=list.iterator();
		JtAttribute attr = new JtAttribute("job-insert-sheets", null);
		while (i.hasNext())
		{
			Media media = i.next();
			//add to the file only the media which are used or belong to the driver catalog
			if (media.getMediaUsed() || media.getMediaCatalogDriver()){
				JtObject insert = createInsertWithMedia(media);
				attr.addValue(insert);
			}
		}
		job.set(attr);
		ticketInfo.writeJobTicketStream(os);
		
		log.info("Exit createMediaCatalogFile()");
	}

	//write
	public void createMediaCatalogFile_n(OutputStream os) throws IOException, JtException {
		// Uses the JTAPI media object kept from loading when the container has one, so its
		// attributes are written as loaded; otherwise the media is rebuilt by setMediaProperties.
		// Only media that is used or came from the driver is written.
		List<JtObject> mediaList = new ArrayList<JtObject>();
		List<MediaContainer> list = MediaCatalog.getMediaContainerList();
		Iterator<MediaContainer> i=list.iterator();
		while (i.hasNext()){
			MediaContainer mediaContainer = i.next();
			//add to the file only the media which are used or belong to the driver catalog
			if (mediaContainer.getMedia().getMediaUsed() || mediaContainer.getMedia().getMediaCatalogDriver()){
				JtObject jtMedia = null;
				if (mediaContainer.getJtMedia() != null){
					jtMedia = mediaContainer.getJtMedia();
				}else{
					jtMedia = setMediaProperties(mediaContainer.getMedia());
				}
				mediaList.add(jtMedia);
			}
		}
		PrinterDevices.writeMediaCatalog(mediaList);
	}


	public void refreshImageShiftsValues() {
		//image shift refresh
		TicketAttributeValue tmpAttrMedia = ticketHolder.getAttributeValue(Attributes.ID_JOBMEDIA);
		TicketAttributeValue tmpAttrImgShift = ticketHolder.getAttributeValue(Attributes.ID_IMAGESHIFT);
		Media tmpMedia = (Media)tmpAttrMedia.getValue();
		MediaSize tmpMediaSize = null;
		MeasurementUnits tmpMU = null;
		if (tmpMedia != null){
			tmpMediaSize = tmpMedia.getMediaSize();
		}
		if (tmpMediaSize != null) tmpMU = tmpMediaSize.getUnit(); 
		if (tmpMU == null){
			if (ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.US.getCountry())||
			    ResourceBundlesUtils.getLocale().getCountry().equalsIgnoreCase(Locale.CANADA.getCountry())){							
				tmpMU = new MeasurementUnits("MeasurementUnits.Inches", "in", MeasurementUnits.INCH2MM);
			}else{   			 
				tmpMU = new MeasurementUnits("MeasurementUnits.Millimeters", "mm", new Double(1.0));
			}
		}
		ImageShift tmpImgShift = (ImageShift)tmpAttrImgShift.getValue();
		tmpImgShift.refreshValues(tmpMU);
	}
	
	@Override
	public void readDeviceCapabilities(){
		log.info("Enter readDeviceCapabilities");
		
		// The static lists are reset in either case, but the four readers run only with device
		// capabilities, so without them the ring and cover flags keep their current values.
		// initialize reads these flags, so lists built before this call do not reflect them.
		boolean isDevCap = PrinterDevices.existsDevCap();
		log.debug("Exists device capabiliies = " +isDevCap);
		
		ticketHolder.resetStaticLists(isDevCap);
		if (isDevCap){
			readProfilesDeviceCapabilities();
			readRingBindCapabilities();
			readCoverMediaCapabilities();
			readInputTrayCapabilities();
		}

		log.info("Exit readDeviceCapabilities");
	}
	
	private void readRingBindCapabilities() {
		// Ring binding is enabled only if the device's binding-type values include the string form
		// of EBinding.RING; a missing or empty list disables it.
		List<Object> devBinding = PrinterDevices.getCapabilities("binding-type");
		if ((devBinding != null) && (devBinding.size()>0)){
			if (devBinding.contains(EBinding.RING.toString())){
				setIfRingBinding(Boolean.TRUE);
			}else{
				setIfRingBinding(Boolean.FALSE);
			}
		}else{
			setIfRingBinding(Boolean.FALSE);
		}
	}

	private void readCoverMediaCapabilities() {
		// Same rule for EBinding.SOFT_COVER; the catalog loaders also call this before
		// initializing the built-in catalog.
		List<Object> devBinding = PrinterDevices.getCapabilities("binding-type");
		if ((devBinding != null) && (devBinding.size()>0)){
			if (devBinding.contains(EBinding.SOFT_COVER.toString())){
				setIfCoverApplication(Boolean.TRUE);
			}else{
				setIfCoverApplication(Boolean.FALSE);
			}
		}else{
			setIfCoverApplication(Boolean.FALSE);
		}
	}

	private void readInputTrayCapabilities(){
		// Each device tray name is parsed to an enum and mapped back to its resource key through
		// hmMediaInputTrays. Names that do not parse, or have no key, are skipped, and each known
		// tray is registered with a true flag.
		List<Object> devInputTray = PrinterDevices.getCapabilities("media-input-tray-name");
		if ((devInputTray == null) || (devInputTray.size() <= 0))
			return;
		
		EInputTrayName eInputTrayName;
		MediaInputTray newInputTray;
		Iterator<Object> iter = devInputTray.iterator();
		String sInputTray;
		String crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
			eInputTrayName = EInputTrayName.fromString(crtValue);
			if (eInputTrayName != null){
				sInputTray = (String)hmMediaInputTrays.get(eInputTrayName, false);
				if (sInputTray == null){
					continue;
				}
				newInputTray = new MediaInputTray(sInputTray);
				MediaInputTray.addObject(newInputTray, true);
			}
		}
	}
	
	private void readProfilesDeviceCapabilities(){
		// For each colour space the image and text capability lists are merged, and every value
		// becomes a profile registered with both flags false. The four output profile lists are
		// merged the same way further down.
		List<Object> devCapCMYKImageProfile = PrinterDevices.getCapabilities("job-color-profile-input-cmyk-image");
		List<Object> devCapCMYKTextProfile = PrinterDevices.getCapabilities("job-color-profile-input-cmyk-text");
		List<Object> devCapCMYKProfile = new ArrayList<Object>();
		if ((devCapCMYKImageProfile != null) && (devCapCMYKImageProfile.size()>0)){
			devCapCMYKProfile.addAll(devCapCMYKImageProfile);
		}
		if ((devCapCMYKTextProfile != null) && (devCapCMYKTextProfile.size()>0)){
			devCapCMYKProfile.addAll(devCapCMYKTextProfile);
		}
		Iterator<Object> iter = devCapCMYKProfile.iterator();
		CMYKProfiles newCMYKProfiles;
		String crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newCMYKProfiles = new CMYKProfiles(crtValue);
			CMYKProfiles.addObject(newCMYKProfiles,false, false);
		}
		
		List<Object> devCapRGBImageProfile = PrinterDevices.getCapabilities("job-color-profile-input-rgb-image");
		List<Object> devCapRGBTextProfile = PrinterDevices.getCapabilities("job-color-profile-input-rgb-text");
		List<Object> devCapRGBProfile = new ArrayList<Object>();
		if ((devCapRGBImageProfile != null) && (devCapRGBImageProfile.size()>0)){
			devCapRGBProfile.addAll(devCapRGBImageProfile);
		}
		if ((devCapRGBTextProfile != null) && (devCapRGBTextProfile.size()>0)){
			devCapRGBProfile.addAll(devCapRGBTextProfile);
		}
		iter = devCapRGBProfile.iterator();
		RGBProfiles newRGBProfiles;
		crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newRGBProfiles = new RGBProfiles(crtValue);
			RGBProfiles.addObject(newRGBProfiles,false, false);
		}
		
		List<Object> devCapGrayImageProfile = PrinterDevices.getCapabilities("job-color-profile-input-gray-image");
		List<Object> devCapGrayTextProfile = PrinterDevices.getCapabilities("job-color-profile-input-gray-text");
		List<Object> devCapGrayProfile = new ArrayList<Object>();
		if ((devCapGrayImageProfile != null) && (devCapGrayImageProfile.size()>0)){
			devCapGrayProfile.addAll(devCapGrayImageProfile);
		}
		if ((devCapGrayTextProfile != null) && (devCapGrayTextProfile.size()>0)){
			devCapGrayProfile.addAll(devCapGrayTextProfile);
		}
		iter = devCapGrayProfile.iterator();
		GrayProfiles newGrayProfiles;
		crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newGrayProfiles = new GrayProfiles(crtValue);
			GrayProfiles.addObject(newGrayProfiles,false, false);
		}
		
		List<Object> devCapPrinterTextFrontProfile = PrinterDevices.getCapabilities("job-color-profile-output-text-front");
		List<Object> devCapPrinterTextBackProfile = PrinterDevices.getCapabilities("job-color-profile-output-text-back");
		List<Object> devCapPrinterImageFrontProfile = PrinterDevices.getCapabilities("job-color-profile-output-image-front");
		List<Object> devCapPrinterImageBackProfile = PrinterDevices.getCapabilities("job-color-profile-output-image-back");
		List<Object> devCapOutputProfile = new ArrayList<Object>();
		if ((devCapPrinterTextFrontProfile != null) && (devCapPrinterTextFrontProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterTextFrontProfile);
		}
		if ((devCapPrinterTextBackProfile != null) && (devCapPrinterTextBackProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterTextBackProfile);
		}
		if ((devCapPrinterImageFrontProfile != null) && (devCapPrinterImageFrontProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterImageFrontProfile);
		}
		if ((devCapPrinterImageBackProfile != null) && (devCapPrinterImageBackProfile.size()>0)){
			devCapOutputProfile.addAll(devCapPrinterImageBackProfile);
		}
		iter = devCapOutputProfile.iterator();
		OutputProfiles newOutputProfiles;
		crtValue = null;
		while (iter.hasNext()){
			crtValue = (String)iter.next();
        	newOutputProfiles = new OutputProfiles(crtValue);
			OutputProfiles.addObject(newOutputProfiles,false, false);
		}
	}

	public boolean isIfRingBinding() {
		return ifRingBinding;
	}

	/**
	 * Takes effect the next time initialize builds the bind, output bin and punch lists.
	 */
	public void setIfRingBinding(boolean ifRingBinding) {
		this.ifRingBinding = ifRingBinding;
	}

	public boolean isIfCoverApplication() {
		return ifCoverApplication;
	}

	/**
	 * Takes effect the next time initialize builds the lists, or when a catalog loader falls back
	 * to the built-in catalog.
	 */
	public void setIfCoverApplication(boolean ifCoverApplication) {
		this.ifCoverApplication = ifCoverApplication;
	}

}
