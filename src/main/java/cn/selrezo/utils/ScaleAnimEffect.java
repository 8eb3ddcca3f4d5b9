package cn.selrezo.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Focus and click effects for tiles: a scale about the view's centre and a plain alpha animation.
 * Both keep their end state, so a scale-up stays until the next animation replaces it.
 */
public class ScaleAnimEffect {
	private float fromXScale;
	private float toXScale;
	private float fromYScale;
	private float toYScale;
	private long duration;

	/**
	 * Values are only stored here and read by each later createAnimation call. Until this runs
	 * every field is zero, so the animation would shrink the view to nothing.
	 */
	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.toXScale = toXScale;
		this.fromYScale = fromYScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		// Pivots at half the view's own width and height, so the tile grows evenly on every side.
		ScaleAnimation scale = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setFillAfter(true);
		scale.setDuration(duration);
		return scale;
	}

	public Animation alphaAnimation(float fromAlpha, float toAlpha, long duration, long offsetDuration) {
		AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
		alpha.setDuration(duration);
		// The start offset delays the fade, and fill-after then holds toAlpha once it ends.
		alpha.setStartOffset(offsetDuration);
		alpha.setFillAfter(true);
		return alpha;
	}
}
