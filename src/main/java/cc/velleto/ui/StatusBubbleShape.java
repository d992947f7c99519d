/*
 * A shape drawable that fills its shape with one antialiased colour, fixed at construction, and
 * ignores the paint that ShapeDrawable passes to onDraw.
 */
package cc.velleto.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StatusBubbleShape extends ShapeDrawable {

	final private Paint fill_paint;


	public StatusBubbleShape(Shape shape, int fill_color) {
		super(shape);
		fill_paint = new Paint();
		fill_paint.setStyle(Paint.Style.FILL);
		fill_paint.setAntiAlias(true);
		fill_paint.setColor(fill_color);

	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, fill_paint);
	}

}
