/*
 * A Button that, whenever its drawable state changes, swaps the background of the sibling "new"
 * icon in its parent: icon_new_off for the enabled state, icon_new_on for pressed.
 */
package jp.co.dradania.fx.CasioEduPlus.classroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import jp.co.dradania.fx.CasioEduPlus.R;

/*
メニューのアイコンカスタマイズ用クラス

ボタンの状態遷移時にNEWアイコンの画像を切り替える
*/
public class ClassButton  extends Button {
	
	public ClassButton(Context context) {
		super(context);
	}
	public ClassButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ClassButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// 親ビュー配下のNEWアイコンを取得する
		View v = (View)getParent();
		// Expects the parent view to hold an imageViewNew; otherwise v is null below.
		v = v.findViewById(R.id.imageViewNew);
		// States are read in array order, so when both enabled and pressed are present, whichever
		// comes later in the array sets the final image.
		for (int state : getDrawableState()) {
			if (state == android.R.attr.state_enabled) {
				v.setBackgroundResource(R.drawable.icon_new_off);
			} else if (state == android.R.attr.state_pressed) {
				v.setBackgroundResource(R.drawable.icon_new_on);
			}
		}
		invalidate();
	}

}
