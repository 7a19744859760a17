/*
 * Serves a job's ticket data from plain files: setJobId looks up a DummyData record for the job in
 * the Flex session's "DummyData" map, and the job, media catalog and device capability loads and
 * saves then read or write the files that record names. setSession must be called before setJobId,
 * because setJobId reads the session map. setJobId must be called before any load or save, because
 * they all go through the record it picks. loadLanguage prefers the record's language over the
 * superclass one.
 */
package com.fenlavik.jobticketing.datastreamprovider;

import com.fenlavik.jobticketing.service.DummyData;

import flex.messaging.FlexSession;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class DummyWomDataStreamProvider extends WomDataStreamProvider {
	private DummyData data = null;
	private FlexSession session = null;
	private String jobId = null;

	@Override
	public void setJobId(String jobId) {
		// If the session has no "DummyData" map, data keeps its earlier value; if the map has no
		// entry for this id, data becomes null.
		HashMap<String, DummyData> dummyData = (HashMap)session.getAttribute("DummyData");
		if(dummyData!=null) {
			data = dummyData.get(jobId);
		}		
		this.jobId = jobId;
	}

	@Override
	public String getJobId() {
		return jobId;
	}

	@Override
	public void setSession(FlexSession session) {
		this.session = session;
	}
	
	@Override
	public InputStream loadJob() throws Exception {
		FileInputStream ret = null;
		try {
			ret = new FileInputStream(data.getFileName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		return ret;
	}

	@Override
	public void saveJob(InputStream is) throws Exception {
		// Opening the output truncates the file, and the stream is then copied in 2048-byte chunks
		// until read returns -1; is itself is left open for the caller to close.
		try (FileOutputStream fos = new FileOutputStream(data.getFileName())) {		
			int readed = -1;
			byte[] buff = new byte[2048];					
	        while (-1 != (readed = is.read(buff))) {
	        	fos.write(buff, 0, readed);	        	
	        }
	        fos.close();		
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public InputStream loadMediaCatalog() throws Exception {
		FileInputStream ret = null;
		try {
			ret = new FileInputStream(data.getCatalogFileName());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		return ret;
	}
	@Override
	public void saveMediaCatalog(InputStream is) throws Exception {
		try (FileOutputStream fos = new FileOutputStream(data.getCatalogFileName())) {		
			int readed = -1;
			byte[] buff = new byte[2048];					
	        while (-1 != (readed = is.read(buff))) {
	        	fos.write(buff, 0, readed);	        	
	        }
	        fos.close();		
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}		
	}
	
	@Override
	public InputStream loadDeviceCapabilities() throws Exception {
        FileInputStream ret = null;
		try {
			ret = new FileInputStream(data.getDeviceCapabilities());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
		return ret;
	}

	@Override
	public String loadLanguage() {
		// The superclass language is kept only when setJobId found no record for the job.
		String ret = super.loadLanguage();
		if(data != null) {
			ret = data.getLanguage();
		}
		return ret;
	}
}
