package com.fenlavik.jobticketing.datastreamprovider;

import flex.messaging.FlexSession;

import java.io.InputStream;

/**
 * A provider of the data of one job in one Flex session: the job ticket, media catalog, device
 * capabilities, defaults and overrides as streams, and the language as a string.
 * DataStreamManager passes each load of a source provider to the matching save of a destination
 * provider. A load may give null when the provider has nothing of that kind.
 */
public interface IDataStreamProvider {

	public InputStream loadJob() throws Exception;

	public void saveJob(InputStream is) throws Exception;

	public InputStream loadMediaCatalog() throws Exception;

	public void saveMediaCatalog(InputStream is) throws Exception;

	public InputStream loadDeviceCapabilities() throws Exception;

	public void saveDeviceCapabilities(InputStream is) throws Exception;

	public InputStream loadDefaults() throws Exception;

	public void saveDefaults(InputStream is) throws Exception;

	public InputStream loadOverrides() throws Exception;

	public void saveOverriddes(InputStream is) throws Exception;

	/**
	 * @return the language as a locale name such as "en_US"
	 */
	public String loadLanguage();

	public void saveLanguage(String language);

	public void setSession(FlexSession session);

	/**
	 * The id by which the provider is found among those of the session.
	 */
	public String getJobId();

	public void setJobId(String jobId);
}
