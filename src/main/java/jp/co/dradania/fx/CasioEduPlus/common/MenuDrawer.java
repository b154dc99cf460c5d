package jp.co.dradania.fx.CasioEduPlus.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * アクションシートのドロワー
 * SlidingDrawer that is only as tall as its handle plus its content, so it sits at the bottom of
 * its layout and leaves the area above it free.
 */
public class MenuDrawer extends SlidingDrawer {

    public MenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View handle = getHandle();
        View content = getContent();
        content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.AT_MOST));
        setMeasuredDimension(getMeasuredWidth(), handle.getMeasuredHeight() + content.getMeasuredHeight());
    }
}
