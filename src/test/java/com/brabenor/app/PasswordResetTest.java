/*
 * Drives the password reset through Robolectric screens, checked against the server's answers. The
 * helper forgotPass reaches ForgotPass the way a user does, by typing an email on Login and
 * tapping the forgot link. The helper submit fills the code and both password fields on that
 * screen and taps its button. The first test reads the code from what is printed to standard
 * output while the code is requested. It then proves that a wrong code is refused, and that the
 * right code makes the new password log in and the old one fail. The second test walks through
 * each error popup.
 */
package com.brabenor.app;

import android.content.Intent;

import com.brabenor.app.Activities.ForgotPass;
import com.brabenor.app.Activities.Login;
import com.brabenor.app.network.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J9 and J10: asking for a reset code from Login, then setting a new password with it.
 */
public class PasswordResetTest extends AppTest {

    /**
     * Opens ForgotPass as Login does for the typed email.
     */
    static ForgotPass forgotPass(String email) {
        Login login = Robolectric.setupActivity(Login.class);
        type(login, R.id.emaillogin, email);
        login.findViewById(R.id.tvForgotPass).performClick();
        // Building ForgotPass from the intent that Login started keeps whatever extras Login put
        // on it, so the screen gets the typed email just as it does in the app.
        Intent intent = next(login);
        return Robolectric.buildActivity(ForgotPass.class, intent).setup().get();
    }

    static void submit(ForgotPass screen, String code, String password, String repeat) {
        // The code goes into the field with the emaillogin id, the id Login uses for the email
        // field.
        type(screen, R.id.emaillogin, code);
        type(screen, R.id.password, password);
        type(screen, R.id.password1, repeat);
        screen.findViewById(R.id.btn1).performClick();
    }

    @Test
    public void aCodeFromTheServerSetsANewPassword() throws Exception {
        signedIn("2");
        // The email is read before the prefs are cleared, so the screen starts signed out but the
        // test still knows which account to reset.
        String email = prefs().getString("email", "");
        prefs().edit().clear().commit();

        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // Autoflush sends each printed line straight into the buffer, and the finally block
        // restores the real stream even if the popup never appears.
        System.setOut(new PrintStream(mail, true));
        final ForgotPass screen;
        try {
            screen = forgotPass(email);
            waitForPopup(R.string.change_password, R.string.check_your_email);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile(Pattern.quote(email) + ": (\\S+)").matcher(mail.toString());
        assertTrue(code.find());

        // The wrong code comes first because the screen stays open after the failure popup, so the
        // real code can still be sent on the same screen.
        submit(screen, "wrong", "newsecret", "newsecret");
        waitForPopup(R.string.sorry, R.string.filed_to_update_pass);
        submit(screen, code.group(1), "newsecret", "newsecret");
        waitFor(() -> screen.isFinishing());
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
        // After the reset, the login endpoint returns 404 for the old password "secret" and 200
        // for the new one.
        assertEquals(404, ApiClient.getInstance().getService().login(email, "secret").execute().code());
        assertEquals(200, ApiClient.getInstance().getService().login(email, "newsecret").execute().code());
    }

    @Test
    public void unknownEmailsAndBadPasswordsGetTheirPopups() throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        // With the email field left empty, the tap stays on Login and shows the popup.
        login.findViewById(R.id.tvForgotPass).performClick();
        waitForPopup(R.string.oops, R.string.fill_your_email);

        ForgotPass screen = forgotPass("nobody@example.com");
        waitForPopup(R.string.sorry, R.string.incorrect_email);
        // Each submit breaks one rule in turn: an empty code, two passwords that differ, then
        // "abc", which is shorter than four characters.
        submit(screen, "", "newsecret", "newsecret");
        waitForPopup(R.string.oops, R.string.empty);
        submit(screen, "1234", "newsecret", "other");
        waitForPopup(R.string.oops, R.string.match);
        submit(screen, "1234", "abc", "abc");
        waitForPopup(R.string.password_big_msg, R.string.four_characters);
    }
}
