/*
 * An ImageView with no added behaviour, built only through the context-and-attributes constructor
 * used by layout inflation.
 */
package cn.selrezo.launcher4.module.home_all;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AddItemView extends ImageView {

	public AddItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
