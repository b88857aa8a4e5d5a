// Working replacement for the warkiz IndicatorSeekBar, which no registry here serves.
package com.warkiz.widget;

/** What a seek bar reports while it is dragged. */
public class SeekParams {

    /** The seek bar's progress, 0 to its android:max. */
    public int progress;

    public SeekParams(int progress) {
        this.progress = progress;
    }
}
