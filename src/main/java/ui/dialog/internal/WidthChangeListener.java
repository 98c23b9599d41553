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
        if (this.lastWidth != null && this.lastWidth == this.view.getMeasuredWidth()) {
            this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            return;
        }
        // Zero-size passes are skipped, so the callback only gets a view with a real measured
        // size.
        if (this.view.getMeasuredWidth() > 0 && this.view.getMeasuredHeight() > 0) {
            if (this.lastWidth != null && this.lastWidth == this.view.getMeasuredWidth()) {
                return;
            }
            this.lastWidth = this.view.getMeasuredWidth();
            this.onWidthChanged.invoke(this.view);
        }
    }
}
