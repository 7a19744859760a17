/*
 * Sends a GUI message through loggingService.writeLog over AMF and checks that it became the last
 * line of the log file WebApp.logLines reads, logged at INFO by LoggingService.
 */
package com.fenlavik.jobticketing.service;

import static org.junit.Assert.assertTrue;

import com.fenlavik.jobticketing.WebApp;

import flex.messaging.io.amf.client.AMFConnection;

import java.util.List;

import org.junit.Test;

public class LoggingServiceTest {

	@Test
	public void writeLogWritesTheGuiMessageToTheConfiguredLogFile() throws Exception {
		AMFConnection amf = WebApp.connect();
		amf.call("loggingService.writeLog", 4, "hello");
		amf.close();
		List<String> lines = WebApp.logLines();
		assertTrue(lines.get(lines.size() - 1).endsWith("INFO  [LoggingService] GUI Generated: hello"));
	}
}
