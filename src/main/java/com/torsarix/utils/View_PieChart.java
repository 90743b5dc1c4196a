/*
 * Draws a filled pie chart from state set beforehand. setGeometry gives the size, the margins and
 * the overlay drawable's resource id, setSkinparams gives the background, and setData gives the
 * slices with their common total. All three must be called before onDraw, which reads the data
 * list and loads the overlay by id. Slices start at zero degrees, three o'clock, and run
 * clockwise, each beginning where the last ended.
 */
package com.torsarix.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Pie chart drawn off screen: the background colour, one slice per item sweeping count/maxCount
 * of the circle, then the overlay drawable over the pie's centre.
 */
public class View_PieChart extends View {

	private int width, height, gapLeft, gapRight, gapTop, gapBottom, overlayId;
	private int backgroundColor;
	private List<PieDetailsItem> data;
	private int maxCount;

	public View_PieChart(Context context) {
		super(context);
	}

	public void setGeometry(int width, int height, int gapLeft, int gapRight, int gapTop, int gapBottom,
			int overlayId) {
		this.width = width;
		this.height = height;
		this.gapLeft = gapLeft;
		this.gapRight = gapRight;
		this.gapTop = gapTop;
		this.gapBottom = gapBottom;
		this.overlayId = overlayId;
	}

	public void setSkinparams(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setData(List<PieDetailsItem> data, int maxCount) {
		this.data = data;
		this.maxCount = maxCount;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		// The oval spans the width and height given to setGeometry less the gaps, not the view's
		// measured size.
		RectF oval = new RectF(gapLeft, gapTop, width - gapRight, height - gapBottom);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		float start = 0;
		for (PieDetailsItem item : data) {
			// Float arithmetic: with maxCount 4, a count of 3 sweeps 270 degrees. Counts that sum
			// to maxCount close the circle.
			float sweep = 360f * item.count / maxCount;
			paint.setColor(item.color);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
		Drawable overlay = getResources().getDrawable(overlayId);
		int centerX = (int) oval.centerX();
		int centerY = (int) oval.centerY();
		// Halving truncates, so an overlay 11 pixels wide gets bounds 10 pixels wide around the
		// centre.
		int halfWidth = overlay.getIntrinsicWidth() / 2;
		int halfHeight = overlay.getIntrinsicHeight() / 2;
		overlay.setBounds(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
		overlay.draw(canvas);
	}
}
