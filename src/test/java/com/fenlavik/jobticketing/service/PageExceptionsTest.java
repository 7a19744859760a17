/*
 * Drives the job ticketing service over an AMF connection the way the client does, to check how
 * page exceptions are created, put in page order, split, updated, deleted, backed up and restored.
 * Each test starts from a freshly loaded ticket and builds exceptions locally from the attribute
 * map the service offers for a type. It edits those values in place and sends the exception with
 * addJtException or an update call. Results are read back through getExceptions and reduced by
 * summary to one string per exception, so expected lists compare type, pages and settings without
 * ids. reloadSavedTicket writes the ticket XML to new files and reloads it under another job name,
 * and every helper then works on that job.
 */
package com.fenlavik.jobticketing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenlavik.jobticketing.Attributes;
import com.fenlavik.jobticketing.ImageShift;
import com.fenlavik.jobticketing.InsertPage;
import com.fenlavik.jobticketing.JobFiles;
import com.fenlavik.jobticketing.Layout;
import com.fenlavik.jobticketing.TabFont;
import com.fenlavik.jobticketing.TabPlacement;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.WebApp;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.media.Media;

import flex.messaging.io.amf.client.AMFConnection;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Page exceptions (inserts, substitutions, subset finishing, tabs) as the Flex client edits them
 * over AMF, and their way through the saved ticket.
 */
public class PageExceptionsTest {
	/**
	 * One connection per test, opened in loadTicket and closed in close; every helper sends its
	 * calls through it.
	 */
	private AMFConnection amf;
	/**
	 * Job name passed in every service call. reloadSavedTicket switches it to "saved", so calls
	 * after a reload address the reloaded job. JUnit makes a new instance for each test, so each
	 * test starts with the first name.
	 */
	private String job = "pageExceptions";

	@Before
	public void loadTicket() throws Exception {
		amf = WebApp.connect();
		// Reloads the job from the INI of a new set of English job files before each test.
		amf.call("jobTicketingService.loadTicket", job, new JobFiles("en").ini.getPath());
	}

	@After
	public void close() {
		amf.close();
	}

	@Test
	public void clientAddsEachKindOfPageExceptionAndTheSavedTicketGivesThemBack() throws Exception {
		// Exceptions are added out of page order: an insert after 3, a substitution on 5-7, a
		// subset on 2-4, then a tab before 8.
		JtkException insert = exception("Insert", "Exception#1");
		page(insert, Attributes.ID_INSERTCONTROL, "3", false);
		set(insert, Attributes.ID_INSERTNUMBER, 2);
		add(insert);
		JtkException substitution = exception("Substitution", "Exception#2");
		set(substitution, Attributes.ID_SUBSTITUTION_RANGES, "5-7");
		set(substitution, Attributes.ID_SUBSTITUTION_MEDIA, catalogMedia("InfoPrint Letter"));
		add(substitution);
		JtkException subset = exception("SubsetFinishing", "Exception#3");
		set(subset, Attributes.ID_SUBSET_RANGES, "2-4");
		add(subset);
		JtkException tab = exception("InsertTab", "Exception#4");
		page(tab, Attributes.ID_TABINSERTCONTROL, "8", true);
		set(tab, Attributes.ID_TABTEXT, "Chapter A");
		((TabPlacement) value(tab, Attributes.ID_TABPLACEMENT)).setDirection("Jtk.Direction.Normal");
		add(tab);

		// The list comes back sorted by page, not by order of adding, so the subset on 2-4 comes
		// before the substitution on 5-7. The insert's media was never set, so it shows as job
		// media. The subset's finishing and the tab's font and set 1.1 were never set either and
		// come from the service.
		List<String> expected = Arrays.asList("Insert after 3 x2 job media",
				"SubsetFinishing 2-4 Jtk.Bind.2Staples Jtk.Punch.3Holes Jtk.Edge.Left",
				"Substitution 5-7 InfoPrint Letter",
				"InsertTab before 8 Chapter A Jtk.Text.Font.Courier/Jtk.Style.Bold/14 Jtk.Direction.Normal set 1.1 job media");
		assertEquals(expected, summaries());
		// The ids follow the page order too, so the exceptions were moved and not renamed:
		// Exception#3 sits second.
		assertEquals(Arrays.asList("Exception#1", "Exception#3", "Exception#2", "Exception#4"), ids(exceptions()));
		// The same list must come back after the save and reload, so the XML keeps every field
		// that summary shows.
		reloadSavedTicket();
		assertEquals(expected, summaries());
	}

	@Test
	public void exceptionAttributesOfferEachKindItsFieldsWithSubsetDefaultsFromTheJob() throws Exception {
		JtkException insert = exception("Insert", "i");
		// Each kind gets its own attribute keys from getExceptionAttributes; a Cover exception
		// gets none.
		assertEquals(keys(Attributes.ID_INSERTNUMBER, Attributes.ID_INSERTMEDIA, Attributes.ID_INSERTCONTROL), insert.getAttributes().keySet());
		assertEquals(1, value(insert, Attributes.ID_INSERTNUMBER));
		// A new insert is one copy before page 1 (Position:true) on job media, which an empty
		// media id stands for.
		assertEquals("Position:true Range:1", value(insert, Attributes.ID_INSERTCONTROL).toString());
		assertEquals("", ((Media) value(insert, Attributes.ID_INSERTMEDIA)).getId());
		JtkException substitution = exception("Substitution", "s");
		assertEquals(keys(Attributes.ID_SUBSTITUTION_RANGES, Attributes.ID_SUBSTITUTION_MEDIA, Attributes.ID_SUBSTITUTION_LAYOUT,
				Attributes.ID_SUBSTITUTION_CHAPTERSTART), substitution.getAttributes().keySet());
		// A new substitution starts on page 1 with chapter start off.
		assertEquals("1 false", value(substitution, Attributes.ID_SUBSTITUTION_RANGES) + " "
				+ value(substitution, Attributes.ID_SUBSTITUTION_CHAPTERSTART));
		assertEquals(keys(Attributes.ID_TABINSERTCONTROL, Attributes.ID_TABMEDIA, Attributes.ID_TABTEXT, Attributes.ID_TABFONT,
				Attributes.ID_TABPLACEMENT), exception("InsertTab", "t").getAttributes().keySet());
		assertTrue(exception("Cover", "c").getAttributes().isEmpty());
		// The job's staples and holes are offered for subsets
		assertEquals("SubsetFinishing 1 Jtk.Bind.2Staples Jtk.Punch.3Holes Jtk.Edge.Left", summary(exception("SubsetFinishing", "f")));

		// A booklet job: neither its binding nor its booklet edge is offered for subsets
		amf.call("jobTicketingService.setAttributeValue", job, Attributes.ID_BIND,
				new TicketAttributeValue(Attributes.ID_BIND, "", "", "Jtk.Bind.Booklet"));
		// With the job bound as a booklet, the subset bind falls to NotSet while punch and edge
		// keep the job's values.
		assertEquals("SubsetFinishing 1 Jtk.Bind.NotSet Jtk.Punch.3Holes Jtk.Edge.Left", summary(exception("SubsetFinishing", "f")));
	}

	@Test
	public void insertRangeGivesOneInsertPerPageWithPositionCopiesAndMediaKeptInTheTicket() throws Exception {
		JtkException insert = exception("Insert", "Exception#1");
		// Position true puts the inserts before the pages; the range 2,4-5 names three pages.
		page(insert, Attributes.ID_INSERTCONTROL, "2,4-5", true);
		set(insert, Attributes.ID_INSERTNUMBER, 3);
		set(insert, Attributes.ID_INSERTMEDIA, catalogMedia("InfoPrint A3"));
		add(insert);
		JtkException last = exception("Insert", "Exception#2");
		page(last, Attributes.ID_INSERTCONTROL, "N", false);
		add(last);

		// The range is split into one insert per page, and each one keeps three copies and the A3
		// media. "N" with position false becomes an insert after the last page, with the default
		// single copy.
		List<String> expected = Arrays.asList("Insert before 2 x3 InfoPrint A3", "Insert before 4 x3 InfoPrint A3",
				"Insert before 5 x3 InfoPrint A3", "Insert after N x1 job media");
		assertEquals(expected, summaries());
		List<String> ids = ids(exceptions());
		// The first piece keeps the client's id and the other pieces get ids of their own: all
		// four ids differ, while Exception#2 stays on the last entry.
		assertEquals("Exception#1", ids.get(0));
		assertEquals("Exception#2", ids.get(3));
		assertEquals(4, new HashSet<String>(ids).size());
		reloadSavedTicket();
		assertEquals(expected, summaries());
	}

	@Test
	public void substitutionKeepsMediaLayoutAndChapterStartThroughTheTicketAndInsertsBeforeSplitIt() throws Exception {
		JtkException substitution = exception("Substitution", "Exception#1");
		set(substitution, Attributes.ID_SUBSTITUTION_RANGES, "3-N");
		set(substitution, Attributes.ID_SUBSTITUTION_MEDIA, catalogMedia("InfoPrint A3"));
		// The layout is a mutable object inside the local attribute map; the edits below reach the
		// service with add.
		Layout layout = (Layout) value(substitution, Attributes.ID_SUBSTITUTION_LAYOUT);
		layout.setId("set");
		layout.setSides("Jtk.SidesImaged.TopEdge");
		layout.setRotation("Jtk.Layout.Rotation.90");
		layout.getImageShift().setXfront(2.0);
		layout.getImageShift().setYfront(3.0);
		layout.getImageShift().setXback(4.0);
		layout.getImageShift().setYback(5.0);
		add(substitution);
		// The default insert sits before page 1, ahead of the substitution that starts at 3.
		add(exception("Insert", "Exception#2")); // before page 1: outside the substitution
		JtkException insert = exception("Insert", "Exception#3");
		// An insert before page 5 lands inside the 3-N substitution.
		page(insert, Attributes.ID_INSERTCONTROL, "5", true);
		add(insert);
		// Neither media nor layout: a chapter start, on the first page of the range only
		JtkException chapter = exception("Substitution", "Exception#4");
		set(chapter, Attributes.ID_SUBSTITUTION_RANGES, "7-9");
		set(chapter, Attributes.ID_SUBSTITUTION_CHAPTERSTART, Boolean.TRUE);
		add(chapter);

		String a3 = " InfoPrint A3 Jtk.SidesImaged.LeftEdge Jtk.Layout.Rotation.90 2.0,3.0,4.0,5.0";
		// Traced: 3-N is cut at the insert before 5 into 3-4 and 5-N. The chapter start then takes
		// page 7 only, since 7-9 shrinks to its first page, and cuts 5-N again into 5-6 and 8-N.
		// Each A3 piece keeps the media, the layout and the shift values 2, 3, 4, 5.
		List<String> expected = Arrays.asList("Insert before 1 x1 job media", "Substitution 3-4" + a3, "Insert before 5 x1 job media",
				"Substitution 5-6" + a3, "Substitution 7 chapter job media", "Substitution 8-N" + a3);
		assertEquals(expected, summaries());
		// The first piece of the substitution keeps Exception#1.
		assertEquals("Exception#1", ids(exceptions()).get(1));
		reloadSavedTicket();
		assertEquals(expected, summaries());
	}

	@Test
	public void subsetFinishingOptionsOfTheLatestAddHoldForAllSubsetsAndReachTheTicket() throws Exception {
		JtkException first = exception("SubsetFinishing", "Exception#1");
		set(first, Attributes.ID_SUBSET_RANGES, "1-2");
		add(first);
		JtkException second = exception("SubsetFinishing", "Exception#2");
		set(second, Attributes.ID_SUBSET_RANGES, "6-N");
		set(second, Attributes.ID_SUBSET_PUNCH, "Jtk.Punch.NotSet");
		set(second, Attributes.ID_SUBSET_EDGE, "Jtk.Edge.Top");
		// The second add's punch NotSet and edge Top replace those of the first subset as well.
		// The bind was never changed and stays at the job's 2Staples.
		add(second);

		List<String> expected = Arrays.asList("SubsetFinishing 1-2 Jtk.Bind.2Staples Jtk.Punch.NotSet Jtk.Edge.Top",
				"SubsetFinishing 6-N Jtk.Bind.2Staples Jtk.Punch.NotSet Jtk.Edge.Top");
		assertEquals(expected, summaries());
		assertEquals(Arrays.asList("Exception#1", "Exception#2"), ids(exceptions()));
		reloadSavedTicket();
		assertEquals(expected, summaries());
	}

	@Test
	public void tabTextLinesGoToSuccessivePagesAndKeepFontAndDirectionThroughTheTicket() throws Exception {
		JtkException tab = exception("InsertTab", "Exception#1");
		// Two pages for three lines of text: one tab per page, taking the lines in order, so
		// "Three" finds no page.
		page(tab, Attributes.ID_TABINSERTCONTROL, "3-4", true);
		set(tab, Attributes.ID_TABTEXT, "One\r\nTwo\r\nThree");
		set(tab, Attributes.ID_TABMEDIA, catalogMedia("InfoPrint Legal"));
		// The font and placement are edited in place in the local map before add.
		TabFont font = (TabFont) value(tab, Attributes.ID_TABFONT);
		font.setName("Jtk.Text.Font.TimesRoman");
		font.setStyle("Jtk.Style.Italic");
		font.setSize(10);
		((TabPlacement) value(tab, Attributes.ID_TABPLACEMENT)).setDirection("Jtk.Direction.Vertical");
		add(tab);

		String rest = " Jtk.Text.Font.TimesRoman/Jtk.Style.Italic/10 Jtk.Direction.Vertical set ";
		// Each page gets the next tab set, 1.1 for page 3 and 2.1 for page 4, while the font,
		// direction and media are shared.
		List<String> expected = Arrays.asList("InsertTab before 3 One" + rest + "1.1 InfoPrint Legal",
				"InsertTab before 4 Two" + rest + "2.1 InfoPrint Legal");
		assertEquals(expected, summaries());
		reloadSavedTicket();
		assertEquals(expected, summaries());
	}

	@Test
	public void exceptionsWithoutRangeOrPageControlReachNoPage() throws Exception {
		JtkException substitution = exception("Substitution", "Exception#1");
		substitution.getAttributes().remove(Attributes.ID_SUBSTITUTION_RANGES);
		add(substitution);
		JtkException insert = exception("Insert", "Exception#2");
		insert.getAttributes().remove(Attributes.ID_INSERTCONTROL);
		add(insert);
		JtkException subset = exception("SubsetFinishing", "Exception#3");
		subset.getAttributes().remove(Attributes.ID_SUBSET_RANGES);
		add(subset);
		// Without a range or page control an exception covers no page, so none of the three is
		// listed.
		assertEquals(0, exceptions().size());
	}

	@Test
	public void updatesMoveTheExceptionAndKeepItsId() throws Exception {
		JtkException insert = exception("Insert", "Exception#1");
		page(insert, Attributes.ID_INSERTCONTROL, "2", true);
		add(insert);
		JtkException substitution = exception("Substitution", "Exception#2");
		set(substitution, Attributes.ID_SUBSTITUTION_RANGES, "5-6");
		set(substitution, Attributes.ID_SUBSTITUTION_MEDIA, catalogMedia("InfoPrint A3"));
		add(substitution);

		List<JtkException> list = exceptions();
		// The first entry is the insert before 2; moving it after 7 makes the substitution first.
		page(list.get(0), Attributes.ID_INSERTCONTROL, "7", false);
		amf.call("jobTicketingService.updateJtException", job, list.get(0));
		assertEquals(Arrays.asList("Substitution 5-6 InfoPrint A3", "Insert after 7 x1 job media"), summaries());
		// Both ids survive the move; only their order changes.
		assertEquals(Arrays.asList("Exception#2", "Exception#1"), ids(exceptions()));

		JtkException edited = exceptions().get(0);
		set(edited, Attributes.ID_SUBSTITUTION_RANGES, "4-6");
		// Widening the substitution to 4-6 through updateEditedExceptions leaves the order and the
		// ids as they were.
		amf.call("jobTicketingService.updateEditedExceptions", job, Arrays.asList(edited), edited);
		assertEquals(Arrays.asList("Substitution 4-6 InfoPrint A3", "Insert after 7 x1 job media"), summaries());
		assertEquals(Arrays.asList("Exception#2", "Exception#1"), ids(exceptions()));
	}

	@Test
	public void deletesRemoveOnlyTheExceptionsWithTheGivenIds() throws Exception {
		// Inserts before pages 2 and 3, with ids Exception#2 and Exception#3, then a subset on
		// 4-5.
		for (String page : new String[] { "2", "3" }) {
			JtkException insert = exception("Insert", "Exception#" + page);
			page(insert, Attributes.ID_INSERTCONTROL, page, true);
			add(insert);
		}
		JtkException subset = exception("SubsetFinishing", "Exception#4");
		set(subset, Attributes.ID_SUBSET_RANGES, "4-5");
		add(subset);

		// An id that matches nothing deletes nothing, so all three stay.
		amf.call("jobTicketingService.deleteJtException", job, exception("Insert", "Exception#9"));
		assertEquals(3, exceptions().size());
		// The first in page order is Exception#2, and only that one goes.
		amf.call("jobTicketingService.deleteJtException", job, exceptions().get(0));
		assertEquals(Arrays.asList("Exception#3", "Exception#4"), ids(exceptions()));
		// Deleting the rest empties the list, and the saved ticket holds none either.
		amf.call("jobTicketingService.deleteJtExceptions", job, exceptions());
		assertEquals(0, exceptions().size());
		reloadSavedTicket();
		assertEquals(0, exceptions().size());
	}

	@Test
	public void restoreGivesBackTheBackedUpExceptionsWithSubsetRangesWhole() throws Exception {
		JtkException subset = exception("SubsetFinishing", "Exception#1");
		set(subset, Attributes.ID_SUBSET_RANGES, "2-4,8-N");
		add(subset);
		JtkException substitution = exception("Substitution", "Exception#2");
		set(substitution, Attributes.ID_SUBSTITUTION_RANGES, "5-6");
		set(substitution, Attributes.ID_SUBSTITUTION_MEDIA, catalogMedia("InfoPrint A3"));
		add(substitution);
		// Summaries and ids are taken before the backup, which comes after the adds so it holds
		// them.
		List<String> backedUp = summaries();
		List<String> ids = ids(exceptions());
		amf.call("jobTicketingService.backUpExceptions", job);

		amf.call("jobTicketingService.deleteJtExceptions", job, exceptions());
		// restoreExceptions, run after everything was deleted, brings back the backed-up list.
		amf.call("jobTicketingService.restoreExceptions", job);
		assertEquals(backedUp, summaries());
		// A later edit rebuilds the list from the restored pages: each subset stays one range
		JtkException insert = exception("Insert", "Exception#3");
		page(insert, Attributes.ID_INSERTCONTROL, "7", true);
		add(insert);
		List<String> edited = new ArrayList<String>(backedUp);
		// The backed-up list has at least three entries, as the index checks show. The insert
		// before 7 lands at index 2, so the entry after it moves to index 3 and keeps its id.
		edited.add(2, "Insert before 7 x1 job media");
		assertEquals(edited, summaries());
		assertEquals(ids.get(0), ids(exceptions()).get(0));
		assertEquals(ids.get(2), ids(exceptions()).get(3));

		// A second restore still finds the backup, so the earlier restore didn't consume it, and
		// it undoes the insert.
		amf.call("jobTicketingService.restoreExceptions", job);
		assertEquals(backedUp, summaries());
		reloadSavedTicket();
		assertEquals(backedUp, summaries());
	}

	// --- as the client does it

	@SuppressWarnings("unchecked")
	private JtkException exception(String type, String id) throws Exception {
		// Type and id are set locally, and the attributes are the defaults the service offers for
		// that type.
		JtkException exception = new JtkException();
		exception.setType(type);
		exception.setId(id);
		// The offered map is copied into a HashMap so tests can remove keys and edit values
		// locally.
		exception.setAttributes(new HashMap<String, TicketAttributeValue>(
				(Map<String, TicketAttributeValue>) amf.call("jobTicketingService.getExceptionAttributes", job, type)));
		return exception;
	}

	/**
	 * Sends the exception as edited locally; nothing of the local edits reaches the service before
	 * this call or an update.
	 */
	private void add(JtkException exception) throws Exception {
		amf.call("jobTicketingService.addJtException", job, exception);
	}

	@SuppressWarnings("unchecked")
	private List<JtkException> exceptions() throws Exception {
		return (List<JtkException>) amf.call("jobTicketingService.getExceptions", job);
	}

	@SuppressWarnings("unchecked")
	private Media catalogMedia(String name) throws Exception {
		for (Media media : (List<Media>) amf.call("jobTicketingService.getMediaCatalog")) {
			if (name.equals(media.getMediaUniqueId()))
				return media;
		}
		throw new AssertionError(name);
	}

	/** Saves the ticket, and loads the saved ticket as the job of a new INI. */
	private void reloadSavedTicket() throws Exception {
		// false is the saveAs flag, so this is a plain save.
		String xml = (String) amf.call("jobTicketingService.getJobXML", job, false);
		// A new set of job files gives a ticket path for the XML and an INI that loads it.
		JobFiles saved = new JobFiles("en");
		Files.write(saved.ticket.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// From here on every call addresses the job loaded from the saved XML.
		job = "saved";
		amf.call("jobTicketingService.loadTicket", job, saved.ini.getPath());
	}

	/**
	 * Edits only the local copy of the value; it reaches the service on add or an update.
	 */
	private static void set(JtkException exception, String attribute, Object value) {
		exception.getAttribute(attribute).setValue(value);
	}

	/**
	 * Position true means before the page and false means after, as page(Object) prints it.
	 */
	private static void page(JtkException exception, String attribute, String range, boolean before) {
		InsertPage page = (InsertPage) value(exception, attribute);
		page.setRange(range);
		page.setPosition(before);
	}

	private static Object value(JtkException exception, String attribute) {
		return exception.getAttribute(attribute).getValue();
	}

	private static HashSet<String> keys(String... keys) {
		return new HashSet<String>(Arrays.asList(keys));
	}

	private static List<String> ids(List<JtkException> exceptions) {
		List<String> ids = new ArrayList<String>();
		for (JtkException exception : exceptions)
			ids.add(exception.getId());
		return ids;
	}

	private List<String> summaries() throws Exception {
		List<String> summaries = new ArrayList<String>();
		for (JtkException exception : exceptions())
			summaries.add(summary(exception));
		return summaries;
	}

	/** What the client shows of an exception, ids and media ids left out. */
	private static String summary(JtkException e) {
		// Each kind shows only its own fields; any type not matched below falls through to the
		// subset format.
		String type = e.getType();
		if (type.equals("Insert"))
			return type + " " + page(value(e, Attributes.ID_INSERTCONTROL)) + " x" + value(e, Attributes.ID_INSERTNUMBER) + " "
					+ media(value(e, Attributes.ID_INSERTMEDIA));
		if (type.equals("InsertTab")) {
			TabFont font = (TabFont) value(e, Attributes.ID_TABFONT);
			return type + " " + page(value(e, Attributes.ID_TABINSERTCONTROL)) + " " + value(e, Attributes.ID_TABTEXT) + " " + font.getName()
					+ "/" + font.getStyle() + "/" + font.getSize() + " " + ((TabPlacement) value(e, Attributes.ID_TABPLACEMENT)).getDirection()
					+ " set " + value(e, Attributes.ID_TABSET) + "." + value(e, Attributes.ID_TABSETPOSITION) + " "
					+ media(value(e, Attributes.ID_TABMEDIA));
		}
		if (type.equals("Substitution")) {
			Layout layout = (Layout) value(e, Attributes.ID_SUBSTITUTION_LAYOUT);
			ImageShift shift = layout.getImageShift();
			return type + " " + value(e, Attributes.ID_SUBSTITUTION_RANGES)
					+ (Boolean.TRUE.equals(value(e, Attributes.ID_SUBSTITUTION_CHAPTERSTART)) ? " chapter " : " ")
					+ media(value(e, Attributes.ID_SUBSTITUTION_MEDIA))
					+ (layout.getId().isEmpty() ? "" : " " + layout.getSides() + " " + layout.getRotation() + " " + shift.getXfront() + ","
							+ shift.getYfront() + "," + shift.getXback() + "," + shift.getYback());
		}
		return type + " " + value(e, Attributes.ID_SUBSET_RANGES) + " " + value(e, Attributes.ID_SUBSET_BIND) + " "
				+ value(e, Attributes.ID_SUBSET_PUNCH) + " " + value(e, Attributes.ID_SUBSET_EDGE);
	}

	private static String page(Object value) {
		InsertPage page = (InsertPage) value;
		return (page.getPosition() ? "before " : "after ") + page.getRange();
	}

	private static String media(Object value) {
		Media media = (Media) value;
		// An empty media id stands for the job's own media and prints as "job media"; otherwise
		// the unique id is printed.
		return media.getId().isEmpty() ? "job media" : media.getMediaUniqueId();
	}
}
