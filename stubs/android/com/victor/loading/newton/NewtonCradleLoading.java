package com.victor.loading.newton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the Newton's-cradle loading view, which no registry serves: a plain spinning
 * progress bar that start() shows.
 */
public class NewtonCradleLoading extends ProgressBar {

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public void start() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
