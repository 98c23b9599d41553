package ui.dialog.internal;

import android.view.View;
import android.view.ViewTreeObserver;

import kotlin.jvm.functions.Function1;

/**
 * Reports each new measured width once, then removes itself at the first layout pass where the
 * width equals the last reported one.
 */
public final class WidthChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public Integer lastWidth;
    public final Function1<View, ?> onWidthChanged;
    public final View view;

    public WidthChangeListener(View view, Function1<View, ?> onWidthChanged) {
        this.view = view;
        this.onWidthChanged = onWidthChanged;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        Integer previous = this.lastWidth;
        if (previous != null) {
            View view = this.view;
            if (previous != null && previous.intValue() == view.getMeasuredWidth()) {
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
        }
        View current = this.view;
        // Zero-size passes are skipped, so the callback only gets a view with a real measured
        // size.
        if (current.getMeasuredWidth() > 0 && current.getMeasuredHeight() > 0) {
            Integer previousWidth = this.lastWidth;
            View measured = this.view;
            if (previousWidth != null && previousWidth.intValue() == measured.getMeasuredWidth()) {
                return;
            }
            this.lastWidth = Integer.valueOf(this.view.getMeasuredWidth());
            this.onWidthChanged.invoke(this.view);
        }
    }
}
