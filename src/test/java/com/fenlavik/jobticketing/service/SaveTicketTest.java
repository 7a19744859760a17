/*
 * Loads a ticket through the service over AMF, edits attribute values the way the client does,
 * then checks what getJobXML saves. assertSavedAndReloaded is the central check. It takes the XML,
 * writes it over the job's ticket file, reloads the same INI and compares every current attribute
 * with its value before the reload. Other tests check the last-values files written under the
 * user's home directory and the catalog. They also check that a save still returns the ticket when
 * such a file can't be written. Each test loads its own job files, either through load or
 * directly.
 */
package com.fenlavik.jobticketing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.CMYKProfiles;
import com.fenlavik.jobticketing.ImageShift;
import com.fenlavik.jobticketing.InputProfile;
import com.fenlavik.jobticketing.Intents;
import com.fenlavik.jobticketing.JobFiles;
import com.fenlavik.jobticketing.LayoutNup;
import com.fenlavik.jobticketing.OutputProfiles;
import com.fenlavik.jobticketing.PrinterProfile;
import com.fenlavik.jobticketing.RenderingIntent;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.WebApp;
import com.fenlavik.jobticketing.exceptions.JtkException;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;

import flex.messaging.io.amf.client.AMFConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Saving over AMF: getJobXML gives the ticket with the edits made, writes the last-values files and
 * the media catalog, and the ticket it gives loads back with the same values.
 */
public class SaveTicketTest {

	private static final String JOB = "save";

	/**
	 * Set by load or directly by a test; assertSavedAndReloaded writes its ticket file and reloads
	 * its INI.
	 */
	private JobFiles files;
	private AMFConnection amf;

	/**
	 * devCap, when given, replaces the device capabilities file before the ticket loads.
	 */
	private void load(String devCap) throws Exception {
		files = new JobFiles("en");
		if (devCap != null) {
			Files.write(files.devCap.toPath(), devCap.getBytes(StandardCharsets.UTF_8));
		}
		amf = WebApp.connect();
		amf.call("jobTicketingService.loadTicket", JOB, files.ini.getPath());
	}

	@After
	public void close() {
		// Null when a test fails before it connects.
		if (amf != null) {
			amf.close();
		}
	}

	private void set(String id, Object value) throws Exception {
		// The id also serves as the label, and the display text is String.valueOf the value, e.g.
		// "7" for Copies.
		amf.call("jobTicketingService.setAttributeValue", JOB, id, new TicketAttributeValue(id, id, String.valueOf(value), value));
	}

	@SuppressWarnings("unchecked")
	private Map<String, TicketAttributeValue> current() throws Exception {
		return (Map<String, TicketAttributeValue>) amf.call("jobTicketingService.getCurrentAttributes", JOB);
	}

	private Object current(String id) throws Exception {
		// Throws a NullPointerException when the id isn't among the current attributes.
		return current().get(id).getValue();
	}

	/**
	 * Saves as the client does (the ticket file gets the XML), loads the job again and checks that
	 * every attribute getCurrentAttributes gives has the value it had at the save.
	 */
	private String assertSavedAndReloaded(boolean saveAs) throws Exception {
		String xml = (String) amf.call("jobTicketingService.getJobXML", JOB, saveAs);
		// Taken after getJobXML, so values the save itself fills in, such as the creation time of
		// a save-as, must also reload.
		Map<String, TicketAttributeValue> before = current();
		Files.write(files.ticket.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Reloads the same INI, which now reads the ticket file just written.
		amf.call("jobTicketingService.loadTicket", JOB, files.ini.getPath());
		Map<String, TicketAttributeValue> after = current();
		// Compares the key set first, then each value, with the id as the message so a failure
		// names the attribute that differs.
		assertEquals(before.keySet(), after.keySet());
		for (String id : before.keySet()) {
			assertEquals(id, comparable(before.get(id)), comparable(after.get(id)));
		}
		return xml;
	}

	private static Object comparable(TicketAttributeValue tav) {
		Object value = tav == null ? null : tav.getValue();
		// A nup is compared by its number of ups and order, and time values by milliseconds, so
		// values from the two loads match on those fields alone.
		if (value instanceof LayoutNup) {
			return ((LayoutNup) value).getNumberOfUps() + " " + ((LayoutNup) value).getOrder();
		}
		if (value instanceof Calendar) {
			return ((Calendar) value).getTimeInMillis();
		}
		if (value instanceof Date) {
			return ((Date) value).getTime();
		}
		return value;
	}

	private static LayoutNup nup(String ups, String order) {
		LayoutNup nup = new LayoutNup();
		// Builds the full value names, e.g. "2" and "Booklet" give Jtk.Layout.NumberOfUps.2 and
		// Jtk.Layout.Nup.Order.Booklet.
		nup.setNumberOfUps("Jtk.Layout.NumberOfUps." + ups);
		nup.setOrder("Jtk.Layout.Nup.Order." + order);
		return nup;
	}

	private Media media(String name) throws Exception {
		for (Object media : (List<?>) amf.call("jobTicketingService.getMediaCatalog")) {
			// Matched by descriptive name, the name the assertions below read back.
			if (name.equals(((Media) media).getDescriptiveName())) {
				return (Media) media;
			}
		}
		throw new AssertionError(name + " is not in the catalog");
	}

	private AbstractProperty profile(String kind, String id) throws Exception {
		// getProfiles gives attribute values that wrap the profiles; the one with the given id is
		// returned, or else the test fails with that id.
		for (Object tav : (List<?>) amf.call("jobTicketingService.getProfiles", kind)) {
			AbstractProperty profile = (AbstractProperty) ((TicketAttributeValue) tav).getValue();
			if (id.equals(profile.getId())) {
				return profile;
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void theSavedTicketHoldsTheEditsAndLoadsBackWithTheSameValues() throws Exception {
		load(null);
		set("JobName", "Renamed");
		set("Copies", 7);
		set("Bind", "Jtk.Bind.1Staple");
		set("Edge", "Jtk.Edge.Top");
		set("Punch", "Jtk.Punch.2Holes");
		// The saved XML holds the new job name as a plain string element.
		String xml = assertSavedAndReloaded(false);
		assertTrue(xml, xml.contains("<string>Renamed</string>"));
		assertEquals("Jtk.Bind.1Staple", current("Bind"));
		assertEquals("Jtk.Edge.Top", current("Edge"));
		assertEquals("Jtk.Punch.2Holes", current("Punch"));
	}

	@Test
	public void printLayoutAndColourSettingsSurviveASaveAsInLandscape() throws Exception {
		load(null);
		set("LayoutOrientation", "Jtk.Layout.Orientation.Landscape");
		set("LayoutRotation", "Jtk.Layout.Rotation.90");
		set("Bind", "Jtk.Bind.2Staples");
		set("Edge", "Jtk.Edge.Top");
		set("Punch", "Jtk.Punch.4Holes");
		set("SidesImaged", "Jtk.SidesImaged.TopEdge");
		set("ImageShift", new ImageShift(2.0, -3.5, 1.0, 4.0, new MeasurementUnits("MeasurementUnits.Millimeters", "mm", 1.0)));
		set("Delivery", "Jtk.Delivery.PrintLaterAndSave");
		set("Collate", "Jtk.Collate.CollateJog");
		set("StackOutput", "Jtk.StackOutput.FaceUp");
		set("OutputBin", "Jtk.OutputBin.UpperBin");
		set("UserName", "Operator");
		set("JobDescription", "Quarterly report");
		set("JobSpecialInstructions", "Glue the cover");
		set("JobDestinationName", "Press 3");
		set("JobDestinationModel", "2709");
		set("JobDestinationManufacturer", "Northwind");
		set("ColorBlackGrayReproduction", "Jtk.Color.BlackGrayReproduction.ForceKBlackGray");
		set("ColorHalftoneScreen", "Jtk.Color.HalftoneScreen.150dot");
		// The colour settings are compound objects: the current one is fetched, edited and sent
		// back whole.
		InputProfile input = (InputProfile) current("ColorInputProfile");
		input.setCmykImagesProfile((CMYKProfiles) profile("CMYKProfile", "SWOP.icc"));
		input.setCmykTextProfile((CMYKProfiles) profile("CMYKProfile", "Profiles.PassThrough"));
		input.setSameInputProfile(Boolean.FALSE);
		set("ColorInputProfile", input);
		PrinterProfile printer = (PrinterProfile) current("ColorPrinterProfile");
		printer.setFrontImagesPrinterProfile((OutputProfiles) profile("OutputProfile", "Glossy.icc"));
		printer.setSameImagesProfile(Boolean.FALSE);
		printer.setSameSidesProfile(Boolean.FALSE);
		set("ColorPrinterProfile", printer);
		RenderingIntent intent = (RenderingIntent) current("ColorRenderingIntent");
		intent.setImagesRenderingIntent(new Intents("Intents.Saturation"));
		intent.setTextRenderingIntent(new Intents("Intents.Perceptual"));
		intent.setSameRenderingIntent(Boolean.FALSE);
		set("ColorRenderingIntent", intent);
		// There is no creation time before the save; the save-as fills it in and it survives the
		// reload.
		assertNull(current("JobCreateDateTime"));
		assertSavedAndReloaded(true);
		assertNotNull(current("JobCreateDateTime"));
		assertEquals("Jtk.Layout.Orientation.Landscape", current("LayoutOrientation"));
		assertEquals("Jtk.Collate.CollateJog", current("Collate"));
		assertEquals(4.0, ((ImageShift) current("ImageShift")).getYback(), 1e-9);
		assertEquals("Intents.Perceptual", ((RenderingIntent) current("ColorRenderingIntent")).getTextRenderingIntent().getValue());
		assertEquals("Profiles.PassThrough", ((InputProfile) current("ColorInputProfile")).getCmykTextProfile().getValue());
	}

	@Test
	public void bookletRingAndNupLayoutsSurvive() throws Exception {
		load(null);
		set("Bind", "Jtk.Bind.Booklet");
		set("LayoutNup", nup("2", "Booklet"));
		assertSavedAndReloaded(false);
		// Booklet binding sets the output bin and the edge to booklet, although the test never
		// sets them.
		assertEquals("Jtk.OutputBin.Booklet", current("OutputBin"));
		assertEquals("Jtk.Edge.Booklet", current("Edge"));

		// A second load on new files whose device capabilities offer a ring binder bin, two-hole
		// punching and ring binding; the ring bind then gives Ring for punch and output bin.
		load("job-output-bin-name=ring-binder\nhole-making-count=2;23\nbinding-type=ring\n");
		set("Bind", "Jtk.Bind.Ring");
		set("LayoutNup", nup("4", "SideBySideCopies"));
		set("ImageShift", new ImageShift(1.5, 0.0, 0.0, -2.0, new MeasurementUnits("MeasurementUnits.Millimeters", "mm", 1.0)));
		assertSavedAndReloaded(false);
		assertEquals("Jtk.Punch.Ring", current("Punch"));
		assertEquals("Jtk.OutputBin.Ring", current("OutputBin"));
		assertEquals("Jtk.Layout.Nup.Order.SideBySideCopies", ((LayoutNup) current("LayoutNup")).getOrder());
	}

	@Test
	public void mediaCoverTrimAndSeparatorSheetsSurvive() throws Exception {
		load(null);
		set("JobMedia", media("InfoPrint A3"));
		set("HeaderSheet", media("InfoPrint Letter"));
		set("SlipSheets", media("InfoPrint Legal"));
		set("Bind", "Jtk.Bind.Perfect");
		set("CoverMedia", media("InfoPrint Ledger"));
		set("TrimSize", ((TicketAttributeValue) ((List<?>) amf.call("jobTicketingService.getTrimSizes")).get(7)).getValue());
		assertSavedAndReloaded(false);
		assertEquals("InfoPrint Ledger", ((Media) current("CoverMedia")).getDescriptiveName());
		assertEquals("InfoPrint Legal", ((Media) current("SlipSheets")).getDescriptiveName());
		assertEquals("A5 (148 x 210 mm)", ((AbstractProperty) current("TrimSize")).getLabel());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theLastValuesAndTheMediaCatalogAreWrittenForTheNextJob() throws Exception {
		load(null);
		// A name unique to this run, so the head of the user-name list can only come from this
		// save.
		String user = "user" + System.nanoTime();
		set("UserName", user);
		Media added = media("InfoPrint A3");
		// A copy of a catalog medium, with new ids and no owners, is added through addMedia, and
		// the value addMedia returns becomes the header sheet.
		added.setId("Added");
		added.setMediaUniqueId("Added " + user);
		added.setDescriptiveName("Added " + user);
		added.setMediaOwners(null);
		set("HeaderSheet", amf.call("jobTicketingService.addMedia", JOB, added));
		// the values loaded from these files are held until the save writes them again
		File workDir = new File(System.getProperty("user.home"), "Northwind/JobTicketing/Editor");
		String[] kinds = { "UserName", "MediaSize", "MediaType", "MediaWeight", "MediaColor" };
		for (String kind : kinds) {
			// The files are deleted first, so finding them afterwards shows this save wrote them.
			new File(workDir, "last" + kind + "Values.bkp").delete();
		}
		amf.call("jobTicketingService.getJobXML", JOB, Boolean.FALSE);
		for (String kind : kinds) {
			assertTrue(kind, new File(workDir, "last" + kind + "Values.bkp").isFile());
		}
		amf.close();

		// another job of the same user, on the catalog the first one saved
		JobFiles next = new JobFiles("en");
		// The second job's catalog is the one the first save wrote.
		Files.copy(files.catalog.toPath(), next.catalog.toPath(), StandardCopyOption.REPLACE_EXISTING);
		amf = WebApp.connect();
		amf.call("jobTicketingService.loadTicket", JOB, next.ini.getPath());
		// The medium the first job added is found in that catalog and equals the one sent.
		assertEquals(added, media("Added " + user));
		Map<String, List<TicketAttributeValue>> lists = (Map<String, List<TicketAttributeValue>>) amf.call(
				"jobTicketingService.getAllMultipleAtributeValues", JOB);
		// The first user-name value offered to the next job is the one just saved.
		assertEquals(user, lists.get("Jtk.UserName").get(0).getValue());
	}

	/** A page range as the editor writes a substitution: its media has no weight (weight 0). */
	private static final String SUBSTITUTION = "<attribute name=\"job-page-ranges\"><object type=\"page-range\">"
			+ "<attribute name=\"page-range-pages\"><range lower=\"1\" upper=\"2\"/></attribute>"
			+ "<attribute name=\"page-range-media\"><object type=\"media\">"
			+ "<attribute name=\"media-name\"><enum type=\"EMediaName\">Gloss</enum></attribute>"
			+ "<attribute name=\"media-id\"><string>Gloss</string></attribute>"
			+ "<attribute name=\"media-x-dimension\"><double>612.0</double></attribute>"
			+ "<attribute name=\"media-y-dimension\"><double>792.0</double></attribute>"
			+ "<attribute name=\"media-type-details\"><enum type=\"EMediaType\">infoprint:Coated2</enum></attribute>"
			+ "</object></attribute></object></attribute>";

	private Media substitutionMedia() throws Exception {
		List<?> exceptions = (List<?>) amf.call("jobTicketingService.getExceptions", JOB);
		// The ticket must hold exactly one exception, the substitution.
		assertEquals(1, exceptions.size());
		return (Media) ((JtkException) exceptions.get(0)).getAttribute("SubstitutionMedia").getValue();
	}

	@Test
	public void substitutionMediaKeepsItsTypeAndWeightThroughASave() throws Exception {
		files = new JobFiles("en");
		String ticket = new String(Files.readAllBytes(files.ticket.toPath()), StandardCharsets.UTF_8);
		// The page range goes in just before job-copies and loads as a substitution exception.
		ticket = ticket.replace("<attribute name=\"job-copies\">", SUBSTITUTION + "<attribute name=\"job-copies\">");
		Files.write(files.ticket.toPath(), ticket.getBytes(StandardCharsets.UTF_8));
		amf = WebApp.connect();
		amf.call("jobTicketingService.loadTicket", JOB, files.ini.getPath());
		Media media = substitutionMedia();
		// The load turns the ticket's infoprint:Coated2 into the type Media.Types.Coat2 and gives
		// the medium a weight of 89.
		assertEquals("Media.Types.Coat2", media.getMediaType().getValue());
		assertEquals(89.0, media.getMediaWeight().getValue(), 0);
		String xml = assertSavedAndReloaded(false);
		// The save writes the ticket's type name back, and the reloaded medium equals the one
		// loaded first.
		assertTrue(xml, xml.contains("infoprint:Coated2"));
		assertEquals(media, substitutionMedia());
	}

	@Test
	public void aCatalogThatCannotBeWrittenIsFlaggedInTheIniAndTheTicketStillComesBack() throws Exception {
		files = new JobFiles("en");
		// The INI points to a catalog in a directory that doesn't exist, so the catalog can't be
		// written.
		File nowhere = new File(files.dir, "missing/catalog.xml");
		Files.write(files.ini.toPath(), files.iniText().replace(files.catalog.getPath(), nowhere.getPath()).getBytes(StandardCharsets.UTF_8));
		amf = WebApp.connect();
		amf.call("jobTicketingService.loadTicket", JOB, files.ini.getPath());
		String xml = (String) amf.call("jobTicketingService.getJobXML", JOB, Boolean.FALSE);
		// The XML is still returned, with the ticket's E2E string element.
		assertTrue(xml, xml.contains("<string>E2E</string>"));
		amf.call("jobTicketingService.closeApplication", JOB);
		// The INVALID_MEDIA_CATALOG flag is checked in the INI only after closeApplication.
		assertTrue(files.iniText(), files.iniText().contains("INVALID_MEDIA_CATALOG"));
	}

	@Test
	public void aLastValuesFileThatCannotBeWrittenDoesNotReplaceTheTicket() throws Exception {
		load(null);
		File bkp = new File(System.getProperty("user.home"), "Northwind/JobTicketing/Editor/lastUserNameValues.bkp");
		bkp.delete();
		// A directory in place of the user-name last-values file makes writing that file fail.
		assertTrue(bkp.mkdir());
		try {
			String xml = (String) amf.call("jobTicketingService.getJobXML", JOB, Boolean.FALSE);
			assertTrue(xml, xml.contains("<string>E2E</string>"));
		} finally {
			// The directory is empty, so delete removes it and later runs can write the file
			// again.
			bkp.delete();
		}
	}
}
