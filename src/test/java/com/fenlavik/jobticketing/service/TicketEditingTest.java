/*
 * Drives the job ticketing service over an AMF connection, working on a ticket loaded from the
 * JobFiles fixture. Each test checks what the editing calls return and what the ticket holds
 * afterwards. load optionally replaces the device capabilities file, then connects and loads the
 * ticket under JOB. The helpers set, current, subset and resetJobFinishing pass each reply through
 * values, which turns it into an id-to-value map so it can be compared with maps built by map.
 * close drops the connection after every test.
 */
package com.fenlavik.jobticketing.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlavik.jobticketing.JobFiles;
import com.fenlavik.jobticketing.TicketAttributeValue;
import com.fenlavik.jobticketing.WebApp;

import flex.messaging.io.amf.client.AMFConnection;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

/**
 * Editing the loaded ticket over AMF: setAttributeValue and the finishing rules it applies (booklet
 * maker, perfect binder, ring binder), the subset finishing checks, resetJobFinishing and reset.
 */
public class TicketEditingTest {

	/**
	 * Every service call passes this job key, so set, current and the reset calls all act on the
	 * one ticket loaded under it.
	 */
	private static final String JOB = "edit";

	/** The fixture's device, plus a ring binder (bin and 23 holes) and a perfect binder bin. */
	private static final String ALL_FINISHERS = "job-output-bin-name=large-capacity;top;booklet;ring-binder;perfect-binder\n"
			+ "stitching-type=corner;side;saddle\nstitching-count=1;2\nstitching-angle=0;45;90;135\n"
			+ "hole-making-count=2;3;4;23\nbinding-type=none;ring;soft-cover\n";

	/**
	 * A test that fails before connecting leaves this null, which is why close checks it.
	 */
	private AMFConnection amf;

	/**
	 * A null devCap keeps the fixture's device file. Otherwise the text is written before
	 * loadTicket runs, so the loaded ticket is checked against the replaced device.
	 */
	private void load(String devCap) throws Exception {
		JobFiles files = new JobFiles("en");
		if (devCap != null) {
			Files.write(files.devCap.toPath(), devCap.getBytes(StandardCharsets.UTF_8));
		}
		amf = WebApp.connect();
		amf.call("jobTicketingService.loadTicket", JOB, files.ini.getPath());
	}

	@After
	public void close() {
		if (amf != null) {
			amf.close();
		}
	}

	/**
	 * The value's text goes in as well as the value itself, so the Integer 9 travels as "9"
	 * alongside 9.
	 */
	private static TicketAttributeValue tav(String id, Object value) {
		return new TicketAttributeValue(id, id, String.valueOf(value), value);
	}

	/** The constraints setAttributeValue returns, as attribute id to value. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> set(String id, Object value) throws Exception {
		// A null reply stays null through values; tests read it as a refused change or as an
		// attribute with no finishing rules.
		return values((Map<String, TicketAttributeValue>) amf.call("jobTicketingService.setAttributeValue", JOB, id, tav(id, value)));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> current() throws Exception {
		return values((Map<String, TicketAttributeValue>) amf.call("jobTicketingService.getCurrentAttributes", JOB));
	}

	/**
	 * Null passes through so callers can assertNull it. An entry whose TicketAttributeValue is
	 * null maps to null, and the TreeMap prints sorted by id when an assertion fails.
	 */
	private static Map<String, Object> values(Map<String, TicketAttributeValue> map) {
		if (map == null) {
			return null;
		}
		Map<String, Object> ret = new TreeMap<String, Object>();
		for (Map.Entry<String, TicketAttributeValue> e : map.entrySet()) {
			ret.put(e.getKey(), e.getValue() == null ? null : e.getValue().getValue());
		}
		return ret;
	}

	/**
	 * Arguments alternate id and value; map() with none is the empty map that an accepted change
	 * with no linked values returns.
	 */
	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> ret = new TreeMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			ret.put((String) keyValues[i], keyValues[i + 1]);
		}
		return ret;
	}

	@Test
	public void bookletBindingBringsTheBookletEdgeAndOutputBin() throws Exception {
		load(null);
		// Only the linked attributes come back, not Bind itself, and Punch keeps the fixture's
		// 3Holes.
		assertEquals(map("Edge", "Jtk.Edge.Booklet", "OutputBin", "Jtk.OutputBin.Booklet"), set("Bind", "Jtk.Bind.Booklet"));
		Map<String, Object> now = current();
		assertEquals("Jtk.Bind.Booklet", now.get("Bind"));
		assertEquals("Jtk.Edge.Booklet", now.get("Edge"));
		assertEquals("Jtk.OutputBin.Booklet", now.get("OutputBin"));
		assertEquals("Jtk.Punch.3Holes", now.get("Punch"));
	}

	@Test
	public void eachFinisherValueAsksForItsLinkedValuesAndLeavingItDropsThem() throws Exception {
		load(ALL_FINISHERS);
		// The ring punch and bin are forced only because ALL_FINISHERS offers them. Moving to a
		// staple then sets both to NotSet.
		assertEquals(map("Punch", "Jtk.Punch.Ring", "OutputBin", "Jtk.OutputBin.Ring"), set("Bind", "Jtk.Bind.Ring"));
		assertEquals(map("Punch", "Jtk.Punch.NotSet", "OutputBin", "Jtk.OutputBin.NotSet"), set("Bind", "Jtk.Bind.1Staple"));
		// The link runs the other way too: the ring punch pulls in the ring binding and its bin.
		assertEquals(map("Bind", "Jtk.Bind.Ring", "OutputBin", "Jtk.OutputBin.Ring"), set("Punch", "Jtk.Punch.Ring"));
		// a 2-holes punch goes with any finisher but the ring binder
		assertEquals(map("Bind", "Jtk.Bind.NotSet", "OutputBin", "Jtk.OutputBin.NotSet"), set("Punch", "Jtk.Punch.2Holes"));
		// the cover media changes hands, so the client is told to refresh the catalog
		assertEquals(map("Bind", "Jtk.Bind.Perfect", "RefreshMediaCatalog", "RefreshMediaCatalog"),
				set("OutputBin", "Jtk.OutputBin.Perfect"));
		// Moving from the perfect binder bin to the booklet edge brings the booklet binding and
		// bin, and again asks for a media catalog refresh.
		assertEquals(map("Bind", "Jtk.Bind.Booklet", "OutputBin", "Jtk.OutputBin.Booklet", "RefreshMediaCatalog", "RefreshMediaCatalog"),
				set("Edge", "Jtk.Edge.Booklet"));
		// staples and the edges they are put on bring nothing
		set("Bind", "Jtk.Bind.1StapleDiagonal");
		// An empty map, not null: the change is accepted and brings no linked values.
		assertEquals(map(), set("Edge", "Jtk.Edge.Top"));
		Map<String, Object> now = current();
		assertEquals("Jtk.Bind.1StapleDiagonal", now.get("Bind"));
		assertEquals("Jtk.Punch.2Holes", now.get("Punch"));
		// NotSet shows that the earlier 1StapleDiagonal step dropped the booklet bin, while Punch
		// keeps the 2Holes set before it.
		assertEquals("Jtk.OutputBin.NotSet", now.get("OutputBin"));
	}

	@Test
	public void theEdgeLeavingTheBookletFollowsTheSidesImaged() throws Exception {
		load(null);
		// Null, not an empty map: SidesImaged carries no finishing rules.
		assertNull(set("SidesImaged", "Jtk.SidesImaged.TopEdge"));
		set("Bind", "Jtk.Bind.Booklet");
		// With TopEdge imaging, leaving the booklet bin clears Bind and puts Edge on Top.
		assertEquals(map("Bind", "Jtk.Bind.NotSet", "Edge", "Jtk.Edge.Top"), set("OutputBin", "Jtk.OutputBin.MainBin"));
		set("SidesImaged", "Jtk.SidesImaged.FlipLeftEdge");
		set("Edge", "Jtk.Edge.Booklet");
		// With FlipLeftEdge, the same exit from the booklet (here to NotSet) gives Edge Left
		// instead.
		assertEquals(map("Bind", "Jtk.Bind.NotSet", "Edge", "Jtk.Edge.Left"), set("OutputBin", "Jtk.OutputBin.NotSet"));
	}

	@Test
	public void valuesTheDeviceDoesNotOfferAreNotForcedAndOtherAttributesBringNoConstraints() throws Exception {
		load(null);
		// the fixture's device has a ring binding but neither a ring binder bin nor its punch
		assertEquals(map(), set("Bind", "Jtk.Bind.Ring"));
		assertEquals("Jtk.Punch.3Holes", current().get("Punch"));
		assertNull(set("Copies", 9));
		assertEquals(9, current().get("Copies"));
		// an attribute the ticket does not hold is refused and leaves the ticket as it was
		Map<String, Object> before = current();
		// An unknown id gets null, and the loop below shows nothing else changed.
		assertNull(set("NoSuchAttribute", "x"));
		Map<String, Object> after = current();
		assertEquals(before.keySet(), after.keySet());
		for (String id : before.keySet()) {
			Object a = before.get(id);
			Object b = after.get(id);
			// LayoutNup has no equals, its text tells its values
			assertTrue(id, a == null ? b == null : a.equals(b) || a.toString().equals(b.toString()));
		}
	}

	@Test
	public void subsetFinishingIsCheckedAgainstTheJobOutputBin() throws Exception {
		load(null);
		// the subset finishing stays at its defaults: no staple, no punch, left edge
		assertEquals(Boolean.FALSE, amf.call("jobTicketingService.outputBinMatchSubsets", JOB, tav("OutputBin", "Jtk.OutputBin.Booklet")));
		assertEquals(Boolean.TRUE, amf.call("jobTicketingService.outputBinMatchSubsets", JOB, tav("OutputBin", "Jtk.OutputBin.MainBin")));
		// The same bin through the subset check returns booklet values under the Subset-prefixed
		// ids.
		assertEquals(map("SubsetBind", "Jtk.Bind.Booklet", "SubsetEdge", "Jtk.Edge.Booklet"), subset("OutputBin", "Jtk.OutputBin.Booklet"));
		assertEquals(map(), subset("SubsetEdge", "Jtk.Edge.Top"));
		assertEquals(map(), subset("SubsetBind", "Jtk.Bind.2Staples"));
		// Copies has no subset finishing rule, so the check gives null.
		assertNull(subset("Copies", 2));
		// nothing is stored by the check
		assertEquals("Jtk.Bind.2Staples", current().get("Bind"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> subset(String id, Object value) throws Exception {
		return values((Map<String, TicketAttributeValue>) amf.call("jobTicketingService.getSubsetFinishingConstraints", JOB, id, tav(id, value)));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> resetJobFinishing() throws Exception {
		return values((Map<String, TicketAttributeValue>) amf.call("jobTicketingService.resetJobFinishing", JOB));
	}

	@Test
	public void resetJobFinishingClearsBindAndPunchAndKeepsAnOutputBinTheSubsetsAccept() throws Exception {
		load(null);
		set("SidesImaged", "Jtk.SidesImaged.FlipTopEdge");
		set("Bind", "Jtk.Bind.Booklet");
		// A booklet with FlipTopEdge resets to Edge Top. The booklet bin is also dropped, as the
		// default subsets refuse it.
		Map<String, Object> expected = map("Bind", "Jtk.Bind.NotSet", "Punch", "Jtk.Punch.NotSet", "Edge", "Jtk.Edge.Top");
		Map<String, Object> withBin = new TreeMap<String, Object>(expected);
		withBin.put("OutputBin", "Jtk.OutputBin.NotSet");
		assertEquals(withBin, resetJobFinishing());
		assertEquals("Jtk.OutputBin.NotSet", current().get("OutputBin"));
		set("SidesImaged", "Jtk.SidesImaged.None");
		set("OutputBin", "Jtk.OutputBin.UpperBin");
		// With no flip the edge goes back to Left. UpperBin, which the subsets accept, is kept and
		// so is missing from the reply.
		expected.put("Edge", "Jtk.Edge.Left");
		assertEquals(expected, resetJobFinishing());
		assertEquals("Jtk.OutputBin.UpperBin", current().get("OutputBin"));
	}

	@Test
	public void resetForgetsTheTicketUntilTheNextLoad() throws Exception {
		JobFiles files = new JobFiles("en");
		amf = WebApp.connect();
		amf.call("jobTicketingService.loadTicket", JOB, files.ini.getPath());
		set("JobName", "Changed");
		// After reset the job still lists its attribute ids, but every value is null.
		amf.call("jobTicketingService.reset", JOB);
		Map<String, Object> now = current();
		assertTrue(now.containsKey("JobName"));
		for (Object value : now.values()) {
			assertNull(value);
		}
		// Reloading brings back the fixture's values, so the JobName change made before reset is
		// gone.
		amf.call("jobTicketingService.loadTicket", JOB, files.ini.getPath());
		assertEquals("E2E", current().get("JobName"));
		assertEquals("Jtk.Bind.2Staples", current().get("Bind"));
	}
}
