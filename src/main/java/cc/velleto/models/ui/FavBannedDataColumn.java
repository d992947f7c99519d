/*
 * Adds a private default/edit mode to a column. The field is separate from DataColumn's public
 * mode, so setMode leaves that one unchanged.
 */
package cc.velleto.models.ui;

public abstract class FavBannedDataColumn extends DataColumn {

	private int mode = 0;
	
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_EDIT = 1;
	
	public FavBannedDataColumn(int column_id, String title, int radius) {
		super(column_id, title, radius);
	}

	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return this.mode;
	}
	
	public boolean isEdit() {
		// True only for MODE_EDIT.
		return (this.mode == MODE_EDIT);
	}
}
