package jp.co.dradania.fx.CasioEduPlus.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Measures at full content height so the grid can sit inside a scroll view without its own
     * scrolling.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest possible height so all rows fit
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);

        // MEASURED_SIZE_MASK is the largest size a MeasureSpec can hold (24 bits), so AT_MOST lets
        // every row fit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // set height equals to GridView with all elements expanded
        getLayoutParams().height = getMeasuredHeight();
    }
}
