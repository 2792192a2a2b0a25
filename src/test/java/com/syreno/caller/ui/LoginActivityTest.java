/*
 * Drives LoginActivity in Robolectric against the server that ServerTestBase provides: it types a
 * phone and a password, clicks the login button, then checks the started activity, what
 * SessionManager stored, and any field errors or toasts. The three tests share the helpers open,
 * submit and error. Replies arrive asynchronously, so the tests poll with waitFor until the
 * activity finishes or a toast appears before they assert. The session is kept in the app's
 * preferences across activities, and the first test relies on that when it checks a second launch.
 */
package com.syreno.caller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.syreno.caller.R;
import com.syreno.caller.ServerTestBase;
import com.syreno.caller.session.SessionManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and any
     * start-up redirect has already happened when it returns.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The phone goes into the view with id emailInput, and the click starts the same path a user
     * tap would.
     */
    private static void submit(LoginActivity login, String phone, String password) {
        ((TextInputEditText) login.findViewById(R.id.emailInput)).setText(phone);
        ((TextInputEditText) login.findViewById(R.id.passwordInput)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
    }

    private static CharSequence error(LoginActivity login, int layoutId) {
        return ((TextInputLayout) login.findViewById(layoutId)).getError();
    }

    @Test
    public void tenDigitPhoneSignsInOpensDashboardAndIsRememberedNextTime() {
        LoginActivity login = open();
        // A ten-digit input with a space in it must end up stored as PHONE, so the activity
        // normalises it before saving.
        submit(login, "98765 43210", PASSWORD);
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(app());
        assertNotNull(session.getToken());
        assertEquals("Asha Verma", session.getCallerName());
        assertEquals(PHONE, session.getLoginPhone());
        // Searches the string form of the whole lead_caller_session map, so the raw password must
        // not appear in any stored value.
        assertFalse(String.valueOf(app().getSharedPreferences("lead_caller_session", Context.MODE_PRIVATE)
                .getAll()).contains(PASSWORD));

        // Next time: prefilled, and the saved token goes straight on to the Dashboard.
        LoginActivity again = open();
        // On the second launch the field is prefilled from the saved phone, and the stored token
        // makes the activity finish during setup, so no wait is needed.
        assertEquals(PHONE, String.valueOf(((TextInputEditText) again.findViewById(R.id.emailInput)).getText()));
        assertTrue(again.isFinishing());
        assertEquals(DashboardActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badPhoneAndShortPasswordShowFieldErrorsAndSendNothing() {
        LoginActivity login = open();
        // Both inputs fail the local checks: five digits instead of ten, and a three-character
        // password.
        submit(login, "98765", "abc");

        assertEquals("Enter 10 digits (auto +91)", String.valueOf(error(login, R.id.emailLayout)));
        assertEquals("Password too short", String.valueOf(error(login, R.id.passwordLayout)));
        // An enabled button and no stored token are what the test takes as signs that no request
        // went out.
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        assertNull(new SessionManager(app()).getToken());
    }

    @Test
    public void prefixedPhoneIsRefusedWithWrongPasswordThenTakenWithTheRightOne() {
        LoginActivity login = open();
        // A +91 prefix is accepted as a phone form, so only the server's refusal shows, as a
        // toast, with no error on the phone field.
        submit(login, "+91 98765 43210", "wrong-password");
        waitFor(() -> "Invalid credentials".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(error(login, R.id.emailLayout));
        assertNull(new SessionManager(app()).getToken());

        // The same activity must accept a second submission after a refusal, and the prefixed form
        // must be stored as the same PHONE as the ten-digit form.
        submit(login, "+91 98765 43210", PASSWORD);
        waitFor(login::isFinishing);
        assertEquals(PHONE, new SessionManager(app()).getLoginPhone());
    }
}
