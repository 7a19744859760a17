/*
 * Tests open jobs through loadTicket with the INI files that JobFiles writes and check what the
 * server answers and what it leaves on disk: the status and Errors lines appended to the INI file,
 * and whether the ticket is locked. Every test passes a job id of its own and ends with
 * closeApplication so that no lock outlives it, since the server runs in this JVM and its locks
 * would otherwise clash with locked() in later tests. Device option lists are checked against
 * devcap.ini as shipped, rewritten or deleted, with "!" marking options that the ticket uses but
 * the device lacks.
 */
package com.fenlavik.jobticketing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenlavik.jobticketing.JobFiles;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.WebApp;

import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.io.amf.client.exceptions.ServerStatusException;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Opening a job from its INI file, reading its values and option lists, and the lock and status
 * the INI file is left with, all called over AMF as the Flex client does.
 */
public class JobTicketingServiceTest {

	/**
	 * The trailing dot lets call() append the bare operation name.
	 */
	private static final String SERVICE = "jobTicketingService.";

	private static Object call(AMFConnection amf, String operation, Object... args) throws Exception {
		return amf.call(SERVICE + operation, args);
	}

	/** The fault text of a call that must fail. */
	private static String fault(AMFConnection amf, String operation, Object... args) throws Exception {
		// Only ServerStatusException is caught, so a client-side failure still propagates and
		// fails the test with its own error.
		try {
			call(amf, operation, args);
		} catch (ServerStatusException ex) {
			return String.valueOf(((Map<?, ?>) ex.getData()).get("message"));
		}
		// fail() throws, so the return after it only satisfies the compiler.
		fail(operation + " did not fail");
		return null;
	}

	/** Whether the editor holds a lock on the file (it runs in this JVM, so a second lock overlaps). */
	private static boolean locked(File file) throws Exception {
		// A read-only channel only allows a shared lock, hence true in tryLock. Any lock this
		// channel gets is released when try-with-resources closes the channel.
		try (FileChannel channel = FileChannel.open(file.toPath(), StandardOpenOption.READ)) {
			FileLock lock = channel.tryLock(0L, Long.MAX_VALUE, true);
			// A null result means a lock held by another process. A lock held by the editor in
			// this JVM raises OverlappingFileLockException instead, handled below.
			return lock == null;
		} catch (OverlappingFileLockException ex) {
			return true;
		}
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String value(Object tav) {
		// String.valueOf turns an Integer value into text (4 becomes "4") and a null value into
		// "null" instead of throwing.
		return String.valueOf(((TicketAttributeValue) tav).getValue());
	}

	/** The values of option list key, with "!" after those flagged invalid. */
	private static List<String> options(AMFConnection amf, String jobId, String key) throws Exception {
		// The operation name is spelled as the service declares it. The list may arrive as an
		// array or as a List, and both are handled.
		Object list = ((Map<?, ?>) call(amf, "getAllMultipleAtributeValues", jobId)).get(key);
		List<String> ret = new ArrayList<String>();
		for (Object o : list instanceof Object[] ? Arrays.asList((Object[]) list) : (List<?>) list) {
			TicketAttributeValue tav = (TicketAttributeValue) o;
			ret.add(tav.getValue() + (tav.getInvalid() ? "!" : ""));
		}
		return ret;
	}

	@Test
	public void loadTicketOpensTheJobTheIniFileNames() throws Exception {
		JobFiles files = new JobFiles("de");
		AMFConnection amf = WebApp.connect();
		// loadTicket answers TRUE, and by then the INI file reads BUSY and the ticket is locked.
		assertEquals(Boolean.TRUE, call(amf, "loadTicket", "load", files.ini.getPath()));
		assertTrue(files.iniText().contains("JTEStatus=BUSY\n"));
		assertTrue(locked(files.ticket));
		// The INI language "de" comes back as the full locale de_DE.
		assertEquals("de_DE", call(amf, "getLocale", "load", files.ini.getPath()));
		assertEquals(",", call(amf, "getRegionalSettings"));
		// HighContrast=YES and LargeFont=150 in the INI file come back as Boolean TRUE and the
		// string "150".
		assertEquals(Boolean.TRUE, call(amf, "getHighContrast", "load"));
		assertEquals("150", call(amf, "getLargeFont", "load"));
		// Closing releases the ticket's lock and marks the INI file, which later tests rely on.
		call(amf, "closeApplication", "load");
		amf.close();
	}

	@Test
	public void loadTicketFaultsNameTheFileAndMarkTheIniFile() throws Exception {
		AMFConnection amf = WebApp.connect();
		// no INI file: nothing is written
		File missing = new File(new JobFiles("en").dir, "none.ini");
		String message = fault(amf, "loadTicket", "bad", missing.getPath());
		assertTrue(message, message.contains("JTRemoteException : The file " + missing + " was not found."));
		// A missing INI file is reported but not created.
		assertFalse(missing.exists());

		// the ticket named in the INI file is missing
		JobFiles files = new JobFiles("en");
		files.ticket.delete();
		message = fault(amf, "loadTicket", "bad", files.ini.getPath());
		assertTrue(message, message.contains("The file " + files.ticket + " was not found."));
		// The status and the error code are appended at the end of the INI file, after the lines
		// JobFiles wrote.
		assertTrue(files.iniText().endsWith("JTEStatus=ERROR\nErrors=TICKET_NOT_FOUND\n"));

		// the ticket is not a job ticket: the lock taken on it is released
		files = new JobFiles("en");
		// Only the opening tag of a job ticket, so the file exists and can be locked but does not
		// parse.
		write(files.ticket, "<object type=\"job-ticket\">");
		message = fault(amf, "loadTicket", "bad", files.ini.getPath());
		assertTrue(message, message.contains("The file " + files.ticket + " is not a valid job ticket"));
		assertTrue(files.iniText().endsWith("JTEStatus=ERROR\nErrors=INVALID_TICKET\n"));
		// The lock taken before parsing is released when the ticket proves invalid.
		assertFalse(locked(files.ticket));

		// the ticket is open in another session
		files = new JobFiles("en");
		AMFConnection other = WebApp.connect();
		// The other session opens the job and holds the lock on files.ticket, leaving that INI
		// file at BUSY.
		call(other, "loadTicket", "bad", files.ini.getPath());
		JobFiles second = new JobFiles("en");
		// The second INI file names the same ticket as the first, with its status set back to the
		// START that JobFiles writes.
		write(second.ini, files.iniText().replace("JTEStatus=BUSY", "JTEStatus=START"));
		message = fault(amf, "loadTicket", "bad", second.ini.getPath());
		assertTrue(message, message.contains("The file " + files.ticket + " could not be locked."));
		// Only the second INI file gets the error; the first keeps its BUSY status.
		assertTrue(second.iniText().endsWith("JTEStatus=ERROR\nErrors=INTERNAL_ERROR\n"));
		assertTrue(files.iniText().contains("JTEStatus=BUSY\n"));
		// The same job id "bad" was used on both connections; closing it on the other session
		// frees the ticket.
		call(other, "closeApplication", "bad");
		other.close();

		// a missing media catalog does not stop the job: the internal catalog stands in (and the
		// job's failed lock above left nothing behind: this ticket is the one locked)
		files = new JobFiles("en");
		files.catalog.delete();
		assertEquals(Boolean.TRUE, call(amf, "loadTicket", "bad", files.ini.getPath()));
		// With no catalog, the status is BUSY and the Errors line is empty, not an error code.
		assertTrue(files.iniText().endsWith("JTEStatus=BUSY\nErrors=\n"));
		assertTrue(locked(files.ticket));
		call(amf, "closeApplication", "bad");
		amf.close();
	}

	@Test
	public void attributesHoldTheTicketValuesAndTheDeviceOptions() throws Exception {
		JobFiles files = new JobFiles("en");
		AMFConnection amf = WebApp.connect();
		call(amf, "loadTicket", "values", files.ini.getPath());
		assertEquals("4", value(call(amf, "getAttributeValue", "values", "Copies")));
		Map<?, ?> current = (Map<?, ?>) call(amf, "getCurrentAttributes", "values");
		// Pairs of attribute key and expected value from the shipped ticket.xml.
		String[][] expected = {{"JobName", "E2E"}, {"Copies", "4"}, {"Bind", "Jtk.Bind.2Staples"},
				{"Edge", "Jtk.Edge.Left"}, {"Punch", "Jtk.Punch.3Holes"}, {"SidesImaged", "Jtk.SidesImaged.LeftEdge"},
				{"Collate", "Jtk.Collate.Collate"}, {"StackOutput", "Jtk.StackOutput.FaceDown"},
				{"ColorMode", "Jtk.Color.Mode.Color"}, {"LayoutOrientation", "Jtk.Layout.Orientation.Portrait"},
				{"LayoutRotation", "Jtk.Layout.Rotation.0"}, {"Delivery", "Jtk.Delivery.PrintNow"},
				{"ColorBlackGrayReproduction", "Jtk.Color.BlackGrayReproduction.Off"}};
		for (String[] pair : expected) {
			// The key is the assertion message, so a failure names the attribute.
			assertEquals(pair[0], pair[1], value(current.get(pair[0])));
		}
		// devcap.ini: bins large-capacity, top and booklet; 2, 3 or 4 holes
		assertEquals(Arrays.asList("Jtk.OutputBin.NotSet", "Jtk.OutputBin.MainBin", "Jtk.OutputBin.UpperBin",
				"Jtk.OutputBin.Booklet"), options(amf, "values", "Jtk.OutputBin"));
		// The ticket's 3Holes is offered unflagged, because the shipped devcap.ini allows three
		// holes.
		assertEquals(Arrays.asList("Jtk.Punch.NotSet", "Jtk.Punch.2Holes", "Jtk.Punch.3Holes", "Jtk.Punch.4Holes"),
				options(amf, "values", "Jtk.Punch"));
		call(amf, "closeApplication", "values");
		amf.close();
	}

	@Test
	public void aJobNameOverTheByteLimitIsCutBeforeTheCharacterThatDoesNotFit() throws Exception {
		JobFiles files = new JobFiles("en");
		// 128 NUL characters turned into 128 'é', each two bytes in UTF-8: 256 bytes, one over the
		// 255 limit.
		String name = new String(new char[128]).replace('\0', 'é');
		write(files.ticket, new String(Files.readAllBytes(files.ticket.toPath()), StandardCharsets.UTF_8)
				.replace("<string>E2E</string>", "<string>" + name + "</string>"));
		AMFConnection amf = WebApp.connect();
		call(amf, "loadTicket", "name", files.ini.getPath());
		// 255 bytes hold 127 of the two-byte characters
		assertEquals(name.substring(1), value(call(amf, "getAttributeValue", "name", "JobName")));
		call(amf, "closeApplication", "name");
		amf.close();
	}

	@Test
	public void optionsTheDeviceLacksAreLeftOutOrFlaggedWhenTheTicketUsesThem() throws Exception {
		JobFiles files = new JobFiles("en");
		// Replaces devcap.ini completely, so only these six lines describe the device.
		write(files.devCap, "job-output-bin-name=top\nstitching-type=corner\nstitching-count=1\n"
				+ "stitching-angle=0;90\nhole-making-count=2;4\nbinding-type=none\n");
		AMFConnection amf = WebApp.connect();
		call(amf, "loadTicket", "devcap", files.ini.getPath());
		// angle 45 and the saddle are not offered; the ticket's side stitch is kept, flagged
		assertEquals(Arrays.asList("Jtk.Bind.NotSet", "Jtk.Bind.1Staple", "Jtk.Bind.1StapleHorizontal",
				"Jtk.Bind.1StapleVertical", "Jtk.Bind.2Staples!"), options(amf, "devcap", "Jtk.Bind"));
		TicketAttributeValue bind = (TicketAttributeValue) call(amf, "getAttributeValue", "devcap", "Bind");
		assertEquals("Jtk.Bind.2Staples", bind.getValue());
		assertTrue(bind.getInvalid());
		// The invalid message names the control and the value label of the flagged choice.
		assertEquals("The printer does not support this choice (Binding: 2 staples).", bind.getInvalidMessage());
		assertEquals(Arrays.asList("Jtk.Punch.NotSet", "Jtk.Punch.2Holes", "Jtk.Punch.3Holes!", "Jtk.Punch.4Holes"),
				options(amf, "devcap", "Jtk.Punch"));
		assertTrue(((TicketAttributeValue) call(amf, "getAttributeValue", "devcap", "Punch")).getInvalid());
		// A single bin name in devcap.ini leaves NotSet plus one bin.
		assertEquals(Arrays.asList("Jtk.OutputBin.NotSet", "Jtk.OutputBin.UpperBin"), options(amf, "devcap", "Jtk.OutputBin"));
		assertEquals(Arrays.asList("Jtk.Edge.Left", "Jtk.Edge.Top"), options(amf, "devcap", "Jtk.Edge"));
		call(amf, "closeApplication", "devcap");

		// without device capabilities every option is offered (another job: a job keeps the ring
		// and cover flags it read)
		files = new JobFiles("en");
		files.devCap.delete();
		call(amf, "loadTicket", "nodevcap", files.ini.getPath());
		// With no device file, the full lists come back: nine bindings, ten bins and punch choices
		// that include Ring.
		assertEquals(9, options(amf, "nodevcap", "Jtk.Bind").size());
		assertEquals(10, options(amf, "nodevcap", "Jtk.OutputBin").size());
		assertTrue(options(amf, "nodevcap", "Jtk.Punch").contains("Jtk.Punch.Ring"));
		call(amf, "closeApplication", "nodevcap");
		amf.close();
	}

	@Test
	public void lockUnlockCancelAndCloseSetTheLockAndTheIniStatus() throws Exception {
		JobFiles files = new JobFiles("en");
		AMFConnection amf = WebApp.connect();
		call(amf, "loadTicket", "lock", files.ini.getPath());
		// Unlocking and relocking keep the job open; only the lock on the ticket changes.
		call(amf, "unlockFile", "lock");
		assertFalse(locked(files.ticket));
		call(amf, "lockFile", "lock");
		assertTrue(locked(files.ticket));
		// cancel takes the INI path, not the job id. It writes CANCEL but keeps the lock until
		// closeApplication.
		call(amf, "cancel", files.ini.getPath());
		assertTrue(files.iniText().endsWith("JTEStatus=CANCEL\nErrors=\n"));
		assertTrue(locked(files.ticket));
		call(amf, "closeApplication", "lock");
		// Closing overwrites the status with DONE and releases the lock.
		assertTrue(files.iniText().endsWith("JTEStatus=DONE\nErrors=\n"));
		assertFalse(locked(files.ticket));
		amf.close();
	}

	@Test
	public void loadingAnotherIniFileClosesTheJobsPreviousOne() throws Exception {
		JobFiles first = new JobFiles("en");
		JobFiles second = new JobFiles("en");
		AMFConnection amf = WebApp.connect();
		call(amf, "loadTicket", "reload", first.ini.getPath());
		// Loading a second INI file under a job id that is still open closes the first: DONE and
		// unlocked, while the new ticket is locked.
		call(amf, "loadTicket", "reload", second.ini.getPath());
		assertTrue(first.iniText().contains("JTEStatus=DONE\n"));
		assertFalse(locked(first.ticket));
		assertTrue(locked(second.ticket));
		call(amf, "closeApplication", "reload");
		amf.close();
	}

	@Test
	public void cancelOfAMissingIniFileFailsWithUnexpectedError() throws Exception {
		AMFConnection amf = WebApp.connect();
		File missing = new File(new JobFiles("en").dir, "none.ini");
		// Unlike loadTicket, cancel on a missing INI file gives the generic error, not "not
		// found".
		String message = fault(amf, "cancel", missing.getPath());
		assertTrue(message, message.contains("JTRemoteException : An unexpected error occurred."));
		amf.close();
	}
}
