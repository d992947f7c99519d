package cc.velleto.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only Latin letters and digits into a password field; other characters of inserted text
 * are dropped, e.g. "ab-1 Ж" becomes "ab1".
 */
public class PasswordInputFilter implements InputFilter {
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder s = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				s.append(c);
			}
		}
		// null keeps the source as it is.
		return s.length() == end - start ? null : s;
	}
}
