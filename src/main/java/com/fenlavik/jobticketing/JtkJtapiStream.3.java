package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import com.fenlavik.jtapi.enums.ENumberUpDistribution;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds the dropdown value lists for job ticket attributes. Each entry pairs the attribute id, a
 * localized label from rb, localized display text and the stored value. An option the device
 * cannot do is either omitted or, when it is the saved selection and capabilities are loaded, kept
 * and marked invalid.
 */
public class JtkJtapiStream extends JtkStream
{
  private static Logger log = Logger.getLogger(JtkJtapiStream.class);  
  /**
   * This flag gates only the Ring punch option. Nothing in this class changes it, so as shown Ring
   * depends on isSupportedHoleCount alone.
   */
  private boolean ifRingBinding = true;

  /**
   * Creates the punch dropdown values.
   */
  private List<TicketAttributeValue> createPunchValues()
  {
    log.debug("Enter createPunchValues()");

    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    String jobHoleMakingCount = "";

    log.trace("Enter createPunchValues()");

    // The job's current punch value is read first because it decides whether unsupported hole
    // counts still appear. When no punch attribute is set it stays empty and matches none of them.
    tmp = ticketHolder.getAttributeValue(Attributes.ID_PUNCH);
    if (tmp != null) {
        jobHoleMakingCount = (String)tmp.getValue();
    }
    
    // Any exception stops the build early. It is logged and the entries added so far are returned,
    // so the dropdown may be partial but the caller still gets a list.
    try {
      // "None"
      tmp = new TicketAttributeValue(Attributes.ID_PUNCH, 
                                     rb.getString("Finishing.Punch"), 
                                     rb.getString("Finishing.Punch_Notset"),
                                     "Jtk.Punch.NotSet");
      // "None" is always first and always present, so the list is never empty, even when no hole
      // count is supported.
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
          // An unsupported hole count is listed only when device capabilities are loaded and it is
          // the job's saved choice. It is then kept but flagged invalid, so the user can see why
          // the saved value no longer fits. Without loaded capabilities it is left out entirely.
          if (PrinterDevices.existsDevCap() 
                  && jobHoleMakingCount.equalsIgnoreCase("Jtk.Punch.2Holes")) {
              tmp.setInvalid(Boolean.TRUE);
              tmp.setInvalidMessage(ResourceBundlesUtils.getDeviceCapabilitiesMesage(
                                                      rb.getString("Finishing.Punch"), 
                                                      rb.getString("Finishing.Punch_2Holes")));
              list.add(tmp);         
              // Writing the flagged instance back replaces the ticket's stored punch value, so the
              // ticket itself carries the invalid flag and message, not only the dropdown entry.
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
     // This is the subset-exception punch list. It follows the same None/2/3/4 rules but has no
     // Ring entry. A saved invalid value is only flagged in the list and is never written back to
     // the ticket. There is no try block, so an exception here reaches the caller.
     log.debug("Enter createPunchValues()");
     
     List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
     TicketAttributeValue tmp = null;
     String subsetPunchValue = "";

     // The subset finishing options may be absent at any level. In that case the saved value stays
     // empty and no unsupported hole count is kept.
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
    // Left and Top are always offered and Booklet depends on isSupportedEdge. Right and Bottom are
    // never offered as new choices; they appear only to keep a previously saved value visible.
    log.debug("Enter createEdgeValues()");    

    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    String jobEdgeValue = "";

    tmp = ticketHolder.getAttributeValue(Attributes.ID_EDGE);
    if (tmp != null) {
        // A saved edge decides whether Booklet stays as an invalid entry and whether Right or
        // Bottom are listed at all.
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
          // A saved Right is flagged invalid and written back to the ticket only when capabilities
          // are loaded. Without them it is listed as an ordinary, valid entry.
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
        
          // Same rule as Right: the entry is flagged and written back only with capabilities
          // loaded, and it is always added to the list.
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
      // Failures here are logged as warnings, not as errors like in the punch list, and the
      // partial list is returned.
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
      // This is the subset-exception edge list. It has no Booklet entry at all. A saved Right or
      // Bottom is flagged only in the list, and the ticket is not updated. There is no try block,
      // so exceptions reach the caller.
      log.debug("Enter createSubsetEdgeValues()");
      
      List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
      TicketAttributeValue tmp = null;
      String subsetEdgeValue = "";
      
      // When any level of the subset options is missing, the saved edge stays empty, so neither
      // Right nor Bottom is added.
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
    
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    
    // Collate/Uncollated
    tmp = new TicketAttributeValue(Attributes.ID_COLLATE,
                                   rb.getString("Print.Collate"),
                                   rb.getString("Print.Collate_Jog"),
                                   "Jtk.Collate.CollateJog");
    // Adding order is the dropdown order: collate with jog, plain collate, then not set. The plain
    // entry reuses the attribute label key as its display text.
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

    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    // Each unit carries a factor to millimetres: 1.0 for millimetres, INCH2MM for inches and the
    // reciprocal of MM2PTS for points. For example, if MM2PTS is 72 / 25.4, about 2.835 points per
    // millimetre, one point comes out near 0.353 mm.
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

    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    AbstractProperty mediaSize = null;
    List<AbstractProperty> tmpSizes = MediaSize.getAll();
    Iterator<AbstractProperty> iterator = tmpSizes.iterator();

    while(iterator.hasNext()) {
      // The cast assumes every element from MediaSize.getAll() is a MediaSize; any other type
      // throws ClassCastException, which nothing here catches. Display text comes from each size's
      // own label rather than rb, and the list order follows getAll().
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
    
    List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
    TicketAttributeValue tmp = null;
    
    tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_ROTATION, 
                                   rb.getString("Layout.Rotation"), 
                                   rb.getString("Layout.Rotation.0"),
                                   "Jtk.Layout.Rotation.0");
    // Rotations are listed as quarter turns in ascending order: 0, 90, 180, 270.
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

      List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
      TicketAttributeValue tmp = null;
      String jobNupOrderValue = "";

      
      // The saved order is read from the N-up attribute, not from ID_LAYOUT_NUP_ORDER. A missing
      // attribute, a null LayoutNup or a null order all leave no saved value, so an unsupported
      // Booklet is dropped.
      tmp = ticketHolder.getAttributeValue(Attributes.ID_LAYOUT_NUP);

      if (tmp != null) {
          // The N-up attribute's value is cast to LayoutNup; a value of another type throws
          // ClassCastException here.
          LayoutNup layoutNup = (LayoutNup)tmp.getValue();
          if(layoutNup != null) {
              jobNupOrderValue = layoutNup.getOrder();
          }
      }
      
      tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUP_ORDER, 
              rb.getString("Layout.Nup.Order"), 
              rb.getString("Layout.Nup.Order.Normal"),
              "Jtk.Layout.Nup.Order.Normal");
      // Normal and side-by-side copies are always offered, so Booklet, when present, sits between
      // them.
      list.add(tmp);

      tmp = new TicketAttributeValue(Attributes.ID_LAYOUT_NUP_ORDER, 
              rb.getString("Layout.Nup.Order"), 
              rb.getString("Layout.Nup.Order.Booklet"),
              "Jtk.Layout.Nup.Order.Booklet");
      // Booklet support is checked with the JTAPI distribution name, while the stored value uses
      // the Jtk key. An unsupported Booklet is kept only when it is the saved order and
      // capabilities are loaded. Unlike punch and edge, it is not written back to the ticket.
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
}
