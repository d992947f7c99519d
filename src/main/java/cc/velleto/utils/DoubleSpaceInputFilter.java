package cc.velleto.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Collapses runs of spaces in inserted text, e.g. "a   b" becomes "a b". It also stops a space
 * from starting the field or from following the space before the cursor.
 */
public class DoubleSpaceInputFilter implements InputFilter {
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    	CharSequence s = source.subSequence(start, end);
    	
    	// Deletions arrive with an empty source and pass through unchanged.
    	if (!source.equals("")) {
			StringBuffer s2=new StringBuffer();
	    	
	    	for(int i = 0; i < s.length(); i++){
	    		char charAtCurrent = s.charAt(i);
	    		if(i == 0){
	    			s2.append(charAtCurrent);
	    		} else {
	    			char charAtPrevious = s.charAt(i - 1);
	    			if(charAtPrevious == ' ' && charAtCurrent == ' '){
	    				//do not add
	    			} else {
	    				s2.append(charAtCurrent);
	    			}
	    		}
			}
	    	
	    	if(s2.length() > 0){
	    		// In an empty field, a leading space is removed.
	    		if(dest.length() == 0){
	    			if(s2.charAt(0) == ' '){
	    				//drop the leading space
	    				s2 = s2.replace(0, 1, "");
	    			}
	    		} else {
	    			if(s2.charAt(0) == ' ' && dstart > 0 && dest.charAt(dstart - 1) == ' '){
	    				//drop the space that would follow an existing one
	    				s2 = s2.replace(0, 1, "");
	    			}
	    		}
	    	}
	    	
			s = s2.toString();
    	} else {
    		return source;
    	}

		return s;
    }
}
