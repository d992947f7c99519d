/*
 * Turns numeric error codes, given as text, into AbstractError objects. Most codes build a
 * GeneralError from a string resource id and a boolean flag, while code 112 builds a
 * NotEnoughMoneyError. Server codes and the two client-side constants share one switch, so callers
 * report both kinds through getError.
 */
package cc.velleto.utils;

import cc.velleto.R;
import cc.velleto.models.errors.GeneralError;
import cc.velleto.models.errors.NotEnoughMoneyError;
import cc.velleto.models.errors.base.AbstractError;

public class ErrorFactory {
	
    /**
     * These are client-side codes: getError(String.valueOf(CONNECTION_LOST)) yields the
     * connection-lost error. Each constant must differ from every other case label, or the switch
     * will not compile.
     */
    public static final int CONNECTION_LOST = 100001;
    public static final int BAD_IMAGE_FROM_GALLERY = 100002;
    
    /**
     * The code must be integer text. parseInt throws NumberFormatException for null, empty or
     * non-numeric input. Codes without a case, such as 131–134, return null, so callers
     * must handle null.
     */
    public static AbstractError getError(String code) {
    	AbstractError error = null;
    	// Each call builds a new error object, so callers never share an instance.
    	switch(Integer.parseInt(code)) {
	    	case 0: error = new GeneralError(R.string.error_other_server_exception, true); break;
	        case 1: error = new GeneralError(R.string.error_service_not_found, true); break;
	        case 2: error = new GeneralError(R.string.error_method_not_found, true); break;
	        case 101: error = new GeneralError(R.string.error_account_not_found, false); break;
	        case 102: error = new GeneralError(R.string.error_wrong_secret, false); break;
	        case 103: error = new GeneralError(R.string.error_not_authentificated, false); break;
	        case 104: error = new GeneralError(R.string.error_too_many_users, true); break;
	        case 105: error = new GeneralError(R.string.error_username_already_exists, true); break;
	        case 106: error = new GeneralError(R.string.error_user_not_found, true); break;
	        case 107: error = new GeneralError(R.string.error_access_violation, true); break;
	        case 108: error = new GeneralError(R.string.error_message_not_found, true); break;
	        case 109: error = new GeneralError(R.string.error_unknown_location, false); break;
	        case 110: error = new GeneralError(R.string.error_username_not_allowed, true); break;
	        case 111: error = new GeneralError(R.string.error_invalid_room_title, true); break;
	        // This is the only code mapped to a type other than GeneralError; callers can check
	        // for NotEnoughMoneyError with instanceof.
	        case 112: error = new NotEnoughMoneyError(); break;
	        case 113: error = new GeneralError(R.string.error_wrong_room_password, true); break;
	        case 114: error = new GeneralError(R.string.error_cannot_follow_yourself, true); break;
	        case 115: error = new GeneralError(R.string.error_cannot_ban_yourself, false); break;
	        case 116: error = new GeneralError(R.string.error_room_not_found, true); break;
	        case 117: error = new GeneralError(R.string.error_invintation_expired, true); break;
	        case 118: error = new GeneralError(R.string.error_cannot_follow_yourself, true); break;
	        // Case 137 sits between 118 and 119; the order of case labels has no effect on which
	        // one matches.
	        case 137: error = new GeneralError(R.string.error_invintation_already_pending, true); break;
	        case 119: error = new GeneralError(R.string.error_user_is_pending_deletion, true); break;
	        case 120: error = new GeneralError(R.string.error_user_is_not_pending_deletion, false); break;
	        case 121: error = new GeneralError(R.string.error_cannot_delete_anonymous_user, true); break;
	        case 122: error = new GeneralError(R.string.error_promocode_already_exists, true); break;
			case 123: error = new GeneralError(R.string.error_promocode_not_found, true); break;
			case 124: error = new GeneralError(R.string.error_already_user_refereal_promocode, true); break;
			case 125: error = new GeneralError(R.string.error_promocode_not_allowed, true); break;
			case 126: error = new GeneralError(R.string.error_promocode_already_used, true); break;
			case 127: error = new GeneralError(R.string.error_promocode_is_not_valid_yet, true); break;
			case 128: error = new GeneralError(R.string.error_promocode_is_expired, true); break;
			case 129: error = new GeneralError(R.string.error_promocode_is_overused, true); break;
			case 130: error = new GeneralError(R.string.error_promocode_is_yours, true); break;
			case 135: error = new GeneralError(R.string.error_wrong_room_prolongation, true); break;
			case 136: error = new GeneralError(R.string.error_cannot_switch_off_branding, true); break;
			case 138: error = new GeneralError(R.string.error_feedback_too_frequent, true); break;
			case 139: error = new GeneralError(R.string.error_restore_account_pending, true); break;
			case 140: error = new GeneralError(R.string.error_device_is_banned, true); break;
	        // Code 1500 stands apart from the 0–140 server range but goes through the same lookup.
	        case 1500: error = new GeneralError(R.string.error_amazon_server_connection, true); break;
	        
	        // The constants work as case labels because they are compile-time int constants.
	        case CONNECTION_LOST:
	        	error = new GeneralError(R.string.error_connection_lost, true); 
	        	break;
	        
	        case BAD_IMAGE_FROM_GALLERY:
	        	error = new GeneralError(R.string.cant_use_this_image, true); 
	        	break;
    	}
    	
    	return error;
    }
}
