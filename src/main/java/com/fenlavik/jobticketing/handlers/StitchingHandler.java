/*
 * Converts stitching settings between string-keyed job ticket values and a JTAPI stitching object,
 * as a subclass of AttributeHandler. The static tables translate edge keys and stitch type keys to
 * JTAPI enums, and a further table turns an edge a quarter turn for landscape layouts. Writing
 * builds a new stitching object from a Staple's count, angle, edge and type. Reading pulls the
 * four values back out and fills in defaults and derived values. It then turns the edge when the
 * root job handler reports landscape orientation, and looks up the resulting four-element list in
 * the STITCH_OPTIONS table to get a single option string.
 */
package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.JtapiMaps;
import com.fenlavik.jobticketing.Staple;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtStitching;
import com.fenlavik.jtapi.enums.EReferenceEdge;
import com.fenlavik.jtapi.enums.EStitchType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;

public class StitchingHandler extends AttributeHandler {

	public static BidirectionalHashMap mapReferenceEdge = null;
	public static BidirectionalHashMap mapStitchType = null;
	public static BidirectionalHashMap hmEdgeMapping = null;

	public static String STITCHING_EDGE = "StitchingEdge";
	public static String STITCHING_ANGLE = "StitchingAngle";
	public static String STITCHING_COUNT = "StitchingCount";
	public static String STITCHING_TYPE = "StitchingType";

	static {
		mapReferenceEdge = new BidirectionalHashMap();
		mapReferenceEdge.put("Jtk.Edge.Left", EReferenceEdge.LEFT); //$NON-NLS-1$
		mapReferenceEdge.put("Jtk.Edge.Top", EReferenceEdge.TOP); //$NON-NLS-1$
		mapReferenceEdge.put("Jtk.Edge.Right", EReferenceEdge.RIGHT); //$NON-NLS-1$
		mapReferenceEdge.put("Jtk.Edge.Bottom", EReferenceEdge.BOTTOM); //$NON-NLS-1$

		mapStitchType = new BidirectionalHashMap();
		mapStitchType.put("Jtk.Stitch.Corner", EStitchType.CORNER); //$NON-NLS-1$
		mapStitchType.put("Jtk.Stitch.Side", EStitchType.SIDE); //$NON-NLS-1$
		mapStitchType.put("Jtk.Stitch.Saddle", EStitchType.SADDLE); //$NON-NLS-1$

		// edge rotation applied for landscape orientation
		hmEdgeMapping = new BidirectionalHashMap();
		// Read in the forward direction during conversion, so a stored LEFT edge is reported as
		// BOTTOM once the job is landscape.
		hmEdgeMapping.put(EReferenceEdge.LEFT, EReferenceEdge.BOTTOM);
		hmEdgeMapping.put(EReferenceEdge.TOP, EReferenceEdge.LEFT);
		hmEdgeMapping.put(EReferenceEdge.BOTTOM, EReferenceEdge.RIGHT);
		hmEdgeMapping.put(EReferenceEdge.RIGHT, EReferenceEdge.TOP);
	}

	/**
	 * Registers the four JTAPI stitching attributes under their handler keys, then binds
	 * translation tables. Only edge and type get tables, so count and angle pass through
	 * unchanged.
	 */
	public StitchingHandler() {
		addAttribute("stitching-reference-edge", null, STITCHING_EDGE); // $NON-NLS-1$
		addAttribute("stitching-angle", null, STITCHING_ANGLE); // $NON-NLS-1$
		addAttribute("stitching-type", null, STITCHING_TYPE); // $NON-NLS-1$
		addAttribute("stitching-count", null, STITCHING_COUNT); // $NON-NLS-1$
		initMaps();
	}

	protected void initMaps() {
		setAttributeMap("stitching-reference-edge", mapReferenceEdge); // $NON-NLS-1$
		setAttributeMap("stitching-type", mapStitchType); // $NON-NLS-1$
	}

	@Override
	protected Object readFromJtapi() {
		String value = convertToStaple((JtStitching) jtApiObject);
		return value;
	}

	/**
	 * Ignores the attribute name and rebuilds the whole stitching object from the Staple on each
	 * non-null value. Edge and type keys are translated to enums through the tables bound in
	 * initMaps. A null value leaves jtApiObject as it was.
	 */
	@Override
	protected void writeToJtapi(String attribute, Object value) {
		if (value != null) {
			Staple staple = (Staple) value;
			jtApiObject = JtFactory.newStitching();
			addJtApiValue("stitching-count", staple.getCount()); // $NON-NLS-1$
			addJtApiValue("stitching-angle", staple.getAngle()); // $NON-NLS-1$
			EReferenceEdge edge = (EReferenceEdge) map("stitching-reference-edge", staple.getEdge(), true); // $NON-NLS-1$
			addJtApiValue("stitching-reference-edge", edge); // $NON-NLS-1$
			EStitchType type = (EStitchType) map("stitching-type", staple.getType(), true); // $NON-NLS-1$
			addJtApiValue("stitching-type", type); // $NON-NLS-1$
		}
	}

	/**
	 * Starts each save from a new empty stitching object, so the superclass save works on a fresh
	 * object rather than one left over from an earlier write.
	 */
	@Override
	public Object save() {
		jtApiObject = JtFactory.newStitching();
		return super.save();
	}

	/**
	 * Returns null when stitching is null. Otherwise it returns the option string found for the
	 * list of edge, angle, type and count, added in that order.
	 */
	private String convertToStaple(JtStitching stitching) {
		String value = null;
		writelog(Level.DEBUG, "Enter convertToStaple()"); // $NON-NLS-1$
		if (stitching != null) {
			List<Object> list = new ArrayList<Object>();
			EStitchType tmpEStitchType = null;
			EReferenceEdge tmpEReferenceEdge = null;
			Object objReferenceEdge = getObjectValue(stitching, "stitching-reference-edge"); //$NON-NLS-1$
			// A missing edge defaults to LEFT.
			if (objReferenceEdge == null) {
				objReferenceEdge = EReferenceEdge.LEFT;
			}
			tmpEReferenceEdge = (EReferenceEdge) objReferenceEdge;

			Object objStitchType = getObjectValue(stitching, "stitching-type"); //$NON-NLS-1$
			tmpEStitchType = (EStitchType) objStitchType;
			Object objStitchAngle = getObjectValue(stitching, "stitching-angle"); //$NON-NLS-1$
			// A saddle stitch without an angle is moved onto the LEFT edge. tmpEReferenceEdge
			// keeps the original edge, so the type inference below still sees that edge.
			if (objStitchAngle == null && tmpEStitchType != null && tmpEStitchType == EStitchType.SADDLE) {
				objReferenceEdge = EReferenceEdge.LEFT;
			}
			Object objStitchCount = getObjectValue(stitching, "stitching-count"); //$NON-NLS-1$
			// A missing count is derived from the type: 1 for CORNER and 2 for SIDE. A SADDLE type
			// or an absent type leaves it null.
			if (objStitchCount == null && tmpEStitchType != null) {
				if (tmpEStitchType == EStitchType.CORNER) {
					objStitchCount = new Integer(1);
				} else if (tmpEStitchType == EStitchType.SIDE) {
					objStitchCount = new Integer(2);
				}
			}
			// With neither type nor angle given, the type follows from the count and from whether
			// the edge is TOP. For example, count 1 on TOP gives CORNER with angle 135, and count
			// 2 on LEFT gives SIDE with no angle. Counts other than 1 or 2 leave type and angle
			// null.
			if (objStitchType == null && objStitchAngle == null && objStitchCount != null) {
				if (((Integer) objStitchCount).intValue() == 1 && tmpEReferenceEdge != EReferenceEdge.TOP) {
					objStitchType = EStitchType.CORNER;
				} else if (((Integer) objStitchCount).intValue() == 1 && tmpEReferenceEdge == EReferenceEdge.TOP) {
					objStitchAngle = new Integer(135);
					objStitchType = EStitchType.CORNER;
				} else if (((Integer) objStitchCount).intValue() == 2 && tmpEReferenceEdge != EReferenceEdge.TOP) {
					objStitchType = EStitchType.SIDE;
				} else if (((Integer) objStitchCount).intValue() == 2 && tmpEReferenceEdge == EReferenceEdge.TOP) {
					objStitchAngle = new Integer(0);
					objStitchType = EStitchType.SIDE;
				}
			}

			// Only a root handler that is a JobHandler is consulted. For landscape orientation the
			// edge is turned through hmEdgeMapping, so a defaulted LEFT becomes BOTTOM.
			if (parent != null) {
				AttributeHandler ah = getRootParent();
				if (ah instanceof JobHandler) {
					ah.getAttributeValue(Attributes.ID_OUTPUTBIN);

					ah.getAttributeValue(Attributes.ID_JOBMEDIA);

					List<Object> listV = ah.getAttributeValue(Attributes.ID_LAYOUT_ORIENTATION);
					if (listV != null && listV.size() > 0) {
						String orient = (String) listV.get(0);
						if (orient.equals("Jtk.Layout.Orientation.Landscape")) { //$NON-NLS-1$ 
							objReferenceEdge = hmEdgeMapping.get(objReferenceEdge, false);
						}
					}
				}
			}

			list.add(objReferenceEdge);
			list.add(objStitchAngle);
			list.add(objStitchType);
			list.add(objStitchCount);

			value = (String) getCorrespondent(JtapiMaps.STITCH_OPTIONS, list, 2, 0);
		}
		writelog(Level.DEBUG, "Exit convertToStaple() value=" + value); // $NON-NLS-1$
		return value;
	}

}
