package ui.dialog;

import com.mal.vpn.R;

import l.o.c.i;

/**
 * Reads the host dialog's colorBackgroundFloating from its theme on every a() call.
 */
public final class ThemeColorSupplier extends i implements l.o.b.a<Integer> {
    public final StyledDialog host;

    @Override // l.o.b.a
    public Integer a() {
        return Integer.valueOf(DialogColors.resolveColor(this.host, null, R.attr.colorBackgroundFloating, null, 5));
    }

    public ThemeColorSupplier(StyledDialog dialog) {
        super(0);
        this.host = dialog;
    }
}
