/*
 * Wraps an AlertDialog built around one inflated content view whose message text uses a custom
 * font. Each show builds and displays a fresh dialog from the same builder and view, and dismiss
 * hides the last dialog shown. Both do nothing once the activity is finishing. Call show before
 * dismiss, since dismiss reads the dialog that show stores.
 */
package app.vpn.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.mal.vpn.R;

public class ProgressDialog {

    public final AlertDialog.Builder builder;
    public final View contentView;
    public Activity activity;
    public TextView messageView;
    public AlertDialog dialog;

    public ProgressDialog(Activity activity) {
        builder = new AlertDialog.Builder(this.activity = activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.progress_dialog_content, null);
        messageView = contentView.findViewById(R.id.msg);
        messageView.setTypeface(ResourcesCompat.getFont(activity,R.font.mm));
        // The content view's right padding is read once here and then applied as the message
        // view's left padding on every show.
        paddingRight = contentView.getPaddingRight();
    }

    public void show() {
        if (!activity.isFinishing()) {
            messageView.setPadding(paddingRight, 0, 0, 0);

            // The same content view is reused across shows, so it is detached from the previous
            // dialog first. A view may have only one parent, and adding it again would throw.
            if (contentView.getParent() != null)
                ((ViewGroup) contentView.getParent()).removeView(contentView);

            dialog = builder.setView(contentView).show();
        }
    }

    public final int paddingRight;

    public void dismiss() {
        if (!activity.isFinishing() && dialog.isShowing())
            dialog.dismiss();
    }
}
