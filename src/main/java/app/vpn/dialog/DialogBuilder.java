/*
 * Gathers a dialog's title, message, style, icon options, cancel and animation flags, and up to
 * three buttons through chained setters that each return the builder. The three button setters all
 * go through setButton, which writes into two parallel arrays at the slot given by
 * DialogAction.value. Setting the same kind of button twice therefore keeps only the last text and
 * listener. show hands the whole builder to the StyledDialog constructor, which reads these fields
 * while building its views, so changes made after show do not reach the dialog already shown.
 */
package app.vpn.dialog;

import android.content.Context;

import com.github.javiersantos.materialstyleddialogs.enums.Style;

import ui.dialog.DialogAction;
import ui.dialog.StyledDialog;

/**
 * Collects the settings of a StyledDialog; show builds and shows it.
 */
public class DialogBuilder {
    public final Context context;
    public final Options options = new Options();
    public String title, message;
    /**
     * Cancelable is true by default; animated stays false unless setAnimated(true) is called.
     */
    public boolean cancelable = true, animated;
    /**
     * The default header shows the icon; HEADER_WITH_TITLE puts the title there instead.
     */
    public Style style = Style.HEADER_WITH_ICON;
    /**
     * Button texts and listeners, indexed by DialogAction.value; a null text means no button.
     */
    public final String[] buttonTexts = new String[3];
    /**
     * A null listener still gives a button, as long as its text is set; a click then only closes
     * the dialog.
     */
    public final ClickListener[] listeners = new ClickListener[3];

    public interface ClickListener {
        void onClick(StyledDialog dialog);
    }

    public static class Options {
        public int icon;
        /**
         * Read only when the style is not HEADER_WITH_TITLE; setting it to false leaves the dialog
         * with no header at all.
         */
        public boolean showIcon = true;

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public DialogBuilder setStyle(Style style) {
        this.style = style;
        return this;
    }

    public DialogBuilder setPositiveButton(String text, ClickListener listener) {
        return setButton(DialogAction.POSITIVE, text, listener);
    }

    public DialogBuilder setNegativeButton(String text, ClickListener listener) {
        return setButton(DialogAction.NEGATIVE, text, listener);
    }

    public DialogBuilder setNeutralButton(String text, ClickListener listener) {
        return setButton(DialogAction.NEUTRAL, text, listener);
    }

    /**
     * A later call for the same action overwrites both slots, so a button can be cleared again by
     * passing a null text.
     */
    private DialogBuilder setButton(DialogAction action, String text, ClickListener listener) {
        buttonTexts[action.value] = text;
        listeners[action.value] = listener;
        return this;
    }

    public StyledDialog show() {
        StyledDialog dialog = new StyledDialog(this);
        dialog.show();
        return dialog;
    }
}
