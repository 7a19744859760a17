/*
 * Tests drive the data-provider service over AMF. In each one, a session registers a job id's
 * files with setDummyData, names the dummy provider and loads the job, then reads or edits it
 * through jobTicketingService and ends it with closeAndSave or closeAndCancel. Every test makes
 * its own JobFiles folder and its own connection, so jobs never share files, but all of them reach
 * the one embedded server that the first WebApp.connect starts. Registration is bound to both the
 * job id and the connection: loading another id, or loading from another connection, faults.
 */
package com.fenlavik.jobticketing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenlavik.jobticketing.AbstractProperty;
import com.fenlavik.jobticketing.JobFiles;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.WebApp;
import com.fenlavik.jobticketing.datastreamprovider.InternalData;
import com.fenlavik.jobticketing.media.Media;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ClientStatusException;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A job handed to the editor by an external data provider (DummyWomDataStreamProvider, serving the
 * files a client registers in its session) instead of an INI file, called over AMF as the Flex
 * client does.
 */
public class DataProviderServiceTest {

	/**
	 * The class name goes over the wire as a plain string for setExternalDataProviderName to
	 * resolve on the server, which is why a name that resolves to no provider can be rejected
	 * there.
	 */
	private static final String DUMMY = "com.fenlavik.jobticketing.datastreamprovider.DummyWomDataStreamProvider";

	/**
	 * The varargs array is handed on as the argument list of the remote operation, so each element
	 * arrives as a separate parameter.
	 */
	private static Object call(AMFConnection amf, String operation, Object... args) throws Exception {
		return amf.call(operation, args);
	}

	/** Whether the call faults (a server fault whose cause the client may not rebuild). */
	private static boolean faults(AMFConnection amf, String operation, Object... args) throws Exception {
		try {
			call(amf, operation, args);
			return false;
		} catch (ServerStatusException | ClientStatusException ex) {
			// Either status exception counts as a fault. Any other exception propagates and fails
			// the test.
			return true;
		}
	}

	/**
	 * The paths are those of the temporary copies, so the provider reads from and saves into the
	 * test's own folder. The language here is separate from the INI's Language line, which lets a
	 * test choose a locale such as en_GB.
	 */
	private static DummyData dummyData(JobFiles files, String language) {
		DummyData data = new DummyData();
		data.setFileName(files.ticket.getPath());
		data.setCatalogFileName(files.catalog.getPath());
		data.setDeviceCapabilities(files.devCap.getPath());
		data.setLanguage(language);
		return data;
	}

	/**
	 * Both calls go over the returned connection, because the registered data and the provider
	 * name are held for that session and a fresh connection would not see them.
	 */
	private static AMFConnection register(JobFiles files, String jobId) throws Exception {
		AMFConnection amf = WebApp.connect();
		call(amf, "dataProviderService.setDummyData", jobId, dummyData(files, "en_US"));
		call(amf, "dataProviderService.setExternalDataProviderName", DUMMY);
		return amf;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static Object copies(AMFConnection amf, String jobId) throws Exception {
		// The cast assumes the service still answers with a map once the job is closed. A closed
		// job's map simply lacks Copies, so this yields null.
		TicketAttributeValue tav = (TicketAttributeValue) ((Map<?, ?>) call(amf, "jobTicketingService.getCurrentAttributes", jobId)).get("Copies");
		return tav == null ? null : tav.getValue();
	}

	private static String copiesInFile(File ticket) throws Exception {
		// Matches the first job-copies attribute whose value is an integer: for "job-copies">\n
		// <integer>7</integer> it returns "7", and it returns null when none is found.
		Matcher m = Pattern.compile("\"job-copies\">\\s*<integer>(\\d+)<").matcher(read(ticket));
		return m.find() ? m.group(1) : null;
	}

	private static void setCopies(AMFConnection amf, String jobId, int copies) throws Exception {
		// The value is an Integer rather than a String, so that copies() later equals an int such
		// as 9 under assertEquals(Object, Object).
		call(amf, "jobTicketingService.setAttributeValue", jobId, "Copies",
				new TicketAttributeValue("Copies", "Copies", String.valueOf(copies), Integer.valueOf(copies)));
	}

	@Test
	public void theDummyProviderLoadsTheRegisteredFilesAndSavesTheEditedTicket() throws Exception {
		// With the units removed, the only guide is the registered language, en_GB. The renamed
		// medium proves the catalog came from the registered file and not from a built-in one.
		JobFiles files = new JobFiles("en");
		// the catalog without units: their choice follows the language (en_GB: millimetres)
		Files.write(files.catalog.toPath(), read(files.catalog).replaceAll("(?s)<attribute name=\"media-units\">.*?</attribute>", "")
				.replace("InfoPrint Letter", "DP Letter").getBytes(StandardCharsets.UTF_8));
		// Appends an RGB input profile to the shipped device capabilities, and it is expected to
		// be the last RGB choice offered.
		Files.write(files.devCap.toPath(), "job-color-profile-input-rgb-image=DP.icc\n".getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.APPEND);
		AMFConnection amf = WebApp.connect();
		// Uses en_GB instead of register's en_US, so the metric units are tied to the registered
		// language.
		call(amf, "dataProviderService.setDummyData", "dp", dummyData(files, "en_GB"));
		call(amf, "dataProviderService.setExternalDataProviderName", DUMMY);
		call(amf, "dataProviderService.load", "dp");

		Map<?, ?> current = (Map<?, ?>) call(amf, "jobTicketingService.getCurrentAttributes", "dp");
		assertEquals("E2E", ((TicketAttributeValue) current.get("JobName")).getValue());
		// The shipped ticket.xml holds four copies, as the other tests also rely on.
		assertEquals(4, copies(amf, "dp"));
		Media letter = null;
		for (Object media : (List<?>) call(amf, "jobTicketingService.getMediaCatalog")) {
			if ("DP Letter".equals(((Media) media).getMediaUniqueId())) {
				letter = (Media) media;
			}
		}
		assertEquals("mm", letter.getMediaSize().getUnit().getSymbol());
		// The letter width in millimetres: 8.5 in × 25.4 = 215.9, compared with zero tolerance.
		assertEquals(215.9, letter.getMediaSize().getWidth(), 0);
		List<?> rgb = (List<?>) call(amf, "jobTicketingService.getProfiles", "RGBProfile");
		assertEquals("DP.icc", ((AbstractProperty) ((TicketAttributeValue) rgb.get(rgb.size() - 1)).getValue()).getId());

		// These edits must reach the registered files only through closeAndSave below; nothing is
		// written before that call.
		setCopies(amf, "dp", 7);
		Media added = new Media();
		added.setMediaUniqueId("DP Added");
		added.setDescriptiveName("DP Added");
		added.setMediaCatalogDriver(Boolean.TRUE);
		call(amf, "jobTicketingService.addMedia", "dp", added);
		call(amf, "dataProviderService.closeAndSave", "dp");
		// The saved ticket now holds the copy count set over AMF, and the catalog holds the added
		// medium.
		assertEquals("7", copiesInFile(files.ticket));
		assertTrue(read(files.catalog).contains("<string>DP Added</string>"));
		// the job is closed: its facade is gone
		assertNull(copies(amf, "dp"));
		amf.close();
	}

	@Test
	public void closeAndCancelDropsTheJobWithoutSaving() throws Exception {
		JobFiles files = new JobFiles("en");
		// A snapshot of the ticket before loading, so the later checks can show that neither
		// cancel nor the late save touched the file.
		String ticket = read(files.ticket);
		AMFConnection amf = register(files, "cancel");
		call(amf, "dataProviderService.load", "cancel");
		setCopies(amf, "cancel", 9);
		assertEquals(9, copies(amf, "cancel"));
		call(amf, "dataProviderService.closeAndCancel", "cancel");
		assertNull(copies(amf, "cancel"));
		assertEquals(ticket, read(files.ticket));
		// nothing is left to save
		call(amf, "dataProviderService.closeAndSave", "cancel");
		// closeAndSave on a cancelled job does not fault and leaves the file unchanged.
		assertEquals(ticket, read(files.ticket));
		amf.close();
	}

	@Test
	public void loadServesOnlyWhatTheSessionRegisteredForTheJobAndCleansUpWhenItFails() throws Exception {
		JobFiles files = new JobFiles("en");
		AMFConnection amf = WebApp.connect();
		call(amf, "dataProviderService.setExternalDataProviderName", DUMMY);
		// The provider is named, but nothing is registered yet, so even the session's own job id
		// faults.
		assertTrue(faults(amf, "dataProviderService.load", "own"));
		call(amf, "dataProviderService.setDummyData", "own", dummyData(files, "en_US"));
		assertTrue("another job id", faults(amf, "dataProviderService.load", "other"));
		AMFConnection other = WebApp.connect();
		// A second connection counts as a different session and cannot load the first session's
		// job.
		assertTrue("another session", faults(other, "dataProviderService.load", "own"));
		other.close();
		// the failed load left no provider behind: this one reads the registered files
		call(amf, "dataProviderService.load", "own");
		// After three faulted loads, the registered job loads normally with the ticket's four
		// copies.
		assertEquals(4, copies(amf, "own"));
		call(amf, "dataProviderService.closeAndCancel", "own");
		amf.close();
	}

	@Test
	public void loadTicketOnAJobTheProviderLoadedFailsWithUnexpectedError() throws Exception {
		JobFiles files = new JobFiles("en");
		AMFConnection amf = register(files, "noini");
		call(amf, "dataProviderService.load", "noini");
		// the job has no INI file to load into
		try {
			// The INI file JobFiles wrote does exist, yet the call fails with the generic message
			// instead of "not found", because the job was loaded by the provider.
			call(amf, "jobTicketingService.loadTicket", "noini", files.ini.getPath());
			fail("loadTicket did not fail");
		} catch (ServerStatusException ex) {
			String message = String.valueOf(((Map<?, ?>) ex.getData()).get("message"));
			assertTrue(message, message.contains("JTRemoteException : An unexpected error occurred."));
		}
		// Cancelling releases the provider job, so the connection closes with nothing left open.
		call(amf, "dataProviderService.closeAndCancel", "noini");
		amf.close();
	}

	@Test
	public void aNameThatIsNoDataStreamProviderIsRejectedAndTheLastOneKept() throws Exception {
		JobFiles files = new JobFiles("en");
		AMFConnection amf = register(files, "kept");
		// The first name is a real class but not a provider, and the second resolves to no class;
		// both must fault.
		for (String name : Arrays.asList("java.lang.String", "com.fenlavik.NoSuchProvider")) {
			assertTrue(name, faults(amf, "dataProviderService.setExternalDataProviderName", name));
		}
		// The load still works through DUMMY, so the rejected names did not replace it.
		call(amf, "dataProviderService.load", "kept");
		assertEquals(4, copies(amf, "kept"));
		call(amf, "dataProviderService.closeAndCancel", "kept");
		amf.close();
	}

	@Test
	public void internalDataSetByTheClientIsReadBack() throws Exception {
		// The internal data calls take no job id; the values set on this connection are the ones
		// read back on it.
		AMFConnection amf = WebApp.connect();
		InternalData data = new InternalData();
		data.setFileName("job.xml");
		data.setLanguage("fr_FR");
		data.setHighContrast(Boolean.TRUE);
		data.setLargeFont("150");
		call(amf, "jobTicketingService.setInternalData", data);
		InternalData back = (InternalData) call(amf, "jobTicketingService.getInternalData");
		assertEquals("job.xml", back.getFileName());
		assertEquals("fr_FR", back.getLanguage());
		assertEquals(Boolean.TRUE, back.getHighContrast());
		assertEquals("150", back.getLargeFont());
		amf.close();
	}
}
