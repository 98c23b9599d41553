package ui.dialog.internal;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.View;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ViewUtils {
    public static final ViewUtils INSTANCE = new ViewUtils();

    // Each set bit of mask replaces the matching argument with its default
    public static void setPaddingWithDefaults(ViewUtils utils, View view, int left, int top, int right, int bottom, int mask) {
        if ((mask & 1) != 0) {
            left = view.getPaddingLeft();
        }
        if ((mask & 2) != 0) {
            top = view.getPaddingTop();
        }
        if ((mask & 4) != 0) {
            right = view.getPaddingRight();
        }
        if ((mask & 8) != 0) {
            bottom = view.getPaddingBottom();
        }
        // setPadding is called only when some side changes, avoiding a needless relayout; mask 5
        // keeps left and right.
        if (!(left == view.getPaddingLeft() && top == view.getPaddingTop() && right == view.getPaddingRight() && bottom == view.getPaddingBottom())) {
            view.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Bit 2 drops res, bit 4 attr, bit 8 fallback; mask 10 passes only attr.
     */
    public static int resolveColorWithDefaults(ViewUtils utils, Context context, Integer res, Integer attr, Function0<Integer> fallback, int mask) {
        return utils.resolveColor(context, (mask & 2) != 0 ? null : res, (mask & 4) != 0 ? null : attr, (mask & 8) != 0 ? null : fallback);
    }

    /**
     * getDimensionPixelSize rounds the dimension to whole pixels.
     */
    public final <T extends View> int getDimenPx(T view, int res) {
        Intrinsics.checkParameterIsNotNull(view, "$this$dimenPx");
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        return context.getResources().getDimensionPixelSize(res);
    }

    public final int resolveColor(Context context, Integer res, Integer attr, Function0<Integer> fallback) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // attr takes precedence; res is read only when attr is null.
        if (attr != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(new int[]{attr.intValue()});
            try {
                int color = typedArray.getColor(0, 0);
                // A resolved 0, as for a missing attribute, is replaced by the fallback when one
                // is given.
                return (color != 0 || fallback == null) ? color : fallback.invoke().intValue();
            } finally {
                // Recycled in finally, so the array is released even if the fallback throws.
                typedArray.recycle();
            }
        }
        return ContextCompat.getColor(context, res != null ? res.intValue() : 0);
    }
}
