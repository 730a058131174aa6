/*
 * Signs an existing account in through the Login screen by typing into its fields and pressing its
 * button, then checks which screen it opens and the session values it writes to shared
 * preferences; a second test checks the popups for an empty and for a wrong password.
 */
package com.brabenor.app;

import android.content.Intent;

import com.brabenor.app.Activities.Home_View_Controller;
import com.brabenor.app.Activities.Login;
import com.brabenor.app.model.CityInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J3: logging in with email and password.
 */
public class LoginTest extends AppTest {

    @Test
    public void logsInAndOpensTheTabHost() throws Exception {
        CityInfo user = signedIn("4");
        String email = prefs().getString("email", "");
        // Only the email is kept before the preferences are wiped, so the Login screen starts with
        // no session and every stored value checked below must have been written by the login
        // itself.
        prefs().edit().clear().commit();

        final Login login = Robolectric.setupActivity(Login.class);
        type(login, R.id.emaillogin, email);
        type(login, R.id.password, "secret");
        login.findViewById(R.id.btnNext).performClick();
        // The intent and preference checks below read state that exists only once the screen has
        // finished.
        waitFor(() -> login.isFinishing());

        Intent home = next(login);
        assertEquals(Home_View_Controller.class.getName(), home.getComponent().getClassName());
        // The city goes as a String, as on the auto-login path.
        assertEquals("4", home.getStringExtra("abc"));
        assertFalse(prefs().getString("token", "").isEmpty());
        // The id stored under loginId must match the id of the account that signedIn returned.
        assertEquals((int) user.getId(), prefs().getInt("loginId", 0));
        assertEquals("4", prefs().getString("cityid", ""));
        assertEquals("London", prefs().getString("cityname", ""));
        assertEquals(email, prefs().getString("email", ""));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordGetTheirPopups() throws Exception {
        signedIn("4");
        String email = prefs().getString("email", "");
        prefs().edit().clear().commit();
        Login login = Robolectric.setupActivity(Login.class);

        type(login, R.id.emaillogin, email);
        // The password field is still empty here, so the popup must be the empty-field one rather
        // than the invalid-credentials one.
        login.findViewById(R.id.btnNext).performClick();
        waitForPopup(R.string.oops, R.string.empty);

        type(login, R.id.password, "wrong");
        login.findViewById(R.id.btnNext).performClick();
        waitForPopup(R.string.oops, R.string.invalid_email_or_pass);
        // A rejected password leaves no token behind and keeps the user on this screen.
        assertTrue(prefs().getString("token", "").isEmpty());
        assertFalse(login.isFinishing());
    }
}
