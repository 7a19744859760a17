package com.fenlavik.jobticketing.utils;

import com.fenlavik.jobticketing.media.MediaColor;
import com.fenlavik.jobticketing.media.MediaSize;
import com.fenlavik.jobticketing.media.MediaType;
import com.fenlavik.jobticketing.media.MediaWeight;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Keeps, for each system user, the last five job user names and custom media sizes, types,
 * weights and colours, newest first. Each kind is loaded from and saved to its own stream (the
 * .bkp files named in Constants) as a serialized map of user name to FixedSizeList.
 */
public class LastValues {

	private static Logger log = Logger.getLogger(LastValues.class);

	/**
	 * How many values are kept per user and kind.
	 */
	public static final int MAX_VALUES = 5;

	private static LastValues instance = null;

	private Map<String, FixedSizeList> userNames = new HashMap<String, FixedSizeList>();
	private Map<String, FixedSizeList> mediaSizes = new HashMap<String, FixedSizeList>();
	private Map<String, FixedSizeList> mediaTypes = new HashMap<String, FixedSizeList>();
	private Map<String, FixedSizeList> mediaWeights = new HashMap<String, FixedSizeList>();
	private Map<String, FixedSizeList> mediaColors = new HashMap<String, FixedSizeList>();

	private LastValues() {
	}

	public static synchronized LastValues getInstance() {
		if (instance == null) {
			instance = new LastValues();
		}
		return instance;
	}

	public synchronized void clearLastValuesMaps() {
		userNames.clear();
		mediaSizes.clear();
		mediaTypes.clear();
		mediaWeights.clear();
		mediaColors.clear();
	}

	public synchronized void setLastUserNameValue(String user, String value) {
		setLastValue(userNames, user, value);
	}

	/**
	 * @return the user's last names, or null when none are held
	 */
	public synchronized FixedSizeList getLastUserNameValues(String user) {
		return userNames.get(user);
	}

	public synchronized void setLastMediaSize(String user, MediaSize value) {
		setLastValue(mediaSizes, user, value);
	}

	public synchronized FixedSizeList getLastMediaSize(String user) {
		return mediaSizes.get(user);
	}

	public synchronized void setLastMediaType(String user, MediaType value) {
		setLastValue(mediaTypes, user, value);
	}

	public synchronized FixedSizeList getLastMediaType(String user) {
		return mediaTypes.get(user);
	}

	public synchronized void setLastMediaWeight(String user, MediaWeight value) {
		setLastValue(mediaWeights, user, value);
	}

	public synchronized FixedSizeList getLastMediaWeight(String user) {
		return mediaWeights.get(user);
	}

	public synchronized void setLastMediaColor(String user, MediaColor value) {
		setLastValue(mediaColors, user, value);
	}

	public synchronized FixedSizeList getLastMediaColor(String user) {
		return mediaColors.get(user);
	}

	public synchronized void doLoadUserNames(InputStream input) {
		doLoad(userNames, input);
	}

	public synchronized void doLoadMediaSize(InputStream input) {
		doLoad(mediaSizes, input);
	}

	public synchronized void doLoadMediaType(InputStream input) {
		doLoad(mediaTypes, input);
	}

	public synchronized void doLoadMediaWeight(InputStream input) {
		doLoad(mediaWeights, input);
	}

	public synchronized void doLoadMediaColor(InputStream input) {
		doLoad(mediaColors, input);
	}

	public synchronized void doSaveUserNames(OutputStream output) throws IOException {
		doSave(userNames, output);
	}

	public synchronized void doSaveMediaSize(OutputStream output) throws IOException {
		doSave(mediaSizes, output);
	}

	public synchronized void doSaveMediaType(OutputStream output) throws IOException {
		doSave(mediaTypes, output);
	}

	public synchronized void doSaveMediaWeight(OutputStream output) throws IOException {
		doSave(mediaWeights, output);
	}

	public synchronized void doSaveMediaColor(OutputStream output) throws IOException {
		doSave(mediaColors, output);
	}

	/**
	 * The value goes first in the user's list; see FixedSizeList.add.
	 */
	private void setLastValue(Map<String, FixedSizeList> map, String user, Object value) {
		FixedSizeList list = map.get(user);
		if (list == null) {
			list = new FixedSizeList(MAX_VALUES);
			map.put(user, list);
		}
		list.add(value);
	}

	/**
	 * The lists read replace those held for the same users. The stream is closed. A stream that
	 * cannot be read is logged and leaves the map as it was.
	 */
	@SuppressWarnings("unchecked")
	private void doLoad(Map<String, FixedSizeList> map, InputStream input) {
		try {
			ObjectInputStream in = new ObjectInputStream(input);
			Object obj = in.readObject();
			if (obj instanceof Map) {
				map.putAll((Map<String, FixedSizeList>) obj);
			}
		} catch (Exception e) {
			log.warn("Last values could not be read: " + e.getMessage());
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				log.debug(e.getMessage());
			}
		}
	}

	/**
	 * Writes the whole map; the caller closes the stream.
	 */
	private void doSave(Map<String, FixedSizeList> map, OutputStream output) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(output);
		out.writeObject(new HashMap<String, FixedSizeList>(map));
		out.flush();
	}
}
