/*
 * Robolectric tests of the start screen's question dialog and where each answer leads. Answers are
 * saved in shared preferences that persist across the activity launches within one test, so later
 * launches depend on earlier clicks.
 */
package com.valrarel.malvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.valrarel.malvpn.Activity.SplashActivity;
import com.valrarel.malvpn.Activity.VPNActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.vpn.Utils;
import ui.dialog.DialogAction;
import ui.dialog.StyledDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Returns the class name of the activity the splash asked to start, or null when it started
     * none.
     */
    static String opened(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void noOpensTheListAndLaterStartsOfferDontAskAgain() {
        // The intent carries both data and a stream extra; the data URI is the one kept in
        // Utils.incomingUri.
        Intent handed = new Intent(Intent.ACTION_SEND).setData(Uri.parse("content://shared/1"))
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://shared/2"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, handed).setup().get();
        assertEquals(Uri.parse("content://shared/1"), Utils.incomingUri);
        StyledDialog question = (StyledDialog) ShadowDialog.getLatestDialog();
        // Back or an outside touch cannot close the question; only its buttons can.
        assertFalse(shadowOf(question).isCancelable());
        // The first question has no neutral button.
        assertNull(question.buttons[DialogAction.NEUTRAL.value]);
        // No opens the server list and records the answer.
        question.buttons[DialogAction.NEGATIVE.value].performClick();
        assertTrue(MyApplication.sharedPreferences.getBoolean("answer6", false));
        assertEquals(VPNActivity.class.getName(), opened(splash));

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((StyledDialog) ShadowDialog.getLatestDialog()).buttons[DialogAction.NEUTRAL.value].performClick();
        assertTrue(MyApplication.sharedPreferences.getBoolean("dont_ask6", false));
        assertEquals(VPNActivity.class.getName(), opened(splash));

        // Clears the recorded dialogs, so the third start, which shows no dialog, leaves
        // getLatestDialog null.
        ShadowDialog.reset();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(VPNActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void yesShowsTheSupporterDialogWhoseYesCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StyledDialog question = (StyledDialog) ShadowDialog.getLatestDialog();
        // Yes replaces the question with a second dialog.
        question.buttons[DialogAction.POSITIVE.value].performClick();
        StyledDialog supporter = (StyledDialog) ShadowDialog.getLatestDialog();
        assertNotSame(question, supporter);
        // The second visible text of the shown dialog is the supporter string.
        assertEquals(splash.getString(com.mal.vpn.R.string.mal_supporter), AppLauncher.shownTexts(splash).get(1).getText().toString());
        supporter.buttons[DialogAction.POSITIVE.value].performClick();
        assertTrue(splash.isFinishing());
        // Its yes finishes the splash without starting the list.
        assertNull(opened(splash));
    }
}
