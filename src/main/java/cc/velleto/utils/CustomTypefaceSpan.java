package cc.velleto.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text with the given typeface and pixel size, and with the given colour when one is
 * passed.
 */
public class CustomTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;
	private final int size;
	private final Integer color;

	public CustomTypefaceSpan(String family, Typeface typeface, int size) {
		this(family, typeface, size, null);
	}

	public CustomTypefaceSpan(String family, Typeface typeface, int size, int color) {
		this(family, typeface, size, Integer.valueOf(color));
	}

	private CustomTypefaceSpan(String family, Typeface typeface, int size, Integer color) {
		super(family);
		this.typeface = typeface;
		this.size = size;
		this.color = color;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		apply(paint);
		if (color != null) paint.setColor(color);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(typeface);
		paint.setTextSize(size);
	}
}
