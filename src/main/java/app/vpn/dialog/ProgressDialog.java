package app.vpn.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.mal.vpn.R;

/**
 * Reuses one inflated content view across show calls and builds a new dialog each time.
 */
public class ProgressDialog {

    public final AlertDialog.Builder builder;
    public final View messageView;
    public Activity activity;
    public TextView titleView;
    public AlertDialog dialog;

    public ProgressDialog(Activity activity) {
        builder = new AlertDialog.Builder(this.activity = activity);
        messageView = LayoutInflater.from(activity).inflate(R.layout.progress_dialog_content, null);
        titleView = messageView.findViewById(R.id.msg);
        titleView.setTypeface(ResourcesCompat.getFont(activity,R.font.mm));
        // Read once here and applied on every show.
        paddingRight = messageView.getPaddingRight();
    }

    public void show() {
        if (!activity.isFinishing()) {
            titleView.setPadding(paddingRight, 0, 0, 0);

            // A view can have only one parent, so it is detached from the previous dialog before
            // it is set again.
            if (messageView.getParent() != null)
                ((ViewGroup) messageView.getParent()).removeView(messageView);

            dialog = builder.setView(messageView).show();
        }
    }

    public final int paddingRight;

    public void dismiss() {
        // Skipped while the activity is finishing.
        if (!activity.isFinishing() && dialog.isShowing())
            dialog.dismiss();
    }
}
