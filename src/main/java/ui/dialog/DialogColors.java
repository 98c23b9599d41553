package ui.dialog;

import kotlin.jvm.functions.Function0;

import ui.dialog.internal.ViewUtils;

public final class DialogColors {
    /**
     * Resolves a colour in the dialog's theme. Bit 1 of mask drops res, bit 2 attr, bit 4
     * fallback: one place lower than ViewUtils.resolveColorWithDefaults.
     */
    public static int resolveColor(StyledDialog dialog, Integer res, Integer attr, Function0<Integer> fallback, int mask) {
        return ViewUtils.resolveColorWithDefaults(ViewUtils.INSTANCE, dialog.getContext(), res, attr, fallback, mask << 1);
    }
}
