package com.fenlavik.jobticketing;

import com.fenlavik.jtapi.enums.ECollate;
import com.fenlavik.jtapi.enums.EFont;
import com.fenlavik.jtapi.enums.EHoldAction;
import com.fenlavik.jtapi.enums.EJogOffset;
import com.fenlavik.jtapi.enums.ENumberUpDistribution;
import com.fenlavik.jtapi.enums.EOrientation;
import com.fenlavik.jtapi.enums.EOutputBin;
import com.fenlavik.jtapi.enums.EPageDelivery;
import com.fenlavik.jtapi.enums.EProcessColorModel;
import com.fenlavik.jtapi.enums.EReferenceEdge;
import com.fenlavik.jtapi.enums.ERotation;
import com.fenlavik.jtapi.enums.EScreeningFamily;
import com.fenlavik.jtapi.enums.ESides;
import com.fenlavik.jtapi.enums.EStitchType;

/**
 * Tables between the "Jtk." values of the ticket and their jtAPI values. Each row is one value:
 * the streams look a "Jtk." value up in the first columns (getOption, or getCorrespondent from
 * column 0) and read back the "Jtk." value of the first row whose jtAPI columns match
 * (getCorrespondent from the first jtAPI column). So within a table the jtAPI columns of a row
 * must differ from those of every row above it, or that row is never read back.
 */
public class JtapiMaps
{
	/**
	 * {bind, edge, stitching-reference-edge, stitching-angle, stitching-type, stitching-count}.
	 * The rows hold the values the readers complete a stitching with: LEFT for a missing edge,
	 * count 1 for a corner and 2 for a side stitch, 135 (one staple) or 0 (two staples) as angle
	 * on the top edge, no angle and no count for the saddle stitch of a booklet. Right and Bottom
	 * rows read back staples saved on those edges.
	 */
	public static final Object[][] STITCH_OPTIONS = {
		{"Jtk.Bind.1Staple", "Jtk.Edge.Left", EReferenceEdge.LEFT, null, EStitchType.CORNER, 1},
		{"Jtk.Bind.1Staple", "Jtk.Edge.Top", EReferenceEdge.TOP, 135, EStitchType.CORNER, 1},
		{"Jtk.Bind.1Staple", "Jtk.Edge.Right", EReferenceEdge.RIGHT, null, EStitchType.CORNER, 1},
		{"Jtk.Bind.1Staple", "Jtk.Edge.Bottom", EReferenceEdge.BOTTOM, null, EStitchType.CORNER, 1},
		{"Jtk.Bind.1StapleDiagonal", "Jtk.Edge.Left", EReferenceEdge.LEFT, 45, EStitchType.CORNER, 1},
		{"Jtk.Bind.1StapleDiagonal", "Jtk.Edge.Top", EReferenceEdge.TOP, 45, EStitchType.CORNER, 1},
		{"Jtk.Bind.1StapleHorizontal", "Jtk.Edge.Left", EReferenceEdge.LEFT, 0, EStitchType.CORNER, 1},
		{"Jtk.Bind.1StapleHorizontal", "Jtk.Edge.Top", EReferenceEdge.TOP, 0, EStitchType.CORNER, 1},
		{"Jtk.Bind.1StapleVertical", "Jtk.Edge.Left", EReferenceEdge.LEFT, 90, EStitchType.CORNER, 1},
		{"Jtk.Bind.1StapleVertical", "Jtk.Edge.Top", EReferenceEdge.TOP, 90, EStitchType.CORNER, 1},
		{"Jtk.Bind.2Staples", "Jtk.Edge.Left", EReferenceEdge.LEFT, null, EStitchType.SIDE, 2},
		{"Jtk.Bind.2Staples", "Jtk.Edge.Top", EReferenceEdge.TOP, 0, EStitchType.SIDE, 2},
		{"Jtk.Bind.2Staples", "Jtk.Edge.Right", EReferenceEdge.RIGHT, null, EStitchType.SIDE, 2},
		{"Jtk.Bind.2Staples", "Jtk.Edge.Bottom", EReferenceEdge.BOTTOM, null, EStitchType.SIDE, 2},
		{"Jtk.Bind.Booklet", "Jtk.Edge.Booklet", EReferenceEdge.LEFT, null, EStitchType.SADDLE, null},
	};

	/**
	 * {edge, reference edge} of hole making and binding.
	 */
	public static final Object[][] EDGE_OPTIONS = {
		{"Jtk.Edge.Left", EReferenceEdge.LEFT},
		{"Jtk.Edge.Top", EReferenceEdge.TOP},
		{"Jtk.Edge.Right", EReferenceEdge.RIGHT},
		{"Jtk.Edge.Bottom", EReferenceEdge.BOTTOM},
	};

	/**
	 * {punch, hole-making-count}. A count of 0 is no punching; the ring binder punches 23 holes.
	 */
	public static final Object[][] PUNCH_OPTIONS = {
		{"Jtk.Punch.NotSet", 0},
		{"Jtk.Punch.2Holes", 2},
		{"Jtk.Punch.3Holes", 3},
		{"Jtk.Punch.4Holes", 4},
		{"Jtk.Punch.Ring", 23},
	};

	/**
	 * {output bin, job-output-bin-name}. NotSet writes no bin, as in JobHandler.mapOutputBin.
	 */
	public static final Object[][] OUTPUTBIN_OPTIONS = {
		{"Jtk.OutputBin.NotSet", null},
		{"Jtk.OutputBin.MainBin", EOutputBin.LARGE_CAPACITY},
		{"Jtk.OutputBin.UpperBin", EOutputBin.TOP},
		{"Jtk.OutputBin.Stacker1MainBin", EOutputBin.STACKER_1},
		{"Jtk.OutputBin.Stacker1ProofBin", EOutputBin.STACKER_1_PROOF},
		{"Jtk.OutputBin.Stacker2MainBin", EOutputBin.STACKER_2},
		{"Jtk.OutputBin.Stacker2ProofBin", EOutputBin.STACKER_2_PROOF},
		{"Jtk.OutputBin.Booklet", EOutputBin.BOOKLET},
		{"Jtk.OutputBin.Ring", EOutputBin.RING_BINDER},
		{"Jtk.OutputBin.Perfect", EOutputBin.PERFECT_BINDER},
	};

	/**
	 * {delivery, job-hold, job-hold-action}; the hold actions are those of JobHandler.mapDelivery.
	 */
	public static final Object[][] DELIVERY_OPTIONS = {
		{"Jtk.Delivery.PrintNow", Boolean.FALSE, EHoldAction.PRINT_AND_HOLD},
		{"Jtk.Delivery.PrintLater", Boolean.TRUE, EHoldAction.HOLD_BEFORE_PRINT},
		{"Jtk.Delivery.PrintNowAndSave", Boolean.FALSE, EHoldAction.PRINT_AND_HOLD_FOREVER},
		{"Jtk.Delivery.PrintLaterAndSave", Boolean.TRUE, EHoldAction.HOLD_FOREVER_BEFORE_PRINT},
	};

	/**
	 * {stack output, job-page-delivery}.
	 */
	public static final Object[][] STACKOUTPUT_OPTIONS = {
		{"Jtk.StackOutput.FaceDown", EPageDelivery.SAME_ORDER_FACE_DOWN},
		{"Jtk.StackOutput.FaceUp", EPageDelivery.SAME_ORDER_FACE_UP},
	};

	/**
	 * {collate, job-collate, job-jog-offset}, as JobHandler.mapCollate and mapJog.
	 */
	public static final Object[][] COLLATE_JOG_OPTIONS = {
		{"Jtk.Collate.Collate", ECollate.SHEET, EJogOffset.NONE},
		{"Jtk.Collate.CollateJog", ECollate.SHEET, EJogOffset.BETWEEN_JOB_COPIES_AND_JOBS},
		{"Jtk.Collate.NotSet", ECollate.NONE, EJogOffset.NONE},
	};

	/**
	 * {sides imaged, job-sides}, as JobHandler.mapSides.
	 */
	public static final Object[][] SIDES_OPTIONS = {
		{"Jtk.SidesImaged.None", ESides.ONE_SIDED_FRONT},
		{"Jtk.SidesImaged.LeftEdge", ESides.TWO_SIDED_FLIP_Y},
		{"Jtk.SidesImaged.TopEdge", ESides.TWO_SIDED_FLIP_X},
		{"Jtk.SidesImaged.FlipTopEdge", ESides.ONE_SIDED_BACK_FLIP_X},
		{"Jtk.SidesImaged.FlipLeftEdge", ESides.ONE_SIDED_BACK_FLIP_Y},
	};

	/**
	 * {orientation, job-orientation-hint}; the hint is a plain string, as in
	 * JobHandler.mapOrientation.
	 */
	public static final Object[][] ORIENTATION_OPTIONS = {
		{"Jtk.Layout.Orientation.Portrait", "Portrait"},
		{"Jtk.Layout.Orientation.Landscape", "Landscape"},
	};

	/**
	 * {rotation, job-page-rotation or page-cell-rotation}.
	 */
	public static final Object[][] LAYOUT_ROTATION_OPTIONS = {
		{"Jtk.Layout.Rotation.0", ERotation._0_DEGREES},
		{"Jtk.Layout.Rotation.90", ERotation._90_DEGREES},
		{"Jtk.Layout.Rotation.180", ERotation._180_DEGREES},
		{"Jtk.Layout.Rotation.270", ERotation._270_DEGREES},
	};

	/**
	 * {number of ups, N-up order, number-up, number-up-distribution, number-up-copies}. The normal
	 * order writes no distribution and no copies; side by side copies repeat each page on every
	 * cell. One up reads back as the normal order.
	 */
	public static final Object[][] LAYOUT_OPTIONS = {
		{"Jtk.Layout.NumberOfUps.1", "Jtk.Layout.Nup.Order.Normal", 1, null, null},
		{"Jtk.Layout.NumberOfUps.1", "Jtk.Layout.Nup.Order.SideBySideCopies", 1, null, null},
		{"Jtk.Layout.NumberOfUps.2", "Jtk.Layout.Nup.Order.Normal", 2, null, null},
		{"Jtk.Layout.NumberOfUps.2", "Jtk.Layout.Nup.Order.Booklet", 2, ENumberUpDistribution.BOOKLET, null},
		{"Jtk.Layout.NumberOfUps.2", "Jtk.Layout.Nup.Order.SideBySideCopies", 2, null, 2},
		{"Jtk.Layout.NumberOfUps.4", "Jtk.Layout.Nup.Order.Normal", 4, null, null},
		{"Jtk.Layout.NumberOfUps.4", "Jtk.Layout.Nup.Order.SideBySideCopies", 4, null, 4},
		{"Jtk.Layout.NumberOfUps.9", "Jtk.Layout.Nup.Order.Normal", 9, null, null},
		{"Jtk.Layout.NumberOfUps.9", "Jtk.Layout.Nup.Order.SideBySideCopies", 9, null, 9},
		{"Jtk.Layout.NumberOfUps.16", "Jtk.Layout.Nup.Order.Normal", 16, null, null},
		{"Jtk.Layout.NumberOfUps.16", "Jtk.Layout.Nup.Order.SideBySideCopies", 16, null, 16},
	};

	/**
	 * {color mode, job-process-color-model}.
	 */
	public static final Object[][] COLORMODE_OPTIONS = {
		{"Jtk.Color.Mode.Color", EProcessColorModel.CMYK},
		{"Jtk.Color.Mode.Monochrome", EProcessColorModel.GRAY},
	};

	/**
	 * {halftone screen, screening-family}; NotSet writes no screening.
	 */
	public static final Object[][] HALFTONE_OPTIONS = {
		{"Jtk.Color.HalftoneScreen.106dot", EScreeningFamily._106_DOT},
		{"Jtk.Color.HalftoneScreen.150dot", EScreeningFamily._150_DOT},
		{"Jtk.Color.HalftoneScreen.200dot", EScreeningFamily._200_DOT},
		{"Jtk.Color.HalftoneScreen.200line", EScreeningFamily._200_LINE},
	};

	/**
	 * {font name, font style, insert-sheet-text-font}. The font names pair with the fonts of
	 * InsertSheetTextHandler.mapTextFont (Arial with Helvetica).
	 */
	public static final Object[][] FONT_OPTIONS = {
		{"Jtk.Text.Font.Courier", "Jtk.Style.Normal", EFont.COURIER},
		{"Jtk.Text.Font.Courier", "Jtk.Style.Bold", EFont.COURIER_BOLD},
		{"Jtk.Text.Font.Courier", "Jtk.Style.Italic", EFont.COURIER_OBLIQUE},
		{"Jtk.Text.Font.Courier", "Jtk.Style.BoldItalic", EFont.COURIER_BOLD_OBLIQUE},
		{"Jtk.Text.Font.Arial", "Jtk.Style.Normal", EFont.HELVETICA},
		{"Jtk.Text.Font.Arial", "Jtk.Style.Bold", EFont.HELVETICA_BOLD},
		{"Jtk.Text.Font.Arial", "Jtk.Style.Italic", EFont.HELVETICA_OBLIQUE},
		{"Jtk.Text.Font.Arial", "Jtk.Style.BoldItalic", EFont.HELVETICA_BOLD_OBLIQUE},
		{"Jtk.Text.Font.TimesRoman", "Jtk.Style.Normal", EFont.TIMES_ROMAN},
		{"Jtk.Text.Font.TimesRoman", "Jtk.Style.Bold", EFont.TIMES_BOLD},
		{"Jtk.Text.Font.TimesRoman", "Jtk.Style.Italic", EFont.TIMES_ITALIC},
		{"Jtk.Text.Font.TimesRoman", "Jtk.Style.BoldItalic", EFont.TIMES_BOLD_ITALIC},
	};

	/**
	 * {tab text direction, insert-sheet-text-rotation, insert-sheet-text-orientation} on a
	 * portrait job; the rotations are those of InsertSheetTextHandler.mapTextRotation.
	 */
	public static final Object[][] INSERT_TEXT_ROTATION_PORTRAIT_OPTIONS = {
		{"Jtk.Direction.Normal", ERotation._0_DEGREES, EOrientation.HORIZONTAL},
		{"Jtk.Direction.Vertical", ERotation._90_DEGREES, EOrientation.HORIZONTAL},
		{"Jtk.Direction.Reverse", ERotation._180_DEGREES, EOrientation.HORIZONTAL},
	};

	/**
	 * The same on a landscape job, whose pages are turned a quarter: each rotation 90 degrees
	 * more.
	 */
	public static final Object[][] INSERT_TEXT_ROTATION_LANDSCAPE_OPTIONS = {
		{"Jtk.Direction.Normal", ERotation._90_DEGREES, EOrientation.HORIZONTAL},
		{"Jtk.Direction.Vertical", ERotation._180_DEGREES, EOrientation.HORIZONTAL},
		{"Jtk.Direction.Reverse", ERotation._270_DEGREES, EOrientation.HORIZONTAL},
	};
}
