// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtAttribute;
import com.fenlavik.jtcommon.JtObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The job; its documents are the values of "job-documents".
 */
public class JtJob extends JtObject {

	JtJob() {
		super("job");
	}

	public void addDocument(JtDocument doc) {
		JtAttribute attr = get("job-documents");
		attr.addValue(doc);
		set(attr);
	}

	public List<JtDocument> getDocuments() {
		List<JtDocument> docs = new ArrayList<JtDocument>();
		for (Object value : get("job-documents").getValues()) {
			if (value instanceof JtDocument) {
				docs.add((JtDocument) value);
			}
		}
		return docs;
	}
}
