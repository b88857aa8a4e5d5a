// Working replacement for the warkiz IndicatorSeekBar, which no registry here serves.
package com.warkiz.widget;

/** Seek bar events, called on the main thread. */
public interface OnSeekChangeListener {

    /** Called as the user drags; not called for setProgress. */
    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
