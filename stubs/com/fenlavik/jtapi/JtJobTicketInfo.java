// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

import java.io.OutputStream;

/**
 * The root of a job ticket: the job ("job") and attributes about the ticket itself, such as
 * "jt-project-id".
 */
public class JtJobTicketInfo extends JtObject {

	JtJobTicketInfo() {
		super("job-ticket");
	}

	public JtJob getJob() {
		Object job = value("job");
		return job instanceof JtJob ? (JtJob) job : null;
	}

	/**
	 * Writes the whole ticket as XML (see JtXml); the stream is flushed, not closed.
	 */
	public void writeJobTicketStream(OutputStream out) throws JtException {
		JtXml.write(this, out);
	}
}
