package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * A paper size (width, height, unit) kept in shared static registries. The standard list is filled
 * at class load and the custom list at run time.
 */
public class MediaSize extends AbstractProperty {
	/**
	 * These lists must stay above the static block. Static initializers run in textual order, so
	 * addObject would otherwise find them null.
	 */
	protected static List<AbstractProperty> listStandard = new ArrayList<AbstractProperty>();
	protected static List<AbstractProperty> listCustom = new ArrayList<AbstractProperty>();

	private static final long serialVersionUID = 2535969434223451330L;
	private Double width = new Double(0);
	private Double height = new Double(0);
	private MeasurementUnits unit = null;

	// Label keys of the standard sizes
	public static final String LETTER = "Media.Size.Letter";
	public static final String LEGAL = "Media.Size.Legal";
	public static final String LEDGER = "Media.Size.Ledger";
	public static final String STATEMENT = "Media.Size.Statement";
	public static final String EXECUTIVE = "Media.Size.Executive";
	public static final String A3 = "Media.Size.A3";
	public static final String A4 = "Media.Size.A4";
	public static final String A5 = "Media.Size.A5";
	public static final String B4 = "Media.Size.B4";
	public static final String B5 = "Media.Size.B5";

	// Letter size in inches
	public static final Double LETTER_WIDTH = new Double(8.5);
	public static final Double LETTER_HEIGHT = new Double(11);

	// Legal size in inches
	public static final Double LEGAL_WIDTH = new Double(8.5);
	public static final Double LEGAL_HEIGHT = new Double(14);

	// Ledger size in inches
	public static final Double LEDGER_WIDTH = new Double(11);
	public static final Double LEDGER_HEIGHT = new Double(17);

	// Statement size in inches
	public static final Double STATEMENT_WIDTH = new Double(5.5);
	public static final Double STATEMENT_HEIGHT = new Double(8.5);

	// Executive size in inches
	public static final Double EXECUTIVE_WIDTH = new Double(7.25);
	public static final Double EXECUTIVE_HEIGHT = new Double(10.5);

	// A3 size in millimeters
	public static final Double A3_WIDTH = new Double(297.0);
	public static final Double A3_HEIGHT = new Double(420.0);

	// A4 size in millimeters
	public static final Double A4_WIDTH = new Double(210.0);
	public static final Double A4_HEIGHT = new Double(297.0);

	// A5 size in millimeters
	public static final Double A5_WIDTH = new Double(148.0);
	public static final Double A5_HEIGHT = new Double(210.0);

	// B4 size in millimeters
	public static final Double B4_WIDTH = new Double(257.0);
	public static final Double B4_HEIGHT = new Double(364.0);

	// B5 size in millimeters
	public static final Double B5_WIDTH = new Double(182.0);
	public static final Double B5_HEIGHT = new Double(257.0);

	static {
		// Standard sizes in Inches
		addObject(
				new MediaSize(LETTER_WIDTH, LETTER_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Inches", "in",
								MeasurementUnits.INCH2MM), LETTER), true);
		addObject(new MediaSize(LEGAL_WIDTH, LEGAL_HEIGHT,
				new MeasurementUnits("MeasurementUnits.Inches", "in",
						MeasurementUnits.INCH2MM), LEGAL), true);
		addObject(new MediaSize(LEDGER_WIDTH, LEDGER_HEIGHT,
				new MeasurementUnits("MeasurementUnits.Inches", "in",
						MeasurementUnits.INCH2MM), LEDGER), true);
		addObject(
				new MediaSize(STATEMENT_WIDTH, STATEMENT_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Inches", "in",
								MeasurementUnits.INCH2MM), STATEMENT), true);
		addObject(
				new MediaSize(EXECUTIVE_WIDTH, EXECUTIVE_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Inches", "in",
								MeasurementUnits.INCH2MM), EXECUTIVE), true);
		// Standard sizes in millimeters
		addObject(
				new MediaSize(A3_WIDTH, A3_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Millimeters",
								"mm", new Double(1)), A3), true);
		addObject(
				new MediaSize(A4_WIDTH, A4_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Millimeters",
								"mm", new Double(1)), A4), true);
		addObject(
				new MediaSize(A5_WIDTH, A5_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Millimeters",
								"mm", new Double(1)), A5), true);
		addObject(
				new MediaSize(B4_WIDTH, B4_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Millimeters",
								"mm", new Double(1)), B4), true);
		addObject(
				new MediaSize(B5_WIDTH, B5_HEIGHT,
						new MeasurementUnits("MeasurementUnits.Millimeters",
								"mm", new Double(1)), B5), true);
	}

	// Constructors
	public MediaSize() {
	}

	/**
	 * Width, height and unit must be set before generateId, which reads all three. With a null
	 * unit the id is null.
	 */
	public MediaSize(Double width, Double height, MeasurementUnits units,
			String label) {
		super(label);

		// Normalize the input
		this.width = DoubleUtils.getCustomFormat(width);
		this.height = DoubleUtils.getCustomFormat(height);
		this.unit = units;

		setId(generateId());
	}

	// Getters and setters
	public Double getWidth() {
		return DoubleUtils.getCustomFormat(width);
	}

	public void setWidth(Double width) {
		// Normalize the input
		this.width = DoubleUtils.getCustomFormat(width);

		// generate the ID in case the width has changed
		generateId();
	}

	public Double getHeight() {
		return DoubleUtils.getCustomFormat(height);
	}

	public void setHeight(Double height) {
		// Normalize the input
		this.height = DoubleUtils.getCustomFormat(height);

		// generate the ID in case the height has changed
		generateId();
	}

	public MeasurementUnits getUnit() {
		return unit;
	}

	public void setUnit(MeasurementUnits unit) {
		this.unit = unit;

		// A size made with the no-argument constructor gets its id once its unit is known
		if (getId() == null)
			setId(generateId());
	}

	/**
	 * Returns a new list with standard entries first, then custom. Adding to or removing from it
	 * leaves the registries unchanged.
	 */
	public static List<AbstractProperty> getAll() {
		List<AbstractProperty> tmpList = new ArrayList<AbstractProperty>();

		tmpList.addAll(MediaSize.listStandard);
		tmpList.addAll(MediaSize.listCustom);

		return tmpList;
	}

	/**
	 * Either standard of custom property can be access with a unique ID
	 * 
	 * @param id
	 *            Unique property id
	 * @return Property that matches the input ID. Return null if the id does
	 *         not match any properties.
	 */
	public static AbstractProperty getById(String id) {
		// The first match wins, so a standard size shadows a custom one with the same id. Every
		// entry must be a MediaSize with a non-null id, or the cast or equals call throws.
		Iterator<AbstractProperty> it = MediaSize.getAll().iterator();
		boolean bFound = false;
		AbstractProperty ret = null;
		MediaSize me = null;

		while (it.hasNext() && !bFound) {
			me = (MediaSize) it.next();
			if (me.getId().equals(id))
				bFound = true;
		}

		if (bFound)
			ret = me;

		return ret;
	}

	/**
	 * Same search as getById but on the internal id. Returns null when nothing matches.
	 */
	public static AbstractProperty getByInternalId(String id) {
		Iterator<AbstractProperty> it = MediaSize.getAll().iterator();
		boolean bFound = false;
		AbstractProperty ret = null;
		MediaSize me = null;

		while (it.hasNext() && !bFound) {
			me = (MediaSize) it.next();
			if (me.getInternalId().equals(id))
				bFound = true;
		}

		if (bFound)
			ret = me;

		return ret;
	}

	@Override
	public boolean equals(Object object) {
		if (!super.equals(object))
			return false;
		if (object instanceof MediaSize == false)
			return false;

		MediaSize that = (MediaSize) object;
		if (!eq(that.width, width))
			return false;
		if (!eq(that.height, height))
			return false;
		if (!eq(that.unit, unit))
			return false;
		return true;
	}

	/**
	 * Built from the id, internal id, width, height and unit that equals compares.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(id, internalId, width, height, unit);
	}

	@Override
	public String toString() {
		return label + "(" + width + "x" + height + ")" + " units = " + unit;
	}

	@Override
	/**
	 * The generated ID for the MediaSize is based on the height and width
	 * re-calculated into points regardless of the measurement unit used,
	 * followed by the unit symbol
	 */
	protected String generateId() {
		// At 72 points per inch, Letter (8.5 x 11 in) yields "612x792in". The symbol is appended,
		// so the same size given in mm gets a different id.
		String sRet = null;

		if (unit != null) {
			Double widthInPoints = null;
			Double heightInPoints = null;
			Integer iWidthInPoints = null;
			Integer iHeightInPoints = null;

			widthInPoints = MeasurementUnits.convertToPoints(width, unit
					.getSymbol());
			heightInPoints = MeasurementUnits.convertToPoints(height, unit
					.getSymbol());

			// Round both values to whole points
			iWidthInPoints = Math.round(Math.round(widthInPoints
					.doubleValue()));
			iHeightInPoints = Math.round(Math.round(heightInPoints
					.doubleValue()));

			sRet = iWidthInPoints.toString() + "x" + iHeightInPoints.toString()
					+ unit.getSymbol();
		}

		return sRet;
	}

	/**
	 * Add a new media size to the list if not already in it.
	 * 
	 * @param obj
	 *            Standard type to be added to the list.
	 * @param ifStandard
	 *            Indicates wether the type is custom or standard.
	 */
	public static void addObject(AbstractProperty obj, boolean ifStandard) {
		// Duplicates are found with equals, which compares superclass state plus width, height and
		// unit. Standard entries keep insertion order, and only the custom list is re-sorted.
		if (ifStandard) { // is standard type
			if (!MediaSize.listStandard.contains(obj)) {
				MediaSize.listStandard.add(obj);
			}
		} else { // is custom type
			// Add the object to the list only if it's not already in there
			if (!MediaSize.listCustom.contains(obj)) {
				MediaSize.listCustom.add(obj);
				// Sort the custom list.
				sortList(MediaSize.listCustom);
			}
		}
	}

	/**
	 * Same search on the label key. Every entry's label must be non-null.
	 */
	public static AbstractProperty getByLabel(String label) {
		Iterator<AbstractProperty> it = MediaSize.getAll().iterator();
		boolean bFound = false;
		AbstractProperty ret = null;
		MediaSize me = null;

		while (it.hasNext() && !bFound) {
			me = (MediaSize) it.next();
			if (me.getLabel().equals(label))
				bFound = true;
		}

		if (bFound)
			ret = me;

		return ret;
	}

	/**
	 * Sorted from smaller to larger, by width first and then by height.
	 */
	@Override
	public int compareTo(AbstractProperty o) {
		// Numbers are compared as stored, without converting units, so A4 (210 mm wide) sorts
		// after Ledger (11 in wide). Letter against Legal gives -1: the widths match and 11 < 14.
		int ret = 0;

		if (this.getWidth() > ((MediaSize) o).getWidth())
			ret = 1;
		else if (this.getWidth().doubleValue() == ((MediaSize) o).getWidth()
				.doubleValue()) {
			if (this.getHeight() > ((MediaSize) o).getHeight())
				ret = 1;
			else if (this.getHeight().doubleValue() == ((MediaSize) o)
					.getHeight().doubleValue())
				ret = 0;
			else
				ret = -1;
		} else
			ret = -1;

		return ret;
	}

	/**
	 * Removes all values on the custom list.
	 */
	public static void clearCustomValues() {
		// Standard sizes are kept.
		MediaSize.listCustom.clear();
	}

}
