/*
 * Only string constants live here, so the class keeps no state and needs no call order. The ID_
 * names are bare attribute names, which FinishingConstraints matches with equalsIgnoreCase. Each
 * JTK_ key, with a dot and a suffix, forms a selectable value: "Jtk.Bind" with ".Booklet" gives
 * "Jtk.Bind.Booklet", the bind FinishingConstraints builds and JtapiMaps.STITCH_OPTIONS maps to a
 * saddle stitch.
 */
package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.exceptions.JtkException;

/**
 * The names of the ticket attributes, the same everywhere: the type of a TicketAttributeValue, the
 * keys of the TicketHolder map and of a JtkException's attributes, the media owners and the Job
 * ids given to the handlers' addAttribute. Ids are compared as strings, often ignoring case, so
 * each one differs from every other one even when case is ignored.
 *
 * The JTK_ keys name the lists of selectable values in the streams' handleMap; each key is the
 * common prefix of the "Jtk." values its list holds.
 */
public class Attributes
{
	// job
	public static final String ID_JOB_NAME						= "JobName";
	public static final String ID_JOB_DESCRIPTION				= "JobDescription";
	public static final String ID_JOB_SPECIAL_INSTRUCTIONS		= "JobSpecialInstructions";
	public static final String ID_JOB_DESTINATION_NAME			= "JobDestinationName";
	public static final String ID_JOB_DESTINATION_MANUFACTURER	= "JobDestinationManufacturer";
	public static final String ID_JOB_DESTINATION_MODEL			= "JobDestinationModel";
	public static final String ID_JOB_CREATE_DATE_TIME			= "JobCreateDateTime";
	public static final String ID_USERNAME						= "UserName";
	public static final String ID_AGENTNAME						= "AgentName";
	public static final String ID_AGENTVERSION					= "AgentVersion";

	// print
	public static final String ID_COPIES						= "Copies";
	public static final String ID_COLLATE						= "Collate";
	/**
	 * Jog has its own id, yet COLLATE_JOG_OPTIONS maps one collate value to both job-collate and
	 * job-jog-offset: "Jtk.Collate.CollateJog" gives SHEET with BETWEEN_JOB_COPIES_AND_JOBS.
	 */
	public static final String ID_JOG							= "Jog";
	public static final String ID_DELIVERY						= "Delivery";
	public static final String ID_STACK_OUTPUT					= "StackOutput";

	// media
	public static final String ID_JOBMEDIA						= "JobMedia";
	public static final String ID_HEADERSHEET					= "HeaderSheet";
	public static final String ID_SLIPSHEETS					= "SlipSheets";
	public static final String ID_SEPARATOR_SHEETS				= "SeparatorSheets";
	public static final String ID_COVER_MEDIA					= "CoverMedia";
	public static final String ID_TRIM_SIZE						= "TrimSize";
	public static final String ID_MEASUREMENT_UNITS				= "MeasurementUnits";

	// layout
	public static final String ID_SIDESIMAGED					= "SidesImaged";
	public static final String ID_IMAGESHIFT					= "ImageShift";
	public static final String ID_IMAGESHIFT_FRONTX				= "ImageShiftFrontX";
	public static final String ID_IMAGESHIFT_FRONTY				= "ImageShiftFrontY";
	public static final String ID_IMAGESHIFT_BACKX				= "ImageShiftBackX";
	public static final String ID_IMAGESHIFT_BACKY				= "ImageShiftBackY";
	public static final String ID_LAYOUT_ORIENTATION			= "LayoutOrientation";
	public static final String ID_LAYOUT_ROTATION				= "LayoutRotation";
	public static final String ID_LAYOUT_NUP					= "LayoutNup";
	/**
	 * Order and number of ups are read together from LAYOUT_OPTIONS: 2 ups in
	 * "Jtk.Layout.Nup.Order.Booklet" order give number-up 2 with BOOKLET distribution, and 4 side
	 * by side copies give number-up-copies 4.
	 */
	public static final String ID_LAYOUT_NUP_ORDER				= "LayoutNupOrder";
	public static final String ID_LAYOUT_NUMBER_OF_UPS			= "LayoutNumberOfUps";

	// finishing
	public static final String ID_BIND							= "Bind";
	/**
	 * Only ID_BIND, ID_PUNCH, ID_EDGE and ID_OUTPUTBIN get finishing rules in
	 * FinishingConstraints; any other id, such as ID_SUBSET_BIND, yields null finishers, so
	 * isValid returns null.
	 */
	public static final String ID_PUNCH							= "Punch";
	/**
	 * Every edge except "Jtk.Edge.Booklet" goes with the plain, perfect and ring finishers, so a
	 * Left edge beside a Ring bind makes isValid return null, while a Booklet edge beside a Ring
	 * bind makes it ask for "Jtk.Bind.Booklet".
	 */
	public static final String ID_EDGE							= "Edge";
	/**
	 * An output bin names one finisher by its suffix: "Jtk.OutputBin.Ring" is RING and MainBin is
	 * NONE, so setting a Ring punch next to MainBin makes isValid ask for "Jtk.OutputBin.Ring".
	 */
	public static final String ID_OUTPUTBIN						= "OutputBin";

	// color
	public static final String ID_COLOR_MODE					= "ColorMode";
	public static final String ID_COLOR_BLACK_GRAY_REPRODUCTION	= "ColorBlackGrayReproduction";
	public static final String ID_COLOR_HALFTONE_SCREEN			= "ColorHalftoneScreen";
	public static final String ID_COLOR_INPUT_PROFILE			= "ColorInputProfile";
	public static final String ID_COLOR_PRINTER_PROFILE			= "ColorPrinterProfile";
	public static final String ID_COLOR_RENDERING_INTENT		= "ColorRenderingIntent";

	// exceptions: media owner of the exceptions and the job's page ranges
	public static final String ID_EXCEPTION						= "Exception";
	public static final String ID_PAGEEXCEPTION					= "PageException";

	// inserts; an Insert's type is the JtkException type it converts to
	public static final String ID_INSERTS						= JtkException.INSERT;
	/**
	 * Both insert ids take their text from JtkException, so renaming JtkException.INSERT or
	 * INSERTTAB renames these attributes too, and the new text must still differ, ignoring case,
	 * from every other id here.
	 */
	public static final String ID_INSERTTAB						= JtkException.INSERTTAB;
	public static final String ID_INSERTNUMBER					= "InsertNumber";
	public static final String ID_INSERTMEDIA					= "InsertMedia";
	public static final String ID_INSERTCONTROL					= "InsertControl";
	public static final String ID_INSERTPAGE					= "InsertPage";
	public static final String ID_INSERTPOSITION				= "InsertPosition";
	public static final String ID_INSERTSHEETTEXT				= "InsertSheetText";
	public static final String ID_INSERT_SHEET_TEXT_FONT		= "InsertSheetTextFont";
	public static final String ID_INSERT_SHEET_TEXT_FONTSIZE	= "InsertSheetTextFontSize";
	/**
	 * InsertSheetText has no orientation field; both text-rotation tables in JtapiMaps give
	 * EOrientation.HORIZONTAL for every direction.
	 */
	public static final String ID_INSERT_SHEET_TEXT_ORIENTATION	= "InsertSheetTextOrientation";
	public static final String ID_INSERT_SHEET_TEXT_PLACEMENTX	= "InsertSheetTextPlacementX";
	public static final String ID_INSERT_SHEET_TEXT_PLACEMENTY	= "InsertSheetTextPlacementY";
	/**
	 * The rotation depends on the job orientation: "Jtk.Direction.Vertical" maps to 90 degrees on
	 * a portrait job and 180 on a landscape one.
	 */
	public static final String ID_INSERT_SHEET_TEXT_ROTATION	= "InsertSheetTextRotation";
	public static final String ID_INSERT_SHEET_TEXT_TEXT		= "InsertSheetTextText";

	// tab inserts
	public static final String ID_TABINSERTCONTROL				= "TabInsertControl";
	public static final String ID_TABMEDIA						= "TabMedia";
	public static final String ID_TABTEXT						= "TabText";
	public static final String ID_TABFONT						= "TabFont";
	public static final String ID_TABPLACEMENT					= "TabPlacement";
	public static final String ID_TABSET						= "TabSet";
	public static final String ID_TABSETPOSITION				= "TabSetPosition";

	// substitutions
	public static final String ID_SUBSTITUTION_RANGES			= "SubstitutionRanges";
	public static final String ID_SUBSTITUTION_MEDIA			= "SubstitutionMedia";
	/**
	 * A substitution Layout with an empty id sets no layout; Layout.equals also compares ids, so
	 * two layouts alike in every other field are unequal when their ids differ.
	 */
	public static final String ID_SUBSTITUTION_LAYOUT			= "SubstitutionLayout";
	public static final String ID_SUBSTITUTION_CHAPTERSTART		= "SubstitutionChapterStart";

	// subset finishing
	public static final String ID_SUBSET_RANGES					= "SubsetRanges";
	public static final String ID_SUBSET_BIND					= "SubsetBind";
	public static final String ID_SUBSET_PUNCH					= "SubsetPunch";
	public static final String ID_SUBSET_EDGE					= "SubsetEdge";

	// keys of the lists of selectable values
	public static final String JTK_USERNAME						= "Jtk.UserName";
	public static final String JTK_SIDESIMAGED					= "Jtk.SidesImaged";
	public static final String JTK_PUNCH						= "Jtk.Punch";
	public static final String JTK_SUBSETPUNCH					= "Jtk.Subset.Punch";
	public static final String JTK_OUTPUTBIN					= "Jtk.OutputBin";
	/**
	 * Delivery values map to a hold flag and a hold action: "Jtk.Delivery.PrintLater" gives
	 * job-hold true with HOLD_BEFORE_PRINT.
	 */
	public static final String JTK_DELIVERY						= "Jtk.Delivery";
	/**
	 * Bind and edge values are looked up together in STITCH_OPTIONS: "Jtk.Bind.2Staples" with
	 * "Jtk.Edge.Top" gives reference edge TOP, angle 0, a side stitch and 2 staples.
	 */
	public static final String JTK_BIND							= "Jtk.Bind";
	public static final String JTK_SUBSETBIND					= "Jtk.Subset.Bind";
	public static final String JTK_EDGE							= "Jtk.Edge";
	public static final String JTK_SUBSETEDGE					= "Jtk.Subset.Edge";
	public static final String JTK_COLLATE						= "Jtk.Collate";
	public static final String JTK_MEASUREMENTUNITS				= "Jtk.MeasurementUnits";
	public static final String JTK_TRIMSIZE						= "Jtk.TrimSize";
	public static final String JTK_LAYOUTORIENTATION			= "Jtk.Layout.Orientation";
	public static final String JTK_LAYOUTROTATION				= "Jtk.Layout.Rotation";
	public static final String JTK_LAYOUTNUPORDER				= "Jtk.Layout.Nup.Order";
	public static final String JTK_LAYOUTNUMBEROFUPS			= "Jtk.Layout.NumberOfUps";
	public static final String JTK_COLORMODE					= "Jtk.Color.Mode";
	public static final String JTK_COLORBLACKGRAYREPRODUCTION	= "Jtk.Color.BlackGrayReproduction";
	public static final String JTK_COLORHALFTONESCREEN			= "Jtk.Color.HalftoneScreen";
	public static final String JTK_COLORCMYKPROFILE				= "Jtk.Color.CMYKProfile";
	public static final String JTK_COLORRGBPROFILE				= "Jtk.Color.RGBProfile";
	public static final String JTK_COLORGRAYPROFILE				= "Jtk.Color.GrayProfile";
	public static final String JTK_COLOROUTPUTPROFILE			= "Jtk.Color.OutputProfile";
	public static final String JTK_RENDERINGINTENTS				= "Jtk.Color.RenderingIntents";
	public static final String JTK_STACKOUTPUT					= "Jtk.StackOutput";
}
