package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.devicecapabilities.PrinterDevices;
import com.fenlavik.jobticketing.utils.Constants;
import com.fenlavik.jobticketing.utils.FixedSizeList;
import com.fenlavik.jobticketing.utils.LastValues;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds the selectable value lists for the subset bind, sides imaged, output bin, delivery and
 * user name ticket attributes, using the localized labels from rb.
 */
public class JtkJtapiStream extends JtkStream {
	private static Logger log = Logger.getLogger(JtkJtapiStream.class);
	/**
	 * When false, the ring output bin is treated as unsupported and is shown only as an invalid
	 * entry if the job already uses it.
	 */
	private boolean ifRingBinding = true;
	private boolean ifCoverApplication = true;
	/**
	 * Starts false and is set to true only as a side effect of createOutputBinValues, when the
	 * booklet bin is supported.
	 */
	private boolean ifEdgeBooklet = false;

	/**
	 * Returns NotSet first, then the staple options in a fixed order. A supported option is always
	 * listed. An unsupported one is listed, flagged invalid, only when device capabilities exist
	 * and the current subset staple matches its key, ignoring case. Otherwise it is left out.
	 */
	private List<TicketAttributeValue> createSubsetBindValues() {
		log.debug("Enter " + "createSubsetBindValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		// Stays empty when there is no ticket holder, exceptions list or subset finishing options,
		// so no unsupported option can match and none is flagged.
		String subsetBindValue = "";
		if (ticketHolder != null
				&& ticketHolder.getExceptionsList() != null
				&& ticketHolder.getExceptionsList().getSubsetFinishingOptions() != null)  {
				subsetBindValue = ticketHolder.getExceptionsList().getSubsetFinishingOptions().getStaple();
				log.trace("subsetBindValue = " + subsetBindValue);
		}
		// NotSet is added unconditionally, so the list is never empty.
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
				// The flagged entry is only added to the list here. Unlike the output bin, the
				// ticket's own subset value is not replaced.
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
	 * Fixed list of five values in this order, with no device capability filtering.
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
	 * Same filtering rule as createSubsetBindValues. In addition, a flagged bin replaces the
	 * ticket's output bin attribute. The bin keys are distinct, so at most one bin matches and the
	 * ticket is rewritten at most once per call.
	 */
	private List<TicketAttributeValue> createOutputBinValues() {
		log.debug("Enter " + "createOutputBinValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		// Stays empty when the ticket has no output bin attribute, so no unsupported bin is
		// flagged.
		String jobOutputBinValue = "";
		tmp = ticketHolder
			.getAttributeValue(Attributes.ID_OUTPUTBIN);
		// The attribute value is cast to String, so a value of another type ends in the catch
		// below.
		if (tmp != null)  jobOutputBinValue = (String)tmp.getValue();
		
		// Any exception here is logged and the list built so far is returned. NotSet is added
		// first, so it is present unless the failure happens before it.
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
				// The ticket then holds the instance carrying the invalid flag and message, rather
				// than its earlier value.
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
				// Calling this method also records booklet support in ifEdgeBooklet. The flag is
				// only ever set to true here and never reset.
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
		// With ifRingBinding false, this falls through to the invalid path even on a device that
		// supports the ring bin.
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
		// With ifCoverApplication false, the perfect bin is handled as unsupported in the same
		// way.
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
	 * Fixed list of four delivery values in this order.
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
	 * Lists the stored recent user names for the current user. Each name is used as both the
	 * display text and the value. Any failure, such as a missing last values file, is logged and
	 * gives an empty or partial list.
	 */
	private List<TicketAttributeValue> createLastUserNameValues() {
		log.debug("Enter " + "createLastUserNameValues()");
		List<TicketAttributeValue> list = new ArrayList<TicketAttributeValue>();
		TicketAttributeValue tmp = null;
		try {
			LastValues lastValue = LastValues.getInstance();
			// A null result means no stored names, and the returned list is empty.
			FixedSizeList userList = lastValue.getLastUserNameValues(Constants.getUserName());
			if (userList != null) {
				Iterator<Object> iteratorList = userList.
					getList().iterator();
				while (iteratorList.hasNext()) {
					String keyList = ((String)(iteratorList.next()));
						// The names keep the order of the stored list.
						tmp = new TicketAttributeValue(Attributes.ID_USERNAME,
								rb.getString("Job.User_Name"),
								keyList,
								keyList);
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

}
