package com.fenlavik.jobticketing.exception;

import com.fenlavik.jobticketing.service.LoggingService;
import com.fenlavik.jobticketing.utils.ResourceBundlesUtils;

import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;

import org.apache.log4j.Logger;

/**
 * Class JTRemoteException: Superclass for 'handled' JobTicketing service exceptions with
 *   appropriately matching information for client interpretation.  Exception
 *   message/meaning information is gathered from a resource bundle and then
 *   constructed with insertion of parameter values.
 *
 */
public class JTRemoteException extends Exception {

    /**
     * Recognised message types. setMessageType compares the bundle text case-insensitively but
     * keeps it as written, so a bundle value "error" is stored as "error", not as ERROR.
     */
    public static final String  ERROR             = "ERROR";
    public static final String  WARNING           = "WARNING";
    public static final String  INFO              = "INFO";
    public static final String  QUESTION          = "QUESTION";

    // Error handling data:
    private static final String ERROR_BUNDLE_NAME = "com.fenlavik.jobticketing.resources.ErrorMessages";
    /**
     * This bundle holds the "<key>.Type" and "<key>.Id" entries. ERROR_BUNDLE_NAME holds the
     * message text under the bare key.
     */
    private static final String ERROR_BUNDLE_IDS  = "com.fenlavik.jobticketing.resources.ErrorMessagesIds";

    // UID for class Serialization
    private static final long   serialVersionUID  = 3401672241282555669L;

    // Logger to be used by this class.
    private static Logger       log               = Logger.getLogger(JTRemoteException.class);

    // Data members:
    private String              type              = null;
    private String              id                = null;
    private String              message           = null;

    /**
     * For AMF: BlazeDS rebuilds the fault's root cause through a public no-argument constructor.
     */
    public JTRemoteException() {
    }

    /**
     * Public constructor.  Compile an exception message with an empty argument
     * list.  This public constructor will set the appropriate log message type,
     * log message id, and log message for the standard exception message corresponding
     * with the given message key.
     * 
     * @param msgKey The key by which to search for the log message in the service's
     *               corresponding resource file.
     */
    public JTRemoteException(String msgKey) {
        // Initialize the log manager to the default log level.
        log.setLevel(LoggingService.getLogLevel());
        // A null key skips every bundle lookup. The exception then reports ERROR with an empty id
        // and an empty message.
        if (msgKey != null) {
            setMessageType(msgKey);
            setMessageId(msgKey);
            // An empty list makes setMessage return the bundle text unformatted, so braces and
            // apostrophes appear exactly as written.
            setMessage(msgKey, new ArrayList<String>());

        } else {
            type = ERROR;
            id = "";
            message = "";
        }
    }

    /**
     * Public constructor.  Compile an exception message with a particular argument
     * list.  This public constructor will set the appropriate log message type,
     * log message id, and log message for the standard exception message corresponding
     * with the given message key, filled with values from the given argument list.
     * 
     * @param msgKey The key by which to search for the log message in the service's
     *               corresponding resource file.
     * @param replaceArgs The list of 'replace' arguments for variable data to be
     *                    inserted into the log message.  These arguments will be
     *                    referenced in the log message text by their index, starting
     *                    with 0: "{0}", "{1}", etc.
     */
    public JTRemoteException(String msgKey, ArrayList<String> replaceArgs) {
        // replaceArgs must not be null when msgKey is non-null, because setMessage calls isEmpty
        // on it.
        if (msgKey != null) {
            setMessageType(msgKey);
            setMessageId(msgKey);
            setMessage(msgKey, replaceArgs);

        } else {
            type = ERROR;
            id = "";
            message = "";
        }
    }

    /**
     * Get the message type for a particular log message from the service's message ID
     * resource bundle, and set the appropriate type data member, after verifying the
     * type string to be one of the recognized types:  error, warning, information,
     * question.
     *
     * @param msgKey The key by which to search for the log message type in the service
     *               message ID resource file.
     */
    private void setMessageType(String msgKey) {
        // Message type resource keys will always end in ".Type".
        String msgTypeKey = msgKey + ".Type";
        try {
            // getString throws MissingResourceException when the key is absent. The catch below
            // handles that case.
            type = ResourceBundlesUtils.getJTBundle(ERROR_BUNDLE_IDS).getString(msgTypeKey);
            if (!type.equalsIgnoreCase(ERROR) && !type.equalsIgnoreCase(WARNING) && !type.equalsIgnoreCase(INFO) && !type.equalsIgnoreCase(QUESTION)) {
                // Default to ERROR type for unrecognized types.
                log.warn("Unknown message type: " + type + "!  -> Default to " + ERROR + " type.");
                // An unrecognised type is replaced and logged, not rejected, so construction
                // always completes with one of the four types.
                type = ERROR;
            }
        } catch (MissingResourceException except) {
            // A missing type entry is not fatal. The exception is still built, typed as ERROR.
            type = ERROR;
            log.error(except.getMessage(), except);
        }
    }

    /**
     * Get the message ID for a particular log message from the service's message ID
     * resource bundle, and set the appropriate ID data member.
     * 
     * @param msgKey The key by which to search for the log message ID in the service
     *               message ID resource file.
     */
    private void setMessageId(String msgKey) {
        // Message ID resource keys will always end in ".Id".
        String msgIdKey = msgKey + ".Id";
        try {
            id = ResourceBundlesUtils.getJTBundle(ERROR_BUNDLE_IDS).getString(msgIdKey);
        } catch (MissingResourceException except) {
            // A missing ID entry leaves the id empty, while the type and message are still looked
            // up.
            id = "";
            log.error(except.getMessage(), except);
        }
    }

    /**
     * Get a log message from the error message resource bundle, and set the
     * appropriate message data member, replacing argument placeholders in the preset message
     * with values from the given array list.
     * 
     * @param msgKey The key by which to search for the log message in the error message
     *               resource file.
     * @param replaceArgs The list of 'replace' arguments for variable data to be
     *                    inserted into the log message.  These arguments will be
     *                    referenced in the log message text by their index, starting
     *                    with 0: "{0}", "{1}", etc.
     */
    private void setMessage(String msgKey, ArrayList<String> replaceArgs) {
        String sErrorMessage = null;
        MessageFormat msgFormat = null;
        try {
            sErrorMessage = ResourceBundlesUtils.getJTBundle(ERROR_BUNDLE_NAME).getString(msgKey);
            if (replaceArgs.isEmpty()) {
                // Use the preset message as-is (not replacing anything as there are no arguments).
                message = sErrorMessage;
            } else {
                // The pattern is only parsed when there are arguments. MessageFormat quoting then
                // applies: a lone apostrophe starts quoted text, so the bundle must write '' for
                // one apostrophe. Example: "Ticket {0} has {1} pages" with ["T1", "3"] gives
                // "Ticket T1 has 3 pages". Extra arguments are ignored, and a placeholder with no
                // argument stays as "{2}". A malformed pattern throws IllegalArgumentException,
                // which is not caught here.
                msgFormat = new MessageFormat(sErrorMessage);
                /* Replace any placeholders in the preset message with the values from
                 * the given argument list.  The sErrorMessage contains the format to
                 * apply to the called-for error message, with '{x}' placeholders
                 * for arguments where x = the position # (from 0) of the respective
                 * array object.
                 */
                message = msgFormat.format(replaceArgs.toArray(), new StringBuffer(), new FieldPosition(0)).toString();
            }
        } catch (MissingResourceException except) {
            // A missing message key yields an empty message. The type and id set earlier are kept.
            message = "";
            log.error(except.getMessage(), except);
        }
    }

    /**
     * Get the log ID of this exception's log message.
     * 
     * @return The log ID of this exception's log message.
     */
    public String getMessageId() {
        return id;
    }

    /**
     * Get the log type of this exception's log message.
     * 
     * @return The log type of this exception's log message.
     */
    public String getMessageType() {
        return type;
    }

    /**
     * Get the log message of this exception.
     * 
     * @return The log message of this exception.
     */
    public String getMessage() {
        // This overrides Throwable.getMessage, so toString and printStackTrace show the bundle
        // text, even though no detail message is passed to the superclass.
        return message;
    }

    public static final String getCopyright()
    {
        return "Licensed Materials - Property of Sample Vendor Corp.  " +
                "Package:  com.fenlavik.  Copyright Sample Vendor Corp 2009,2010.  All rights reserved.";
    }// End Method getCopyright()

}// End class
