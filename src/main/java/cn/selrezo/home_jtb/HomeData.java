/*
 * Shared screen size, filled on first use, plus fixed image proportions and padding for sizing
 * home tiles.
 */
package cn.selrezo.home_jtb;

public class HomeData {
	public static int mScreenWidth = 0;
	public static int mScreenHeight = 0;
	
	public static final int mBgImageWidth = 1280;
	public static final int mBgImageHeight = 800;
	public static final int mTopImageHeight = 49;
	public static final int mBtnPadding = 5;	
}
