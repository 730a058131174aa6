/*
 * Robolectric tests for creating an account. noAccount takes name, email and password, then
 * LocationActivity takes country, city and neighbourhood through three picker screens and submits
 * the account. The pickers are driven by hand: pick reads the intent LocationActivity started for
 * a result, builds that picker, taps its first row and feeds the result back. LocationActivity
 * stores ids in shared preferences, and later pickers read them. Tests check validation popups in
 * order, stored preferences, browser intents, and that the new account can log in.
 */
package com.brabenor.app;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.LocationActivity;
import com.brabenor.app.Activities.SelectCity;
import com.brabenor.app.Activities.SelectCountry;
import com.brabenor.app.Activities.SelectNeighbours;
import com.brabenor.app.Activities.noAccount;
import com.brabenor.app.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4 to J8: the two sign-up screens, their pickers and the account they create.
 */
public class SignUpTest extends AppTest {

    /**
     * Builds a user name from the last six digits of nanoTime to keep names apart between runs;
     * for example, a nanoTime ending in 123456789 gives neighbour456789.
     */
    static String newName() {
        return "neighbour" + System.nanoTime() % 1000000;
    }

    /**
     * Fills the first sign-up screen and presses its button. It returns the screen so the caller
     * can wait for a popup or the started activity, and each call builds a fresh activity.
     */
    static noAccount stepOne(String name, String email, String password, String repeat) {
        noAccount screen = Robolectric.setupActivity(noAccount.class);
        type(screen, R.id.user, name);
        type(screen, R.id.mail, email);
        type(screen, R.id.pass1, password);
        type(screen, R.id.repeatpass, repeat);
        screen.findViewById(R.id.btn1).performClick();
        return screen;
    }

    /**
     * Runs the picker that the location screen started and hands its result back.
     */
    static <T extends Activity> T pick(LocationActivity location, Class<T> picker, int list, int rowView) throws Exception {
        // Takes the intent LocationActivity started for a result and checks that it targets the
        // expected picker, so a wrong screen fails here and not later.
        ShadowActivity.IntentForResult started = shadowOf(location).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // Building the picker from that same intent passes its extras along, such as the country
        // id the city picker reads.
        final T screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        // The list loads asynchronously. Waiting until the progress view is no longer visible
        // makes sure row 0 exists before it is tapped.
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE);
        row(screen, list, 0).findViewById(rowView).performClick();
        screen.findViewById(R.id.btnSelectNeighbours).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not carry results between activities by itself, so the picker's result
        // intent is handed to LocationActivity here, which runs its onActivityResult.
        shadowOf(location).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        return screen;
    }

    static LocationActivity locationPicked() throws Exception {
        // Starts the location screen with the password extra, as step one passes it, so the final
        // submit can send it.
        Intent started = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("userpass", "secret");
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, started).setup().get();
        location.findViewById(R.id.country).performClick();
        // Country comes before city, and city before neighbourhood, because each later picker
        // depends on the id the one before it stored. The first row of each list is taken.
        pick(location, SelectCountry.class, R.id.rvNeighbours, R.id.cityItem);
        location.findViewById(R.id.city).performClick();
        pick(location, SelectCity.class, R.id.rvNeighbours, R.id.cityItem);
        location.findViewById(R.id.neigh).performClick();
        pick(location, SelectNeighbours.class, R.id.rvNeighbours, R.id.cityItem);
        return location;
    }

    @Test
    public void aFreeNameLeadsToTheLocationScreen() throws Exception {
        String name = newName();
        final noAccount screen = stepOne(name, name + "@example.com", "secret", "secret");
        // The name check answers asynchronously, so the test waits until the next screen has been
        // started.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent location = next(screen);
        assertEquals(LocationActivity.class.getName(), location.getComponent().getClassName());
        assertEquals(name, prefs().getString("userName", ""));
        assertEquals(name + "@example.com", prefs().getString("useremail", ""));
        // The password goes on in memory, and is not stored.
        assertEquals("secret", location.getStringExtra("userpass"));
        assertEquals("", prefs().getString("userpass", ""));
    }

    @Test
    public void stepOneChecksInTheirOrder() throws Exception {
        // Each call builds a fresh screen. The second case has both a bad email and a mismatch and
        // gets the email message, which shows the email check runs first.
        stepOne("", "x@example.com", "secret", "secret");
        waitForPopup(R.string.oops, R.string.empty);
        stepOne("someone", "not-an-email", "secret", "other");
        waitForPopup(R.string.oops, R.string.invalid_email_address);
        stepOne("someone", "x@example.com", "secret", "other");
        waitForPopup(R.string.oops, R.string.match);
        stepOne("someone", "x@example.com", "abc", "abc");
        waitForPopup(R.string.password_big_msg, R.string.four_characters);

        // After signedIn, the stored user name belongs to an existing account, so reusing it must
        // be refused.
        signedIn("1");
        stepOne(prefs().getString("userName", ""), "y@example.com", "secret", "secret");
        waitForPopup(R.string.oops, R.string.exists);
    }

    @Test
    public void picksCountryCityAndNeighbourhood() throws Exception {
        LocationActivity location = locationPicked();
        assertEquals("Germany", text(location.findViewById(R.id.country)));
        assertEquals("3", prefs().getString("countryid", ""));
        assertEquals("Berlin", text(location.findViewById(R.id.city)));
        assertEquals("6", prefs().getString("cityid", ""));
        assertEquals("Kreuzberg", text(location.findViewById(R.id.neigh)));
        assertEquals("61", prefs().getString("neighid", ""));
        // The publications path is built from the neighbourhood id, 61 here.
        assertEquals("/cities/61/publications", prefs().getString("publications_url", ""));

        location.findViewById(R.id.city).performClick();
        // Reopening the city picker passes the stored country id along as an extra.
        assertEquals("3", shadowOf(location).getNextStartedActivityForResult().intent.getStringExtra("countryid"));
    }

    @Test
    public void aCityNeedsACountryAndANeighbourhoodACity() throws Exception {
        // With nothing picked, the city and neighbourhood pickers refuse to open and ask for the
        // earlier choice.
        LocationActivity location = Robolectric.setupActivity(LocationActivity.class);
        location.findViewById(R.id.city).performClick();
        waitForPopup(R.string.oops, R.string.select_country_first);
        location.findViewById(R.id.neigh).performClick();
        waitForPopup(R.string.oops, R.string.select_city_first);
    }

    @Test
    public void aCityThatIsGoneListsNoNeighbourhoods() throws Exception {
        // The stored prefs point at a city id the server does not know. The neighbourhood picker
        // then shows a toast with the failure status in place of a list.
        prefs().edit().putString("countryid", "3").putString("cityid", "999").commit();
        final SelectNeighbours screen = Robolectric.setupActivity(SelectNeighbours.class);
        waitFor(() -> screen.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE);
        assertEquals("failed:404", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void termsAndPrivacyOpenInTheBrowser() {
        LocationActivity location = Robolectric.setupActivity(LocationActivity.class);
        location.findViewById(R.id.privacy).performClick();
        Intent terms = next(location);
        // The terms and privacy views open the vendor's pages as ACTION_VIEW intents for a
        // browser.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://vendor.example/es/terms-conditions/", terms.getDataString());
        location.findViewById(R.id.privacy1).performClick();
        assertEquals("https://vendor.example/es/politica-de-privacidad/", next(location).getDataString());
    }

    @Test
    public void createsTheAccountAndOpensTheTabHost() throws Exception {
        String name = newName();
        // Step one's name and email are put into preferences directly, since the final submit
        // reads them from there.
        prefs().edit().putString("userName", name).putString("useremail", name + "@example.com").commit();
        final LocationActivity location = locationPicked();
        location.findViewById(R.id.btn1).performClick();
        // Until the terms checkbox is ticked, submit is refused with a popup.
        waitForPopup(R.string.sorry, R.string.accepet_terms_and_conditions);

        ((CheckBox) location.findViewById(R.id.checkBox1)).setChecked(true);
        location.findViewById(R.id.btn1).performClick();
        waitFor(() -> location.isFinishing());
        assertEquals(Home_View_Controller.class.getName(), next(location).getComponent().getClassName());
        // A token is stored, and login with the new email and the step-one password succeeds,
        // which shows the account exists on the server.
        assertNotEquals("", prefs().getString("token", ""));
        assertEquals(name, prefs().getString("userName", ""));
        assertEquals(200, ApiClient.getInstance().getService().login(name + "@example.com", "secret").execute().code());
    }

    @Test
    public void aBadEmailOrMissingPlaceIsRefused() throws Exception {
        LocationActivity empty = Robolectric.setupActivity(LocationActivity.class);
        ((CheckBox) empty.findViewById(R.id.checkBox1)).setChecked(true);
        // An empty location screen with terms accepted is refused for its missing places.
        empty.findViewById(R.id.btn1).performClick();
        waitForPopup(R.string.sorry, R.string.some_locations_are_empty);

        prefs().edit().putString("userName", newName()).putString("useremail", "bad-email").commit();
        LocationActivity location = locationPicked();
        ((CheckBox) location.findViewById(R.id.checkBox1)).setChecked(true);
        location.findViewById(R.id.btn1).performClick();
        // A malformed stored email is caught only at submit, and the screen stays open.
        waitForPopup(R.string.oops, R.string.invalid_email);
        assertFalse(location.isFinishing());
    }
}
