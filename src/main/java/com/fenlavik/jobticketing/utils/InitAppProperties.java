/*
 * Servlet whose init reconfigures log4j from a properties file named by the logConfigFile init
 * parameter and resolved inside the web application. The file appender's path is moved under
 * Constants.getUserDir() before the properties are applied. The resulting root level is then
 * passed to LoggingService. Failures are only logged, so the servlet still starts.
 */
package com.fenlavik.jobticketing.utils;

import com.fenlavik.jobticketing.service.LoggingService;

import java.io.FileInputStream;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Utility Class to init log4j properties
 * 
*/
public class InitAppProperties extends HttpServlet {
	private static Logger log = Logger.getLogger(com.fenlavik.jobticketing.utils.InitAppProperties.class);
	
	static {
		// Runs at class load, before initLog reconfigures log4j.
		if (log != null) {
			log.setLevel(LoggingService.getLogLevel());
		}
	}
	
    @Override
    public void init(ServletConfig config) throws ServletException 
	{
		try
		{
	         // Must come first, because initLog reads getServletConfig() and getServletContext(),
	         // which depend on the stored config.
	         super.init(config);
	         initLog();
	         log.info("init -> InitAppProperties loaded");
		} catch(Throwable e) {
			log.error(e.getMessage(), e);
		}
	}
	
	public void destroy()
	{
		log.info("Enter InitAppProperties destroy");
	}
		
	private void initLog() throws ServletException
	{
		try
		{
			Properties prLog4J = new Properties();
			String cfgFileName = getServletConfig().getInitParameter("logConfigFile");
			String cfgFullFilePath = getServletContext().getRealPath(cfgFileName);
            try (FileInputStream cfgFile = new FileInputStream(cfgFullFilePath)) {
            	prLog4J.load(cfgFile);
            }
            // The value is prefixed with the user directory and the platform separator: user
            // directory /home/u and File=logs/jte.log give /home/u/logs/jte.log.
            String sLogFileFullPath = prLog4J.getProperty("log4j.appender.JTEfileTARGET.File");
            sLogFileFullPath = Constants.getUserDir() + System.getProperty("file.separator") + sLogFileFullPath;
            prLog4J.setProperty("log4j.appender.JTEfileTARGET.File", sLogFileFullPath); 
            PropertyConfigurator.configure(prLog4J); 
            // Read after configure, so LoggingService gets the level that the file set.
            LoggingService.setLogLevel(Logger.getRootLogger().getEffectiveLevel());
		} catch(Exception e) {
			//Log4J Initialization Failed
			log.error(e.getMessage(), e);
	    }
	}

	  public static final String getCopyright() 
	   {
	      return "Licensed Materials - Property of Acme Imaging Group.  Package:  com.fenlavik.  Copyright Acme Imaging Group 2009,2010.  All rights reserved.";
	   }	
}
