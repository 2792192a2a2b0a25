/*
 * Drives CallDetailActivity against the stub server, signed in before each test. open builds the
 * screen for a call id and optional number, then waits for the call to be shown. update fills the
 * status, name and note, then clicks update. server reads the stored call back through
 * CallRepository to check what the server kept. Several tests take the server object's monitor
 * with synchronized (server) to stall its answers, which lets them order the app's requests
 * against token changes or UI steps.
 */
package com.syreno.caller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syreno.caller.R;
import com.syreno.caller.ServerTestBase;
import com.syreno.caller.network.dto.CallerCallResponse;
import com.syreno.caller.repository.CallRepository;
import com.syreno.caller.session.SessionManager;
import com.syreno.caller.util.Formatters;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CallDetailActivityTest extends ServerTestBase {
    private CallDetailActivity detail;

    @Before
    public void signInFirst() {
        signIn();
    }

    /**
     * Each call replaces detail, so one test can open several calls one after another.
     */
    private void open(int callId, String number) {
        Intent intent = new Intent(app(), CallDetailActivity.class).putExtra("call_id", callId);
        // The number extra is optional; call 2 below is opened without it and still shows its
        // number as the title.
        if (number != null) intent.putExtra("call_number", number);
        detail = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
        // Waiting for both the bound received-at text and a hidden loading view means no load is
        // still running when the test reads or clicks.
        waitFor(() -> text(R.id.callReceivedAt).length() > 0 && !loading());
    }

    private boolean loading() {
        return detail.findViewById(R.id.detailLoading).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return String.valueOf(((TextView) detail.findViewById(id)).getText());
    }

    /**
     * Spinner positions as the tests use them: 2 leads to the follow-up date and time pickers, and
     * 3 stores the not-interested status.
     */
    private void update(int statusPosition, String name, String note) {
        ((Spinner) detail.findViewById(R.id.statusSpinner)).setSelection(statusPosition);
        ((TextInputEditText) detail.findViewById(R.id.nameInput)).setText(name);
        ((TextInputEditText) detail.findViewById(R.id.noteInput)).setText(note);
        // Validation and the picker dialog happen on the click itself, since the tests check the
        // name error and read the date dialog right after this returns. The request then completes
        // in the background, so tests wait for the toast.
        detail.findViewById(R.id.updateButton).performClick();
    }

    /**
     * Runs synchronously on the test thread and bypasses the screen, giving the server's own view
     * of the call.
     */
    private static CallerCallResponse server(int callId) {
        return new CallRepository().fetchCall(callId);
    }

    @Test
    public void detailShowsTitleTimesStatusAndTimeline() {
        // Call 1 has a contact name, so the title joins name and number with a bullet. Its
        // timeline badge counts 2 entries and the empty-timeline view is gone.
        open(1, "+919845001373");
        assertEquals("Meera Shah • +919845001373", text(R.id.callNumberTitle));
        // Expected times go through Formatters.formatDateTime, so the test holds in any device
        // time zone.
        assertEquals(Formatters.formatDateTime("2026-12-17T12:07:00Z"), text(R.id.callReceivedAt));
        assertEquals("New", ((Spinner) detail.findViewById(R.id.statusSpinner)).getSelectedItem());
        assertEquals("2", text(R.id.timelineBadge));
        assertEquals(View.GONE, detail.findViewById(R.id.timelineEmpty).getVisibility());

        // Call 11 has a follow-up time, which the received-at line appends after "• Follow-up".
        open(11, null);
        assertEquals(Formatters.formatDateTime("2026-12-12T15:17:00Z") + " • Follow-up "
                + Formatters.formatDateTime("2027-01-08T09:00:00Z"), text(R.id.callReceivedAt));
        assertEquals("Call back", ((Spinner) detail.findViewById(R.id.statusSpinner)).getSelectedItem());

        // Call 2 has no contact name, so the title is the number alone; with no timeline entries
        // the badge reads 0 and the empty view shows.
        open(2, null);
        assertEquals("+919845002746", text(R.id.callNumberTitle));
        assertEquals("0", text(R.id.timelineBadge));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.timelineEmpty).getVisibility());
    }

    @Test
    public void withNoStatusesCachedTheDetailShowsWithoutWaitingOnTheServer() throws Exception {
        // The field is static, hence the null target: the status cache is emptied so the screen
        // starts with no statuses.
        Field cache = CallRepository.class.getDeclaredField("statusCache");
        cache.setAccessible(true);
        cache.set(null, new ArrayList<>());
        Intent intent = new Intent(app(), CallDetailActivity.class).putExtra("call_id", 1);
        // While the monitor is held, the requests that setup starts cannot be answered; once the
        // block ends, the loaded call can arrive and be posted to the main thread.
        synchronized (server) {
            detail = Robolectric.buildActivity(CallDetailActivity.class, intent).setup().get();
        }
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); // the loaded call is posted

        // The stand-in is held while the main thread shows the call: were it to ask the server,
        // it would wait until the hold runs out.
        CountDownLatch shown = new CountDownLatch(1);
        // A one-element array lets the lambda hand its result back to the test thread, read after
        // join.
        boolean[] shownInTime = new boolean[1];
        // This thread holds the server's monitor and waits up to 5 s on the latch, so any request
        // the main thread makes while showing the call would stall behind it.
        Thread hold = new Thread(() -> {
            synchronized (server) {
                try {
                    shownInTime[0] = shown.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        });
        // The test then waits for TIMED_WAITING, a state this thread only reaches inside await,
        // which means the monitor is already held.
        hold.start();
        while (hold.getState() != Thread.State.TIMED_WAITING) Thread.sleep(5);
        // Runs the posted call on the main thread. If showing it needed the server, idle would
        // block until the hold's 5 s ran out, and the latch would count down too late.
        shadowOf(Looper.getMainLooper()).idle();
        shown.countDown();
        hold.join();
        // True only if the latch opened before the 5 s timeout, so showing the call did not wait
        // on the server.
        assertTrue(shownInTime[0]);
        // Even with no cached statuses, the spinner shows the call's own status.
        assertEquals("New", ((Spinner) detail.findViewById(R.id.statusSpinner)).getSelectedItem());
    }

    @Test
    public void updateWithEmptyNameSendsTheStoredNameAndRefreshesTheDetail() {
        // Call 3 is updated to not-interested with an empty name and a note.
        open(3, null);
        update(3, "", "Not now, maybe next quarter");
        waitFor(() -> "Status updated".equals(ShadowToast.getTextOfLatestToast()));

        // The refresh after the update refills the name field with the name the server kept, so an
        // empty name left it unchanged.
        assertEquals("Arjun Nair", String.valueOf(((TextInputEditText) detail.findViewById(R.id.nameInput)).getText()));
        // The update added one timeline entry to the two already there.
        assertEquals("3", text(R.id.timelineBadge));
        assertEquals("Not interested", ((Spinner) detail.findViewById(R.id.statusSpinner)).getSelectedItem());
        CallerCallResponse stored = server(3);
        assertEquals("not-interested", stored.data.status.slug);
        assertEquals("Not now, maybe next quarter", stored.data.latest_note);
        // The update is the newest entry, first in the timeline, with the actor name the server
        // records for this sign-in.
        assertEquals("Asha Verma", stored.timeline.get(0).actor.name);
    }

    @Test
    public void requiredContactNameFallsBackToTheNumberAndWithNoNumberShowsTheError() {
        // Call 7 has no stored name, so submitting an empty name sends its number as the contact
        // name.
        open(7, null);
        update(1, "", "");
        waitFor(() -> "Status updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+919845009611", server(7).data.contact_name);

        // Call 25 has neither name nor number, so the name field shows the error at once and the
        // server's status is left unchanged.
        open(25, null);
        update(1, "", "");
        TextInputLayout nameLayout = detail.findViewById(R.id.nameLayout);
        assertEquals("Contact name required", String.valueOf(nameLayout.getError()));
        assertEquals("new", server(25).data.status.slug);
    }

    @Test
    public void followUpStatusAsksDateThenTimeAndSendsTheTimeWithItsOffset() {
        open(8, null);
        update(2, "Sneha Pillai", "");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: 0 here is month 1 in the ZonedDateTime below.
        date.updateDate(2027, 0, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time picker opens only after the date is confirmed, so the test waits for it to
        // become the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(15, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Status updated".equals(ShadowToast.getTextOfLatestToast()));

        // The chosen local time is placed in the device's zone, like the pickers' values.
        ZonedDateTime chosen = ZonedDateTime.of(2027, 1, 20, 15, 45, 0, 0, ZoneId.systemDefault());
        CallerCallResponse stored = server(8);
        // Comparing the Instant string checks that the server received the local pick converted
        // with the zone's offset, not bare wall-clock time.
        assertEquals(chosen.toInstant().toString(), stored.data.follow_up_at);
        // The server's timeline note quotes the follow-up through the same formatter.
        assertEquals("Follow-up at " + Formatters.formatDateTime(chosen.toInstant().toString()),
                stored.timeline.get(0).note);
        assertTrue(text(R.id.callReceivedAt).contains("Follow-up"));
    }

    @Test
    public void failedUpdateReloadsTheCallAndSaysItFailed() throws InterruptedException {
        // Call 10 is opened with a valid token, which is then swapped for an invalid one before
        // the update.
        open(10, null);
        SessionManager session = new SessionManager(app());
        String token = session.getToken();
        session.saveToken("expired");
        // The stand-in answers one request at a time: holding it lets the token come back to life
        // once the update has gone out, so that the update is refused and the reload is not.
        synchronized (server) {
            update(3, "Someone else", "lost");
            // A server thread named HTTP-Dispatcher blocked on the held monitor shows that the
            // update has reached the server, so the token can be restored.
            while (Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
                    thread.getName().startsWith("HTTP-Dispatcher") && thread.getState() == Thread.State.BLOCKED)) {
                Thread.sleep(5);
            }
            session.saveToken(token);
        }
        // The reload after the failure puts the stored name back in place of the one typed.
        waitFor(() -> "Vikram Rao".equals(String.valueOf(((TextInputEditText) detail.findViewById(R.id.nameInput)).getText())));

        assertEquals("Status update failed", ShadowToast.getTextOfLatestToast());
        // The refused update left the server's status at new.
        assertEquals("new", server(10).data.status.slug);
    }

    @Test
    public void callOpensTheDialerWithTheSanitizedNumberPinnedToAnotherApp() {
        // Two apps answer ACTION_DIAL: this app itself and the system dialer.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+919845004119"));
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addResolveInfoForIntent(dial, resolveInfo(app().getPackageName()));
        packages.addResolveInfoForIntent(dial, resolveInfo("com.android.dialer"));
        // The number extra has spaces, and the dial URI must carry it without them.
        open(3, "+91 98450 04119");

        detail.findViewById(R.id.callButton).performClick();

        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, started.getAction());
        assertEquals("tel:+919845004119", started.getDataString());
        // The intent is pinned to the other package, so the screen does not hand the dial back to
        // itself.
        assertEquals("com.android.dialer", started.getPackage());
    }

    /**
     * A package and activity name are all ShadowPackageManager needs to list this resolver for the
     * intent.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Dial";
        return info;
    }

    @Test
    public void whatsAppSendsTheTemplateAsWebLinkOrToTheInstalledAppOrThroughAChooser() {
        // {number} in the saved template is replaced with the call's number when the message is
        // built.
        new SessionManager(app()).saveTemplate("Hi {number}, thanks!");
        // The expected link puts the number in the path and the filled template, form-encoded, in
        // the text parameter.
        String link = "https://wa.me/+919845006865?text=Hi+%2B91-98450-06865%2C+thanks%21";
        open(5, null);

        // Call 5 is opened with no chat app installed, so the button opens the web link with no
        // target package.
        detail.findViewById(R.id.whatsappButton).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(link, web.getDataString());
        assertNull(web.getPackage());

        // With only this package installed, the intent goes straight to it.
        install("com.whatsapp.w4b");
        detail.findViewById(R.id.whatsappButton).performClick();
        assertEquals("com.whatsapp.w4b", shadowOf(detail).getNextStartedActivity().getPackage());

        // With both packages installed, a chooser lists them; item 0 is the one added last, and
        // its intent carries the same link.
        install("com.whatsapp");
        detail.findViewById(R.id.whatsappButton).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        Intent app = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.whatsapp", app.getPackage());
        assertEquals(link, app.getDataString());
    }

    /**
     * Installed packages stay installed for the rest of the test, so each install adds to the
     * earlier ones.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
