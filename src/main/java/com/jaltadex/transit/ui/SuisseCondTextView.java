/*
 * A TextView that always draws its text in the regular condensed typeface from the app asset
 * SuisseIntl-Cond.ttf. Each constructor calls setFont after the superclass constructor, so
 * inflated views and views built in code both get the font.
 */
package com.jaltadex.transit.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuisseCondTextView extends TextView {

    public SuisseCondTextView(Context context) {
        super(context);
        setFont();
    }

    public SuisseCondTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont();
    }

    public SuisseCondTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SuisseCondTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setFont();
    }

    private void setFont() {
        // The font is not loaded while the view renders in the layout editor preview.
        if (!isInEditMode()) {
            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "SuisseIntl-Cond.ttf");
            setTypeface(typeFace);
        }
    }
}
