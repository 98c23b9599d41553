package ui.dialog;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DialogAction {
    /**
     * value fixes each button's index at 0 to 2, separate from the ordinal.
     */
    POSITIVE(0),
    NEGATIVE(1),
    NEUTRAL(2);
    
    public static final Companion companion = new Companion(null);
    public final int value;

    DialogAction(int value) {
        this.value = value;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
