package com.selralor.fbvideodownloader.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text field of the URL tab and the rename dialog.
 */
public class ClearableEditText extends AppCompatEditText {

    /**
     * This is the two-argument constructor that layout inflation calls.
     */
    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
