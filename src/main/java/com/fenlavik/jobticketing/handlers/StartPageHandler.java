package com.fenlavik.jobticketing.handlers;

import com.fenlavik.jobticketing.PageRange;
import com.fenlavik.jobticketing.Range;
import com.fenlavik.jobticketing.exceptions.Substitution;
import com.fenlavik.jtapi.JtStartPage;
import com.fenlavik.jtapi.enums.ESheetSide;

/**
 * Handler to process the start page attributes (page and sheet side)
 */
public class StartPageHandler extends AttributeHandler {
    
    /**
     * Each name is used as both the attribute keyword and its id.
     */
    public static String PAGE = "Page";
    
    public static String SHEETSIDE = "SheetSide";
    
    /**
     * Construct a StartPageHandler
     */
    public StartPageHandler() {
        addAttribute(PAGE, null, PAGE);
        addAttribute(SHEETSIDE, null, SHEETSIDE);
        initMaps();
    }
    
    protected void initMaps() {
    }
    
    /**
     * Nothing is written to the JTAPI start page object here
     *
     * @param attribute the name of the attribute being written
     * @param value the attribute's value (can be subvalued)
     */
    @Override
    protected void writeToJtapi(String attribute, Object value) {
    }
    
    /**
     * Read the JTAPI object and return the corresponding keyword subvalues to
     * be written to the jdf/xjdf file
     *
     * @return a PageRange description object populated with the attributes from
     *  the JTAPI object
     */
    @Override
    protected Object readFromJtapi() {
        // The return object
        PageRange pagerange = new PageRange();
        // Only a substitution with a range is produced. The sheet side is not read here.
        Substitution subst = new Substitution();
        
        Long objPage = (Long)getValueByIndex(PAGE, 0);
        // With no page stored, the range stays 0 to 0.
        Range range = new Range(new Integer(0), new Integer(0));
        // The JTAPI page is zero-based, the range is one-based
        if (null != objPage) {
            // Example: JTAPI page 4 gives range 5 to 5. intValue keeps only the low 32 bits of the
            // long.
            range.setLower((objPage.intValue()+1));
            range.setUpper((objPage.intValue()+1));
        }
        subst.setRange(range);
        pagerange.setSubstitution(subst);
        return pagerange;
    }
    
    @Override
    public Object save() {
        Long objPage = (Long)getValueByIndex(PAGE, 0);
        ESheetSide objSide = (ESheetSide)getValueByIndex(SHEETSIDE, 0);
        // Needs a stored page. A null page throws NullPointerException on longValue.
        jtApiObject = new JtStartPage(objPage.longValue(), objSide);
        
        return jtApiObject;
    }
    
    @Override
    public void load(Object jtAPI) {
        // Keeps the JTAPI object and records its page and sheet side for readFromJtapi and save.
        jtApiObject = jtAPI;
        addJtApiValue(PAGE, ((JtStartPage)jtApiObject).getPage());
        addJtApiValue(SHEETSIDE, ((JtStartPage) jtApiObject).getSheetSide());
        
    }
}
