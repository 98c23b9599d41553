/*
 * Builds the entire dialog view in code inside the constructor, from a DialogBuilder. The view is
 * a vertical layout holding a coloured header, optional title and message texts, and a
 * right-aligned button bar. Colours come from the theme through DialogColors, whose mask bits drop
 * some of its arguments. Buttons are created only for slots that have text and are stored at their
 * DialogAction index, so absent buttons stay null. A layout listener stacks the bar vertically
 * when the dialog is narrower than a set dimension and holds more than two buttons.
 */
package ui.dialog;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.mal.vpn.R;

import app.vpn.dialog.DialogBuilder;
import kotlin.Unit;
import ui.dialog.internal.ViewUtils;
import ui.dialog.internal.WidthChangeListener;

/**
 * The dialog that DialogBuilder shows: a header with the icon, or with the title for
 * HEADER_WITH_TITLE, then the message and up to three buttons indexed by DialogAction. A click
 * closes the dialog and hands it to the button's listener.
 */
public class StyledDialog extends AppCompatDialog {
    /**
     * An entry is null where the builder gave no text; callers reach a button through
     * DialogAction.value.
     */
    public final Button[] buttons = new Button[3];
    public final LinearLayout buttonBar;

    public StyledDialog(DialogBuilder builder) {
        super(builder.context);
        // Turns off the window title so that only the header built below is shown.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.cancelable);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(new ThemeColorSupplier(this).invoke());
        int padding = ViewUtils.INSTANCE.getDimenPx(root, R.dimen.dialog_padding);
        // Mask 5 drops res and fallback, so only the colorPrimary attribute decides the colour.
        int primary = DialogColors.resolveColor(this, null, R.attr.colorPrimary, null, 5);
        boolean titleHeader = builder.style == Style.HEADER_WITH_TITLE;
        if (titleHeader) {
            TextView header = addText(root, builder.title, padding, 22);
            header.setBackgroundColor(primary);
            // Mask 6 drops attr and fallback, so only the white colour resource counts.
            header.setTextColor(DialogColors.resolveColor(this, android.R.color.white, null, null, 6));
        } else if (builder.options.showIcon) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(builder.options.icon);
            icon.setBackgroundColor(primary);
            root.addView(icon, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.INSTANCE.getDimenPx(root, R.dimen.dialog_header_height));
        }
        // With a title header the title is not repeated in the body below it.
        if (!titleHeader && builder.title != null) {
            addText(root, builder.title, padding, 20);
        }
        if (builder.message != null) {
            addText(root, builder.message, padding, 16);
        }
        buttonBar = new LinearLayout(getContext());
        buttonBar.setGravity(Gravity.END);
        root.addView(buttonBar);
        int accent = DialogColors.resolveColor(this, null, R.attr.colorAccent, null, 5);
        // Goes through the actions in enum order, so the order of the bar follows DialogAction's
        // declaration, not the order in which the setters were called.
        for (DialogAction action : DialogAction.values()) {
            final DialogBuilder.ClickListener listener = builder.listeners[action.value];
            if (builder.buttonTexts[action.value] == null) continue;
            Button button = new Button(getContext());
            button.setText(builder.buttonTexts[action.value]);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(accent);
            button.setOnClickListener(v -> {
                // Dismisses before the listener runs, so a listener that shows another dialog
                // opens it after this one has closed.
                dismiss();
                if (listener != null) listener.onClick(this);
            });
            buttons[action.value] = button;
            buttonBar.addView(button);
        }
        // Buttons stack when the dialog is too narrow to hold them in one row
        final int stackWidth = ViewUtils.INSTANCE.getDimenPx(root, R.dimen.dialog_stack_width);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new WidthChangeListener(root, view -> {
            // Example: three buttons in a root narrower than stackWidth stack vertically, while
            // two buttons stay in one row at any width.
            buttonBar.setOrientation(view.getMeasuredWidth() < stackWidth && buttonBar.getChildCount() > 2 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            return Unit.INSTANCE;
        }));
        setContentView(root);
        if (builder.animated && getWindow() != null) {
            getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        }
    }

    private TextView addText(LinearLayout root, String text, int padding, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(sizeSp);
        // Sets left, top and right to padding and bottom to 0; mask 0 keeps all four values.
        ViewUtils.setPaddingWithDefaults(ViewUtils.INSTANCE, view, padding, padding, padding, 0, 0);
        root.addView(view);
        return view;
    }
}
