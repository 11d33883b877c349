/*
 * Drives the start screen's More popup and back button. menuItem opens the popup, clicks one item
 * and requires the popup to close again; backDialog presses back and returns the dialog shown
 * last. The menu test walks share, rate and privacy policy in turn on one screen. The back tests
 * check that the rate dialog comes once per session before the exit dialog, and that rating from
 * it is remembered in the "apprater" preferences across sessions. The static exitConfirmed flag is
 * shared between tests, so it is reset after each.
 */
package best.entphoto.punjabiturban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    /**
     * Both the shared text and every rate intent must point at this store page for the app's own
     * package.
     */
    private static final Uri STORE = Uri.parse("http://play.google.com/store/apps/details?id=best.entphoto.punjabiturban");

    @After
    public void resetExit() {
        // A true value left here by the exit test would make a later splash skip its delay, as
        // that test checks, so it is cleared after every test.
        Best_Photo_AppStartActivity.exitConfirmed = false;
    }

    // Opens the More popup and clicks one of its items.
    private static void menuItem(Best_Photo_AppStartActivity start, int id) {
        start.findViewById(R.id.more).performClick();
        AppFlow.idle(100);
        // Read straight from the activity's field, so the popup must be kept there while it shows.
        PopupWindow popup = start.popupWindow;
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        AppFlow.idle(100);
        assertFalse(popup.isShowing());
    }

    private static Dialog backDialog(Best_Photo_AppStartActivity start) {
        start.onBackPressed();
        AppFlow.idle(0);
        // getLatestDialog gives the most recently created dialog, so the caller gets the one this
        // back press opened rather than an earlier one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static boolean isRateDialog(Dialog dialog) {
        // Only the rate dialog has a rate-now button, which tells it apart from the exit dialog.
        return dialog.findViewById(R.id.ratenowButton) != null;
    }

    @Test
    public void moreMenuSharesRatesAndShowsPrivacyPolicy() {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();

        menuItem(start, R.id.tuf);
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The share text is checked only by its start and end, so the wording in between may
        // change.
        assertTrue(text, text.startsWith("Try this awesome application " + start.getString(R.string.app_name)));
        assertTrue(text, text.endsWith(STORE.toString()));

        menuItem(start, R.id.rate);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Opened from the menu, the rate dialog offers no "later" choice, unlike the one shown on
        // back.
        assertEquals(View.GONE, rate.findViewById(R.id.laterButton).getVisibility());
        rate.findViewById(R.id.ratenowButton).performClick();
        AppFlow.idle(100);
        assertFalse(rate.isShowing());
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE, view.getData());

        menuItem(start, R.id.pp);
        Best_Photo_PrivacyActivity privacy = AppFlow.next(start, Best_Photo_PrivacyActivity.class);
        ArrayList<View> policy = new ArrayList<>();
        privacy.getWindow().getDecorView().findViewsWithText(policy, start.getString(R.string.privacy_policy), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, policy.size());
        // Its back button must finish the privacy screen rather than open another screen.
        privacy.findViewById(R.id.btnBack).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void backShowsRateDialogOnceThenExitDialog() {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();

        Dialog rate = backDialog(start);
        // The first back press of a session asks for a rating; "later" only dismisses it, and the
        // next press goes to the exit dialog instead.
        assertTrue(isRateDialog(rate));
        rate.findViewById(R.id.laterButton).performClick();
        assertFalse(rate.isShowing());

        Dialog exit = backDialog(start);
        assertFalse(isRateDialog(exit));
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        // Answering no closes the dialog but leaves the start screen running.
        assertFalse(start.isFinishing());

        exit = backDialog(start);
        exit.findViewById(R.id.yes).performClick();
        assertFalse(exit.isShowing());
        assertTrue(Best_Photo_AppStartActivity.exitConfirmed);
        assertTrue(start.isFinishing());

        // Launched again after exit: the start screen opens at once, without the splash delay.
        Best_Photo_SplashActivity splash = Robolectric.buildActivity(Best_Photo_SplashActivity.class).setup().get();
        // The splash must hand over during setup itself, so no idle is needed before reading the
        // started activity.
        assertEquals(Best_Photo_AppStartActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rateNowOnBackOpensStoreAndIsNotAskedAgain() {
        Best_Photo_AppStartActivity start = AppFlow.startScreen();
        Dialog rate = backDialog(start);
        rate.findViewById(R.id.ratenowButton).performClick();
        assertFalse(rate.isShowing());
        Intent view = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(STORE, view.getData());
        SharedPreferences prefs = start.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Rate now stores the never-ask state under two keys, an int and a boolean, and both are
        // expected to be set.
        assertEquals(1, prefs.getInt("show_never", 0));
        assertTrue(prefs.getBoolean("shownever", false));

        // Next session: straight to the exit dialog.
        assertFalse(isRateDialog(backDialog(AppFlow.startScreen())));
    }
}
