package com.fenlavik.jobticketing;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.client.AMFConnection;
import flex.messaging.validators.ClassDeserializationValidator;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Runs the web application as it ships (src/main/webapp with its web.xml and BlazeDS configuration)
 * in an embedded Jetty, once for all tests, and opens AMF connections to it as a Flex client does.
 */
public final class WebApp {
	private static String url = null;

	private WebApp() {
	}

	public static synchronized AMFConnection connect() throws Exception {
		if (url == null) {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("localhost");
			server.addConnector(connector);
			WebAppContext context = new WebAppContext("src/main/webapp", "/");
			context.setParentLoaderPriority(true);
			server.setHandler(context);
			server.start();
			url = "http://localhost:" + connector.getLocalPort() + "/messagebroker/amf";
		}
		// The answers are read back into the project's own classes, as the Flex client maps them.
		ClassDeserializationValidator validator = new ClassDeserializationValidator();
		validator.addAllowClassPattern("com\\.fenlavik\\.jobticketing\\..*");
		SerializationContext context = SerializationContext.getSerializationContext();
		context.setDeserializationValidator(validator);
		AMFConnection connection = new AMFConnection();
		connection.connect(url, context);
		return connection;
	}

	/** The lines of the log file that InitAppProperties configured, under the working directory. */
	public static List<String> logLines() throws Exception {
		File workDir = new File(System.getProperty("user.home"), "Northwind/JobTicketing/Editor");
		return Files.readAllLines(new File(workDir, "logs/jobticketing.log").toPath());
	}
}
