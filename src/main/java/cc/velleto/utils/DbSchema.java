/*
 * Owns a ContentValues instance, which the constructor creates empty.
 */
package cc.velleto.utils;

import android.content.ContentValues;

public class DbSchema {
	private ContentValues cv;
	
	public DbSchema() {
		cv = new ContentValues();
	}
}
