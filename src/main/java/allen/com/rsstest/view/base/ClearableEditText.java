/*
 * Keeps a clear icon in the right compound-drawable slot while the field holds text, updating it
 * on every edit. A finger lift over that icon empties the field. The left, top and bottom
 * drawables are kept unchanged whenever the icon is toggled.
 */
package allen.com.rsstest.view.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText that shows a clear icon on its right while it holds text; a tap on the icon empties it.
 */
public class ClearableEditText extends AppCompatEditText {
    /**
     * Bounds are set in the constructor because setCompoundDrawables, unlike its
     * WithIntrinsicBounds variant, draws using the drawable's existing bounds.
     */
    private Drawable clearIcon;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Sets the starting state for text supplied in XML, which is applied before this watcher
        // is added.
        setClearIconVisible(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including setText("") from a tap on the icon, which hides
                // the icon again.
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        // Array order is left, top, right, bottom; only the right slot changes.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on a finger lift while the icon shows, with x inside the icon's width measured
        // in from the right padding. Width 400, paddingRight 16 and icon width 48 clear for x of
        // 336 or more.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            setText("");
            // Consuming the lift stops the base class from handling it as an ordinary tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
