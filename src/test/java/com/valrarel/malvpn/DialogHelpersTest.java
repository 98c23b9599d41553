/*
 * Robolectric tests for the dialog helpers. They check how mask bits make ViewUtils and
 * DialogColors ignore some arguments, and how WidthChangeListener reports a width. Colours resolve
 * against AppTheme, whose colorPrimary the tests expect to be PRIMARY.
 */
package com.valrarel.malvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;

import com.mal.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.vpn.dialog.DialogBuilder;
import kotlin.Unit;
import ui.dialog.DialogColors;
import ui.dialog.StyledDialog;
import ui.dialog.internal.ViewUtils;
import ui.dialog.internal.WidthChangeListener;

@RunWith(RobolectricTestRunner.class)
public class DialogHelpersTest {
    static final int PRIMARY = 0xFF1565C0, WHITE = 0xFFFFFFFF, FALLBACK = 0xFF123456;

    @Test
    public void masksDropTheirArgumentsAndAnUnsetAttributeTakesTheFallback() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        ViewUtils utils = ViewUtils.INSTANCE;
        // With mask 0 both the resource and the attribute are given, and the attribute wins.
        assertEquals(PRIMARY, ViewUtils.resolveColorWithDefaults(utils, context, android.R.color.white, R.attr.colorPrimary, null, 0));
        // Mask 4 drops the attribute, so the white resource is used.
        assertEquals(WHITE, ViewUtils.resolveColorWithDefaults(utils, context, android.R.color.white, R.attr.colorPrimary, null, 4));
        // tint is unset in the theme, so the fallback supplies the colour.
        assertEquals(FALLBACK, utils.resolveColor(context, null, R.attr.tint, () -> FALLBACK));
        // Mask 8 drops the fallback as well, and the unresolved colour comes out as 0.
        assertEquals(0, ViewUtils.resolveColorWithDefaults(utils, context, null, R.attr.tint, () -> FALLBACK, 8));

        StyledDialog dialog = new StyledDialog(new DialogBuilder(context));
        // DialogColors shifts the mask one place, so 2 becomes 4 and drops the attribute.
        assertEquals(WHITE, DialogColors.resolveColor(dialog, android.R.color.white, R.attr.colorPrimary, null, 2));
        // 1 becomes 2, which drops the resource and leaves the theme attribute, PRIMARY.
        assertEquals(PRIMARY, DialogColors.resolveColor(dialog, android.R.color.white, R.attr.colorPrimary, null, 1));
        // 4 becomes 8, which drops the fallback and gives the same 0 as above.
        assertEquals(0, DialogColors.resolveColor(dialog, null, R.attr.tint, () -> FALLBACK, 4));

        View view = new View(context);
        view.setPadding(1, 2, 3, 4);
        // Mask 5 drops the left and right values, so the view keeps its 1 and 3 there.
        ViewUtils.setPaddingWithDefaults(utils, view, 10, 20, 30, 40, 5);
        assertEquals(List.of(1, 20, 3, 40), List.of(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()));
    }

    @Test
    public void widthChangeListenerReportsANewWidthOnceThenRemovesItself() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<Integer> widths = new ArrayList<>();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new WidthChangeListener(view, v -> {
            widths.add(v.getMeasuredWidth());
            return Unit.INSTANCE;
        }));
        // Before any measure the width is 0, and nothing is reported.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(widths.isEmpty());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // A second layout pass at the same width does not report again.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // The listener removed itself after the first report, so the width of 300 is never
        // recorded.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(List.of(200), widths);
    }
}
