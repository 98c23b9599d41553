package ui.dialog;

import l.o.c.f_2;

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
        public Companion(f_2 marker) {
        }
    }
}
