/*
 * Draws outlined text by stacking two text views. A detached TextView is built from the same
 * constructor arguments and gets a stroke-style paint in black. Each onDraw first sizes, lays out
 * and draws that copy, then the normal fill draws on top of it.
 */
package cn.selrezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView with an outline: a second, unattached TextView built from the same attributes draws
 * the text stroked first, then this view draws the fill over it.
 */
public class StrokeText extends TextView {
	private static final int STROKE_COLOR = Color.BLACK;
	private static final float STROKE_WIDTH_DP = 2f;
	private TextView borderText;

	public StrokeText(Context context) {
		super(context);
		borderText = new TextView(context);
		init();
	}

	public StrokeText(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderText = new TextView(context, attrs);
		init();
	}

	public StrokeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderText = new TextView(context, attrs, defStyle);
		init();
	}

	private void init() {
		TextPaint tp = borderText.getPaint();
		// The stroke width is given in dp and turned into pixels with the screen density, so 2 dp
		// becomes 3 px at density 1.5.
		tp.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
		tp.setStyle(Paint.Style.STROKE);
		borderText.setTextColor(STROKE_COLOR);
		// 背景只由本视图绘制一次
		borderText.setBackgroundDrawable(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 描边层跟随当前文字与尺寸
		if (!TextUtils.equals(borderText.getText(), getText())) {
			borderText.setText(getText());
		}
		// The copy is never attached to a window, so nothing else lays it out. It is measured
		// exactly to this view's current size and placed at the origin, so its glyphs land where
		// the fill's glyphs do.
		borderText.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
		borderText.layout(0, 0, getWidth(), getHeight());
		borderText.draw(canvas);
		super.onDraw(canvas);
	}
}
