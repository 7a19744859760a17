/*
 * Keeps a job ticket's page exceptions (inserts, tab inserts, substitutions and subset finishing)
 * as one PageExceptions slot per page, and converts them to and from JtkException attribute sets.
 * Slot i of positivePages stands for page i+1, and the final slot of negativePages stands for the
 * last page, written "N" in range text and -1 as a number. The add methods parse ranges, grow
 * positivePages and write each exception into every slot it covers. getExceptions walks the slots
 * in page order and folds runs of equal substitutions or subsets back into ranged objects, caching
 * the result in exceptionsList until bUpdate is set again. getJtkExceptions converts that list
 * back through convertTo, and the tab helpers number tab inserts into sets and derive indents or
 * X/Y positions from the first tab's media size.
 */
package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.exceptions.Insert;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.exceptions.PageExceptions;
import com.fenlavik.jobticketing.exceptions.SubsetFinishing;
import com.fenlavik.jobticketing.exceptions.SubsetFinishingOptions;
import com.fenlavik.jobticketing.exceptions.Substitution;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaCatalog;
import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.DoubleUtils;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Only getExceptions is synchronized and only exceptionsList is a synchronized list; the page
 * lists, flags, walk state and ID bookkeeping are plain fields shared by every method below.
 */
public class ExceptionsList {
    /**
     * AWT family names that getTextWidth substitutes for the three ticket font identifiers it
     * recognizes; any other font name is handed to java.awt.Font unchanged.
     */
    private static final String FONT_NAME_HELVETICA = "Helvetica"; //$NON-NLS-1$
    private static final String FONT_NAME_COURIER_NEW = "Courier New"; //$NON-NLS-1$
    private static final String FONT_NAME_TIMES_NEW_ROMAN = "TimesRoman"; //$NON-NLS-1$

    /**
     * Shared by all instances and by the static refreshMedia; each constructor call sets its level
     * again from LoggingService.
     */
    private static Logger log = Logger.getLogger(ExceptionsList.class);

    /**
     * Target number of numbered page slots, kept apart from positivePages.size(). Growth code
     * raises it first and then appends slots until the list reaches it, and remove loops up to it,
     * so the two have to stay equal. It starts at 10, so a new list has pages 1 to 10.
     */
    private int numberOfPositivePages = 10;
    /**
     * One slot by default. Every lookup takes negativePages.get(size - 1), so only the final slot
     * is ever read or written as the last-page slot.
     */
    private int numberOfNegativePages = 1;
    /**
     * The slot at index i holds the exceptions of page i+1. The field is public, so outside code
     * can reach the slots directly.
     */
    public ArrayList<PageExceptions> positivePages = new ArrayList<PageExceptions>();
    public ArrayList<PageExceptions> negativePages = new ArrayList<PageExceptions>();
    /**
     * Stands in for any exception media whose id is empty: convertTo, the tab helpers and
     * resetMediaTab take sizes and units from it in that case. It is set through setJobMedia,
     * which also reacts to unit changes.
     */
    private Media jobMedia = null;
    /**
     * Compared against the portrait and landscape orientation strings by the tab geometry code.
     * setTabProperties calls equals on it, so it must be set before tab positions are computed.
     */
    private String jobOrientation = null;
    /**
     * Cached output of getJtkExceptions. It is rebuilt only while bUpdate is set and is otherwise
     * returned as it is.
     */
    private ArrayList<JtkException> jtkExceptionsList = new ArrayList<JtkException>();
    /**
     * Flattened, page-ordered list of Insert, Substitution and SubsetFinishing objects rebuilt by
     * getExceptions. It is a synchronized list, so every iteration over it in this class holds its
     * lock explicitly, as iterating such a list requires.
     */
    private List<Object> exceptionsList = Collections.synchronizedList(new ArrayList<Object>());

    // Temporary members
    private Substitution tmpSubstitution = null;
    /**
     * While getExceptions walks the slots, tmpSubstitution and tmpSubset hold the run still open
     * for each kind. startPage and startSubsetPage hold the page where that run began: -1 for the
     * last-page slot and 0 for none. resetCounts clears all four before each walk.
     */
    private SubsetFinishing tmpSubset = null;
    int startPage = 0;
    int startSubsetPage = 0;
    /**
     * A preserved ID read from a slot's stored ID. The next substitution run that
     * processPageExceptions or getExceptions emits takes it as its ID, unless that run's own ID is
     * itself preserved. idTmpSubset does the same for subsets.
     */
    private String idTmpSubst = null;
    private String idTmpSubset = null;

    // "lastPage" convention
    public static String lastPageConvention = "N";

    // Tab Text convention
    private static String tabTextSeparatorConvention = "\n\r\r\n"; //$NON-NLS-1$

    // Preserved Exceptions IDs member
    private List<String> preservedExceptionsIDs = new ArrayList<String>();

    // SubsetFinishing options member
    private SubsetFinishingOptions subsetFinishingOptions = new SubsetFinishingOptions();

    // Update tab exceptions properties flag
    private boolean bUpdateProperties = false;

    /**
     * Factor that convertTo multiplies into the indent of a tab insert that uses the job's default
     * media. setJobMedia sets it to the unit ratio when the job media's unit changes, and
     * getJtkExceptions puts it back to 1 after each conversion pass, so a stored indent is scaled
     * only once.
     */
    private double dInsertTabIndentRatio = 1;

    // Update flag
    private boolean bUpdate = false;

    /**
     * Reference to the ticket holder.
     */
    private TicketHolder ticketHolder = null;

    public static final String getCopyright(){
        return "Licensed Materials - Property of Acme Imaging " +
        		"Corp.  Package:  com.fenlavik.  Copyright Acme " +
        		"Imaging Corp 2009,2010.  All rights reserved."; //$NON-NLS-1$
    }

    // Constructor
    public ExceptionsList(TicketHolder holder) {
        log.setLevel(LoggingService.getLogLevel());
        // Fills the default ten numbered slots and one last-page slot. It runs before ticketHolder
        // is stored, but it does not use it.
        initPages();
        ticketHolder = holder;
    }

    // Init the Pages lists
    public void initPages() {
        // Appends slots without clearing either list. Calling it on a filled list therefore adds
        // more empty slots after the existing ones and leaves numberOfPositivePages unchanged.
        PageExceptions tmpPageInserts = null;

        for (int i = 0; i < numberOfPositivePages; i++) {
            tmpPageInserts = new PageExceptions();
            positivePages.add(tmpPageInserts);
        }

        for (int i = 0; i < numberOfNegativePages; i++) {
            tmpPageInserts = new PageExceptions();
            // Each new last-page slot goes to the front, so a slot made earlier stays at the end,
            // where every lookup reads. With the default count of one this is the same as
            // appending.
            negativePages.add(0, tmpPageInserts);
        }
    }

    // Convert a JtkException to an Insert, Substitution or SubsetFinishing
    public Object convertFrom(JtkException jtException, boolean ifAdd) {
        // Picks the target class from the JtkException type, matched without regard to case. When
        // ifAdd is true, the range attributes of substitutions and subsets are left unparsed,
        // because add(JtkException) sets a range for each comma token itself. An unknown type
        // returns null. Any exception also returns null after printing its stack trace, for
        // example a ClassCastException from an attribute value of the wrong class or a
        // NumberFormatException from a range.
        try{
            if (jtException.getType().equalsIgnoreCase("Insert")) { //$NON-NLS-1$
                Insert exception = new Insert();
                exception.setId(jtException.getId());
                exception.setType(Attributes.ID_INSERTS);
                TicketAttributeValue tav = null;
                // Only this branch passes the insert media through MediaCatalog.addObject and
                // keeps the instance it returns; the tab and substitution branches store the
                // attribute value as given.
                tav = jtException.getAttribute(Attributes.ID_INSERTMEDIA);
                if (tav != null) {
                    Media exMedia = MediaCatalog.addObject((Media) tav.getValue(), null);
                    exception.setMedia(exMedia);
                }
                tav = jtException.getAttribute(Attributes.ID_INSERTNUMBER);
                if (tav != null) {
                    exception.setCopies((Integer) tav.getValue());
                }
                tav = jtException.getAttribute(Attributes.ID_INSERTCONTROL);
                if (tav != null) {
                    Object value = tav.getValue();
                    if (value != null) {
                        // The range here must name one page. "N" in any case becomes -1 and "7"
                        // becomes 7. Text such as "2-4" or "3,5" fails the Integer parse, which is
                        // swallowed, and the insert keeps its default page.
                        InsertPage ins = (InsertPage) value;
                        if (ins.getPosition() != null)
                            exception.setPosition(ins.getPosition());

                        if (ins.getRange() != null) {
                            String sRange = ins.getRange();
                            if (sRange.equalsIgnoreCase(lastPageConvention))
                                sRange = "-1";
                            try {
                                exception.setPage(new Integer(sRange));
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                return exception;
            } else if (jtException.getType().equalsIgnoreCase("InsertTab")) { //$NON-NLS-1$
                Insert exception = new Insert();
                exception.setId(jtException.getId());
                exception.setType(Attributes.ID_INSERTTAB);
                TicketAttributeValue tav = null;
                tav = jtException.getAttribute(Attributes.ID_TABMEDIA);
                if (tav != null) {
                    exception.setMedia((Media) tav.getValue());
                }

                tav = jtException.getAttribute(Attributes.ID_TABINSERTCONTROL);
                if (tav != null) {
                    Object value = tav.getValue();
                    if (value != null) {

                        // Same single-page rule as the plain insert branch. For a multi-page range
                        // the parse fails quietly here, and add(JtkException) then sets the page
                        // of each copy itself.
                        InsertPage ins = (InsertPage) value;
                        if (ins.getPosition() != null)
                            exception.setPosition(ins.getPosition());

                        if (ins.getRange() != null) {
                            String sRange = ins.getRange();
                            if (sRange.equalsIgnoreCase(lastPageConvention))
                                sRange = "-1";
                            try {
                                exception.setPage(new Integer(sRange));
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                tav = jtException.getAttribute(Attributes.ID_TABTEXT);
                if (tav != null) {
                    Object value = tav.getValue();
                    if (value != null) {
                        // The whole tab text is stored, separators included; add(JtkException)
                        // later gives each generated tab one piece of it.
                        String text = (String) value;
                        if (text != null)
                            exception.setText(text);
                    }
                }

                tav = jtException.getAttribute(Attributes.ID_TABFONT);
                if (tav != null) {
                    Object value = tav.getValue();
                    if (value != null) {
                        // Each font field is copied only when present, so a missing name, size or
                        // style leaves the Insert's own value in place.
                        TabFont tabFont = (TabFont) value;
                        if (tabFont.getName() != null)
                            exception.setFontName(tabFont.getName());
                        if (tabFont.getSize() != null)
                            exception.setFontSize(tabFont.getSize());
                        if (tabFont.getStyle() != null)
                            exception.setFontStyle(tabFont.getStyle());
                    }
                }

                tav = jtException.getAttribute(Attributes.ID_TABPLACEMENT);
                if (tav != null) {
                    Object value = tav.getValue();
                    if (value != null) {
                        // Only direction and indent are read, not the placement unit; convertTo
                        // recomputes the unit from the media.
                        TabPlacement tabPlacement = (TabPlacement) value;
                        if (tabPlacement.getDirection() != null)
                            exception.setDirection(tabPlacement.getDirection());
                        if (tabPlacement.getIndent() != null)
                            exception.setIndent(tabPlacement.getIndent());
                    }
                }

                return exception;
            } else if (jtException.getType().equalsIgnoreCase("Substitution")) { //$NON-NLS-1$

                Substitution exception = new Substitution();
                exception.setId(jtException.getId());
                TicketAttributeValue tav = null;
                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_MEDIA);
                if (tav != null) {
                    exception.setMedia((Media) tav.getValue());
                }
                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_LAYOUT);
                if (tav != null) {
                    exception.setLayout((Layout) tav.getValue());
                }

                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_RANGES);
                // The range is parsed only when not adding
                if (tav != null && !ifAdd) {
                    // Range text becomes a lower and an upper page, with -1 for the last page: "N"
                    // gives (-1,-1), "5" gives (5,5), "3-7" gives (3,7) and "3-N" gives (3,-1).
                    // Only the first two dash-separated tokens count, and they are trimmed. Text
                    // with no token at all makes nextToken throw, which the outer catch turns into
                    // a null result.
                    Integer lower = null;
                    Integer upper = null;
                    String sRange = (String) tav.getValue();
                    if (sRange.equalsIgnoreCase(lastPageConvention)) {
                        lower = new Integer(-1);
                        upper = new Integer(-1);
                    } else {
                        StringTokenizer token = new StringTokenizer(sRange, "-"); //$NON-NLS-1$
                        String s1 = null;
                        String s2 = null;

                        if (token != null) {
                            // When there is no dash, the upper bound is set to the lower one, so a
                            // single page becomes a one-page range.
                            s1 = token.nextToken().trim();
                        }
                        if (token != null) {
                            s2 = s1;
                            if (token.hasMoreTokens())
                                s2 = token.nextToken().trim();
                        }

                        if (s1.equalsIgnoreCase(lastPageConvention)) {
                            lower = new Integer(-1);
                        } else
                            lower = new Integer(s1);
                        if (s2.equalsIgnoreCase(lastPageConvention)) {
                            upper = new Integer(-1);
                        } else
                            upper = new Integer(s2);
                    }

                    Range range = new Range(lower, upper);
                    exception.setRange(range);
                }

                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_CHAPTERSTART);
                if (tav != null) {
                    // The value must be a Boolean; any other class makes the whole conversion
                    // return null through the outer catch.
                    exception.setChapterStart((Boolean) tav.getValue());
                }

                return exception;
            } else if (jtException.getType().equalsIgnoreCase("SubsetFinishing")) { //$NON-NLS-1$
                // Punch, bind and edge are written into the shared subsetFinishingOptions field,
                // and the new subset is given that same object. Converting a subset therefore
                // changes the options seen by every subset already holding that object.
                SubsetFinishing exception = new SubsetFinishing();
                exception.setId(jtException.getId());
                TicketAttributeValue tav = null;
                tav = jtException.getAttribute(Attributes.ID_SUBSET_PUNCH);
                if (tav != null)
                    subsetFinishingOptions.setPunch((String) tav.getValue());
                tav = jtException.getAttribute(Attributes.ID_SUBSET_BIND);
                if (tav != null)
                    subsetFinishingOptions.setStaple((String) tav.getValue());
                tav = jtException.getAttribute(Attributes.ID_SUBSET_EDGE);
                if (tav != null)
                    subsetFinishingOptions.setEdge((String) tav.getValue());
                exception.setOptions(subsetFinishingOptions);

                tav = jtException.getAttribute(Attributes.ID_SUBSET_RANGES);
                // The range is parsed only when not adding
                if (tav != null && !ifAdd ) {
                    // Parsed exactly as in the substitution branch, with the same results for "N",
                    // single pages and open ranges.
                    Integer lower = null;
                    Integer upper = null;
                    String sRange = (String) tav.getValue();
                    if (sRange.equalsIgnoreCase(lastPageConvention)) {
                        lower = new Integer(-1);
                        upper = new Integer(-1);
                    } else {
                        StringTokenizer token = new StringTokenizer(sRange, "-"); //$NON-NLS-1$
                        String s1 = null;
                        String s2 = null;

                        if (token != null) {
                            s1 = token.nextToken().trim();
                        }
                        if (token != null) {
                            s2 = s1;
                            if (token.hasMoreTokens())
                                s2 = token.nextToken().trim();
                        }

                        if (s1.equalsIgnoreCase(lastPageConvention)) {
                            lower = new Integer(-1);
                        } else
                            lower = new Integer(s1);
                        if (s2.equalsIgnoreCase(lastPageConvention)) {
                            upper = new Integer(-1);
                        } else
                            upper = new Integer(s2);
                    }

                    Range range = new Range(lower, upper);
                    exception.setRange(range);
                }

                return exception;
            }

            // Reached for a type that matches none of the four names.
            return null;
        }catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    // Convert an Insert, Substitution or SubsetFinishing to a JtkException
    public JtkException convertTo(Object object) {
        // A JtkException is returned even when conversion fails part way; it then holds only the
        // attributes set before the failure. An object of any other class yields one with no type
        // and no attributes.
        JtkException jtkException = new JtkException();

        try{
            if (object instanceof Insert) {
                TicketAttributeValue tav = null;
                Insert ins = (Insert) object;
                // An Insert whose type matches neither plain nor tab inserts gets no type, but the
                // page attributes below are still built.
                if (ins.getType().equalsIgnoreCase(Attributes.ID_INSERTS))
                    jtkException.setType("Insert"); //$NON-NLS-1$
                if (ins.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB))
                    jtkException.setType("InsertTab"); //$NON-NLS-1$

                jtkException.setId(ins.getId());

                InsertPage insPage = new InsertPage();
                insPage.setPosition(ins.getPosition());
                // Page -1 is written back as "N" and any other page as its decimal text. A null
                // page throws here and ends the conversion through the catch.
                if (ins.getPage().intValue() != -1)
                    insPage.setRange("" + ins.getPage());
                else
                    insPage.setRange("N");
                if (ins.getType().equalsIgnoreCase(Attributes.ID_INSERTS)) {
                    tav = new TicketAttributeValue(Attributes.ID_INSERTCONTROL, "Page", "Page", insPage);
                    jtkException.setAttribute(Attributes.ID_INSERTCONTROL, tav);

                    // The copy count, the page as a plain Integer and the media are stored next to
                    // the insert control.
                    tav = new TicketAttributeValue(Attributes.ID_INSERTNUMBER, "Number", "Number", new Integer(ins.getCopies()
                            .intValue()));
                    jtkException.setAttribute(Attributes.ID_INSERTNUMBER, tav);
                    tav = new TicketAttributeValue(Attributes.ID_INSERTPAGE, "Page", "Page", new Integer(ins.getPage().intValue()));
                    jtkException.setAttribute(Attributes.ID_INSERTPAGE, tav);
                    tav = new TicketAttributeValue(Attributes.ID_INSERTMEDIA, "Media", "Media", ins.getMedia());
                    jtkException.setAttribute(Attributes.ID_INSERTMEDIA, tav);
                }
                if (ins.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)) {
                    tav = new TicketAttributeValue(Attributes.ID_TABINSERTCONTROL, "Page", "Page", insPage);
                    jtkException.setAttribute(Attributes.ID_TABINSERTCONTROL, tav);
                    tav = new TicketAttributeValue(Attributes.ID_TABMEDIA, "Media", "Media", ins.getMedia());
                    jtkException.setAttribute(Attributes.ID_TABMEDIA, tav);
                    // Tab set and position come from the numbering done by setTabProperties or
                    // getTabProperties, so they are current only after one of those has run.
                    tav = new TicketAttributeValue(Attributes.ID_TABSET, "Set", "Set", ins.getTabSet());
                    jtkException.setAttribute(Attributes.ID_TABSET, tav);
                    tav = new TicketAttributeValue(Attributes.ID_TABSETPOSITION, "Position", "Position", ins.getTabPosition());
                    jtkException.setAttribute(Attributes.ID_TABSETPOSITION, tav);

                    // Position X,Y
                    tav = new TicketAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTX, "X", "X", ins.getXPosition());
                    // X and Y are exported as held on the Insert, in the points that
                    // calculatePosition computes.
                    jtkException.setAttribute(Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTX, tav);
                    tav = new TicketAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTY, "Y", "Y", ins.getYPosition());
                    jtkException.setAttribute(Attributes.ID_INSERT_SHEET_TEXT_PLACEMENTY, tav);

                    TabFont tabFont = new TabFont();
                    tabFont.setName(ins.getFontName());
                    tabFont.setSize(ins.getFontSize());
                    tabFont.setStyle(ins.getFontStyle());
                    tav = new TicketAttributeValue(Attributes.ID_TABFONT, "Page", "Page", tabFont);
                    jtkException.setAttribute(Attributes.ID_TABFONT, tav);
                    tav = new TicketAttributeValue(Attributes.ID_TABTEXT, "Page", "Page", ins.getText());
                    jtkException.setAttribute(Attributes.ID_TABTEXT, tav);
                    tav = new TicketAttributeValue(Attributes.ID_INSERT_SHEET_TEXT_ROTATION, "Rotation", "Rotation", ins.getDirection());
                    jtkException.setAttribute(Attributes.ID_INSERT_SHEET_TEXT_ROTATION, tav);

                    // A tab on the default media borrows the job media's unit. Its indent is
                    // scaled by dInsertTabIndentRatio and written back onto the Insert, and the
                    // Insert's media size unit is overwritten with the job's. getJtkExceptions
                    // resets the ratio to 1 after converting everything, so a later pass does not
                    // scale the stored indent again.
                    Media media = ins.getMedia();
                    if (media.getId().equals("")) {
                        // Default media
                        media = jobMedia;

                        // Example: with a ratio of 2 and a stored indent of 0.5, the tab leaves
                        // with an indent of 1.0, and that 1.0 stays on the Insert.
                        Double dInd = new Double(dInsertTabIndentRatio * ins.getIndent().doubleValue());
                        ins.setIndent(dInd);
                        ins.getMedia().getMediaSize().setUnit(media.getMediaSize().getUnit());
                    }

                    // The placement unit follows the media actually used, which is the job media
                    // for a default tab.
                    TabPlacement tabPlacement = new TabPlacement();
                    tabPlacement.setDirection(ins.getDirection());
                    tabPlacement.setIndent(ins.getIndent());
                    tabPlacement.setUnit(media.getMediaSize().getUnit());

                    tav = new TicketAttributeValue(Attributes.ID_TABPLACEMENT, "Page", "Page", tabPlacement);
                    jtkException.setAttribute(Attributes.ID_TABPLACEMENT, tav);
                }

            } else if (object instanceof Substitution) {
                Substitution sub = (Substitution) object;
                jtkException.setType("Substitution"); //$NON-NLS-1$

                jtkException.setId(sub.getId());
                TicketAttributeValue tav = new TicketAttributeValue(Attributes.ID_SUBSTITUTION_MEDIA, "Media", "Media", sub.getMedia());
                jtkException.setAttribute(Attributes.ID_SUBSTITUTION_MEDIA, tav);

                String sRange = null;
                String sUpper = null;
                String sLower = null;

                // The range is turned back into text: (3,7) gives "3-7", (3,-1) gives "3-N", (4,4)
                // gives "4" and (-1,-1) gives "N", because equal ends collapse into one. A null
                // range throws and is caught below.
                if (sub.getRange().getLower().intValue() != -1)
                    sLower = "" + sub.getRange().getLower();
                else
                    sLower = "N";

                if (sub.getRange().getUpper().intValue() != -1) {
                    sUpper = "" + sub.getRange().getUpper();
                } else
                    sUpper = "N";

                if (!sUpper.equalsIgnoreCase(sLower))
                    sRange = sLower + "-" + sUpper;
                else
                    sRange = sLower;

                tav = new TicketAttributeValue(Attributes.ID_SUBSTITUTION_RANGES, "Ranges", "Ranges", sRange);
                jtkException.setAttribute(Attributes.ID_SUBSTITUTION_RANGES, tav);

                Media media = sub.getMedia();
                // For a substitution on the default media, an image shift held in another unit is
                // converted to the job media's unit. The Layout object itself is changed, not a
                // copy.
                if (media.getId().equals("")) {
                    // Default media
                    media = jobMedia;
                    Layout subLayout = sub.getLayout();
                    if (subLayout != null){
                        ImageShift subImageShift = subLayout.getImageShift();
                        if(subImageShift != null){
                            if(!subImageShift.getUnit().getSymbol().equalsIgnoreCase(media.getMediaSize().getUnit().getSymbol())){
                                subImageShift.refreshValuesFromUnits(media.getMediaSize().getUnit());
                            }
                        }
                    }
                }

                tav = new TicketAttributeValue(Attributes.ID_SUBSTITUTION_LAYOUT, "Layout", "Layout", sub.getLayout());
                jtkException.setAttribute(Attributes.ID_SUBSTITUTION_LAYOUT, tav);

                tav = new TicketAttributeValue(Attributes.ID_SUBSTITUTION_CHAPTERSTART, "Chapter Start", "Chapter Start",
                        sub.getChapterStart());
                jtkException.setAttribute(Attributes.ID_SUBSTITUTION_CHAPTERSTART, tav);

            } else if (object instanceof SubsetFinishing) {
                SubsetFinishing subset = ((SubsetFinishing) object);
                jtkException.setType("SubsetFinishing"); //$NON-NLS-1$

                jtkException.setId(subset.getId());

                // The three finishing values are read from the shared subsetFinishingOptions
                // field, not from the subset's own options, and mapped to attribute values by the
                // ticket holder's stream. ticketHolder must therefore not be null here.
                TicketAttributeValue tav = ticketHolder.getStream().getTAVFromMap(Attributes.JTK_SUBSETPUNCH, subsetFinishingOptions.getPunch());
                jtkException.setAttribute(Attributes.ID_SUBSET_PUNCH, tav);

                tav = ticketHolder.getStream().getTAVFromMap(Attributes.JTK_SUBSETBIND, subsetFinishingOptions.getStaple());
                jtkException.setAttribute(Attributes.ID_SUBSET_BIND, tav);

                tav = ticketHolder.getStream().getTAVFromMap(Attributes.JTK_SUBSETEDGE, subsetFinishingOptions.getEdge());
                jtkException.setAttribute(Attributes.ID_SUBSET_EDGE, tav);

                String sRange = null;
                String sUpper = null;
                String sLower = null;

                // Same text form as for substitutions: -1 is written as "N" and equal ends
                // collapse.
                if (subset.getRange().getLower().intValue() != -1)
                    sLower = "" + subset.getRange().getLower();
                else
                    sLower = "N";

                if (subset.getRange().getUpper().intValue() != -1) {
                    sUpper = "" + subset.getRange().getUpper();
                } else
                    sUpper = "N";

                if (!sUpper.equalsIgnoreCase(sLower))
                    sRange = sLower + "-" + sUpper;
                else
                    sRange = sLower;

                tav = new TicketAttributeValue(Attributes.ID_SUBSET_RANGES, "Ranges", "Ranges", sRange);
                jtkException.setAttribute(Attributes.ID_SUBSET_RANGES, tav);

            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        return jtkException;
    }

    // Adds an Insert, Substitution or SubsetFinishing to the page lists
    public void add(Object exception, boolean ifUpdate, boolean addFromJtApi) {

        // Places one already-typed exception into the page slots in four steps. It writes the
        // exception's range as text, parses that text into first and second pages, grows the slot
        // lists by checking the last numbered slot and the last-page slot, and then writes the
        // exception into the slots. A null exception is ignored and does not set bUpdate. ifUpdate
        // makes the start slot record the exception ID, and addFromJtApi chooses addInsertAtEnd
        // over addInsertAtPos for inserts.
        if (exception != null) {
            String tmpRanges = null;
            boolean ifLastPage = false;                             // Used to identify if a "N" is used
            boolean ifExceptionRangeToLastPage = false;             // Used to identify a range ending with "N"

            // Determine type of exception
            if (exception instanceof Insert) {
                // An insert covers a single page, so its range text is just that page, with -1
                // written as "N". A null page becomes the text "null", which the later Integer
                // parse rejects with a NumberFormatException.
                tmpRanges = new String("" + ((Insert) exception).getPage());

                if (tmpRanges.equalsIgnoreCase("-1"))
                    tmpRanges = new String(lastPageConvention);
            } else if (exception instanceof Substitution) {
                // Top-edge sides values in the layout are rewritten to their left-edge form before
                // the substitution is stored; the Layout is changed in place.
                if(((Substitution) exception).getLayout() != null){
                    String side = ((Substitution) exception).getLayout().getSides();
                    ((Substitution) exception).getLayout().setSides(switchTopToLeftSides(side));
                }

                // Ranges are written back to text: (-1,-1) gives "N", (2,5) gives "2-5", and a
                // range whose upper end alone is -1, such as (3,-1), gives "3-N".
                Integer upper = ((Substitution) exception).getRange().getUpper();
                Integer lower = ((Substitution) exception).getRange().getLower();
                if (upper.intValue() == -1 && lower.intValue() == -1) {
                    tmpRanges = new String(lastPageConvention);
                } else if (upper.intValue() != -1 && lower.intValue() != -1) {
                    tmpRanges = new String("" + lower.intValue() + "-" + upper.intValue());
                } else {
                    tmpRanges = new String("" + lower.intValue() + "-" + lastPageConvention);
                }

            } else if (exception instanceof SubsetFinishing) {
                Integer upper = ((SubsetFinishing) exception).getRange().getUpper();
                Integer lower = ((SubsetFinishing) exception).getRange().getLower();
                if (upper.intValue() == -1 && lower.intValue() == -1) {
                    tmpRanges = new String(lastPageConvention);
                } else if (upper.intValue() != -1 && lower.intValue() != -1) {
                    tmpRanges = new String("" + lower.intValue() + "-" + upper.intValue());
                } else {
                    tmpRanges = new String("" + lower.intValue() + "-" + lastPageConvention);
                }

            }

            if (tmpRanges != null) {
                Integer first = null;        // start of interval
                Integer second = null;        // end of interval

                // "N" gives first = second = -1 and sets only ifLastPage. "3-N" gives first 3 and
                // second equal to the current slot count, for example 10, and sets both flags.
                // "5-2" is clamped to 5..5, and a plain number covers one page.
                if (tmpRanges.equalsIgnoreCase(lastPageConvention)) {
                    first = new Integer(-1);
                    second = new Integer(-1);
                    ifLastPage = true;
                } else if (tmpRanges.contains("-")) {
                    StringTokenizer token1 = new StringTokenizer(tmpRanges, "-");
                    String s1 = null;
                    String s2 = null;

                    if (token1 != null) {
                        s1 = token1.nextToken().trim();
                    }
                    if (token1 != null) {
                        s2 = s1;
                        if (token1.hasMoreTokens())
                            s2 = token1.nextToken().trim();
                    }

                    first = new Integer(s1);
                    if (s2.equalsIgnoreCase((lastPageConvention))) {
                        ifExceptionRangeToLastPage = true;
                        ifLastPage = true;
                        second = new Integer(positivePages.size());
                    } else {
                        second = new Integer(s2);
                    }

                    if (second.intValue()<first.intValue()) second = first;

                } else {
                    int insertPage = new Integer(tmpRanges);
                    first = new Integer(insertPage);
                    second = new Integer(insertPage);
                }

                // The growth cases test these two slots with ifExceptionExist: lastPageExceptions
                // is the highest numbered page and lastExceptions is the last-page slot.
                PageExceptions lastPageExceptions = positivePages.get(positivePages.size() - 1);
                PageExceptions lastExceptions = negativePages.get(negativePages.size() - 1);

                // Exceptions for the last page alone are handled here; ranges that run from a
                // numbered page to "N" go to the else branch.
                if (ifLastPage) {
                    if (!ifExceptionRangeToLastPage) {
                        // Case 3
                        if (ifExceptionExist(lastPageExceptions) && !ifExceptionExist(lastExceptions)) {
                            // When page n holds something and the last-page slot is empty, one
                            // empty numbered slot is appended, so page n is no longer the final
                            // numbered page.
                            incrementNumberOfPositivePages(1);

                            // New pages creation
                            PageExceptions tmpPageInserts = null;
                            // The loop appends until the list length equals the raised count, so
                            // after incrementNumberOfPositivePages(1) it adds exactly one slot.
                            for (int j = positivePages.size(); j < getNumberOfPositivePages(); j++) {
                                tmpPageInserts = new PageExceptions();
                                positivePages.add(tmpPageInserts);
                            }

                        } else if (ifExceptionExist(lastPageExceptions) || !ifExceptionExist(lastExceptions)) {
                            // Case 4
                            if (ifExceptionExist(lastPageExceptions) && ifExceptionExist(lastExceptions)) {
                                // The same substitution may cover both page n and the last-page
                                // slot. If the new exception is a different substitution, or an
                                // insert whose getPosition() is true, page n's substitution and ID
                                // are cleared, so the old run no longer reaches the last page.
                                // Subsets are cleared the same way, but only for a different
                                // subset.
                                if(lastPageExceptions.getSubstitution() != null
                                        && lastExceptions.getSubstitution() != null
                                        && lastPageExceptions.getSubstitution().equals(lastExceptions.getSubstitution())){
                                    if(exception instanceof Substitution
                                            && lastPageExceptions.getSubstitution().equals(exception) == false){
                                        lastPageExceptions.setSubstitution(null);
                                        lastPageExceptions.setSubstitutionID(null);
                                    }
                                    if(exception instanceof Insert){
                                        if(((Insert) exception).getPosition()){
                                            lastPageExceptions.setSubstitution(null);
                                            lastPageExceptions.setSubstitutionID(null);
                                        }
                                    }

                                }
                                // Check SubsetFinishing
                                if (lastPageExceptions.getSubsetFinishing() != null
                                    && lastExceptions.getSubsetFinishing() != null
                                    && lastPageExceptions.getSubsetFinishing().equals(lastExceptions.getSubsetFinishing())
                                    && exception instanceof SubsetFinishing
                                    && lastPageExceptions.getSubsetFinishing().equals(exception) == false){
                                    lastPageExceptions.setSubsetFinishing(null);
                                    lastPageExceptions.setSubsetFinishingID(null);
                                }
                            }
                        }
                    } else {       // Range ending on the last page
                        // A range that starts beyond the slots grows the list to one slot past the
                        // start page, and second becomes the new count. Example: 10 slots and
                        // "12-N" give a count of 13, second 13, and new slots for pages 11 to 13.
                        if(positivePages.size() <= first.intValue()){
                            setNumberOfPositivePages(first.intValue() + 1);
                            if (ifLastPage) {
                                second = getNumberOfPositivePages();
                            }
                            // Forward the substitution or subset only if the same one is on the last page and continues to the end
                            boolean ifAddSubstitution = false;
                            boolean ifAddSubset = false;
                            // New slots copy the last-page slot's substitution or subset only when
                            // that same one also sits on page n, so an open run keeps running
                            // through the added pages.
                            if(lastPageExceptions.getSubstitution() != null
                                    && lastExceptions.getSubstitution() != null
                                    && lastPageExceptions.getSubstitution().equals(lastExceptions.getSubstitution())){
                                ifAddSubstitution = true;
                            }
                            if (lastPageExceptions.getSubsetFinishing() != null
                                    && lastExceptions.getSubsetFinishing() != null
                                    && lastPageExceptions.getSubsetFinishing().equals(lastExceptions.getSubsetFinishing())){
                                ifAddSubset = true;
                            }
                            fillPageExceptions(positivePages.size(), getNumberOfPositivePages(), lastExceptions, ifAddSubstitution, ifAddSubset);
                        }

                        // When page n is empty but the last-page slot holds inserts placed before
                        // it, a range other than a subset stops one page earlier. With 10 slots, a
                        // substitution on "3-N" covers pages 3 to 9 plus the last-page slot, while
                        // a subset range keeps its full end.
                        if (!ifExceptionExist(lastPageExceptions)  && ifExceptionExist(lastExceptions)) {
                            // Case 6
                            if (lastExceptions.getInsertsBefore() != null && lastExceptions.getInsertsBefore().size() != 0) {
                                // Inserts exist on the last page, so go back one page (subsets excepted)
                                if(!(exception instanceof SubsetFinishing)){
                                    second = second.intValue()-1;
                                }
                            }
                        }
                    }
                } else {                        // Not last page but interval perhaps

                    // Case 1
                    if (ifExceptionExist(lastPageExceptions) && !ifExceptionExist(lastExceptions)) {

                        // Page n holds something and the last-page slot is empty: slots are added
                        // only up to the requested page. Example: 10 slots and "12" add pages 11
                        // and 12.
                        if (positivePages.size() < second.intValue()) {
                            setNumberOfPositivePages(second);

                            // New pages creation
                            PageExceptions tmpPageInserts = null;
                            for (int j = positivePages.size(); j < getNumberOfPositivePages(); j++) {
                                tmpPageInserts = new PageExceptions();
                                positivePages.add(tmpPageInserts);
                            }
                        }

                    } else if (!ifExceptionExist(lastPageExceptions) && ifExceptionExist(lastExceptions)) {
                        // Case 2
                        if (positivePages.size() <= second.intValue()) {
                            // Page n is empty and the last-page slot is in use: the list grows to
                            // one slot past the requested page. "12" with 10 slots yields pages 11
                            // to 13, which leaves an empty slot after page 12.
                            setNumberOfPositivePages(second.intValue() + 1);
                            if (ifLastPage) {
                                second = getNumberOfPositivePages();
                            }

                            // New pages creation
                            PageExceptions tmpPageInserts = null;
                            for (int j = positivePages.size(); j < getNumberOfPositivePages(); j++) {
                                tmpPageInserts = new PageExceptions();
                                positivePages.add(tmpPageInserts);
                            }
                        }
                    } else if (ifExceptionExist(lastPageExceptions) && ifExceptionExist(lastExceptions)) {
                        // Case 7
                        if (positivePages.size() <= second.intValue()) {
                            // Both slots are in use: the list grows to one past the requested
                            // page, and a continuing substitution or subset is copied into the new
                            // slots, as in the range-to-last-page case.
                            setNumberOfPositivePages(second.intValue() + 1);
                            if (ifLastPage) {
                                second = getNumberOfPositivePages();
                            }

                            // Forward the substitution or subset only if the same one is on the last page and continues to the end
                            boolean ifAddSubstitution = false;
                            boolean ifAddSubset = false;
                            if(lastPageExceptions.getSubstitution() != null
                                    && lastExceptions.getSubstitution() != null
                                    && lastPageExceptions.getSubstitution().equals(lastExceptions.getSubstitution())){
                                ifAddSubstitution = true;
                            }
                            if (lastPageExceptions.getSubsetFinishing() != null
                                    && lastExceptions.getSubsetFinishing() != null
                                    && lastPageExceptions.getSubsetFinishing().equals(lastExceptions.getSubsetFinishing())){
                                ifAddSubset = true;
                            }
                            fillPageExceptions(positivePages.size(), getNumberOfPositivePages(), lastExceptions, ifAddSubstitution, ifAddSubset);
                        }
                    } else if (positivePages.size() < second.intValue()) {
                        // Case 5
                        setNumberOfPositivePages(second);

                        // New pages creation
                        PageExceptions tmpPageInserts = null;
                        // Neither slot is in use: the list grows only up to the requested page,
                        // and new slots are left empty.
                        for (int j = positivePages.size(); j < getNumberOfPositivePages(); j++) {
                            tmpPageInserts = new PageExceptions();
                            positivePages.add(tmpPageInserts);
                        }
                    }
                }

                // Fill the pages with this exception
                Media crtMedia = null;
                if (exception instanceof Insert) {
                    // An insert uses only first: -1 selects the last-page slot and any other value
                    // the slot at first - 1, so a page of 0 fails with an
                    // IndexOutOfBoundsException.
                    crtMedia = ((Insert) exception).getMedia();
                    log.debug("loadInserts: exception = " + exception);

                    PageExceptions pageExceptions = null;
                    if (first.intValue() == -1)             // Negative index
                        pageExceptions = negativePages.get(negativePages.size() - 1);
                    else
                        pageExceptions = positivePages.get(first.intValue() - 1);

                    if (!addFromJtApi)
                        pageExceptions.addInsertAtPos((Insert) exception);
                    else
                        pageExceptions.addInsertAtEnd((Insert) exception);
                }

                if (exception instanceof Substitution) {
                    crtMedia = ((Substitution) exception).getMedia();
                    PageExceptions pageExceptions = null;

                    // With ifUpdate or a preserved ID, the ID is stored on the start slot,
                    // numbered or last-page, where getExceptions reads it back to name the merged
                    // run.
                    if (ifUpdate || isIDPreserved(((Substitution) exception).getId())){

                        if (first.intValue() >= 1){
                            positivePages.get(first.intValue() - 1).setSubstitutionID(new String(((Substitution) exception).getId()));
                        }
                        if (first.intValue() == -1)             // Negative index
                            negativePages.get(negativePages.size() - 1).setSubstitutionID(new String(((Substitution) exception).getId()));
                    }

                    // Writes the substitution into each slot from first to second. Example with 10
                    // slots and "3-N": the first pass also sets the last-page slot and clears
                    // ifLastPage, so that slot is set only once, and passes 3 to 10 fill pages 3
                    // to 10. For "N" alone the loop runs once at -1, clears a different
                    // substitution from page n and touches only the last-page slot.
                    for (int ii = first; ii <= second.intValue(); ii++) {

                        if (ifLastPage) {

                            if (!ifExceptionRangeToLastPage) {
                                // The substitution continues to the last page

                                pageExceptions = positivePages.get(getNumberOfPositivePages() - 1);
                                if (pageExceptions.getSubstitution() != null) {
                                    // Check if the current substitution and the last on last page are identical
                                    if (pageExceptions.getSubstitution().equals(exception) == false) {
                                        // The last page substitution is overwritten
                                        pageExceptions.setSubstitution(null);
                                        pageExceptions.setSubstitutionID(null);
                                    }
                                }
                            }

                                pageExceptions = negativePages.get(negativePages.size() - 1);
                                pageExceptions.setSubstitution((Substitution) exception);
                                ifLastPage = false;
                        }
                        if (ii > 0) {
                                pageExceptions = positivePages.get(ii - 1);
                                pageExceptions.setSubstitution((Substitution) exception);
                        }
                    }
                }

                // The subset's options are copied into the shared subsetFinishingOptions, and the
                // subset is then pointed at that shared object. Every stored subset therefore
                // reports the options of the one added last: adding A with one punch value and
                // then B with another leaves A showing B's punch.
                if (exception instanceof SubsetFinishing) {
                    // Set the subset finishing values with the last values
                    subsetFinishingOptions.setEdge(((SubsetFinishing) exception).getOptions().getEdge());
                    subsetFinishingOptions.setPunch(((SubsetFinishing) exception).getOptions().getPunch());
                    subsetFinishingOptions.setStaple(((SubsetFinishing) exception).getOptions().getStaple());

                    ((SubsetFinishing) exception).setOptions(subsetFinishingOptions);

                    PageExceptions pageExceptions = null;

                    if (ifUpdate || isIDPreserved(((SubsetFinishing) exception).getId())){

                        if (first.intValue() >= 1){
                            positivePages.get(first.intValue() - 1).setSubsetFinishingID(new String(((SubsetFinishing) exception).getId()));
                        }
                        if (first.intValue() == -1)             // Negative index
                            negativePages.get(negativePages.size() - 1).setSubsetFinishingID(new String(((SubsetFinishing) exception).getId()));
                    }

                    // Same fill as for substitutions: the last-page slot is set once when
                    // ifLastPage holds, and every numbered page from first to second gets the
                    // subset.
                    for (int ii = first; ii <= second.intValue(); ii++) {

                        if (ifLastPage) {
                            if (!ifExceptionRangeToLastPage) {
                                // The subset continues to the last page

                                pageExceptions = positivePages.get(getNumberOfPositivePages() - 1);
                                if (pageExceptions.getSubsetFinishing() != null) {
                                    // Check if the current subset and the last on last page are identical
                                    if (pageExceptions.getSubsetFinishing().equals(exception) == false) {
                                        // The last page subset is overwritten
                                        pageExceptions.setSubsetFinishing(null);
                                        pageExceptions.setSubsetFinishingID(null);
                                    }
                                }
                            }
                            pageExceptions = negativePages.get(negativePages.size() - 1);
                            pageExceptions.setSubsetFinishing((SubsetFinishing) exception);
                            ifLastPage = false;
                        }
                        if (ii > 0) {
                            pageExceptions = positivePages.get(ii - 1);
                            pageExceptions.setSubsetFinishing((SubsetFinishing) exception);
                        }
                    }
                }

                // Set media update
                if(crtMedia != null){
                    // Only inserts and substitutions set crtMedia, so only their media have their
                    // exception use counted up here; subsets touch no media.
                    crtMedia.updateList(Attributes.ID_EXCEPTION, true, 1);
                }
            }

        // Update flag
        bUpdate=true;

        }
    }

    // Adds a JtkException, split into single exceptions per range
    public void add(JtkException jtException, boolean ifUpdate) {
        // Splits a JtkException's comma-separated range and passes each piece to add(Object):
        // inserts become one Insert per page, while substitutions and subsets become one ranged
        // object per comma token. The first exception keeps the ticket ID and later ones get
        // generated IDs, unless ifUpdate holds, in which case all keep the ticket ID.
        String tmpTabText = null;
        StringTokenizer tokenTabText1 = null;
        // Stays true for a substitution whose media and layout are absent or have empty IDs, that
        // is, one that carries only the chapter start. Such a substitution is later cut to the
        // first page of each range.
        boolean isOnlyCapterStart = true;

         if (jtException != null) {
            TicketAttributeValue tmpAttr = null;
            String tmpRanges = null;

            if (jtException.getType().equalsIgnoreCase("Insert")) {
                tmpAttr = jtException.getAttribute(Attributes.ID_INSERTCONTROL);
                if (tmpAttr != null) {
                    tmpRanges = ((InsertPage) tmpAttr.getValue()).getRange();
                }

                // On update, a plain insert keeps only the first page of its first range: "2-4,7"
                // becomes "2". Tab inserts are not cut down this way.
                if(ifUpdate && tmpRanges != null){
                    StringTokenizer token = null;
                    token = new StringTokenizer(tmpRanges, ",");
                    if (token.hasMoreTokens()) {
                        tmpRanges = token.nextToken();
                        if (tmpRanges != null) {
                            StringTokenizer token1 = null;
                            token1 = new StringTokenizer(tmpRanges, "-");
                            if (token1.hasMoreTokens()) {
                                tmpRanges = token1.nextToken();
                            }
                        }
                    }
                }
            } else if (jtException.getType().equalsIgnoreCase("InsertTab")) {
                tmpAttr = jtException.getAttribute(Attributes.ID_TABINSERTCONTROL);
                if (tmpAttr != null) {
                    tmpRanges = ((InsertPage) tmpAttr.getValue()).getRange();
                }

                TicketAttributeValue tmpAttr1 = jtException.getAttribute(Attributes.ID_TABMEDIA);
                if(tmpAttr1 != null){
                    Media crtMedia = (Media) tmpAttr1.getValue();
                    // The new tab media is applied to every tab insert in the last built
                    // exceptionsList, not only to those of this exception, and their indents are
                    // rescaled to its unit.
                    resetMediaTab(jtException.getId(), crtMedia);
                }

                if (jtException.getType().equalsIgnoreCase("InsertTab")) {
                    // Prepare the tokens from the tab text
                    TicketAttributeValue attrTabText = jtException.getAttribute(Attributes.ID_TABTEXT);
                    if (attrTabText != null) {
                        tmpTabText = (String) attrTabText.getValue();
                    }

                    if (tmpTabText != null){
                        // StringTokenizer treats each character of the separator string as its own
                        // delimiter. The text therefore splits at any of those line-break
                        // characters, and runs of them yield no empty pieces. Pieces are handed
                        // out in page order, and tabs beyond the last piece get empty text: two
                        // pieces on a three-page range leave the third tab blank.
                        tokenTabText1 = new StringTokenizer(tmpTabText, tabTextSeparatorConvention);
                    }
                }
            } else if (jtException.getType().equalsIgnoreCase("Substitution")) {
                // Check if it is a chapter start only substitution
                // Media
                tmpAttr = jtException.getAttribute(Attributes.ID_SUBSTITUTION_MEDIA);
                if (tmpAttr != null) {
                    Media substMedia = (Media) tmpAttr.getValue();
                    // A media or layout with a non-empty ID marks the substitution as more than a
                    // chapter start.
                    if (substMedia != null && !substMedia.getId().equalsIgnoreCase("")) {
                        isOnlyCapterStart = false;
                    }
                }
                // Layout
                tmpAttr = jtException.getAttribute(Attributes.ID_SUBSTITUTION_LAYOUT);
                if (tmpAttr != null) {
                    Layout substLayout = (Layout) tmpAttr.getValue();
                    if (substLayout != null && !substLayout.getId().equalsIgnoreCase("")) {
                        isOnlyCapterStart = false;
                    }
                }
                // Ranges
                tmpAttr = jtException.getAttribute(Attributes.ID_SUBSTITUTION_RANGES);
                if (tmpAttr != null) {
                    tmpRanges = (String) tmpAttr.getValue();
                } else {
                    // Without a range the substitution falls back to "0", which parses to page 0.
                    // add(Object) then writes it into no slot, because pages below 1 other than -1
                    // are skipped there.
                    log.error("addJtkException: unknown range");
                    tmpRanges = "0";
                }
            } else if (jtException.getType().equalsIgnoreCase("SubsetFinishing")) {
                tmpAttr = jtException.getAttribute(Attributes.ID_SUBSET_RANGES);
                if (tmpAttr != null) {
                    tmpRanges = (String) tmpAttr.getValue();
                }
            }

             StringTokenizer token = null;
             String value = null;
             boolean firstInsert = true;
             boolean ifLastPage = false;                        // Used for detection of "N" in ranges

             // A type without a range attribute, or an unknown type, leaves token null, so nothing
             // is added, although bUpdate is still set below.
             if (tmpRanges != null) {
                 token = new StringTokenizer(tmpRanges, ",");
             }

             // Counter used as the suffix of generated IDs: "Exception#", then the current time in
             // milliseconds, then "_" and this counter. Exceptions made within the same
             // millisecond therefore still get different IDs.
             int i=1;
             while (token != null && token.hasMoreTokens()) {

                value = token.nextToken();

                Integer first = null;
                Integer second = null;
                ifLastPage = false;

                // Tokens are parsed as in add(Object), with two differences. An open range such as
                // "3-N" ends at the slot count minus one, so 9 with 10 slots. A plain number is
                // not trimmed, so " 5" throws a NumberFormatException that this method does not
                // catch.
                if (value.equalsIgnoreCase(lastPageConvention)) {
                    first = new Integer(-1);
                    second = new Integer(-1);
                    ifLastPage = true;
                } else if (value.contains("-")) {
                    StringTokenizer token1 = new StringTokenizer(value, "-");
                    String s1 = null;
                    String s2 = null;

                    if (token1 != null) {
                        s1 = token1.nextToken().trim();
                    }
                    if (token1 != null) {
                        s2 = s1;
                        if (token1.hasMoreTokens())
                            s2 = token1.nextToken().trim();
                    }

                    first = new Integer(s1);
                    if (s2.equalsIgnoreCase((lastPageConvention))) {
                        second = new Integer(positivePages.size() - 1);
                        ifLastPage = true;
                    } else {
                            second = new Integer(s2);
                    }

                    if (second.intValue()<first.intValue()) second = first;

                } else {
                    int insertPage = new Integer(value);
                    first = new Integer(insertPage);
                    second = new Integer(insertPage);
                }

                    if (jtException.getType().equalsIgnoreCase("Insert") ||
                            jtException.getType().equalsIgnoreCase("InsertTab")){

                        // One converted Insert serves as a template. Each page gets a fresh Insert
                        // built from it, which then receives its own text, ID and page.
                        Insert insProp = (Insert) convertFrom(jtException, true);
                        Insert ins = null;

                        for (int ii = first.intValue(); ii <= second.intValue(); ii++) {
                            ins = new Insert(insProp);

                            // Text initialization
                            if (jtException.getType().equalsIgnoreCase("InsertTab")){

                                if (tokenTabText1 != null && tokenTabText1.hasMoreElements())
                                    ins.setText(tokenTabText1.nextToken());
                                else
                                    ins.setText("");
                            }

                            // Without ifUpdate, the first insert made keeps the ticket ID and each
                            // later one gets a generated ID; with ifUpdate, every insert keeps the
                            // ticket ID.
                            if (ifUpdate == false) {
                                if (firstInsert) {
                                    ins.setId(jtException.getId());
                                    firstInsert = false;
                                } else {
                                    long time = new Date().getTime();
                                    ins.setId("Exception#" + time + "_" + i);
                                }
                            } else
                                ins.setId(jtException.getId());

                         // For "N" the loop runs once with ii = -1. A first page of 0 or less is
                         // used as it is on every pass.
                         if (first.intValue() <= 0)
                            ins.setPage(first);
                         else
                            ins.setPage(new Integer(ii));

                            add(ins, ifUpdate, false);
                            i++;
                        }
                        // A range ending in "N" also gets one insert on the last-page slot, after
                        // the numbered pages. Example with 10 slots: "3-N" yields inserts on pages
                        // 3 to 9 and one on page -1.
                        if (ifLastPage && first.intValue() > 0) {
                            ins = new Insert(insProp);

                        if (ifUpdate == false) {
                                if (firstInsert) {
                                ins.setId(jtException.getId());
                                    firstInsert = false;
                                } else {
                                    long time = new Date().getTime();
                                    ins.setId("Exception#" + time + "_" + i);
                                }
                            } else
                                ins.setId(jtException.getId());


                            ins.setPage(-1);
                            add(ins, ifUpdate, false);
                            i++;
                        }
                    }



                    if (jtException.getType().equalsIgnoreCase("Substitution")) {
                        // A substitution that carries only a chapter start is cut to its first
                        // page. The "N" check below runs afterwards, so "3-N" still becomes
                        // Range(3,-1).
                        if(isOnlyCapterStart) second = first;

                        Substitution subProp = (Substitution) convertFrom(jtException, true);
                        if (ifUpdate == false) {
                            if (firstInsert) {
                                // The ticket ID is recorded as preserved, so getExceptions gives
                                // the rebuilt run this same ID instead of a generated one.
                                subProp.setId(jtException.getId());
                                firstInsert = false;
                                addToPreservedExceptionsIDs(subProp.getId());
                            } else {
                                long time = new Date().getTime();
                                subProp.setId("Exception#" + time + "_" + i);
                            }
                        } else {
                            subProp.setId(jtException.getId());
                            addToPreservedExceptionsIDs(subProp.getId());
                        }

                        // An open range is handed on with -1 as its upper end. add(Object) writes
                        // that back as "3-N" and parses it again against the current slot count.
                        if(ifLastPage) second = new Integer(-1);

                        subProp.setRange(new Range(first, second));
                        add(subProp, ifUpdate, false);
                        i++;
                    }

                    if (jtException.getType().equalsIgnoreCase("SubsetFinishing")) {
                        // Subsets follow the substitution path without the chapter-start
                        // reduction.
                        SubsetFinishing subsetProp = (SubsetFinishing) convertFrom(jtException, true);

                        if (ifUpdate == false) {
                            if (firstInsert) {
                                subsetProp.setId(jtException.getId());
                                addToPreservedExceptionsIDs(subsetProp.getId());
                                firstInsert = false;
                            } else {
                                long time = new Date().getTime();
                                subsetProp.setId("Exception#" + time + "_" + i);
                            }
                        } else {
                            subsetProp.setId(jtException.getId());
                            addToPreservedExceptionsIDs(subsetProp.getId());
                        }

                        if(ifLastPage) second = new Integer(-1);

                        subsetProp.setRange(new Range(first, second));
                        add(subsetProp, ifUpdate, false);
                        i++;
                    }

                }

            bUpdate = true;

        }
    }

    // Get positive and negative pages and return Object List
    public synchronized List<Object> getExceptions() {

        // Rebuilds exceptionsList only while bUpdate is set and otherwise returns the cached list;
        // the flag is left set here and cleared by getJtkExceptions. The numbered slots are walked
        // in order and then the last-page slot as page -1. Each step goes through
        // processPageExceptions, which emits inserts and closes finished runs.
        if(bUpdate){
            exceptionsList.clear();

            // Drops any walk state left from an earlier walk, so the rebuild starts with no open
            // run and no pending ID.
            resetCounts();

            Iterator<PageExceptions> pagesList = positivePages.iterator();
            PageExceptions tmpPage = null;
            PageExceptions lastPage = null;

            // With an empty negativePages the last-page slot stays null, and processPageExceptions
            // throws a NullPointerException on it.
            if (negativePages.size() != 0)
                lastPage = negativePages.get(negativePages.size() - 1);

            int crtPage = 1;

            // For positive pages list
            while (pagesList.hasNext()) {

                tmpPage = pagesList.next();

                processPageExceptions(tmpPage, crtPage);

                crtPage++;
            }

            processPageExceptions(lastPage, -1);

            ///////////////////////////////////
            // Check if substitution exists
            ///////////////////////////////////

            if (tmpSubstitution != null) {
                // A run still open after the walk reached the last-page slot. Its ID comes from
                // its start slot, or is generated and stored there, and a pending idTmpSubst
                // overrides both.
                String startPageSubstituitionID = null;

                if (startPage >= 1) {
                    startPageSubstituitionID = positivePages.get(startPage - 1).getSubstitutionID();
                }

                PageExceptions lastPageExceptions = positivePages.get(positivePages.size() - 1);

                String idSubst = null;
                if (startPageSubstituitionID == null) {
                    long time = new Date().getTime();
                    // The start page is added to the millisecond time and is also appended after
                    // the underscore; for a start page of 8 both parts carry the 8.
                    time += startPage;
                    idSubst = new String("Exception#" + time + "_" + startPage);

                    // Store the generated ID on the start page
                    if (startPage >= 1) {
                        positivePages.get(startPage - 1).setSubstitutionID(idSubst);
                    }

                } else {
                    idSubst = new String(startPageSubstituitionID);
                }

                // Restore ID
                if (idTmpSubst != null) {
                    idSubst = new String(idTmpSubst);
                }

                // If page n holds an equal substitution, the run continues through it to the last
                // page and is emitted as startPage..-1. Example: one substitution on pages 8 to 10
                // and on the last-page slot, with 10 slots, gives Range(8,-1). Otherwise the run
                // covers only the last-page slot and is emitted as -1..-1 with the ID stored on
                // that slot.
                if (lastPageExceptions.getSubstitution() != null && lastPageExceptions.getSubstitution().equals(tmpSubstitution)) {
                    // identical subst on the last page
                    exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, -1));

                    // Clear ID
                    idTmpSubst = null;

                } else {
                    String endPageSubstituitionID = null;

                    endPageSubstituitionID = negativePages.get(negativePages.size() - 1).getSubstitutionID();
                    if (endPageSubstituitionID == null) {
                        long time = new Date().getTime();
                        // The last-page slot has no ID yet, so a generated one is stored there,
                        // and later walks reuse it.
                        idSubst = new String("Exception#" + time + "_" + "-1");
                        negativePages.get(negativePages.size() - 1).setSubstitutionID(idSubst);
                    } else {
                        idSubst = new String(endPageSubstituitionID);
                    }

                    // Restore ID
                    if (idTmpSubst != null) {
                        idSubst = new String(idTmpSubst);
                    }

                    exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, -1, -1));

                    // Clear ID
                    idTmpSubst = null;
                }

                tmpSubstitution = null;
            }

            ///////////////////////////////////
            // Check if subset exists
            ///////////////////////////////////
            if (tmpSubset != null) {

                // A subset run that reaches the last-page slot is closed the same way, with equals
                // deciding whether page n belongs to the run.
                String startPageSubsetID = null;

                if(startSubsetPage >= 1){
                startPageSubsetID = positivePages.get(startSubsetPage - 1).getSubsetFinishingID();
                }

                PageExceptions lastPageExceptions = positivePages.get(positivePages.size() - 1);

                String idSubset = null;
                if (startPageSubsetID == null) {
                    long time = new Date().getTime();
                    time += startSubsetPage;
                    idSubset = new String("Exception#" + time + "_" + startSubsetPage);

                    if (startSubsetPage >= 1) {
                        positivePages.get(startSubsetPage - 1).setSubsetFinishingID(idSubset);
                    }
                } else {
                    idSubset = new String(startPageSubsetID);
                }

                // Restore ID
                if (idTmpSubset != null) {
                    idSubset = new String(idTmpSubset);
                }

                if (lastPageExceptions.getSubsetFinishing() != null && lastPageExceptions.getSubsetFinishing().equals(tmpSubset)) {
                    // identical subset on the last page
                    exceptionsList.add(createSubsetFinishing(tmpSubset, idSubset, startSubsetPage, -1));

                    // Clear ID
                    idTmpSubset = null;

                } else {
                    String endPageSubsetID = null;
                    endPageSubsetID = negativePages.get(negativePages.size() - 1).getSubsetFinishingID();
                    if (endPageSubsetID == null) {
                        long time = new Date().getTime();
                        idSubset = new String("Exception#" + time + "_" + "-1");
                        negativePages.get(negativePages.size() - 1).setSubsetFinishingID(idSubset);
                    } else {
                        idSubset = new String(endPageSubsetID);
                    }

                    // Restore ID
                    if (idTmpSubset != null) {
                        idSubset = new String(idTmpSubset);
                    }

                    exceptionsList.add(createSubsetFinishing(tmpSubset, idSubset, -1, -1));

                    // Clear ID
                    idTmpSubset = null;
                }

                tmpSubset = null;
            }

        }

        // set tab text properties
        if (bUpdateProperties == true)
            setTabProperties();

        // The returned object is this instance's own list, which the next rebuild clears and
        // refills in place. When bUpdateProperties is set, tab positions are recomputed on every
        // call, whether or not a rebuild happened.
        return exceptionsList;
    }

    /**
     * Returns the ticket form of the exceptions and rebuilds it only while bUpdate is set. The
     * rebuild runs getExceptions, converts each object, resets the indent ratio, clears the
     * preserved IDs and refreshes media use counts. This order matters: conversion uses the ratio,
     * and the walk consumes the preserved IDs before they are cleared.
     */
    public List<JtkException> getJtkExceptions(){

        log.trace("Enter getJtkExceptions!");

        if(bUpdate){
            jtkExceptionsList.clear();

            Object tmpEx = null;
            // bUpdate is still true at this point, so getExceptions rebuilds instead of returning
            // the stale list.
            Iterator<Object> it = getExceptions().iterator();
            while (it.hasNext()) {

                tmpEx = it.next();

                jtkExceptionsList.add(convertTo(tmpEx));
            }

            // Do reset of values
            dInsertTabIndentRatio = 1;

            // Reset preserved ID list
            clearPreservedExceptionsIDs();

            // Update media used number for objects that are : owned by jobMedia or not used any more in exceptions lists
            refreshMedia(exceptionsList);

            // Cleared last, so later calls return the cached list until an add, remove, media
            // change or setUpdate sets the flag again.
            bUpdate = false;
        }

         // toString lists only jtkExceptionsList, so the message shows the list about to be
         // returned.
         log.debug("getJtkExceptions returns:" + toString());
         log.trace("Exit getJtkExceptions!");

        return jtkExceptionsList;
    }

    /**
     * Returns the cache as it is, with no rebuild even when bUpdate is set.
     */
    public List<JtkException> getCurrentJtkExceptionsList(){

        return jtkExceptionsList;
    }

    /**
     * Handles one slot of the getExceptions walk in a fixed order. Inserts placed before the page
     * end any open substitution at the previous page. The slot's substitution and subset then
     * extend, switch or close the open runs. Inserts placed after the page end the open
     * substitution at this page. Finally, preserved IDs on the slot are saved for the next run
     * emitted. Example: a substitution on pages 2 to 4 with an insert before page 3 comes out as
     * the substitution on 2..2, the insert, then the substitution on 3..4.
     */
    private void processPageExceptions(PageExceptions pageExceptions, int page){

        Substitution pageSubst = pageExceptions.getSubstitution();
        SubsetFinishing pageSubset = pageExceptions.getSubsetFinishing();
        String startPageSubstituitionID = null;
        String startPageSubsetID = null;

        if (pageExceptions.getInsertsBefore() != null
                && pageExceptions.getInsertsBefore().size() > 0) {

            // The open substitution ends before this page. Its ID is the one stored on its start
            // slot; otherwise a generated ID is stored on that slot, so repeated walks give the
            // same ID.
            if(tmpSubstitution != null){
                String idSubst = null;
                if (startPage >= 1){
                    startPageSubstituitionID = positivePages.get(startPage - 1).getSubstitutionID();
                }
                if(startPage == -1){
                    startPageSubstituitionID = negativePages.get(negativePages.size() - 1).getSubstitutionID();
                }

                if (startPageSubstituitionID == null) {

                    long time = new Date().getTime();
                    time += startPage;
                    idSubst = new String("Exception#" + time + "_" + startPage);

                    // Store the generated ID on the start page
                    if (startPage >= 1) {
                        positivePages.get(startPage - 1).setSubstitutionID(idSubst);
                    }
                    if (startPage == -1) {
                        negativePages.get(negativePages.size() - 1).setSubstitutionID(idSubst);
                    }
                } else {
                    idSubst = new String(startPageSubstituitionID);
                }

                // A preserved ID is used once and then removed; otherwise a pending idTmpSubst
                // replaces the ID.
                if(isIDPreserved(idSubst)){
                    removeFromPreservedExceptionsIDs(idSubst);
                }else
                // Restore ID
                if (idTmpSubst != null) {
                    idSubst = new String(idTmpSubst);
                }

                // When this slot is the last-page slot, the run ends at the highest numbered page,
                // the current count, instead of page - 1, which would be -2.
                if(page != -1){
                    exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, page-1));
                }else{
                    exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, getNumberOfPositivePages()));
                }

                // Clear ID
                idTmpSubst = null;

                // Clearing the run here lets this page's own substitution, if any, open a fresh
                // run below.
                tmpSubstitution=null;
                startPage=0;
            }

            // Inserts placed before the page are emitted after the substitution run they ended.
            Iterator<Insert> before = pageExceptions.getInsertsBefore().iterator();

            while (before.hasNext()) {
                Insert insBefore = before.next();
                exceptionsList.add(insBefore);
            }
        }

        ///////////////////////////////////////
        //   Check substitutions
        ///////////////////////////////////////

        if (pageSubst != null){
            // No run is open, so this page starts one.
            if (tmpSubstitution == null){

                tmpSubstitution = pageSubst;
                startPage=page;

            } else if (tmpSubstitution.equals(pageSubst) == false
                    || (tmpSubstitution.getId() != pageSubst.getId() && pageSubst.getChapterStart())) {

                // The run switches when the page holds a different substitution. It also switches
                // for an equal one that has chapter start set and a different ID reference, so
                // such a chapter-start substitution opens its own run.
                String idSubst = null;
                if (startPage >= 1){
                    startPageSubstituitionID = positivePages.get(startPage - 1).getSubstitutionID();
                }
                if(startPage == -1){
                    startPageSubstituitionID = negativePages.get(negativePages.size() - 1).getSubstitutionID();
                }

                if (startPageSubstituitionID == null) {
                    long time = new Date().getTime();
                    time += startPage;

                    idSubst = new String("Exception#" + time + "_" + startPage);
                    // Store the generated ID on the start page
                    if (startPage >= 1) {
                        positivePages.get(startPage - 1).setSubstitutionID(idSubst);
                    }
                    if (startPage == -1) {
                        negativePages.get(negativePages.size() - 1).setSubstitutionID(idSubst);
                    }
                } else {
                    idSubst = new String(startPageSubstituitionID);
                }

                if(isIDPreserved(idSubst)){
                    removeFromPreservedExceptionsIDs(idSubst);
                }else
                // Restore ID
                if (idTmpSubst != null) {
                    idSubst = new String(idTmpSubst);
                }

                if(page != -1){
                    exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, page-1));
                }else{
                    exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, getNumberOfPositivePages()));
                }

                // Clear ID
                idTmpSubst = null;

                // The current page's substitution becomes the open run, starting on this page.
                tmpSubstitution = pageSubst;
                startPage=page;
            }
        } else if (tmpSubstitution != null){

            // The page has no substitution, so the open run ended on the previous page and is
            // emitted with the same ID lookup.
            String idSubst = null;
            // Substitution ends before this page

            if (startPage >= 1){
                startPageSubstituitionID = positivePages.get(startPage - 1).getSubstitutionID();
            }
            if(startPage == -1){
                startPageSubstituitionID = negativePages.get(negativePages.size() - 1).getSubstitutionID();
            }

            if (startPageSubstituitionID == null) {
                long time = new Date().getTime();
                time += startPage;
                idSubst = new String("Exception#" + time + "_" + startPage);
                // Store the generated ID on the start page
                if (startPage >= 1) {
                    positivePages.get(startPage - 1).setSubstitutionID(idSubst);
                }
                if (startPage == -1) {
                    negativePages.get(negativePages.size() - 1).setSubstitutionID(idSubst);
                }
            } else {
                idSubst = new String(startPageSubstituitionID);
            }

            if(isIDPreserved(idSubst)){
                removeFromPreservedExceptionsIDs(idSubst);
            }else
            // Restore ID
            if (idTmpSubst != null) {
                idSubst = new String(idTmpSubst);
            }

            if(page != -1){
                exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, page-1));
            }else{
                exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, getNumberOfPositivePages()));
            }

            // Clear ID
            idTmpSubst = null;

            tmpSubstitution = null;
            startPage=0;
        }

        ///////////////////////////////////////
        //   Check subsets finishing
        ///////////////////////////////////////

        if (pageSubset != null){
            // Subset runs are tracked like substitution runs, but inserts never close them, and a
            // run continues only while consecutive slots hold the very same object.
            if (tmpSubset == null){     // No subset to compare with

                tmpSubset = pageSubset;
                startSubsetPage=page;


            } else if (tmpSubset != pageSubset){

                // A different subset object ends the open run at page - 1, or at the count when
                // this is the last-page slot, and opens a new run here.
                String idSubset = null;
                if (startSubsetPage >= 1){
                    startPageSubsetID = positivePages.get(startSubsetPage - 1).getSubsetFinishingID();
                }
                if(startSubsetPage == -1){
                    startPageSubsetID = negativePages.get(negativePages.size() - 1).getSubsetFinishingID();
                }

                if (startPageSubsetID == null) {
                    long time = new Date().getTime();
                    time += startSubsetPage;
                    idSubset = new String("Exception#" + time + "_" + startSubsetPage);
                    // Store the generated ID on the start page
                    if (startSubsetPage >= 1) {
                        positivePages.get(startSubsetPage - 1).setSubsetFinishingID(idSubset);
                    }
                    if (startSubsetPage == -1) {
                        negativePages.get(negativePages.size() - 1).setSubsetFinishingID(idSubset);
                    }
                } else {
                    idSubset = new String(startPageSubsetID);
                }

                // Restore ID
                if(isIDPreserved(idSubset)){
                    removeFromPreservedExceptionsIDs(idSubset);
                }else
                if (idTmpSubset != null) {
                    idSubset = new String(idTmpSubset);
                }

                if(page != -1){
                    exceptionsList.add(createSubsetFinishing(tmpSubset, idSubset, startSubsetPage, page-1));
                }else{
                    exceptionsList.add(createSubsetFinishing(tmpSubset, idSubset, startSubsetPage, getNumberOfPositivePages()));
                }

                // Clear ID
                idTmpSubset = null;


                tmpSubset = pageSubset;
                startSubsetPage=page;
            }
        } else if (tmpSubset != null){

            // This page has no subset, so the open subset run ended on the previous page.
            String idSubset = null;
            // Subset ends before this page

            if (startSubsetPage >= 1){
                startPageSubsetID = positivePages.get(startSubsetPage - 1).getSubsetFinishingID();
            }
            if(startSubsetPage == -1){
                startPageSubsetID = negativePages.get(negativePages.size() - 1).getSubsetFinishingID();
            }

            if (startPageSubsetID == null) {
                long time = new Date().getTime();
                time += startSubsetPage;
                idSubset = new String("Exception#" + time + "_" + startSubsetPage);

                if (startSubsetPage >= 1) {
                    positivePages.get(startSubsetPage - 1).setSubsetFinishingID(idSubset);
                }
                if (startSubsetPage == -1) {
                    negativePages.get(negativePages.size() - 1).setSubsetFinishingID(idSubset);
                }
            } else {
                idSubset = new String(startPageSubsetID);
            }

            if(isIDPreserved(idSubset)){
                removeFromPreservedExceptionsIDs(idSubset);
            }else
            if (idTmpSubset != null) {
                idSubset = new String(idTmpSubset);
            }

            if(page != -1){
                exceptionsList.add(createSubsetFinishing(tmpSubset, idSubset, startSubsetPage, page-1));
            }else{
                exceptionsList.add(createSubsetFinishing(tmpSubset, idSubset, startSubsetPage, getNumberOfPositivePages()));
            }

            // Clear ID
            idTmpSubset = null;

            tmpSubset = null;
            startSubsetPage=0;
        }

        ///////////////////////////////////////
        //   insertsAfter
        ///////////////////////////////////////

        if(pageExceptions.getInsertsAfter() != null
                && pageExceptions.getInsertsAfter().size() > 0){

            // Inserts placed after the page end the open substitution at this page, so the run's
            // range includes this page, and a run ending on the last-page slot gets -1 as its
            // upper end. Subset runs stay open.
            if(tmpSubstitution != null){
                String idSubst = null;
                // Substitution ends with this page

                if (startPage >= 1){
                    startPageSubstituitionID = positivePages.get(startPage - 1).getSubstitutionID();
                }
                if(startPage == -1){
                    startPageSubstituitionID = negativePages.get(negativePages.size() - 1).getSubstitutionID();
                }

                if (startPageSubstituitionID == null) {
                    long time = new Date().getTime();
                    time += startPage;
                    idSubst = new String("Exception#" + time + "_" + startPage);

                    // Store the generated ID on the start page
                    if (startPage >= 1) {
                        positivePages.get(startPage - 1).setSubstitutionID(idSubst);
                    }
                    if (startPage == -1) {
                        negativePages.get(negativePages.size() - 1).setSubstitutionID(idSubst);
                    }
                } else {
                    idSubst = new String(startPageSubstituitionID);
                }

                if(isIDPreserved(idSubst)){
                    removeFromPreservedExceptionsIDs(idSubst);
                }else
                // Restore ID
                if (idTmpSubst != null) {
                    idSubst = new String(idTmpSubst);
                }

                exceptionsList.add(createSubstitution(tmpSubstitution, idSubst, startPage, page));

                // Clear ID
                idTmpSubst = null;

                tmpSubstitution=null;
                startPage=0;
            }

            // These inserts are emitted after the run they closed.
            Iterator<Insert> after = pageExceptions.getInsertsAfter().iterator();
            while (after.hasNext()) {
                Insert insAfter = after.next();
                exceptionsList.add(insAfter);
            }
        }

        // A preserved substitution ID stored on this slot is moved into idTmpSubst and dropped
        // from the preserved list. A run emitted later that has no preserved ID of its own then
        // takes it.
        if (pageExceptions.getSubstitutionID() != null){

            if(isIDPreserved(pageExceptions.getSubstitutionID())){
                // Save ID
                idTmpSubst = pageExceptions.getSubstitutionID();

                removeFromPreservedExceptionsIDs(pageExceptions.getSubstitutionID());
            }
        }
        // A preserved subset ID is handled the same way and held in idTmpSubset.
        if (pageExceptions.getSubsetFinishingID() != null){
            if(isIDPreserved(pageExceptions.getSubsetFinishingID())){
                // Save ID
                idTmpSubset = pageExceptions.getSubsetFinishingID();

                removeFromPreservedExceptionsIDs(pageExceptions.getSubsetFinishingID());
            }
        }
    }

    /**
     * Numbers the tab inserts of exceptionsList and derives each tab's indent from its X position,
     * the reverse of setTabProperties. The media size and set count come from the first tab's
     * media, or from the job media when that media has an empty ID, and apply to every later tab.
     */
    private void getTabProperties(){
        Object tmpEx = null;
        synchronized(exceptionsList){
            Iterator<Object> it = exceptionsList.iterator();

            boolean mediaFound = false;
            Media media = null;
            int setCount        = 1;
            int tmpSetCount     = 1;
            int tmpSetNumber    = 1;
            Insert ins = null;
            Double xMedia = null;
            Double yMedia = null;
            String units = null;
            String orientation = getJobOrientation();

            while (it.hasNext()) {

                tmpEx = it.next();

                if (tmpEx instanceof Insert) {
                    ins = (Insert) tmpEx;
                    if(ins.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)){

                        // If the first tab has no media, the sizes and the unit stay null, and
                        // calculateIndent throws on them.
                        if (!mediaFound){
                            media = ins.getMedia();
                            if(media != null){
                                if (media.getId().equals("")){
                                    media = getJobMedia();
                                }
                                units = media.getMediaSize().getUnit().getSymbol();
                                xMedia = MeasurementUnits.convertToPoints(media.getMediaSize().getWidth(), units);
                                yMedia = MeasurementUnits.convertToPoints(media.getMediaSize().getHeight(), units);
                                setCount = media.getMediaSetCount();
                            }
                            mediaFound = true;
                        }

                        // Tabs are numbered in list order within sets. With a set count of 5, tabs
                        // 1 to 5 get positions 1 to 5 in set 1, and the sixth starts set 2 at
                        // position 1.
                        ins.setTabPosition(new Integer(tmpSetCount));
                        ins.setTabSet(new Integer(tmpSetNumber));

                        tmpSetCount++;
                        if(tmpSetCount > setCount){
                            tmpSetCount = 1;
                            tmpSetNumber++;
                        }

                        calculateIndent(ins, setCount, xMedia, yMedia, units, orientation);
                    }
                }
            }
        }
    }

    /**
     * Forces a rebuild of exceptionsList and then recomputes every tab's X and Y from its indent.
     */
    public void calculateTabsPosition(){
            bUpdate = true;
            getExceptions();
        // set tab text properties
        setTabProperties();
    }

    /**
     * First rebuilds with bUpdateProperties off, so getExceptions does not overwrite positions
     * from the old indents. It then turns the flag on, so later getExceptions calls recompute
     * positions, and derives indents from the current positions.
     */
    public void calculateTabsIndent(){
        bUpdate = true;
        bUpdateProperties = false;
        getExceptions();
        bUpdateProperties = true;      // Set flag
        // get tab text properties
        getTabProperties();
    }

    /**
     * Uses the same numbering as getTabProperties; calculatePosition then turns each tab's indent
     * into X and Y in points.
     */
    private void setTabProperties(){
        Object tmpEx = null;
        synchronized(exceptionsList){
            Iterator<Object> it = exceptionsList.iterator();

            boolean mediaFound = false;
            Media media = null;
            int setCount        = 1;
            int tmpSetCount     = 1;
            int tmpSetNumber    = 1;
            Insert ins = null;
            Double xMedia = null;
            Double yMedia = null;
            String units = null;
            String orient = getJobOrientation();
            boolean bPortrait = true;

            // Calls equals on the job orientation, so a null orientation throws here.
            if (orient.equals("Jtk.Layout.Orientation.Landscape")) bPortrait = false;

            while (it.hasNext()) {

                tmpEx = it.next();

                if (tmpEx instanceof Insert) {
                    ins = (Insert) tmpEx;
                    if(ins.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)){

                        if (!mediaFound){
                            media = ins.getMedia();
                            if(media != null){
                                if (media.getId().equals("")){
                                    media = getJobMedia();
                                }
                                units = media.getMediaSize().getUnit().getSymbol();
                                xMedia = MeasurementUnits.convertToPoints(media.getMediaSize().getWidth(), units);
                                yMedia = MeasurementUnits.convertToPoints(media.getMediaSize().getHeight(), units);
                                setCount = media.getMediaSetCount();
                            }
                            mediaFound = true;
                        }

                        ins.setTabPosition(new Integer(tmpSetCount));
                        ins.setTabSet(new Integer(tmpSetNumber));

                        tmpSetCount++;
                        if(tmpSetCount > setCount){
                            tmpSetCount = 1;
                            tmpSetNumber++;
                        }

                        calculatePosition(ins, setCount, xMedia, yMedia, units, orient);
                    }
                }
            }
        }
    }

    /**
     * The indent is the distance in points from the X position to the media's far edge. The font
     * size is also subtracted for normal or vertical tabs in portrait and for reverse tabs in
     * landscape. The result is converted to the media unit and formatted by
     * DoubleUtils.getCustomFormat. Example in portrait: width 612, X 590 and font size 12 give 10
     * points before conversion. Any other orientation or direction yields 0.
     */
    private void calculateIndent(Insert ins, Integer count, Double xMediaPoints, Double yMediaPoints, String units, String orientation){
        Double textHeight = ins.getFontSize().doubleValue();
        Double textWeight = new Double(ins.getText().length() * textHeight);

        // Utility call to get the text width
        textWeight = getTextWidth(ins, ins.getText(), ins.getFontName());

        Double indent = 0D;

        if (orientation.equals("Jtk.Layout.Orientation.Portrait")) {                             // Portrait
            if (ins.getDirection().equals("Jtk.Direction.Normal") || ins.getDirection().equals("Jtk.Direction.Vertical")) {
                indent = xMediaPoints - ins.getXPosition() - textHeight;
            }
            if (ins.getDirection().equals("Jtk.Direction.Reverse")) {
                indent = xMediaPoints - ins.getXPosition();
            }
        }

        if (orientation.equals("Jtk.Layout.Orientation.Landscape")){                        // Landscape
            if (ins.getDirection().equals("Jtk.Direction.Normal") || ins.getDirection().equals("Jtk.Direction.Vertical")) {
                indent = xMediaPoints - ins.getXPosition();
            }
            if (ins.getDirection().equals("Jtk.Direction.Reverse")) {
                indent = xMediaPoints - ins.getXPosition() - textHeight;
            }
        }

        indent = MeasurementUnits.convertFromPoints(indent, units);
        indent = DoubleUtils.getCustomFormat(indent);
        ins.setIndent(indent);
    }

    /**
     * Returns the text's length along the tab in points. Null or empty text gives 0, and so does
     * any exception, which is logged. Vertical text is taken as character count times font size.
     * Other text is laid out with AWT at screen resolution, and its measured width is converted
     * back to points.
     */
    private double getTextWidth(Insert ins, String text, String fontName){

    double ret = 0;

    double widthPts = 0;
    double widthPxl = 0;
    int style;
    int screenRes = 0;

    try{
        if(text != null && text.length() > 0){

            if (ins.getDirection().equals("Jtk.Direction.Vertical")) {
                log.trace("Direction is vertical");
                // Example: five characters at size 12 give 60 points.
                widthPts = text.length() * ins.getFontSize().intValue();
            }else{

                log.trace("Direction is NOT vertical");

                log.trace("--Font Name = " + fontName);

                // The screen resolution cannot be read in a headless environment; that exception
                // is caught below and the width becomes 0.
                screenRes   = Toolkit.getDefaultToolkit().getScreenResolution();
                style  = 0;
                // font size in pixels
                int fontSize = (int) Math.round(ins.getFontSize().intValue() * screenRes / 72d);
                // Only these three identifiers are mapped to AWT family names. Any other name goes
                // to Font as given, and AWT falls back to its default family for names it does not
                // know.
                if(fontName.equals("Jtk.Text.Font.Courier"))
                    fontName = FONT_NAME_COURIER_NEW;
                if(fontName.equals("Jtk.Text.Font.Arial"))
                    fontName = FONT_NAME_HELVETICA;
                if(fontName.equals("Jtk.Text.Font.TimesRoman"))
                    fontName = FONT_NAME_TIMES_NEW_ROMAN;

                // see font style
                if(ins.getFontStyle().equals("Jtk.Style.Bold") ||
                   ins.getFontStyle().equals("Jtk.Style.BoldItalic"))
                    style |= Font.BOLD;
                // A bold-italic style sets both bits, because each test accepts it.
                if(ins.getFontStyle().equals("Jtk.Style.Italic") ||
                   ins.getFontStyle().equals("Jtk.Style.BoldItalic"))
                    style |= Font.ITALIC;

                Font font = new Font(fontName, style, fontSize);
                log.trace("Created font=" + font);

                // The render context uses the font's transform, with antialiasing on and
                // fractional metrics off. getBounds gives the bounds of the laid-out text, whose
                // width is taken in pixels.
                FontRenderContext frc = new FontRenderContext(font.getTransform(), true, false); // antialias...
                TextLayout tl = new TextLayout(text, font, frc);
                Rectangle2D bounds = tl.getBounds();
                widthPxl = bounds.getWidth();

                //transform to points ...
                widthPts = widthPxl*72/screenRes;
            }
            log.trace("--Font Name = " + fontName);
            // widthPxl stays 0 for vertical text, so in that case the log shows only the point
            // width.
            log.trace("Text :<" + text + ">textWeight(pixels) :" + widthPxl + " textWeight(points):" + widthPts + " screenRes:" + screenRes);
            ret = widthPts;
            }
        }catch(Exception e){
            log.error(e.getMessage(), e);
        }
        return ret;
    }

    /**
     * Places a tab from its indent. The media height is split into count equal bands, one per tab
     * position, and the text is centered along its band. X sits at the far edge less the indent,
     * and also less the font size in the same cases where calculateIndent subtracts it, so the two
     * methods invert each other.
     */
    private void calculatePosition(Insert ins, Integer count, Double xMediaPoints, Double yMediaPoints, String units, String orient){

        //xMediaPoints and yMediaPoints are in Points!
        if(ins != null){
            Double indent = MeasurementUnits.convertToPoints(ins.getIndent(), units);
            Double textHeight = ins.getFontSize().doubleValue();

            Double textWeight = new Double(ins.getText().length() * textHeight);

            // Utility call to get the text width
            textWeight = getTextWidth(ins, ins.getText(), ins.getFontName());

            if (orient.equals("Jtk.Layout.Orientation.Portrait")) {                             // Portrait
                // Example in portrait: height 792 and set count 5 give bands of 158.4. Tab
                // position 2 with text 50 points long gets Y = 792 - 158.4 - (158.4 - 50) / 2 =
                // 579.4, with bands counted down from the top edge.
                Double tabBoxHeight = yMediaPoints/count.intValue();
                if (ins.getDirection().equals("Jtk.Direction.Normal")
                        || ins.getDirection().equals("Jtk.Direction.Vertical")) {
                    ins.setXPosition(xMediaPoints - indent - textHeight);
                    ins.setYPosition(yMediaPoints - tabBoxHeight*(ins.getTabPosition().intValue()-1) - (tabBoxHeight - textWeight)/2);
                }
                if (ins.getDirection().equals("Jtk.Direction.Reverse")) {
                    ins.setXPosition(xMediaPoints - indent);
                    // Reverse text is placed from the band's lower side: Y = height - band *
                    // position + (band - text) / 2, the other end of the same centered span.
                    ins.setYPosition(yMediaPoints - tabBoxHeight*(ins.getTabPosition().intValue()-1+1) + (tabBoxHeight - textWeight)/2);
               }
            }

            if(orient.equals("Jtk.Layout.Orientation.Landscape")){                             // Landscape
                Double tabBoxHeight = yMediaPoints/count.intValue();
                if (ins.getDirection().equals("Jtk.Direction.Normal")
                        || ins.getDirection().equals("Jtk.Direction.Vertical")) {
                    ins.setXPosition(xMediaPoints - indent);
                    // In landscape, bands count up from zero, so position 1 starts at (band -
                    // text) / 2. Reverse text starts one text length further, at the other end of
                    // the same centered span.
                    ins.setYPosition((tabBoxHeight - textWeight)/2 + tabBoxHeight * (ins.getTabPosition().intValue() - 1));
                }
                if (ins.getDirection().equals("Jtk.Direction.Reverse")) {
                    ins.setXPosition(xMediaPoints - indent - textHeight);
                    ins.setYPosition((tabBoxHeight - textWeight)/2 + tabBoxHeight * (ins.getTabPosition().intValue() - 1) + textWeight);
                }
            }
        }
    }

    /**
     * Builds the substitution for an emitted run with the given ID and range, taking media, layout
     * and chapter start from the run's substitution.
     */
    public Substitution createSubstitution(Substitution substitution, String id, int lower, int upper){
        Substitution newSubst = new Substitution();

        newSubst.setId(id);
        newSubst.setRange(new Range(Integer.valueOf(lower), Integer.valueOf(upper)));
        newSubst.setMedia(substitution.getMedia());
        newSubst.setLayout(substitution.getLayout());
        newSubst.setChapterStart(substitution.getChapterStart());

        return newSubst;
    }

    /**
     * Builds the subset for an emitted run with the given ID and range, keeping the given subset's
     * options object.
     */
    public SubsetFinishing createSubsetFinishing(SubsetFinishing subset, String id, int lower, int upper){
        SubsetFinishing newSubset = new SubsetFinishing();

        newSubset.setId(id);
        newSubset.setRange(new Range(Integer.valueOf(lower), Integer.valueOf(upper)));
        newSubset.setOptions(subset.getOptions());

        return newSubset;
    }

    // Remove Inserts, Substitutions and Subsets Finishing
    public void remove(JtkException jtException) {

        // The exception is converted with its range parsed, so the slots it names can be found.
        // Substitutions and subsets are cleared from those slots without checking that each slot
        // holds that particular one.
        if (jtException.getType().equalsIgnoreCase("Insert")
                || jtException.getType().equalsIgnoreCase("InsertTab")) {
            Insert insert = (Insert) convertFrom(jtException, false);

            PageExceptions pageException = null;
            Integer deletePage = insert.getPage();
            // Any negative page selects the last-page slot; page 0 gives an
            // IndexOutOfBoundsException.
            if (deletePage.intValue() < 0) {
                pageException = negativePages.get(negativePages.size() - 1);
            } else {
                pageException = positivePages.get(deletePage.intValue() - 1);
            }

            pageException.removeInsert(insert);

        } else if (jtException.getType().equalsIgnoreCase("Substitution")) {
            Substitution subst = (Substitution) convertFrom(jtException, false);

            Range deleteRange = subst.getRange();
            int lower = deleteRange.getLower();
            int upper = deleteRange.getUpper();
            PageExceptions pageException = null;

            // "N" clears only the last-page slot, "3-N" clears it and pages 3 up to the count, and
            // "2-5" clears pages 2 to 5. Both the object and the stored ID are removed.
            if (lower == -1 && upper == -1) {
                pageException = negativePages.get(negativePages.size() - 1);
                pageException.setSubstitution(null);
                pageException.setSubstitutionID(null);
            } else {
                if (lower != -1 && upper == -1) {
                    // from lower# to last page
                    pageException = negativePages.get(negativePages.size() - 1);

                    pageException.setSubstitution(null);
                    pageException.setSubstitutionID(null);

                    for (int i = lower; i <= getNumberOfPositivePages(); i++) {
                        pageException = positivePages.get(i - 1);
                        pageException.setSubstitution(null);
                        pageException.setSubstitutionID(null);
                    }
                } else {
                    for (int i = lower; i <= upper; i++) {
                        pageException = positivePages.get(i - 1);
                        pageException.setSubstitution(null);
                        pageException.setSubstitutionID(null);
                    }
                }
            }

    } else if (jtException.getType().equalsIgnoreCase("SubsetFinishing")) {
            // Uses the same clearing rules as for substitutions.
            SubsetFinishing subst = (SubsetFinishing) convertFrom(jtException, false);

            Range deleteRange = subst.getRange();
            int lower = deleteRange.getLower();
            int upper = deleteRange.getUpper();
            PageExceptions pageException = null;

            if (lower == -1 && upper == -1) {
                pageException = negativePages.get(negativePages.size() - 1);
                pageException.setSubsetFinishing(null);
                pageException.setSubsetFinishingID(null);
            } else {
                if (lower != -1 && upper == -1) {
                    // from lower# to last page
                    pageException = negativePages.get(negativePages.size() - 1);
                    pageException.setSubsetFinishing(null);
                    pageException.setSubsetFinishingID(null);

                    for (int i = lower; i <= getNumberOfPositivePages(); i++) {
                        pageException = positivePages.get(i - 1);
                        pageException.setSubsetFinishing(null);
                        pageException.setSubsetFinishingID(null);
                    }
                } else {
                    for (int i = lower; i <= upper; i++) {
                        pageException = positivePages.get(i - 1);
                        pageException.setSubsetFinishing(null);
                        pageException.setSubsetFinishingID(null);
                    }
                }
            }
        }

        // Update flag
        bUpdate=true;

    }

    /**
     * Page count as tracked. The setter and incrementer change only the number; the code that
     * calls them adds the matching slots.
     */
    public int getNumberOfPositivePages() {
        return this.numberOfPositivePages;
    }

    public void setNumberOfPositivePages(int numberOfPositivePages) {
        this.numberOfPositivePages = numberOfPositivePages;
    }

    public void incrementNumberOfPositivePages(int pagesToAdd) {
        this.numberOfPositivePages += pagesToAdd;
    }

    /**
     * Text summary of jtkExceptionsList, one line per exception. Insert and tab entries read their
     * control attributes without null checks, so a missing attribute throws.
     */
    @Override
    public String toString() {
        String ret = "";

        Iterator<JtkException> iteratorList = jtkExceptionsList.iterator();

        JtkException jtException = null;
        TicketAttributeValue tav = null;
        InsertPage insPage = null;

        while (iteratorList.hasNext()) {
            jtException = iteratorList.next();
            ret += "ID: " + jtException.getId() + "   ";
            ret += "TYPE: " + jtException.getType() + "  ";
            if (jtException.getType().equalsIgnoreCase("Insert")) {
                tav = jtException.getAttribute(Attributes.ID_INSERTCONTROL);
                insPage = (InsertPage) tav.getValue();
                ret += "Position: " + insPage.getPosition() + " ";
                ret += "Ranges: " + insPage.getRange() + "\n";
            } else if (jtException.getType().equalsIgnoreCase("InsertTab")) {
                tav = jtException.getAttribute(Attributes.ID_TABINSERTCONTROL);
                insPage = (InsertPage) tav.getValue();
                ret += "Position: " + insPage.getPosition() + " ";
                ret += "Ranges: " + insPage.getRange() + " ";
                tav = jtException.getAttribute(Attributes.ID_TABTEXT);
                ret += "Text : " + tav.getValue() + " ";
                tav = jtException.getAttribute(Attributes.ID_TABPLACEMENT);
                ret += "Placement : "  + tav.getValue() + " ";
                tav = jtException.getAttribute(Attributes.ID_TABMEDIA);
                ret += "Media: " + tav.getValue() + "\n";
            } else if (jtException.getType().equalsIgnoreCase("Substitution")) {
                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_RANGES);
                ret += "Ranges: " + ((String) tav.getValue());
                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_CHAPTERSTART);
                ret += " Chapter Start :" + ((Boolean) tav.getValue());
                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_LAYOUT);
                ret += " Sides: " + ((Layout) tav.getValue()).getSides();
                ret += " Rotation: " + ((Layout) tav.getValue()).getRotation();
                tav = jtException.getAttribute(Attributes.ID_SUBSTITUTION_MEDIA);
                ret += " Media: " + tav.getValue() + "\n";
            } else {
                // Any type other than the three named ones is summarized as a subset. The edge is
                // read only when ranges are present.
                tav = jtException.getAttribute(Attributes.ID_SUBSET_RANGES);
                if (tav != null)
                    ret += "Ranges: " + ((String) tav.getValue());
                if (tav != null) {
                    tav = jtException.getAttribute(Attributes.ID_SUBSET_EDGE);
                }
                if (tav != null)
                    ret += " Edge: " + ((String) tav.getValue());
                tav = jtException.getAttribute(Attributes.ID_SUBSET_PUNCH);
                if (tav != null)
                    ret += " Punch: " + tav.getValue();
                tav = jtException.getAttribute(Attributes.ID_SUBSET_BIND);
                if (tav != null)
                    ret += " Staple: " + tav.getValue() + "\n";
            }
        }

        return ret;
    }

    /**
     * A slot counts as used when it has inserts before or after it, a subset or a substitution;
     * stored IDs alone do not count.
     */
    public boolean ifExceptionExist(PageExceptions pageExceptions){

        if((pageExceptions.getInsertsAfter() != null && pageExceptions.getInsertsAfter().size() != 0)
              || (pageExceptions.getInsertsBefore() != null && pageExceptions.getInsertsBefore().size() != 0)
              || pageExceptions.getSubsetFinishing() != null
              || pageExceptions.getSubstitution() != null)
            return true;

        return false;

    }

    /**
     * Appends end - start new slots, so start 10 and end 13 give three; j only counts. Each new
     * slot shares pageExc's substitution or subset object when its flag is set.
     */
    private void fillPageExceptions(int start, int end, PageExceptions pageExc, boolean ifFillsubstitution, boolean ifFillSubset){

        PageExceptions tmpPageExc = null;

        for (int j = start; j < end; j++) {
            tmpPageExc = new PageExceptions();
            if(ifFillsubstitution){
                tmpPageExc.setSubstitution(pageExc.getSubstitution());
            }
            if(ifFillSubset){
                tmpPageExc.setSubsetFinishing(pageExc.getSubsetFinishing());
            }
            positivePages.add(tmpPageExc);
        }
    }

    /**
     * Clears the walk state, so each rebuild starts with no open run and no pending ID.
     */
    private void resetCounts(){
        tmpSubstitution = null;
        tmpSubset = null;
        startPage = 0;
        startSubsetPage = 0;
        idTmpSubst = null;
        idTmpSubset = null;
    }

    public Media getJobMedia() {
        return jobMedia;
    }

    /**
     * When the job media's unit changes, bUpdate is set and the indent ratio becomes
     * MeasurementUnits.getRatio from the old unit to the new. The first media set, with none
     * before it, sets no ratio.
     */
    public void setJobMedia(Media jobMedia) {
         // Check for media unit and refresh
        if (this.jobMedia != null && !this.jobMedia.getMediaSize().getUnit().getSymbol().equalsIgnoreCase(jobMedia.getMediaSize().getUnit().getSymbol())) {
            bUpdate = true;

            dInsertTabIndentRatio = MeasurementUnits.getRatio(this.jobMedia.getMediaSize().getUnit().getSymbol(),jobMedia.getMediaSize().getUnit().getSymbol());
        }

        this.jobMedia = jobMedia;
    }

    /**
     * Returns null for a null source. Each page is cloned, and its subset, if any, gets
     * subsetOptions. Pages that held one subset get one copy of it (kept in subsetCopies), as
     * processPageExceptions tells subset runs apart by object identity.
     */
    private ArrayList<PageExceptions> clonePageExceptionsList(ArrayList<PageExceptions> source, SubsetFinishingOptions subsetOptions,
            Map<SubsetFinishing, SubsetFinishing> subsetCopies) throws CloneNotSupportedException{
        ArrayList<PageExceptions> dest = null;
        if(source != null){
            dest = new ArrayList<PageExceptions>();

            Iterator<PageExceptions> i  = source.iterator();
            while(i.hasNext()){
                PageExceptions crt = i.next();
                PageExceptions tmp = (PageExceptions) crt.clone();

                SubsetFinishing subsetFinishing = tmp.getSubsetFinishing();
                if(subsetFinishing != null){
                    // The options are set on the cloned slot's subset before the identity lookup,
                    // so every copy that is kept carries subsetOptions.
                    subsetFinishing.setOptions(subsetOptions);
                    // Keys are the source subsets, compared by identity because the map passed in
                    // is an IdentityHashMap.
                    if (subsetCopies.containsKey(crt.getSubsetFinishing()))
                        tmp.setSubsetFinishing(subsetCopies.get(crt.getSubsetFinishing()));
                    else
                        subsetCopies.put(crt.getSubsetFinishing(), subsetFinishing);
                }

                dest.add(tmp);
            }

            return dest;
        }

        return dest;
    }

    /**
     * Copies the flattened list by type: substitutions and inserts are cloned, subsets are cloned
     * and given subsetOptions, and any other object is left out.
     */
    private List<Object> cloneObjectList(List<Object> source, SubsetFinishingOptions subsetOptions)
            throws CloneNotSupportedException{

        List<Object> dest = null;
        if(source != null){
            dest = Collections.synchronizedList(new ArrayList<Object>());

            Iterator<Object> i  = source.iterator();
            while(i.hasNext()){
                Object crt = i.next();

                if(crt instanceof Substitution){
                    dest.add(((Substitution) crt).clone());
                }
                if(crt instanceof SubsetFinishing){
                    SubsetFinishing subsetFinishing = (SubsetFinishing) ((SubsetFinishing) crt).clone();
                    subsetFinishing.setOptions(subsetOptions);
                    dest.add(subsetFinishing);
                }
                if(crt instanceof Insert){
                    dest.add(((Insert) crt).clone());
                }
            }

            return dest;
        }

        return dest;
    }

    /**
     * Clones each JtkException; the instanceof check skips null entries.
     */
    private ArrayList<JtkException> cloneJtkExceptionList(ArrayList<JtkException> source)
            throws CloneNotSupportedException{
        ArrayList<JtkException> dest = null;
        if(source != null){
            dest = new ArrayList<JtkException>();

            Iterator<JtkException> i  = source.iterator();
            while(i.hasNext()){
                JtkException crt = i.next();
                if(crt instanceof JtkException){
                    dest.add(crt.clone());
                }
            }
            return dest;
        }

        return dest;
    }

    /**
     * Copies pages, lists, options and job media into a new instance built with the same ticket
     * holder. The preserved ID list is shared by reference. The walk state and indent ratio start
     * fresh, the ratio at 1.
     */
    @Override
    public Object clone() throws CloneNotSupportedException{

        // The constructor fills default slots, which are replaced below.
        ExceptionsList newLis = new ExceptionsList(ticketHolder);

        newLis.numberOfPositivePages = this.numberOfPositivePages;
        newLis.numberOfNegativePages = this.numberOfNegativePages;

        if(this.subsetFinishingOptions != null){
            newLis.subsetFinishingOptions = (SubsetFinishingOptions) this.subsetFinishingOptions.clone();
        }

        // One map serves both page lists, so a subset on numbered pages and on the last-page slot
        // becomes a single shared copy and still forms one run in the clone.
        Map<SubsetFinishing, SubsetFinishing> subsetCopies = new IdentityHashMap<SubsetFinishing, SubsetFinishing>();
        newLis.positivePages = clonePageExceptionsList(this.positivePages, newLis.subsetFinishingOptions, subsetCopies);
        newLis.negativePages = clonePageExceptionsList(this.negativePages, newLis.subsetFinishingOptions, subsetCopies);

        newLis.exceptionsList = cloneObjectList(this.exceptionsList, newLis.subsetFinishingOptions);
        newLis.jtkExceptionsList = cloneJtkExceptionList(this.jtkExceptionsList);

        if(jobMedia != null){
            newLis.jobMedia =(Media)  this.jobMedia.clone();
        }

        newLis.bUpdate = this.bUpdate;
        newLis.jobOrientation = this.jobOrientation;
        newLis.bUpdateProperties = this.bUpdateProperties;
        // Both instances now add to and remove from the same list.
        newLis.preservedExceptionsIDs = this.preservedExceptionsIDs;

        return newLis;
    }

    /**
     * Setting it to true forces the next getExceptions and getJtkExceptions calls to rebuild.
     */
    public void setUpdate(boolean update) {
        this.bUpdate = update;
    }

    public String getJobOrientation() {
        return jobOrientation;
    }

    /**
     * The tab code tests this against the portrait and landscape orientation strings. Any other
     * value gives an indent of 0 and leaves positions unchanged.
     */
    public void setJobOrientation(String orientation) {
        this.jobOrientation = orientation;
    }

    // Reset media when media changed
    private void resetMediaTab(String idException, Media media){

        Object tmpEx = null;

        synchronized(exceptionsList){
            Iterator<Object> it = exceptionsList.iterator();
            Insert ins = null;
            Media crtMedia = null;

            while (it.hasNext()) {
                tmpEx = it.next();

                if (tmpEx instanceof Insert) {
                    ins = (Insert) tmpEx;
                    if(ins.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)){
                        // Set used number for previous media
                        crtMedia = ins.getMedia();
                        if(crtMedia != null && !ins.getId().equalsIgnoreCase(idException)){
                            crtMedia.updateList(Attributes.ID_EXCEPTION, false, -1);
                        }
                        if (media.getId().equals("")){
                            Media jobMedia = getJobMedia();
                            if(jobMedia != null){
                                media.getMediaSize().setUnit(jobMedia.getMediaSize().getUnit());
                                jobMedia.updateList(Attributes.ID_EXCEPTION, true, 1);
                            }
                        }else{
                            if(!ins.getId().equalsIgnoreCase(idException))
                                media.updateList(Attributes.ID_EXCEPTION, true, 1);
                        }

                        // The ratio is taken after the unit copy above, so a default media is
                        // measured in the job media's unit.
                        double crtRatio = MeasurementUnits.getRatio(ins.getMedia().getMediaSize().getUnit().getSymbol(), media.getMediaSize().getUnit().getSymbol());
                        Double dInd = new Double(crtRatio * ins.getIndent().doubleValue());
                        ins.setIndent(dInd);

                        ins.setMedia(media);
                    }
                }
            }
        }
    }

    public List<String> getPreservedExceptionsIDs() {
        return preservedExceptionsIDs;
    }

    public void setPreservedExceptionsIDs(List<String> preservedExceptionsIDs) {
        this.preservedExceptionsIDs = preservedExceptionsIDs;
    }

    /**
     * Creates the list when it is missing and ignores duplicates.
     */
    public void addToPreservedExceptionsIDs(String id) {
        if(preservedExceptionsIDs == null){
            preservedExceptionsIDs = new ArrayList<String>();
        }

        if(preservedExceptionsIDs.contains(id) == false)
            preservedExceptionsIDs.add(id);
    }

    /**
     * Removes one occurrence if present. Like isIDPreserved and clearPreservedExceptionsIDs, it
     * throws when the list has been set to null.
     */
    private void removeFromPreservedExceptionsIDs(String id) {
        if(preservedExceptionsIDs.contains(id)){

            // Remove from list
            preservedExceptionsIDs.remove(id);
        }
    }

    private boolean isIDPreserved(String id) {

        return preservedExceptionsIDs.contains(id);
    }

    public void clearPreservedExceptionsIDs(){
        preservedExceptionsIDs.clear();
    }

   /**
    * Looks up a media by ID in MediaCatalog and puts that instance on every insert and
    * substitution, in all slots, whose media has the same ID. Tab indents are rescaled from the
    * old unit to the new, image shifts are converted to the new unit, and bUpdate is set. Subsets
    * are not touched, and an unknown ID only logs an error.
    */
   public void reloadMedia(String id){

       Media media = MediaCatalog.getMediaByID(id);

       if(media != null){

           //Iterate through pages
           Iterator<PageExceptions> pagesList = positivePages.iterator();
           PageExceptions crtPage = null;

           // For positive pages list
           while (pagesList.hasNext()) {
               crtPage = pagesList.next();

               // Inserts before
               if (crtPage.getInsertsBefore() != null && crtPage.getInsertsBefore().size() > 0) {

                   Iterator<Insert> insertsBefore = crtPage.getInsertsBefore().iterator();
                   Insert crtInsert = null;
                   while (insertsBefore.hasNext()) {
                       crtInsert = insertsBefore.next();
                       // Media are matched by ID, so an earlier instance with the same ID is
                       // replaced by the catalog's.
                       if (crtInsert.getMedia().getId().equals((media.getId()))){
                           if (crtInsert.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)){
                               if(crtInsert.getMedia().getMediaSize() != null && media.getMediaSize() != null){
                                   double crtRatio = MeasurementUnits.getRatio(
                                           crtInsert.getMedia().getMediaSize().getUnit().getSymbol(),
                                           media.getMediaSize().getUnit().getSymbol());
                                   Double dInd = new Double(crtRatio * crtInsert.getIndent().doubleValue());
                                   crtInsert.setIndent(dInd);
                               }
                           }
                           crtInsert.setMedia(media);
                       }
                   }
               }

               // Inserts after
               if (crtPage.getInsertsAfter() != null && crtPage.getInsertsAfter().size() > 0) {

                   Iterator<Insert> insertsAfter = crtPage.getInsertsAfter().iterator();
                   Insert crtInsert = null;
                   while (insertsAfter.hasNext()) {
                       crtInsert = insertsAfter.next();
                       if (crtInsert.getMedia().getId().equals((media.getId()))){
                           if (crtInsert.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)){
                               if(crtInsert.getMedia().getMediaSize() != null && media.getMediaSize() != null){
                                   double crtRatio = MeasurementUnits.getRatio(
                                           crtInsert.getMedia().getMediaSize().getUnit().getSymbol(),
                                           media.getMediaSize().getUnit().getSymbol());

                                   Double dInd = new Double(crtRatio * crtInsert.getIndent().doubleValue());
                                   crtInsert.setIndent(dInd);
                               }
                           }
                           crtInsert.setMedia(media);
                       }
                   }
               }

               // Substitutions
               if(crtPage.getSubstitution() != null
                       && crtPage.getSubstitution().getMedia() != null
                       && crtPage.getSubstitution().getMedia().getId().equals(media.getId())){
                   Layout subLayout = crtPage.getSubstitution().getLayout();
                   if (subLayout != null){
                       ImageShift subImageShift = subLayout.getImageShift();
                       if(subImageShift != null){
                           if(!subImageShift.getUnit().getSymbol().equalsIgnoreCase(media.getMediaSize().getUnit().getSymbol())){
                               subImageShift.refreshValuesFromUnits(media.getMediaSize().getUnit());
                           }
                       }
                   }
                   crtPage.getSubstitution().setMedia(media);
               }
           }

           // Makes the same pass over the last-page slot list.
           pagesList = negativePages.iterator();
           crtPage = null;

           // For negative pages list
           while (pagesList.hasNext()) {
               crtPage = pagesList.next();

               // Inserts before
               if (crtPage.getInsertsBefore() != null && crtPage.getInsertsBefore().size() > 0) {

                   Iterator<Insert> insertsBefore = crtPage.getInsertsBefore().iterator();
                   Insert crtInsert = null;
                   while (insertsBefore.hasNext()) {
                       crtInsert = insertsBefore.next();
                       if (crtInsert.getMedia().getId().equals((media.getId()))){
                           if (crtInsert.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)){
                               if(crtInsert.getMedia().getMediaSize() != null && media.getMediaSize() != null){
                                   double crtRatio = MeasurementUnits.getRatio(
                                           crtInsert.getMedia().getMediaSize().getUnit().getSymbol(),
                                           media.getMediaSize().getUnit().getSymbol());

                                   Double dInd = new Double(crtRatio * crtInsert.getIndent().doubleValue());
                                   crtInsert.setIndent(dInd);
                               }
                           }
                           crtInsert.setMedia(media);
                       }
                   }
               }

               // Inserts after
               if (crtPage.getInsertsAfter() != null && crtPage.getInsertsAfter().size() > 0) {

                   Iterator<Insert> insertsAfter = crtPage.getInsertsAfter().iterator();
                   Insert crtInsert = null;
                   while (insertsAfter.hasNext()) {
                       crtInsert = insertsAfter.next();
                       if (crtInsert.getMedia().getId().equals((media.getId()))){
                           if (crtInsert.getType().equalsIgnoreCase(Attributes.ID_INSERTTAB)){
                               if(crtInsert.getMedia().getMediaSize() != null && media.getMediaSize() != null){
                                   double crtRatio = MeasurementUnits.getRatio(
                                           crtInsert.getMedia().getMediaSize().getUnit().getSymbol(),
                                           media.getMediaSize().getUnit().getSymbol());
                                   Double dInd = new Double(crtRatio * crtInsert.getIndent().doubleValue());
                                   crtInsert.setIndent(dInd);
                               }
                           }
                           crtInsert.setMedia(media);
                       }
                   }
               }

               // Substitutions
               if(crtPage.getSubstitution() != null
                       && crtPage.getSubstitution().getMedia() != null
                       && crtPage.getSubstitution().getMedia().getId().equals(media.getId())){
                   Layout subLayout = crtPage.getSubstitution().getLayout();
                   if (subLayout != null){
                       ImageShift subImageShift = subLayout.getImageShift();
                       if(subImageShift != null){
                           if(!subImageShift.getUnit().getSymbol().equalsIgnoreCase(media.getMediaSize().getUnit().getSymbol())){
                               subImageShift.refreshValuesFromUnits(media.getMediaSize().getUnit());
                           }
                       }
                   }
                   crtPage.getSubstitution().setMedia(media);
               }
           }
           //Set update flag
           bUpdate=true;

       }else{
           log.error("reloadMedia media is null ");

       }
   }

    /**
     * Scans MediaCatalog. For each catalog media that no insert or substitution in exceptionsList
     * uses, it drops the exception owner and resets the use count to 0, provided the media had
     * either. An exception media with an empty ID counts as the job-owned media.
     */
    public static void refreshMedia(List<Object> exceptionsList){
        log.info("Enter MediaCatalog->refreshMedia");

        List<Media> mediaList = MediaCatalog.getCatalog();

        if (mediaList != null) {
            boolean ifMediaIsUsed = false;
            Iterator<Media> it = mediaList.iterator();
            Media tmpMedia = null;

            while (it.hasNext()) {
                tmpMedia = it.next();
                // Reset flag
                ifMediaIsUsed = false;

                Object tmpEx = null;
                // Locks the list while iterating, as getJtkExceptions passes the synchronized
                // exceptionsList.
                synchronized (exceptionsList) {
                    Iterator<Object> itEx = exceptionsList.iterator();

                    Media crtMedia = null;

                    // check all exceptions to see if the tmpMedia is used
                    while (itEx.hasNext() && !ifMediaIsUsed) {

                        tmpEx = itEx.next();

                        if (tmpEx instanceof Insert) {
                            crtMedia = ((Insert) tmpEx).getMedia();
                        }
                        if (tmpEx instanceof Substitution) {
                            crtMedia = ((Substitution) tmpEx).getMedia();
                        }
                        if (crtMedia != null) {
                            // if media is empty --> get media from job
                            if (crtMedia.getId().equalsIgnoreCase("")){
                                crtMedia = MediaCatalog.getMediaByOwner(Attributes.ID_JOBMEDIA);
                            }

                            if (crtMedia != null && crtMedia.getId().equalsIgnoreCase(tmpMedia.getId())) {
                                ifMediaIsUsed = true;
                            }
                        }
                    }
                }
                // Remove the exception owner from unused media
                if(!ifMediaIsUsed && (tmpMedia.getMediaOwners().contains(Attributes.ID_EXCEPTION) || tmpMedia.getMediaUsedNumber().intValue() > 0)){
                    // Both the count and the owner entry are cleared for media that no exception
                    // uses.
                    tmpMedia.setMediaUsedNumber(new Integer(0));
                    tmpMedia.updateList(Attributes.ID_EXCEPTION, false, 0);
                }
            }
        }
        log.info("Exit MediaCatalog->refreshMedia");
    }

    /**
     * Turns the two top-edge sides values into their left-edge forms and returns any other value
     * unchanged; a null value throws.
     */
    private String switchTopToLeftSides (String value){

        String ret = value;

        if (value.equals("Jtk.SidesImaged.FlipTopEdge"))
            ret = "Jtk.SidesImaged.FlipLeftEdge";
        if (value.equals("Jtk.SidesImaged.TopEdge"))
            ret = "Jtk.SidesImaged.LeftEdge";

        return ret;
    }

    /**
     * Brings a substitution's sides into the edge family of the job's sides. A left-edge job turns
     * top-edge values into left-edge ones, and a top-edge job does the reverse. Example: job
     * TopEdge and value FlipLeftEdge give FlipTopEdge. Null inputs or any other job sides leave
     * the value as it is.
     */
    private String checkXYSides (String jobside, String value){

        String ret = value;

        if( value != null && jobside != null){
            if(jobside.equals("Jtk.SidesImaged.FlipLeftEdge")){        // jobside is FlipLeftEdge
                if (value.equals("Jtk.SidesImaged.FlipTopEdge"))
                    ret = "Jtk.SidesImaged.FlipLeftEdge";
                if (value.equals("Jtk.SidesImaged.TopEdge"))
                    ret = "Jtk.SidesImaged.LeftEdge";
            }
            if (jobside.equals("Jtk.SidesImaged.LeftEdge")) {      // jobside is LeftEdge
                if (value.equals("Jtk.SidesImaged.FlipTopEdge"))
                    ret = "Jtk.SidesImaged.FlipLeftEdge";
                if (value.equals("Jtk.SidesImaged.TopEdge"))
                    ret = "Jtk.SidesImaged.LeftEdge";
            }
            if (jobside.equals("Jtk.SidesImaged.FlipTopEdge")) {   // jobside is FlipTopEdge
                if (value.equals("Jtk.SidesImaged.FlipLeftEdge"))
                    ret = "Jtk.SidesImaged.FlipTopEdge";
                if (value.equals("Jtk.SidesImaged.LeftEdge"))
                    ret = "Jtk.SidesImaged.TopEdge";
            }
            if (jobside.equals("Jtk.SidesImaged.TopEdge")) {       // jobside is TopEdge
                if (value.equals("Jtk.SidesImaged.FlipLeftEdge"))
                    ret = "Jtk.SidesImaged.FlipTopEdge";
                if (value.equals("Jtk.SidesImaged.LeftEdge"))
                    ret = "Jtk.SidesImaged.TopEdge";
            }
        }
        return ret;
    }

    /**
     * Applies checkXYSides to each slot's substitution that has a layout with a non-empty ID, then
     * sets bUpdate. A substitution that spans several slots passes through once per slot, with the
     * same result as a single pass, because a converted value is already in the job's family.
     */
    public void checkSubstitutionSidesImage(String jobSides){

        Iterator<PageExceptions> pagesList = positivePages.iterator();
        PageExceptions crtPage = null;
        String sides = null;

        while (pagesList.hasNext()) {
            crtPage = pagesList.next();

            if (crtPage != null
                    && crtPage.getSubstitution() != null
                    && crtPage.getSubstitution().getLayout() != null
                    && !crtPage.getSubstitution().getLayout().getId().equalsIgnoreCase("")) {
                sides = crtPage.getSubstitution().getLayout().getSides();
                crtPage.getSubstitution().getLayout().setSides(checkXYSides(jobSides, sides));
            }
        }

        pagesList = negativePages.iterator();
        crtPage = null;
        while (pagesList.hasNext()) {
            crtPage = pagesList.next();

            if (crtPage != null
                    && crtPage.getSubstitution() != null
                    && crtPage.getSubstitution().getLayout() != null
                    && !crtPage.getSubstitution().getLayout().getId().equalsIgnoreCase("")) {
                sides = crtPage.getSubstitution().getLayout().getSides();
                crtPage.getSubstitution().getLayout().setSides(checkXYSides(jobSides, sides));
            }
        }

        bUpdate = true;
    }

    /**
     * Overwrites the sides of each such substitution layout with the given value and sets bUpdate.
     */
    public void setSubstitutionSidesImage(String sides){

            Iterator<PageExceptions> pagesList = positivePages.iterator();
            PageExceptions crtPage = null;

            while (pagesList.hasNext()) {
                crtPage = pagesList.next();

                if (crtPage != null
                        && crtPage.getSubstitution() != null
                        && crtPage.getSubstitution().getLayout() != null
                        && !crtPage.getSubstitution().getLayout().getId().equalsIgnoreCase("")) {
                    crtPage.getSubstitution().getLayout().setSides(sides);
                }
            }

            pagesList = negativePages.iterator();
            crtPage = null;
            while (pagesList.hasNext()) {
                crtPage = pagesList.next();

                if (crtPage != null
                        && crtPage.getSubstitution() != null
                        && crtPage.getSubstitution().getLayout() != null
                        && !crtPage.getSubstitution().getLayout().getId().equalsIgnoreCase("")) {
                    crtPage.getSubstitution().getLayout().setSides(sides);
                }
            }

            bUpdate = true;
    }

    public SubsetFinishingOptions getSubsetFinishingOptions() {
        return subsetFinishingOptions;
    }

    /**
     * Stored subsets keep the old object after a replacement, while later add and convertFrom
     * calls write into the new one.
     */
    public void setSubsetFinishingOptions(SubsetFinishingOptions subsetFinishingOptions) {
        this.subsetFinishingOptions = subsetFinishingOptions;
    }

    public double getDInsertTabIndentRatio() {
        return dInsertTabIndentRatio;
    }

    /**
     * Normally set by setJobMedia and reset by getJtkExceptions. A value set here is applied by
     * the next convertTo of a default-media tab.
     */
    public void setDInsertTabIndentRatio(double insertTabIndentRatio) {
        dInsertTabIndentRatio = insertTabIndentRatio;
    }
}
