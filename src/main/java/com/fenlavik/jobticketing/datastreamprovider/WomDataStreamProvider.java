package com.fenlavik.jobticketing.datastreamprovider;

import com.fenlavik.jobticketing.utils.Constants;

import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Base of the external (source) data providers, named to DataProviderService through
 * setExternalDataProviderName. A subclass supplies the session, job id, job, media catalog and
 * device capabilities. This class keeps the language and has no defaults or overrides to give.
 */
public abstract class WomDataStreamProvider implements IDataStreamProvider {

	private static Logger log = Logger.getLogger(WomDataStreamProvider.class);

	/**
	 * The last language saved here, else the default locale.
	 */
	private String language = Constants.DEFAULT_LOCALE;

	public String loadLanguage() {
		return language;
	}

	/**
	 * A null language is not kept.
	 */
	public void saveLanguage(String language) {
		if (language != null) {
			this.language = language;
		}
	}

	/**
	 * The external source keeps no device capabilities written back by the editor.
	 */
	public void saveDeviceCapabilities(InputStream is) throws Exception {
		log.debug("saveDeviceCapabilities: not kept by the external provider");
	}

	public InputStream loadDefaults() throws Exception {
		return null;
	}

	public void saveDefaults(InputStream is) throws Exception {
		log.debug("saveDefaults: not kept by the external provider");
	}

	public InputStream loadOverrides() throws Exception {
		return null;
	}

	public void saveOverriddes(InputStream is) throws Exception {
		log.debug("saveOverriddes: not kept by the external provider");
	}
}
