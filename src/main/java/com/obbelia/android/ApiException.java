/*
 * IOException subtype carried through the HTTP fetch path with a numeric code, a fatal flag and a
 * user-visible flag. HttpFetcher.execute reads isFatal to decide whether to retry: a fatal
 * exception ends the retry loop at once. execute raises one itself, fatal with code -2, when there
 * is no active network. getReason turns the code into a fixed English description.
 */
package com.obbelia.android;

import java.io.IOException;

/** Exception class for communication errors with
 * the api server.
 */
public final class ApiException extends IOException {
    /**
     * When true, HttpFetcher.execute stops retrying and returns this exception as the result
     * error.
     */
    private boolean fatal;
    private int code;
    private boolean userVisible;

    /**
     * Shorthand that marks the error as user-visible.
     */
    public ApiException(boolean fatal, int code, String msg) {
        this(fatal, code, msg, true);
    }

    public ApiException(boolean fatal, int code, String msg, boolean visible) {
        super(msg);
        this.fatal = fatal;
        this.code = code;
        this.userVisible = visible;
    }

    public boolean isFatal() {
        return fatal;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public int getCode() {
        return code;
    }

    /**
     * Maps the code to a fixed description through the switch. Code -9 instead returns the message
     * given to the constructor, and any code not listed, such as 0 or 9, yields "unknown reason".
     */
    public String getReason() {
        String reason;

        switch(code) {
            case 1:
                reason = "server-side signature check failed";
                break;
            case 2:
                reason = "server-side lookup for service failed";
                break;
            case 3:
                reason = "service inactive";
                break;
            case 4:
                reason = "XML not available from the server";
                break;
            case 5:
                reason = "country not supported";
                break;
            case 6:
                reason = "mcc not found";
                break;
            case 7:
                reason = "mnc not found";
                break;
            case 8:
                reason = "server error";
                break;
            case -7:
                reason = "mcc/mnc detection failed";
                break;
            case -6:
                reason = "the xml has an unsupported version";
                break;
            case -5:
                reason = "parsed xml is not valid acme xml";
                break;
            case -4:
                reason = "parsed service from xml is not valid";
                break;
            case -3:
                reason = "service id does not match the requested serviceid";
                break;
            case 11:
                reason = "request was missing some parameters";
                break;
            case 32:
                reason = "countries are archived";
                break;
            case -2:
                reason = "no data connection";
                break;
            case 51:
                reason = "countries not supported";
                break;
            case 31:
                reason = "country is archived";
                break;
            case -9:
                reason = getMessage();
                break;
            case 71:
                reason = "no message data";
                break;
            case 72:
                reason = "no message data for mnc";
                break;
            default:
                reason = "unknown reason";
        }

        return reason;
    }
}
