/*
 * Checks SettingsActivity's template editor and its logout against ServerTestBase's server in
 * Robolectric. The template test saves through the screen and reopens it to see the saved text
 * come back, while blank input is refused with a toast and leaves the screen open. The logout test
 * signs in twice to hold two tokens, logs out with the second, then puts each token back into the
 * session to ask the server for calls. Only the logged-out token gets 401.
 */
package com.syreno.caller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.textfield.TextInputEditText;
import com.syreno.caller.R;
import com.syreno.caller.ServerTestBase;
import com.syreno.caller.repository.CallRepository;
import com.syreno.caller.session.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends ServerTestBase {

    @Test
    public void templateShowsDefaultRefusesEmptySavesAnEditAndBackCloses() {
        SessionManager session = new SessionManager(app());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        TextInputEditText input = settings.findViewById(R.id.templateInput);
        assertEquals(session.defaultTemplate(), String.valueOf(input.getText()));

        // Input of spaces only counts as empty, so the activity must check the content after
        // trimming or test it for blankness.
        input.setText("  ");
        settings.findViewById(R.id.saveTemplateButton).performClick();
        assertEquals("Template required", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());

        input.setText("Hello {number}, here is our offer");
        settings.findViewById(R.id.saveTemplateButton).performClick();
        assertEquals("Template saved", ShadowToast.getTextOfLatestToast());
        // Once a template is stored, the session returns it instead of the default, and a
        // successful save closes the screen.
        assertEquals("Hello {number}, here is our offer", session.getTemplateOrDefault());
        assertTrue(settings.isFinishing());

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Hello {number}, here is our offer", String.valueOf(((TextInputEditText) again.findViewById(R.id.templateInput)).getText()));
        again.findViewById(R.id.backButton).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void logoutEndsTheTokenOnTheServerClearsTheSessionAndShowsLogin() {
        signIn();
        SessionManager session = new SessionManager(app());
        // The first token is kept before signing in again, because the second sign-in replaces the
        // token held in the session.
        String otherSignIn = session.getToken();
        signIn();
        String token = session.getToken();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.logoutButton).performClick();

        // Logout clears the stored token and opens LoginActivity.
        assertNull(session.getToken());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The logged-out token is put back so that CallRepository sends it, and a 401 shows the
        // server ended that token, not just the local copy.
        session.saveToken(token);
        assertEquals(401, new CallRepository().fetchCalls(1, null, null, 10).code);
        // The earlier token still gets 200, so logout ends only the token it was sent with.
        session.saveToken(otherSignIn);
        assertEquals(200, new CallRepository().fetchCalls(1, null, null, 10).code);
    }
}
