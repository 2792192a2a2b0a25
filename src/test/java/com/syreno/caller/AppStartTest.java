/*
 * Starts the app under Robolectric the way the launcher would. It checks that start-up has
 * prepared the application object and the API client, and that the manifest's launch intent opens
 * the login screen. It then checks that the login card's intro animation ends in place.
 */
package com.syreno.caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syreno.caller.network.ApiClient;
import com.syreno.caller.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsFromManifestOnLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The application Robolectric created must be the one LeadCallerApp hands out, and
        // ApiClient.service() returns null until initialize runs, so a non-null service proves
        // start-up already called it.
        assertSame(app, LeadCallerApp.get());
        assertNotNull(ApiClient.service());

        // The launch intent is resolved from the manifest, so the next line checks the declared
        // launcher activity instead of assuming it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertEquals("Login", ((TextView) login.findViewById(R.id.loginButton)).getText().toString());
        // The intro animation ends with the card in place and opaque.
        View card = login.findViewById(R.id.formCard);
        // UiAnimations runs each view for 350 ms after an 80 ms stagger per earlier view, so two
        // seconds of looper time is enough for the animation to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Zero tolerance: the card must land exactly on full opacity and zero offset.
        assertEquals(1f, card.getAlpha(), 0f);
        assertEquals(0f, card.getTranslationY(), 0f);
    }
}
