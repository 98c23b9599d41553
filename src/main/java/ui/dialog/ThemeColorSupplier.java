package ui.dialog;

import com.mal.vpn.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Reads the host dialog's colorBackgroundFloating from its theme on every invoke() call.
 */
public final class ThemeColorSupplier extends Lambda<Integer> implements Function0<Integer> {
    public final StyledDialog host;

    @Override // kotlin.jvm.functions.Function0
    public Integer invoke() {
        return DialogColors.resolveColor(this.host, null, R.attr.colorBackgroundFloating, null, 5);
    }

    public ThemeColorSupplier(StyledDialog dialog) {
        super(0);
        this.host = dialog;
    }
}
