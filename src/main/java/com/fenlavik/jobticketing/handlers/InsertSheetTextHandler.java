/*
 * Converts one insert-sheet text entry between this handler's attribute store and the jtapi text
 * object. The constructor registers seven attributes and then attaches the static font and
 * rotation tables, so those two can be translated between ticket strings and jtapi enums.
 * writeToJtapi copies the non-null fields of an InsertSheetText into the store and sets
 * jtApiObject to a new blank jtapi text object. That object is null when the text or either
 * placement coordinate is missing. readFromJtapi builds a fresh InsertSheetText from the stored
 * values, and save creates a blank jtapi text object before handing off to the base class.
 */
package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.InsertSheetText;
import com.fenlavik.jobticketing.utils.BidirectionalHashMap;
import com.fenlavik.jtapi.JtFactory;
import com.fenlavik.jtapi.JtInsertSheetText;
import com.fenlavik.jtapi.enums.EFont;
import com.fenlavik.jtapi.enums.ERotation;

public class InsertSheetTextHandler extends AttributeHandler {
    
    /**
     * Ticket font strings paired with jtapi font enums, filled once when the class loads and
     * shared by every instance; note the Arial string pairs with HELVETICA.
     */
    public static BidirectionalHashMap mapTextFont = null;
    /**
     * Rotation strings paired with enums: Normal is 0 degrees, Vertical 90 and Reverse 180.
     */
    public static BidirectionalHashMap mapTextRotation = null;
    
    static {
        mapTextFont = new BidirectionalHashMap();
        mapTextFont.put("Jtk.Text.Font.Courier", EFont.COURIER);
        mapTextFont.put("Jtk.Text.Font.Arial", EFont.HELVETICA);
        mapTextFont.put("Jtk.Text.Font.TimesRoman", EFont.TIMES_ROMAN);
        
        mapTextRotation = new BidirectionalHashMap();
        mapTextRotation.put("Jtk.Direction.Normal", ERotation._0_DEGREES);
        mapTextRotation.put("Jtk.Direction.Vertical", ERotation._90_DEGREES);
        mapTextRotation.put("Jtk.Direction.Reverse", ERotation._180_DEGREES);
    }
    
    /**
     * Every attribute is registered with a null handler class, so none of them is delegated to a
     * child handler; initMaps runs last, after the names it refers to exist.
     */
    public InsertSheetTextHandler() {
        addAttribute("insert-sheet-text-font", null, Attributes.ID_INSERT_SHEET_TEXT_FONT);
        addAttribute("insert-sheet-text-placement-x", null, Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTX);
        addAttribute("insert-sheet-text-placement-y", null, Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTY);
        addAttribute("insert-sheet-text-rotation", null, Attributes.ID_INSERT_SHEET_TEXT_ROTATION);
        addAttribute("insert-sheet-text-text", null, Attributes.ID_INSERT_SHEET_TEXT_TEXT);
        addAttribute("insert-sheet-text-font-size",null, Attributes.ID_INSERT_SHEET_TEXT_FONTSIZE);
        addAttribute("insert-sheet-text-orientation", null, Attributes.ID_INSERT_SHEET_TEXT_ORIENTATION);
        initMaps();
    }
    
    /**
     * Only font and rotation get a lookup table; placement, size, text and orientation have none
     * here.
     */
    protected void initMaps() {
        setAttributeMap("insert-sheet-text-font", mapTextFont);
        setAttributeMap("insert-sheet-text-rotation", mapTextRotation);
    }
    
    /**
     * The attribute name is not used; a null value leaves jtApiObject unchanged.
     */
    protected void writeToJtapi(String attribute, Object value) {
        if (value != null) {
            InsertSheetText insertSheetText = (InsertSheetText) value;
            jtApiObject = setInsertSheetTextProperties(insertSheetText);
        }
    }
    
    /**
     * A new InsertSheetText is built on each call, so callers never share one instance.
     */
    protected Object readFromJtapi() {
        InsertSheetText insertSheetText = new InsertSheetText();
        getInsertSheetTextProperties(insertSheetText);
        return insertSheetText;
    }

    public void load(Object jtAPI) {
        super.load(jtAPI);
    }

    /**
     * Starts from a blank text with an empty string at 0.0, 0.0 so the base save has a jtapi
     * object to work on.
     */
    public Object save() {
        jtApiObject = JtFactory.newInsertSheetText("",0.0,0.0);
        return super.save();
    }
    
    /**
     * A null argument does nothing. Size, placement and text are copied first even when absent,
     * which sets those fields to null. Font and rotation are set only when stored.
     */
    private void getInsertSheetTextProperties(InsertSheetText is) {
        if (is != null) {
            Integer valueSize = null;
            Double value = null;
            String stringValue = null;
            
            valueSize = (Integer) getValueByIndex("insert-sheet-text-font-size", 0);
            is.setInsertSheetTextFontSize(valueSize);
            value = (Double) getValueByIndex("insert-sheet-text-placement-x", 0);
            is.setInsertSheetTextPlacementX(value);
            value = (Double) getValueByIndex("insert-sheet-text-placement-y", 0);
            is.setInsertSheetTextPlacementY(value);
            stringValue = (String) getValueByIndex("insert-sheet-text-text", 0);
            is.setInsertSheetTextText(stringValue);
            
            EFont font = (EFont) getValueByIndex("insert-sheet-text-font", 0);
            if (font != null) {
                // The false flag selects the enum-to-string side, as the String cast shows; for
                // example EFont.HELVETICA gives "Jtk.Text.Font.Arial". An enum missing from the
                // table falls back to its toString text.
                String sFont = (String) map("insert-sheet-text-font", font, false);
                if (sFont != null) {
                    is.setInsertSheetTextFontName(sFont);
                }
                else {
                    is.setInsertSheetTextFontName(font.toString());
                }
            }
            ERotation rotation = (ERotation) getValueByIndex("insert-sheet-text-rotation", 0);
            if (rotation != null) {
                // Same translation for rotation, so ERotation._90_DEGREES becomes
                // "Jtk.Direction.Vertical".
                String sRotation = (String) map("insert-sheet-text-rotation", rotation, false);
                if (sRotation != null) {
                    is.setInsertSheetTextRotation(sRotation);
                }
                else {
                    is.setInsertSheetTextRotation(rotation.toString());
                }
            }
            // Placement is read again here and written only when a value is stored.
            value = (Double) getValueByIndex("insert-sheet-text-placement-x", 0);
            if (value != null) {
                is.setInsertSheetTextPlacementX(value);
            }
            value = (Double) getValueByIndex("insert-sheet-text-placement-y", 0);
            if (value != null) {
                is.setInsertSheetTextPlacementY(value);
            }
            valueSize = (Integer) getValueByIndex("insert-sheet-text-font-size", 0);
            if (value != null) {
                is.setInsertSheetTextFontSize(valueSize);
            }
        }
    }
    
    /**
     * Each non-null field of is goes into the attribute store by its Attributes id, and absent
     * fields leave the stored value as it was. The returned jtapi object is null when is is null
     * or when text, X or Y is missing.
     */
    private JtInsertSheetText setInsertSheetTextProperties(InsertSheetText is) {
        JtInsertSheetText jtInsertSheetText = null;
        
        if (is != null) {
            if ((is.getInsertSheetTextText() != null) && (is.getInsertSheetTextPlacementX() != null) && (is.getInsertSheetTextPlacementY() != null)) {
                jtInsertSheetText = JtFactory.newInsertSheetText("",0.0,0.0);
            }
            if (is.getInsertSheetTextFontName() != null) {
                setAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_FONT, is.getInsertSheetTextFontName());
            }
            if (is.getInsertSheetTextFontSize() != null) {
                setAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_FONTSIZE, is.getInsertSheetTextFontSize());
            }
            if (is.getInsertSheetTextPlacementX() != null) {
                setAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTX, is.getInsertSheetTextPlacementX());
            }
            if (is.getInsertSheetTextPlacementY() != null) {
                setAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTY, is.getInsertSheetTextPlacementY());
            }
            if (is.getInsertSheetTextRotation() != null) {
                setAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_ROTATION, is.getInsertSheetTextRotation());
            }
            if (is.getInsertSheetTextText() != null) {
                setAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_TEXT, is.getInsertSheetTextText());
            }
        }
        return jtInsertSheetText;
    }
}
