/*
 * Tests open jobs through loadTicket and check the media catalog, the media property lists and the
 * colour profiles over AMF. Media are edited as the media dialog sends them: ids ending in _Custom
 * carry values typed in by the user. getJobXML is the call after which added media reach the
 * catalog file, and custom values are offered to later jobs. Because custom values carry over
 * between jobs on the shared server, each test builds its values from unique() so that lists are
 * checked for this run's entries.
 */
package com.fenlavik.jobticketing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.JobFiles;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.WebApp;
import com.fenlavik.jobticketing.media.MeasurementUnits;
import com.fenlavik.jobticketing.media.Media;
import com.fenlavik.jobticketing.media.MediaColor;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.media.MediaType;
import com.fenlavik.jobticketing.media.MediaWeight;

import flex.messaging.io.amf.client.AMFConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The media catalog, the media property lists (with the custom values a user enters) and the
 * colour profiles of a job, called over AMF as the Flex client does.
 */
public class MediaTest {

	private static Object call(AMFConnection amf, String operation, Object... args) throws Exception {
		// The service name is fixed, so callers pass only the operation and its arguments.
		return amf.call("jobTicketingService." + operation, args);
	}

	private static List<?> list(Object value) {
		// AMF may turn a list into an array, and both shapes are read as a List.
		return value instanceof Object[] ? Arrays.asList((Object[]) value) : (List<?>) value;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static AMFConnection open(JobFiles files, String jobId) throws Exception {
		AMFConnection amf = WebApp.connect();
		// The result of loadTicket is not checked here; a job that failed to open shows up in the
		// later calls instead.
		call(amf, "loadTicket", jobId, files.ini.getPath());
		return amf;
	}

	private static List<Media> catalog(AMFConnection amf) throws Exception {
		List<Media> ret = new ArrayList<Media>();
		// getMediaCatalog takes no job id; each connection here has opened a single job.
		for (Object media : list(call(amf, "getMediaCatalog"))) {
			ret.add((Media) media);
		}
		return ret;
	}

	private static Media find(AMFConnection amf, String uniqueId) throws Exception {
		for (Media media : catalog(amf)) {
			// The first medium with this unique id wins, and null means none was found.
			if (uniqueId.equals(media.getMediaUniqueId())) {
				return media;
			}
		}
		return null;
	}

	/** The ids of the values of a media property list. */
	private static List<String> ids(Object properties) {
		List<String> ret = new ArrayList<String>();
		for (Object property : list(properties)) {
			ret.add(((AbstractProperty) property).getId());
		}
		return ret;
	}

	/** The ids of the profiles of a kind, with "!" after those flagged invalid. */
	private static List<String> profiles(AMFConnection amf, String kind) throws Exception {
		List<String> ret = new ArrayList<String>();
		for (Object o : list(call(amf, "getProfiles", kind))) {
			AbstractProperty profile = (AbstractProperty) ((TicketAttributeValue) o).getValue();
			ret.add(profile.getId() + (profile.getInvalid() ? "!" : ""));
		}
		return ret;
	}

	/** Sets custom values, as the media dialog sends them: "_Custom" ids, the values typed in. */
	private static void customize(Media media, double weight, double width, String color, String type) {
		MediaWeight w = new MediaWeight(weight, "");
		w.setId("Media.Weight_Custom");
		media.setMediaWeight(w);
		// Height 9.5 and inches with factor 25.4 are fixed, so only the width varies between
		// calls.
		MediaSize s = new MediaSize(width, 9.5, new MeasurementUnits("MeasurementUnits.Inches", "in", 25.4), "");
		s.setId("Media.Size_Custom");
		media.setMediaSize(s);
		MediaColor c = new MediaColor(color, 0);
		c.setId("Colors_Custom");
		media.setMediaColor(c);
		MediaType t = new MediaType(type);
		t.setId("Media.Types_Custom");
		media.setMediaType(t);
	}

	/** Whether the job's property lists hold the custom values. */
	private static boolean hasCustom(AMFConnection amf, String jobId, double weight, double width, String color,
			String type) throws Exception {
		return ids(call(amf, "getMediaPropertiesFor", jobId, "MediaWeight")).contains(Double.toString(weight))
				&& ids(call(amf, "getMediaPropertiesFor", jobId, "MediaSize")).contains(Math.round(width * 72) + "x684in")
				&& ids(call(amf, "getMediaPropertiesFor", jobId, "MediaColor")).contains(color)
				&& ids(call(amf, "getMediaPropertiesFor", jobId, "MediaType")).contains(type);
	}

	private static long unique() {
		// Makes this run's typed-in values unlikely to match those that earlier runs left behind.
		return System.nanoTime() % 100000;
	}

	@Test
	public void addedAndUpdatedMediaReachTheCatalogFileGetJobXmlWrites() throws Exception {
		JobFiles files = new JobFiles("en");
		// The renamed medium proves that the catalog file is read, not only a built-in list.
		write(files.catalog, read(files.catalog).replace("InfoPrint Legal", "E2E Legal"));
		AMFConnection amf = open(files, "media");
		assertNotNull("the catalog file is read", find(amf, "E2E Legal"));
		long n = unique();
		String name = "E2E Media " + n;
		Media media = new Media();
		media.setDescriptiveName(name);
		media.setMediaUniqueId(name);
		media.setMediaCatalogDriver(Boolean.TRUE);
		Media added = (Media) call(amf, "addMedia", "media", media);
		// addMedia answers with a medium of the same id as the one sent.
		assertEquals(media.getId(), added.getId());
		assertEquals(media.getId(), find(amf, name).getId());

		// For n = 12345: weight 300.5 + 345 = 645.5, and width (500 + 45) / 100 = 5.45 inches.
		double weight = 300.5 + n % 600;
		double width = (500 + n % 300) / 100.0;
		customize(added, weight, width, "Mauve " + n, "Glossy " + n);
		call(amf, "updateMedia", "media", added);
		// An update with _Custom ids adds the typed-in values to the job's property lists.
		assertTrue("custom values become property values", hasCustom(amf, "media", weight, width, "Mauve " + n, "Glossy " + n));
		Media updated = find(amf, name);
		assertEquals(weight, updated.getMediaWeight().getValue(), 0);
		// Width is compared with a small tolerance, weight exactly.
		assertEquals(width, updated.getMediaSize().getWidth(), 1e-9);

		// The catalog file is written here, before the connection closes.
		call(amf, "getJobXML", "media", Boolean.FALSE);
		amf.close();

		// the written catalog, read by another job
		JobFiles next = new JobFiles("en");
		// The written catalog is copied into another job's folder so that a fresh job reads it.
		Files.copy(files.catalog.toPath(), next.catalog.toPath(), StandardCopyOption.REPLACE_EXISTING);
		amf = open(next, "media-next");
		Media reread = find(amf, name);
		assertNotNull(reread);
		assertEquals(weight, reread.getMediaWeight().getValue(), 0);
		// The size comes back as the id of the same points formula that hasCustom uses.
		assertEquals(Math.round(width * 72) + "x684in", reread.getMediaSize().getId());
		assertEquals("Mauve " + n, reread.getMediaColor().getColor());
		assertEquals("Glossy " + n, reread.getMediaType().getValue());
		assertNotNull(find(amf, "E2E Legal"));
		amf.close();
	}

	@Test
	public void customValuesSavedByGetJobXmlAreOfferedToTheNextJob() throws Exception {
		AMFConnection amf = open(new JobFiles("en"), "last");
		Media media = find(amf, "InfoPrint Letter");
		long n = unique();
		// These values are well above the ranges the first test uses, so neither test finds the
		// other's entries.
		double weight = 1000.5 + n;
		double width = (1200 + n % 300) / 100.0;
		customize(media, weight, width, "Saved " + n, "Saved " + n);
		call(amf, "updateMedia", "last", media);
		// The custom values are kept at this call, not at updateMedia.
		call(amf, "getJobXML", "last", Boolean.FALSE);
		// entered after the last save: not kept
		customize(media, weight + 1, width + 1, "Unsaved " + n, "Unsaved " + n);
		call(amf, "updateMedia", "last", media);
		amf.close();

		amf = open(new JobFiles("en"), "last-next");
		// A different job on a new connection is offered the saved values.
		assertTrue(hasCustom(amf, "last-next", weight, width, "Saved " + n, "Saved " + n));
		List<String> weights = ids(call(amf, "getMediaPropertiesFor", "last-next", "MediaWeight"));
		assertFalse(weights.contains(Double.toString(weight + 1)));
		assertFalse(ids(call(amf, "getMediaPropertiesFor", "last-next", "MediaColor")).contains("Unsaved " + n));
		amf.close();
	}

	@Test
	public void addMediaKeepsOneMediaPerUniqueIdAndUpdateMediaOnlyReplacesCatalogMedia() throws Exception {
		AMFConnection amf = open(new JobFiles("en"), "unique");
		int size = catalog(amf).size();
		Media a4 = find(amf, "InfoPrint A4");
		Media copy = new Media();
		copy.setMediaUniqueId("InfoPrint A4");
		// The copy carries only the unique id, and the answer is the medium already in the
		// catalog.
		assertEquals(a4.getId(), ((Media) call(amf, "addMedia", "unique", copy)).getId());
		assertEquals(size, catalog(amf).size());

		// a media the catalog does not hold is not added by an update
		Media stranger = new Media();
		stranger.setMediaUniqueId("E2E Stranger");
		call(amf, "updateMedia", "unique", stranger);
		// updateMedia replaces only media the catalog already holds and never adds one.
		assertNull(find(amf, "E2E Stranger"));
		assertEquals(size, catalog(amf).size());

		// a "custom" weight equal to a standard one adds no value
		int weights = list(call(amf, "getMediaPropertiesFor", "unique", "MediaWeight")).size();
		MediaWeight normal = new MediaWeight(89.0, "");
		normal.setId("Media.Weight_Custom");
		a4.setMediaWeight(normal);
		call(amf, "updateMedia", "unique", a4);
		// The list keeps its size, because the typed-in weight equals a value it already holds.
		assertEquals(weights, list(call(amf, "getMediaPropertiesFor", "unique", "MediaWeight")).size());
		assertEquals(size, catalog(amf).size());
		amf.close();
	}

	@Test
	public void propertyListsTrimSizesAndProfilesOfTheDevice() throws Exception {
		AMFConnection amf = open(new JobFiles("en"), "lists");
		Map<?, ?> all = (Map<?, ?>) call(amf, "getAllMediaProperties", "lists");
		// Every list returned by getAllMediaProperties must match getMediaPropertiesFor for the
		// same key and must not be empty.
		assertEquals(11, all.size());
		for (Map.Entry<?, ?> entry : all.entrySet()) {
			List<String> ids = ids(call(amf, "getMediaPropertiesFor", "lists", entry.getKey()));
			assertEquals(String.valueOf(entry.getKey()), ids(entry.getValue()), ids);
			assertFalse(ids.isEmpty());
		}
		// A key outside the eleven lists answers null, not an empty list.
		assertNull(call(amf, "getMediaPropertiesFor", "lists", "MediaStock"));
		assertEquals(Arrays.asList("Intents.NotSet", "Intents.Absolute", "Intents.Relative", "Intents.Perceptual",
				"Intents.Saturation"), ids(all.get("MediaIntents")));

		List<?> sizes = list(all.get("MediaSize"));
		List<?> trims = list(call(amf, "getTrimSizes"));
		// One trim size for each media size, in the same order, so the first trim wraps the first
		// size.
		assertEquals(sizes.size(), trims.size());
		TicketAttributeValue letter = (TicketAttributeValue) trims.get(0);
		assertEquals("TrimSize", letter.getType());
		assertEquals("Trim size", letter.getControlLabel());
		assertEquals("Letter (8.5 x 11 in)", letter.getValueLabel());
		assertEquals(((AbstractProperty) sizes.get(0)).getId(), ((AbstractProperty) letter.getValue()).getId());

		// devcap.ini names SWOP.icc (CMYK input) and Glossy.icc (output)
		assertEquals(Arrays.asList("Profiles.NotSet", "Profiles.PassThrough", "SWOP.icc"), profiles(amf, "CMYKProfile"));
		assertEquals(Arrays.asList("Profiles.NotSet", "Profiles.PassThrough"), profiles(amf, "RGBProfile"));
		assertEquals(Arrays.asList("Profiles.NotSet", "Profiles.PassThrough"), profiles(amf, "GrayProfile"));
		assertEquals(Arrays.asList("Profiles.NotSet", "Glossy.icc"), profiles(amf, "OutputProfile"));
		// The third CMYK entry is SWOP.icc, after NotSet and PassThrough.
		TicketAttributeValue cmyk = (TicketAttributeValue) list(call(amf, "getProfiles", "CMYKProfile")).get(2);
		assertEquals("ColorInputProfile", cmyk.getType());
		assertEquals("CMYK input profile", cmyk.getControlLabel());
		assertEquals("SWOP.icc", cmyk.getValueLabel());
		assertEquals("ColorPrinterProfile", ((TicketAttributeValue) list(call(amf, "getProfiles", "OutputProfile")).get(0)).getType());
		// A kind with no profiles answers an empty list, not null.
		assertTrue(list(call(amf, "getProfiles", "LabProfile")).isEmpty());
		amf.close();
	}

	@Test
	public void profilesTheTicketUsesAreFlaggedOnlyWhenTheDeviceLacksThem() throws Exception {
		String profile = "<attribute name=\"job-color-profile-input-cmyk-image\"><string>Job.icc</string></attribute>";
		JobFiles files = new JobFiles("en");
		// Inserts the CMYK profile attribute just before job-name, so the ticket itself uses
		// Job.icc.
		write(files.ticket, read(files.ticket).replace("<attribute name=\"job-name\">", profile + "<attribute name=\"job-name\">"));
		AMFConnection amf = open(files, "flagged");
		assertEquals(Arrays.asList("Profiles.NotSet", "Profiles.PassThrough", "Job.icc!", "SWOP.icc"), profiles(amf, "CMYKProfile"));
		AbstractProperty job = (AbstractProperty) ((TicketAttributeValue) list(call(amf, "getProfiles", "CMYKProfile")).get(2)).getValue();
		// The message names the control and the profile, as for other invalid choices.
		assertEquals("The printer does not support this choice (CMYK input profile: Job.icc).", job.getInvalidMessage());
		amf.close();

		files = new JobFiles("en");
		write(files.ticket, read(files.ticket).replace("<attribute name=\"job-name\">", profile + "<attribute name=\"job-name\">"));
		files.devCap.delete();
		amf = open(files, "unflagged");
		// Without device capabilities, the ticket's profile is listed but not flagged.
		assertEquals(Arrays.asList("Profiles.NotSet", "Profiles.PassThrough", "Job.icc"), profiles(amf, "CMYKProfile"));
		amf.close();
	}

	@Test
	public void theDevicesInputTraysReplaceTheBuiltInOnes() throws Exception {
		JobFiles files = new JobFiles("en");
		write(files.devCap, "media-input-tray-name=tray-1;main;tray-2\n");
		AMFConnection amf = open(files, "trays");
		// Three tray names in devcap.ini leave NotSet and two trays; the built-in list does not
		// remain.
		assertEquals(Arrays.asList("Media.InputTray.NotSet", "Media.InputTray.UpperTray", "Media.InputTray.LowerTray"),
				ids(call(amf, "getMediaPropertiesFor", "trays", "MediaInputTray")));
		amf.close();

		files = new JobFiles("en");
		files.devCap.delete();
		amf = open(files, "alltrays");
		// Without devcap.ini, the full built-in list of thirteen entries is offered.
		assertEquals(13, list(call(amf, "getMediaPropertiesFor", "alltrays", "MediaInputTray")).size());
		amf.close();
	}
}
