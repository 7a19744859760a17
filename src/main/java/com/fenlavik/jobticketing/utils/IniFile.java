/*
 * Keeps a small set of settings in memory and moves them to and from a UTF-8 key=value text file.
 * loadIniFile fills the fields from the file at iniFilePath, loadLanguageFromIniFile refreshes
 * only the language, and saveIniFile rewrites the whole file from the fields. Setters and
 * addErrorFlag change memory only, so their effect reaches disk on the next saveIniFile.
 * Separately, lockFile and unlockFile share the randFile, channel and lock fields to hold a shared
 * lock on the file named by jdfFullPath, and unlockFile closes what lockFile opened. inUse becomes
 * true after a successful load and takes the caller's flag after a successful save.
 */
package com.fenlavik.jobticketing.utils;

import com.fenlavik.jobticketing.exception.IniFileExceptions;
import com.fenlavik.jobticketing.service.LoggingService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Utility Class for work with ini file
 * 
 *
 */
public class IniFile {
	
	/**
	 * The constructor resets the level of this logger, which all instances share, each time an
	 * object is made.
	 */
	private static Logger log = Logger.getLogger(com.fenlavik.jobticketing.utils.IniFile.class);
	/**
	 * A line is matched when its key part contains one of these keys. The keys are tested in this
	 * order, and the first match wins.
	 */
	private static final String JDF_FULL_PATH = "JdfFullPath";
	private static final String JDF_DEVICE_CAPABILITIES_FULL_PATH = "JdfDeviceCapabilitiesFullPath";
	private static final String MEDIA_CATALOG_FULL_PATH = "MediaCatalogFullPath";
	private static final String LANGUAGE = "Language";
	private static final String HIGH_CONTRAST = "HighContrast";
	private static final String LARGE_FONT = "LargeFont";
	private static final String JTE_STATUS = "JTEStatus";
	private static final String ERRORS = "Errors";
	/**
	 * Initial largeFont value. loadIniFile replaces it with whatever text follows LargeFont= and
	 * does not check it.
	 */
	public final static String NORMAL = new String("100");
	public final static int LARGE = 1;
	public final static int EXTRA_LARGE = 2;
		
	//status of activity
	public static final String STATUS_START = "START";
	public static final String STATUS_DONE = "DONE";
	public static final String STATUS_CANCEL = "CANCEL";
	public static final String STATUS_ERROR = "ERROR";
	public static final String STATUS_BUSY = "BUSY";
	
	/**
	 * A relative path, so it is resolved against the JVM working directory unless setIniFilePath
	 * changes it. All three file methods read it at call time, and defaults stay for any key the
	 * file lacks.
	 */
	private String iniFilePath = "momo.txt";
    private String jdfFullPath = "";
    private String jdfDeviceCapabilitiesFullPath = "";
    private String mediaCatalogFullPath = "";
    private String language = "en_US";
    private boolean highContrast = false;
    private String largeFont = NORMAL;
    private String status = "";
    /**
     * Holds error flags in insertion order. Both load methods clear it, and saveIniFile writes it
     * as one comma-joined Errors line.
     */
    protected List<String> errorList = new ArrayList<String>();
    /**
     * lockFile opens each handle only while it is null; unlockFile closes it and sets it back to
     * null. So each instance holds at most one file, channel and lock.
     */
    private FileLock lock = null;
    private FileChannel channel = null;
    private RandomAccessFile randFile = null;
    private boolean inUse = false;
    

	/**
	 * Constructor
	 */
	public IniFile() {
		log.setLevel(LoggingService.getLogLevel());
	}
	
	/**
	 * method to read values from the ini file
	 * @throws IniFileExceptions 
	 */
	public void loadIniFile() throws IniFileExceptions {
		log.info("Enter IniFile->loadIniFile");
		// Cleared first so flags from an earlier session do not survive a reload. The Errors line
		// in the file matches none of the keys below, so the list stays empty after loading.
		errorList.clear();
		try (FileInputStream file = new FileInputStream(getIniFilePath() )) {
			BufferedReader br=new BufferedReader(new InputStreamReader(file, "UTF-8"));
			//read line by line
			String line;
			while ((line=br.readLine())!=null) {
				//if line consist text
				if ((line!=null)&&(!line.equalsIgnoreCase(""))) {
					// Only the first two '='-separated tokens are used, and empty tokens are
					// skipped. "JdfFullPath=a=b" gives value "a" and "Language=" gives "". A line
					// of only '=' makes nextToken throw, and the last catch turns that into
					// IniFileExceptions.
					StringTokenizer token = new StringTokenizer(line, "=");
	            	String startValue = token.nextToken();
	                String value = ""; 
	            	if (token.hasMoreTokens()) {
	            		value = token.nextToken();
	            	}
	            	//check type of string
	                if (startValue.contains(JDF_FULL_PATH)) {
	                	// Path values are trimmed; Language, LargeFont and JTEStatus values are
	                	// stored exactly as read, spaces included.
	                	setJdfFullPath(value.trim());
	                    continue;
	                }
	                
	                if (startValue.contains(JDF_DEVICE_CAPABILITIES_FULL_PATH)) {
	                	setJdfDeviceCapabilitiesFullPath(value.trim());
	                    continue;
	                }

	                if (startValue.contains(MEDIA_CATALOG_FULL_PATH)) {
	                	setMediaCatalogFullPath(value.trim());
	                    continue;
	                }
	                	                
	                if (startValue.contains(LANGUAGE)) {
	                	setLanguage(value);
	                    continue;
	                }	                

	                if (startValue.contains(HIGH_CONTRAST)) {
	                	// Any value other than YES, in any case, turns the flag off; that includes
	                	// "YES " with a trailing space.
	                	if (value.equalsIgnoreCase("YES"))
	                		setHighContrast(true);
	                	else 
	                		setHighContrast(false);
	                    continue;
	                }

	                if (startValue.contains(LARGE_FONT)) {
	                	setLargeFont(value);
	                    continue;
	                }	                
	                
	                if (startValue.contains(JTE_STATUS)) {
	                	setStatus(value);
	                    continue;
	                }	
	            }
	        }
	        br.close();
		} catch (FileNotFoundException fnfe) {
			log.error("IniFile -> loadIniFile");
			log.error(fnfe.getMessage());
			// Each failure is logged and rethrown as IniFileExceptions carrying only the message.
			// Fields set before the failure keep their new values, and inUse is left unchanged.
			IniFileExceptions ifEx = new IniFileExceptions(fnfe.getMessage() );
			throw ifEx;
		} catch (IOException e) {
			log.error("IniFile -> loadIniFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		} catch (Exception e) {
			log.error("IniFile -> loadIniFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		}
		inUse = true;
		return;
	}	
	
	/**
	 * method to read the language value from the ini file
	 * @throws IniFileExceptions 
	 */
	public void loadLanguageFromIniFile() throws IniFileExceptions {
		log.info("Enter IniFile->loadLanguageFromIniFile");
		// Clears the error flags just as loadIniFile does, even though only language is updated
		// here.
		errorList.clear();
		try (FileInputStream file = new FileInputStream(getIniFilePath() )) {
			BufferedReader br=new BufferedReader(new InputStreamReader(file, "UTF-8"));
			//read line by line
			String line;
			while ((line=br.readLine())!=null) {
				//if line consist text
				if ((line!=null)&&(!line.equalsIgnoreCase(""))) {
					StringTokenizer token = new StringTokenizer(line, "=");
	            	String value = token.nextToken();
	            	if (token.hasMoreTokens()) {
	            		value = token.nextToken();
	            	} else value = "";
	            	//check type of string
	                if (line.startsWith(LANGUAGE)) {
	                	setLanguage(value);
	                    continue;
	                }	                
	            }
	        }
	        br.close();
		} catch (FileNotFoundException fnfe) {
			log.error("IniFile -> loadLanguageFromIniFile");
			log.error(fnfe.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(fnfe.getMessage() );
			throw ifEx;
		} catch (IOException e) {
			log.error("IniFile -> loadLanguageFromIniFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		} catch (Exception e) {
			log.error("IniFile -> loadLanguageFromIniFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		}		
		return;		
	}
	
	/**
	 * method to save values to the ini file
	 * @throws IniFileExceptions 
	 */
	public void saveIniFile(boolean bInUse) throws IniFileExceptions {
		log.info("Enter IniFile->saveIniFile");
		// PrintWriter creates the file or truncates it, so every save writes all eight lines again
		// in a fixed order that loadIniFile reads back. A path field set to null makes trim()
		// throw, and the last catch wraps that exception.
		try (PrintWriter writer = new PrintWriter(getIniFilePath(), "UTF-8")) {
			String line = new StringBuilder(JDF_FULL_PATH).append("=").append(getJdfFullPath().trim() ).toString();
			writer.println(line);			
        	line = new StringBuilder(JDF_DEVICE_CAPABILITIES_FULL_PATH).append("=").append(getJdfDeviceCapabilitiesFullPath().trim() ).toString();
        	writer.println(line);			
        	line = new StringBuilder(MEDIA_CATALOG_FULL_PATH).append("=").append(getMediaCatalogFullPath().trim() ).toString();
        	writer.println(line);
        	line = new StringBuilder(LANGUAGE).append("=").append(getLanguage() ).toString();
        	writer.println(line);	
        	// Written as YES or NO, the form loadIniFile maps back to the boolean.
        	if (isHighContrast())
        		line = "HighContrast=YES";
        	else
        		line = "HighContrast=NO";
        	writer.println(line);
        	line = new StringBuilder(LARGE_FONT).append("=").append(getLargeFont() ).toString();
        	writer.println(line);
        	line = new StringBuilder(JTE_STATUS).append("=").append(getStatus() ).toString();
        	writer.println(line);
        	// Flags are joined by commas with no trailing comma: ["E1","E2"] gives "Errors=E1,E2",
        	// and an empty list gives "Errors=".
        	Iterator<String> it = errorList.iterator();
        	line = "Errors=";
        	while (it.hasNext()) {
        		String value = it.next();
				line = new StringBuilder(line).append(value).toString();
        		if (it.hasNext())
        			line = new StringBuilder(line).append(",").toString();
        	}
        	writer.println(line);
        	//write everything in the stream to the destination
        	writer.flush();
        	writer.close();
		} catch (FileNotFoundException fnfe) {
			log.error("IniFile -> saveIniFile");
			log.error(fnfe.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(fnfe.getMessage() );
			throw ifEx;
		} catch (IOException e) {
			log.error("IniFile -> saveIniFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		} catch (Exception e) {
			log.error("IniFile -> saveIniFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		}	
		// inUse changes only when the save finished without error.
		inUse = bInUse;
		return;
	}

	/**
	 * @return the iniFilePath
	 */
	public String getIniFilePath() {
		return iniFilePath;
	}

	/**
	 * @param iniFilePath the iniFilePath to set
	 */
	public void setIniFilePath(String iniFilePath) {
		this.iniFilePath = iniFilePath;
	}

    /**
     * @return the jdfFullPath
     */
    public String getJdfFullPath() {
        return jdfFullPath;
    }

    /**
     * @param jdfFullPath the jdfFullPath to set
     */
    public void setJdfFullPath(String jdfFullPath) {
        this.jdfFullPath = jdfFullPath;
    }    
    
    /**
     * @return the jdfDeviceCapabilitiesFullPath
     */
    public String getJdfDeviceCapabilitiesFullPath() {
        return jdfDeviceCapabilitiesFullPath;
    }

	/**
     * @param jdfDeviceCapabilitiesFullPath the jdfDeviceCapabilitiesFullPath to set
     */
    public void setJdfDeviceCapabilitiesFullPath(
			String jdfDeviceCapabilitiesFullPath) {
		this.jdfDeviceCapabilitiesFullPath = jdfDeviceCapabilitiesFullPath;
	}
        
    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language the language to set
     */
    public void setLanguage(String language) {
        this.language = language;
    }


    /**
     * add error flag to ini file
     * @param error error falg
     */
    public void addErrorFlag(String error) {
    	log.info("Enter IniFile->addErrorFlag");
    	// The duplicate check uses equals, so flags that differ only in case are both kept.
    	if (!errorList.contains(error))
    		errorList.add(error);
    	return;
    }

	/**
	 * @return the highContrast
	 */
	public boolean isHighContrast() {
		return highContrast;
	}

	/**
	 * @param highContrast the highContrast to set
	 */
	public void setHighContrast(boolean highContrast) {
		this.highContrast = highContrast;
	}

	/**
	 * @return the largeFont
	 */
	public String getLargeFont() {
		return largeFont;
	}

	/**
	 * @param largeFont the largeFont to set
	 */
	public void setLargeFont(String largeFont) {
		this.largeFont = largeFont;
	}
	
	/**
	 * lock jdf file - this file cannot be changes
	 * @throws IniFileExceptions 
	 */
	public void lockFile() throws IniFileExceptions {	
		log.info("Enter IniFile->lockFile");
		try{
			// os.name is lowercased and searched for "mac"; on such systems nothing is opened, so
			// unlockFile has nothing to close. If os.name is missing, a NullPointerException is
			// thrown and wrapped like the other failures.
			if (System.getProperty("os.name").toLowerCase().indexOf("mac") > -1) 
			{
				// no lock is taken on mac
			} else {
        		// The path is read on each call, but handles are reused while non-null. After
        		// changing jdfFullPath, unlockFile must run before lockFile will open the new
        		// file.
        		File file = new File(getJdfFullPath() );
        		//check is file writeble
        		if (file.exists() && file.canWrite()) {
        				// Reached only when the file exists and is writable; otherwise the method
        				// returns quietly with nothing opened.
        				if (randFile == null)
        					randFile = new RandomAccessFile(file, "r");
        				if (channel == null)
        					channel= randFile.getChannel();
        				// Takes a shared lock over the range 0 to Long.MAX_VALUE; a shared lock
        				// needs only read access, which fits the read-only file. tryLock returns
        				// null at once if another program holds a conflicting lock, so lock stays
        				// null and a later call tries again. An overlapping lock held in this JVM
        				// raises OverlappingFileLockException instead.
        				if (lock == null)
        					//try to get lock
        					lock = channel.tryLock(0L, Long.MAX_VALUE, true);
        		}	
			} 	  	

		} catch (OverlappingFileLockException e) {
			// Each failure is logged with its type and rethrown as IniFileExceptions. Handles
			// opened before the failure stay in the fields for unlockFile to close.
			log.error("IniFile -> lockFile->OverlappingFileLockException");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;				
		} catch (IllegalArgumentException e) {
			log.error("IniFile -> lockFile->IllegalArgumentException");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;					
		} catch (ClosedChannelException e) {
			log.error("IniFile -> lockFile->ClosedChannelException");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		} catch (NullPointerException e) {
			log.error("IniFile -> lockFile->NullPointerException");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;					
		}catch (FileNotFoundException e) {
			log.error("IniFile -> lockFile->FileNotFoundException");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;		
		} catch (IOException e) {
			log.error("IniFile -> lockFile->IOException");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		} catch (Exception e) {
			log.error("IniFile -> lockFile->Exception");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;			
		}  
		return;
	}

	/**
	 * unlock loked fiel
	 * @throws IniFileExceptions 
	 */
	public void unlockFile() throws IniFileExceptions {
		log.info("Enter IniFile->unlockFile");
		try {
			// Channel and file are closed also without a valid lock: lockFile opens them even when
			// tryLock gets none.
			if ((lock!=null)&&(lock.isValid())) {
				log.info("File is locked");
				//release lock
				lock.release();
				lock = null;
				log.info("File was unlocked");
			}
			// Fields are nulled after closing so that lockFile opens new handles. Reusing closed
			// ones would raise ClosedChannelException.
			if (channel != null) {
				channel.close();
				channel = null;
			}

			if (randFile != null) {
				randFile.close();
				randFile = null;
			}	

		} catch (IOException e) {
			log.error("IniFile -> unlockFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;					
		} catch (Exception e) {
			log.error("IniFile -> unlockFile");
			log.error(e.getMessage());
			IniFileExceptions ifEx = new IniFileExceptions(e.getMessage() );
			throw ifEx;				
		}  
		return;
	}
	
	/**
	 * @return the mediaCatalogFullPath
	 */
	public String getMediaCatalogFullPath() {
		return mediaCatalogFullPath;
	}

	/**
	 * @param mediaCatalogFullPath the mediaCatalogFullPath to set
	 */
	public void setMediaCatalogFullPath(String mediaCatalogFullPath) {
		this.mediaCatalogFullPath = mediaCatalogFullPath;
	}

	/**
	 * check is a file exist
	 * @param filePath - full filenema
	 * @return true if the file exists
	 */
	public boolean ifFileExist(String filePath) {		
		boolean ret = false;
		try {
			File tmpFile = new File(filePath);
			ret = tmpFile.exists();
		} catch (NullPointerException ex) {
			// in case if catalog file not set up it can fire NullPinter Exception
			ret = false;
		}
	    
		return ret;
	}

	/**
	 * @return the inUse
	 */
	public boolean isInUse() {
		return inUse;
	}

	/**
	 * @param inUse the inUse to set
	 */
	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public static final String getCopyright() 
	   {
	      return "Licensed Materials - Property of Acme Imaging Group.  Package:  com.fenlavik.  Copyright Acme Imaging Group 2009,2010.  All rights reserved.";
	   }	
}// End class IniFile
