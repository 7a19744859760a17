package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jtapi.enums.EColorRenderingIntent;
import com.fenlavik.jtapi.enums.EInputTrayName;
import com.fenlavik.jtapi.enums.EMediaColor;
import com.fenlavik.jtapi.enums.EMediaFeedEdge;
import com.fenlavik.jtapi.enums.EMediaType;
import com.fenlavik.jtapi.enums.EMediaUnits;
import com.fenlavik.jtapi.enums.EReferenceEdge;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds the selectable value lists for each job ticket attribute and stores them in handleMap.
 * When PrinterDevices.existsDevCap() is true, values the device does not report are left out of
 * the lists. An unsupported value is kept only when the job already uses it, and then it is marked
 * invalid.
 */
public class JtkJtapiStream extends JtkStream
{

    private Object[][] mapInsertTextOptions = null;

    private static Logger log = Logger.getLogger(JtkJtapiStream.class);

    private boolean ifRingBinding = true;

    private boolean ifCoverApplication = true;

    private boolean  ifEdgeBooklet = false;

    // lookup tables between resource keys and JTAPI enum values
    static
    {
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
        // Values with no predefined constant are created with newValue, using the prefixed names
        // shown.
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
        // "Not set" is created with newValue rather than taken from a predefined tray constant.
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

        hmMediaRenderingIntent = new BidirectionalHashMap();
        hmMediaRenderingIntent.put("Intents.Absolute", EColorRenderingIntent.ABSOLUTE_COLORIMETRIC);
        hmMediaRenderingIntent.put("Intents.Relative", EColorRenderingIntent.RELATIVE_COLORIMETRIC);
        hmMediaRenderingIntent.put("Intents.Perceptual", EColorRenderingIntent.PERCEPTUAL);
        hmMediaRenderingIntent.put("Intents.Saturation", EColorRenderingIntent.SATURATION);

        hmJobRenderingIntent = new BidirectionalHashMap();
        // These are the same four pairs as hmMediaRenderingIntent, kept in a separate map for
        // job-level intents.
        hmJobRenderingIntent.put("Intents.Absolute", EColorRenderingIntent.ABSOLUTE_COLORIMETRIC);
        hmJobRenderingIntent.put("Intents.Relative", EColorRenderingIntent.RELATIVE_COLORIMETRIC);
        hmJobRenderingIntent.put("Intents.Perceptual", EColorRenderingIntent.PERCEPTUAL);
        hmJobRenderingIntent.put("Intents.Saturation", EColorRenderingIntent.SATURATION);

        hmMediaUnits = new BidirectionalHashMap();
        hmMediaUnits.put("mm", EMediaUnits.MILLIMETERS);
        hmMediaUnits.put("in", EMediaUnits.INCHES);
        hmMediaUnits.put("pts", EMediaUnits.POINTS);

        hmMediaFeedDirection = new BidirectionalHashMap();
        hmMediaFeedDirection.put("Media.FeedDirection.LongEdgeFeed", EMediaFeedEdge.LONG);
        hmMediaFeedDirection.put("Media.FeedDirection.ShortEdgeFeed", EMediaFeedEdge.SHORT);

        hmEdgeMapping = new BidirectionalHashMap();
        // Each edge appears exactly once as a key and once as a value, so the map can be read in
        // both directions. For example, LEFT maps to BOTTOM, and BOTTOM maps back to LEFT in
        // reverse.
        hmEdgeMapping.put(EReferenceEdge.LEFT, EReferenceEdge.BOTTOM);
        hmEdgeMapping.put(EReferenceEdge.TOP, EReferenceEdge.LEFT);
        hmEdgeMapping.put(EReferenceEdge.BOTTOM, EReferenceEdge.RIGHT);
        hmEdgeMapping.put(EReferenceEdge.RIGHT, EReferenceEdge.TOP);
    }

    @Override
    protected void initialize()
    {
        log.info("Enter initialize()");
        // This must come before the create methods, since they read their labels through
        // rb.getString.
        rb = TicketHolder.getBundler();
        List<TicketAttributeValue> salList = null;

        log.info("Enter init()");

        salList = createSidesImagedValues();
        handleMap.put(Attributes.JTK_SIDESIMAGED, salList);

        salList = createOutputBinValues();
        handleMap.put(Attributes.JTK_OUTPUTBIN, salList);

        salList = createDeliveryValues();
        handleMap.put(Attributes.JTK_DELIVERY, salList);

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
            // not catch itself, such as reading the job's bind value before its own try block.
            salList = createBindValues();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        handleMap.put(Attributes.JTK_BIND, salList);

        salList = createSubsetBindValues();
        handleMap.put(Attributes.JTK_SUBSETBIND, salList);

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

    /**
     * Unlike the other constructor, this one sets neither ticketHolder nor the log level.
     */
    public JtkJtapiStream()
    {
        clearJob();
    }

    public JtkJtapiStream(TicketHolder ticketHolder)
    {
        // log is static, so this level applies to every instance.
        log.setLevel(LoggingService.getLogLevel());
        clearJob();
        this.ticketHolder = ticketHolder;
    }

    private boolean isSupportedOutputBin(String st)
    {
        // With no device capabilities available, every output bin counts as supported.
        boolean res = true;
        log.debug("Enter isSupportedOutputBin");

        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");
            res = false;
            // The option found for st is checked against "job-output-bin-name" by its string form.
            Object deliveryObj = getOption(JtapiMaps.OUTPUTBIN_OPTIONS,st,1);

            res = PrinterDevices.containsValue("job-output-bin-name",deliveryObj.toString());

            log.trace("attrValue = " + st + " exists = " + res);

        }
        log.debug("Exit isSupportedOutputBin");

        return res;
    }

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

    private boolean isSupportedBind(String st)
    {
        boolean res = true;
        log.debug("Enter isSupportedBind");

        Object bindObj = null;

        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");

            res = false;
            // When device capabilities exist, a null st is reported as unsupported.
            if(st != null)
            {
                List<Object> atrval = new ArrayList<Object>();
                atrval.add(st);

                // The type, angle and count checks use columns 4, 3 and 5 of the STITCH_OPTIONS
                // row matched by st. Each later check runs only while the earlier ones passed. A
                // null correspondent skips its check and keeps the previous result, so a null type
                // leaves res false. The type is compared by its string form, while angle and count
                // are passed as objects.
                bindObj = getCorrespondent(JtapiMaps.STITCH_OPTIONS,atrval,0,4);
                if(bindObj != null)
                    res =  PrinterDevices.containsValue("stitching-type",bindObj.toString());

                if(res)
                {
                    bindObj = getCorrespondent(JtapiMaps.STITCH_OPTIONS,atrval,0,3);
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


    private boolean isSupportedEdge()
    {
        log.debug("Enter isSupportedEdge");

        boolean res = true;
        if(PrinterDevices.existsDevCap())
        {
            log.trace("existsDevCap");
            // The result depends on ifEdgeBooklet, which only createBindValues sets. This path
            // returns without the exit log.
            return ifEdgeBooklet;

        }
        log.debug("Exit isSupportedEdge");

        return res;
    }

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

                // st is checked as given, without a mapping lookup. Any exception leaves res
                // false.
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

    private List<TicketAttributeValue> createBindValues()
    {
        log.debug("Enter createBindValues()") ;
        List<TicketAttributeValue> res = new ArrayList<TicketAttributeValue>();
        TicketAttributeValue tmp = null;
        String jobBindValue = "";
        // The job's current bind value is used only to decide whether an unsupported option should
        // still be listed as invalid.
        tmp = ticketHolder.getAttributeValue(Attributes.ID_BIND);
        if(tmp != null)
            jobBindValue = (String)tmp.getValue();

        try
        {

            // The not-set entry is always first and is never checked against the device.
            tmp = new TicketAttributeValue(Attributes.ID_BIND,
                                           rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_Notset"),
                                           "Jtk.Bind.NotSet");
            res.add(tmp);


            //one staple
            tmp = new TicketAttributeValue(Attributes.ID_BIND,rb.getString("Finishing.Bind"),
                                           rb.getString("Finishing.Bind_1Staple"),
                                           "Jtk.Bind.1Staple");
            // Every option follows the same rule. A supported option is listed. An unsupported one
            // is listed only when the job already holds it: it is then flagged invalid with a
            // message and written back to the ticket, so the existing choice is shown rather than
            // silently dropped. Without device capabilities, isSupportedBind returns true and
            // every option is listed.
            if(isSupportedBind("Jtk.Bind.1Staple"))
                res.add(tmp);
            else if(PrinterDevices.existsDevCap())
            {
                // The comparison ignores case. When the job has no bind value, jobBindValue stays
                // "" and nothing matches.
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
            if(isSupportedBind("Jtk.Bind.Booklet"))
            {
                // This is never reset to false here, so once booklet is supported it stays true
                // for this instance.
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


            // Perfect and Ring are gated by the ifCoverApplication and ifRingBinding flags rather
            // than by a device capability query. Both flags start out true.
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
            log.error(ex.getMessage(),ex);
        }

        log.debug("Exit createBindValues()");
        return res;
    }

}
