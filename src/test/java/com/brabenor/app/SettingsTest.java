/*
 * Robolectric tests for the Settings screen and the email, password and delete-account flows it
 * opens, with server calls made through ApiClient. Each test first calls signedIn. It reaches each
 * screen by clicking a view, then building the next activity from the intent that click started,
 * so the real navigation extras come along. The helpers settings, change and deleteDialog fill
 * fields and press buttons. Results are checked through popups, stored preferences, activity
 * results, and fresh login calls whose HTTP status shows whether the server kept a change.
 */
package com.brabenor.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.brabenor.app.Activities.ChangeEmailActivity;
import com.brabenor.app.Activities.ChangePassword;
import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.Login;
import com.brabenor.app.Activities.Settings;
import com.brabenor.app.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J59 to J62: Settings, opened from the tab host, and the email, password and account screens it
 * leads to.
 */
public class SettingsTest extends AppTest {

    /**
     * Opens Settings the way a user does: it starts the tab host, taps its settings entry, then
     * builds Settings from the intent that tap started, so any extras the host adds are present.
     * The returned activity has already run its setup lifecycle.
     */
    static Settings settings() {
        Home_View_Controller home = Robolectric.setupActivity(Home_View_Controller.class);
        home.findViewById(R.id.tvSettings).performClick();
        return Robolectric.buildActivity(Settings.class, next(home)).setup().get();
    }

    /**
     * Fills the three fields in order (current value, new value, repeat) and presses change.
     * ChangeEmailActivity and ChangePassword share these view ids, so one helper serves both. It
     * only clicks, so callers must wait for the popup or finish that follows.
     */
    static void change(android.app.Activity screen, String your, String first, String repeat) {
        type(screen, R.id.etYour, your);
        type(screen, R.id.etNew, first);
        type(screen, R.id.etRepeatNew, repeat);
        screen.findViewById(R.id.tvChange).performClick();
    }

    /**
     * Calls the login endpoint synchronously on the test thread and returns only the HTTP status.
     * The tests below expect 200 when the pair is accepted and 404 when it is not.
     */
    static int login(String email, String password) throws Exception {
        return ApiClient.getInstance().getService().login(email, password).execute().code();
    }

    @Test
    public void changesTheMainCountryAndCity() throws Exception {
        signedIn("1");
        final Settings screen = settings();
        ((SearchView) screen.findViewById(R.id.svCountry)).setQuery("United", false);
        // The country search answers asynchronously, so the test blocks until exactly one country
        // row matches before tapping it; tapping earlier would hit an empty list.
        waitFor(() -> count(screen, R.id.rvChangeCountryHistory) == 1);
        row(screen, R.id.rvChangeCountryHistory, 0).findViewById(R.id.cityItem).performClick();
        ((SearchView) screen.findViewById(R.id.svCity)).setQuery("Manch", false);
        waitFor(() -> count(screen, R.id.rvChangeCityHistory) == 1);
        row(screen, R.id.rvChangeCityHistory, 0).findViewById(R.id.cityItem).performClick();
        // Confirming finishes the screen and stores the main country, main city name and id, and
        // cityid, which the four asserts below check.
        screen.findViewById(R.id.ivVarify).performClick();

        assertTrue(screen.isFinishing());
        assertEquals("2", prefs().getString("mainCountryId", ""));
        assertEquals("Manchester", prefs().getString("mainCityName", ""));
        assertEquals("5", prefs().getString("mainCityId", ""));
        assertEquals("5", prefs().getString("cityid", ""));
    }

    @Test
    public void doneReturnsTheTappedCity() throws Exception {
        signedIn("1");
        final Settings screen = settings();
        ((SearchView) screen.findViewById(R.id.svCountry)).setQuery("United", false);
        waitFor(() -> count(screen, R.id.rvChangeCountryHistory) == 1);
        row(screen, R.id.rvChangeCountryHistory, 0).performClick(); // the row, not its name
        ((SearchView) screen.findViewById(R.id.svCity)).setQuery("n", false);
        // A one-letter query matches two cities here, and tapping row 0 must send London back in
        // the result intent under CITY_NAME.
        waitFor(() -> count(screen, R.id.rvChangeCityHistory) == 2);
        row(screen, R.id.rvChangeCityHistory, 0).findViewById(R.id.cityItem).performClick();
        screen.findViewById(R.id.ivVarify).performClick();
        assertEquals("London", shadowOf(screen).getResultIntent().getStringExtra("CITY_NAME"));
        assertEquals("2", prefs().getString("mainCountryId", ""));
    }

    @Test
    public void changesTheEmailAfterItsChecks() throws Exception {
        signedIn("1");
        // Keeps the email of a signed-in account so it can serve below as an address that is
        // already taken.
        String taken = prefs().getString("email", "");
        signedIn("1");
        Settings screen = settings();
        screen.findViewById(R.id.tvChangeEmail).performClick();
        final ChangeEmailActivity email = Robolectric.buildActivity(ChangeEmailActivity.class, next(screen)).setup().get();

        // Each refused change leaves the screen open, so the same activity is reused. The cases
        // run empty fields, mismatch, malformed address, taken address, then wrong current
        // password, and each popup is awaited before the next click.
        change(email, "secret", "", "");
        waitForPopup(R.string.oops, R.string.empty);
        change(email, "secret", "a@example.com", "b@example.com");
        waitForPopup(screen.getString(R.string.oops), "Email does not Match!");
        change(email, "secret", "not-an-email", "not-an-email");
        waitForPopup(screen.getString(R.string.oops), "Invalid new email!");
        change(email, "secret", taken, taken);
        waitForPopup(screen.getString(R.string.oops), "The new email has already been taken");
        change(email, "wrong", "new" + taken, "new" + taken);
        waitForPopup(R.string.oops, R.string.invalid_email_or_pass);

        // Only a fully valid change finishes the screen, and a login with the changed address
        // shows the server stored it.
        change(email, "secret", "new" + taken, "new" + taken);
        waitFor(() -> email.isFinishing());
        assertEquals(200, login("new" + taken, "secret"));
    }

    @Test
    public void anEmailChangeLeftBeforeItsAnswerShowsNoPopup() throws Exception {
        signedIn("1");
        final ChangeEmailActivity email = Robolectric.setupActivity(ChangeEmailActivity.class);
        change(email, "wrong", "left@example.com", "left@example.com");
        // Backs out while the request is still running. Once the progress view is gone the answer
        // has arrived, and no popup may appear for a screen that was left.
        email.findViewById(R.id.llBack).performClick();
        waitFor(() -> email.findViewById(R.id.progress).getVisibility() == android.view.View.GONE);
        assertEquals(null, popup());
    }

    @Test
    public void changesThePasswordAfterItsChecks() throws Exception {
        signedIn("1");
        String email = prefs().getString("email", "");
        Settings screen = settings();
        screen.findViewById(R.id.tvChangePassword).performClick();
        final ChangePassword password = Robolectric.buildActivity(ChangePassword.class, next(screen)).setup().get();

        // Same order of checks as for email, but the length check uses its own title, and a
        // three-character password is refused with it.
        change(password, "secret", "", "");
        waitForPopup(R.string.oops, R.string.empty);
        change(password, "secret", "better", "other");
        waitForPopup(R.string.oops, R.string.match);
        change(password, "secret", "abc", "abc");
        waitForPopup(R.string.password_big_msg, R.string.four_characters);
        change(password, "wrong", "better", "better");
        waitForPopup(R.string.oops, R.string.invalid_password);

        change(password, "secret", "better", "better");
        waitFor(() -> password.isFinishing());
        // Both logins show the change took effect: the new password is accepted with 200 and the
        // old one refused with 404.
        assertEquals(200, login(email, "better"));
        assertEquals(404, login(email, "secret"));
    }

    /**
     * Opens the delete dialog, types the given password and presses delete, then returns the
     * latest dialog shown. The server answer arrives later, so callers wait for its popup or
     * finish.
     */
    static Dialog deleteDialog(Settings screen, String password) {
        screen.findViewById(R.id.tvDeleteAccount).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etPass)).setText(password);
        dialog.findViewById(R.id.btnDelete).performClick();
        return dialog;
    }

    @Test
    public void deletesTheAccount() throws Exception {
        signedIn("1");
        String email = prefs().getString("email", "");
        final Settings screen = settings();
        deleteDialog(screen, "secret");
        waitFor(() -> screen.isFinishing());

        // Deleting hands over to Login and clears the stored token, so the app is signed out, and
        // the server then refuses the old credentials.
        Intent login = next(screen);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals("", prefs().getString("token", ""));
        assertEquals(404, login(email, "secret"));
    }

    @Test
    public void aDeletionNeedsThePasswordAndTheSession() throws Exception {
        signedIn("1");
        String email = prefs().getString("email", "");
        Settings screen = settings();
        deleteDialog(screen, "");
        waitForPopup(R.string.oops, R.string.empty);
        deleteDialog(screen, "wrong");
        waitForPopup(R.string.oops, R.string.invalid_password);
        // A token the server does not accept makes even the right password fail as unauthorized,
        // so a deletion needs the session as well as the password.
        prefs().edit().putString("token", "expired").commit();
        deleteDialog(screen, "secret");
        waitForPopup(R.string.oops, R.string.unauthorized);
        // None of the three attempts closes Settings, and the account can still log in.
        assertFalse(screen.isFinishing());
        assertEquals(200, login(email, "secret"));
    }
}
