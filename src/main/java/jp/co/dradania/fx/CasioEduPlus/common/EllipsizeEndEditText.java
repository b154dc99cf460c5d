/*
 * EditText that, while unfocused, shows its text on one line ending in an ellipsis and ignores
 * typing, and that allows editing again when it gains focus or is clicked. The saved KeyListener
 * is the shared state: setting the listener to null blocks typing, and putting the saved one back
 * allows it.
 */
package jp.co.dradania.fx.CasioEduPlus.common;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class EllipsizeEndEditText extends EditText implements View.OnFocusChangeListener {

    private KeyListener mTmpKeyListener;

    public EllipsizeEndEditText(Context context) {
        super(context);
        mTmpKeyListener = getKeyListener();
        setOnFocusChangeListener(this);
    }

    public EllipsizeEndEditText( Context context, AttributeSet attrs) {
        super(context, attrs);
        mTmpKeyListener = getKeyListener();
        setOnFocusChangeListener(this);
    }

    /**
     * Call init to start in the collapsed state; it saves the listener before clearing it.
     */
    public void init() {
        mTmpKeyListener = getKeyListener();
        setKeyListener(null);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setKeyListener(mTmpKeyListener);
                if (getEllipsize() != null) {
                    setEllipsize(null);
                    int length = getText().length();
                    // Once the ellipsis is removed, the caret moves to the end so typing continues
                    // the full text.
                    setSelection(length);
                }

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setKeyListener(mTmpKeyListener);
            if (getEllipsize() != null) {
                setEllipsize(null);
                setSelection(getText().length());
            }
        } else {
            // Losing focus collapses the field again: typing is blocked and the text shows on a
            // single line ending in an ellipsis.
            setKeyListener(null);
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
