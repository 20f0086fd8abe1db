/*
 * Draws the image only inside the opaque shape of a frame drawable, with the frame showing
 * wherever the image is transparent.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.velsalio.rsrappslib.R;

public class CustomImageView extends ImageView {

	/**
	 * Set in onSizeChanged, which must run before onDraw uses them.
	 */
	Rect bounds;
	RectF boundsF;

	Paint maskPaint;
	Drawable frameDrawable;

	Paint layerPaint;

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		maskPaint = new Paint();
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		layerPaint = new Paint();

		frameDrawable = getResources().getDrawable(R.drawable.dialog_frame_top_corners);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.bounds = new Rect(0, 0, w, h);
		this.boundsF = new RectF(this.bounds);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The first layer receives the frame, drawn at the full view size. The second layer uses
		// SRC_ATOP, so when it is merged the image keeps pixels only where the frame already has
		// them. restoreToCount then pops both layers back onto the canvas.
		int layer = canvas.saveLayer(boundsF, layerPaint, Canvas.ALL_SAVE_FLAG);
		frameDrawable.setBounds(bounds);
		frameDrawable.draw(canvas);
		canvas.saveLayer(boundsF, maskPaint, Canvas.ALL_SAVE_FLAG);

		super.onDraw(canvas);

		canvas.restoreToCount(layer);
	}

}
