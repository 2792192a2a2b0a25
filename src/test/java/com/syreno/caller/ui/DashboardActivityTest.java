/*
 * Drives DashboardActivity's call list against the stub server after signing in. open builds the
 * screen and waits for the page meta line and for no running load. rows reads the adapter's list,
 * and row binds a fresh view holder so a row's visible texts can be read by position. waitForMeta
 * waits for the "Page x of y · n calls" line after each filter, search, sort or page change. The
 * tests cover paging, opening a call, status and follow-up filters, search, sort, day filter,
 * pull-to-refresh and the offline overlay.
 */
package com.syreno.caller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syreno.caller.R;
import com.syreno.caller.ServerTestBase;
import com.syreno.caller.network.dto.CallDto;
import com.syreno.caller.repository.CallRepository;
import com.syreno.caller.session.SessionManager;
import com.syreno.caller.ui.adapter.CallAdapter;
import com.syreno.caller.util.Formatters;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;

public class DashboardActivityTest extends ServerTestBase {
    private DashboardActivity dashboard;

    @Before
    public void signInFirst() {
        signIn();
    }

    private void open() {
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Meta text alone could show before the first load ends, so the loading indicator must be
        // hidden too.
        waitFor(() -> text(R.id.pageMeta).length() > 0 && !isLoading());
    }

    private boolean isLoading() {
        return dashboard.findViewById(R.id.loadingIndicator).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return String.valueOf(((TextView) dashboard.findViewById(id)).getText());
    }

    private CallAdapter adapter() {
        return (CallAdapter) ((RecyclerView) dashboard.findViewById(R.id.callsRecycler)).getAdapter();
    }

    private List<CallDto> rows() {
        return adapter().getItems();
    }

    /** The row view that the adapter binds for the call at the position. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private View row(int position) {
        RecyclerView recycler = dashboard.findViewById(R.id.callsRecycler);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // The holder is created and bound outside the RecyclerView's layout, so any position can
        // be read whether or not it is on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Hidden views read as null, so asserts can tell a hidden field from an empty one.
        return view.getVisibility() == View.VISIBLE ? String.valueOf(view.getText()) : null;
    }

    /**
     * Rows are found by call id because their order depends on the server's sort.
     */
    private int position(int callId) {
        for (int i = 0; i < rows().size(); i++) {
            if (rows().get(i).id == callId) return i;
        }
        // Fails with the id when the call is not on the current page.
        throw new AssertionError("call " + callId + " not listed");
    }

    /** Waits until no load runs and the page meta reads the expected text. */
    private void waitForMeta(String meta) {
        // Checking the load as well matters when the expected text equals the current one, as
        // after a refresh: only a finished load proves the reload is done.
        waitFor(() -> meta.equals(text(R.id.pageMeta)) && !isLoading());
    }

    /**
     * Status positions as the tests use them: 0 lists all statuses and 3 is Call back; the default
     * is New.
     */
    private void chooseStatus(int position) {
        ((Spinner) dashboard.findViewById(R.id.statusFilterSpinner)).setSelection(position);
    }

    /**
     * The filter button opens a list dialog: item 1 sorts oldest first, and item 2 opens the day
     * picker.
     */
    private void chooseSort(int which) {
        dashboard.findViewById(R.id.filterButton).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the list view item fires the dialog's item listener as a tap would.
        menu.getListView().performItemClick(null, which, which);
    }

    @Test
    public void listShowsDefaultStatusRowsPageMetaAndPages() {
        open();
        Spinner filter = dashboard.findViewById(R.id.statusFilterSpinner);
        assertEquals("New", filter.getSelectedItem());
        // 17 calls of the default status at 10 per page give 2 pages, and the first one is full.
        assertEquals("Page 1 of 2 · 17 calls", text(R.id.pageMeta));
        assertEquals(10, rows().size());
        // Previous is disabled on the first page.
        assertFalse(dashboard.findViewById(R.id.prevPageButton).isEnabled());

        // A named call shows the name first, the number second, its latest note and the formatted
        // received time.
        View named = row(position(1));
        assertEquals("Meera Shah", text(named, R.id.primaryTitle));
        assertEquals("+919845001373", text(named, R.id.secondaryTitle));
        assertEquals("Asked for the price list", text(named, R.id.callNote));
        assertEquals(Formatters.formatDateTime("2026-12-17T12:07:00Z"), text(named, R.id.callTime));
        // An unnamed call shows its number as the title, hides the second title, and shows a
        // placeholder note. With a single status filtered, the status chip is hidden.
        View unnamed = row(position(2));
        assertEquals("+919845002746", text(unnamed, R.id.primaryTitle));
        assertEquals(null, text(unnamed, R.id.secondaryTitle));
        assertEquals("No note yet", text(unnamed, R.id.callNote));
        assertEquals(null, text(unnamed, R.id.callStatus));

        dashboard.findViewById(R.id.nextPageButton).performClick();
        waitForMeta("Page 2 of 2 · 17 calls");
        // Page 2 holds the rest: 17 − 10 = 7 rows, and Next is disabled on the last page.
        assertEquals(7, rows().size());
        assertFalse(dashboard.findViewById(R.id.nextPageButton).isEnabled());
        dashboard.findViewById(R.id.prevPageButton).performClick();
        waitForMeta("Page 1 of 2 · 17 calls");
    }

    @Test
    public void rowAndItsViewButtonOpenTheCall() throws Exception {
        open();
        // A listed call, with its status and assigned caller, can go on as a serializable extra.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A Java serialization round trip shows that the listed call and its nested status and
        // assigned caller can travel as an Intent extra.
        new ObjectOutputStream(bytes).writeObject(rows().get(position(1)));
        CallDto copy = (CallDto) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("New", copy.status.name);
        assertEquals("asha@crm.example", copy.assigned_caller.user.email);

        View row = row(position(1));
        // Both the row click and the View button queue an activity start, so the loop reads two
        // intents, each with the call's id and number.
        row.performClick();
        row.findViewById(R.id.viewButton).performClick();
        for (int i = 0; i < 2; i++) {
            Intent next = shadowOf(dashboard).getNextStartedActivity();
            assertEquals(CallDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("call_id", -1));
            assertEquals("+919845001373", next.getStringExtra("call_number"));
        }
    }

    @Test
    public void allStatusesShowsAStatusChipOnEachRow() {
        open();
        chooseStatus(0);
        // All statuses give 25 calls, which is 3 pages at 10 per page.
        waitForMeta("Page 1 of 3 · 25 calls");
        // With every status listed, each row shows its own status chip.
        assertEquals("Call back", text(row(position(4)), R.id.callStatus));
        assertEquals("Interested", text(row(position(6)), R.id.callStatus));

        chooseStatus(3);
        waitForMeta("Page 1 of 1 · 3 calls");
        // Filtering to Call back leaves 3 calls, and the chip is hidden again.
        for (CallDto call : rows()) assertEquals("Call back", call.status.name);
        assertEquals(null, text(row(0), R.id.callStatus));
    }

    @Test
    public void searchGoesToTheServerAfterThePauseAndAnEmptyResultShowsTheEmptyState() {
        open();
        ((EditText) dashboard.findViewById(R.id.searchInput)).setText("price list");
        // waitFor's 50 ms looper steps let the typing pause run out before the search is sent; "1
        // calls" is the screen's own wording.
        waitForMeta("Page 1 of 1 · 1 calls");
        assertEquals(1, rows().get(0).id);

        ((EditText) dashboard.findViewById(R.id.searchInput)).setText("no such lead");
        waitForMeta("Page 1 of 1 · 0 calls");
        // A search with no match gives 0 calls and shows the empty state.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.emptyState).getVisibility());
    }

    @Test
    public void searchTypedWhileTheStatusesOrAPageLoadIsLoadedOnceThatEnds() throws InterruptedException {
        // The screen is built while the server is held, so its first request, for the statuses,
        // stays unanswered.
        synchronized (server) {
            dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        }
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5); // the statuses are posted
        EditText search = dashboard.findViewById(R.id.searchInput);
        // The search is typed while that request is pending, and it must still be applied once the
        // load ends.
        search.setText("price list");
        waitForMeta("Page 1 of 1 · 1 calls");

        search.setText("");
        waitForMeta("Page 1 of 2 · 17 calls");
        // With the server held again, the next-page request stays pending while a new search is
        // typed.
        synchronized (server) {
            dashboard.findViewById(R.id.nextPageButton).performClick();
            search.setText("price list");
            // 300 ms of looper time lets the typing pause run out while the page load still waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        waitForMeta("Page 1 of 1 · 1 calls");
        // The search result, not the page that was pending, ends up listed.
        assertEquals(1, rows().get(0).id);
    }

    @Test
    public void followUpsOnlyKeepsCallsWithAFollowUpTime() {
        open();
        chooseStatus(0);
        waitForMeta("Page 1 of 3 · 25 calls");
        ((CheckBox) dashboard.findViewById(R.id.followUpToggle)).setChecked(true);
        waitFor(() -> rows().size() == 2 && !isLoading());
        for (CallDto call : rows()) assertNotNull(call.follow_up_at);
    }

    @Test
    public void sortMenuOrdersOldestFirstThenFiltersOnePickedDayAndClearsIt() {
        open();
        chooseSort(1);
        // The wait checks the first two rows so it ends only once the new order has arrived.
        waitFor(() -> !isLoading() && Instant.parse(rows().get(0).received_at)
                .isBefore(Instant.parse(rows().get(1).received_at)));
        List<CallDto> rows = rows();
        assertEquals(10, rows.size());
        // Each row's received time is strictly later than the one before.
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Instant.parse(rows.get(i - 1).received_at).isBefore(Instant.parse(rows.get(i).received_at)));
        }

        // The day is taken from a known call's receive time in the device zone, so the filter has
        // calls to match in any zone.
        LocalDate day = Instant.parse("2026-12-16T09:21:00Z").atZone(ZoneId.systemDefault()).toLocalDate();
        chooseSort(2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes a zero-based month, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Fewer than 10 rows shows the day filter was applied; every remaining row must fall on
        // the picked day.
        waitFor(() -> rows().size() < 10 && !isLoading());
        assertFalse(rows().isEmpty());
        for (CallDto call : rows()) {
            assertEquals(day, Instant.parse(call.received_at).atZone(ZoneId.systemDefault()).toLocalDate());
        }

        chooseSort(2);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> rows().size() == 10 && !isLoading());
    }

    @Test
    public void pullToRefreshReloadsSaysRefreshedAndListsUpcomingFollowUps() throws Exception {
        // A follow-up a day ahead for call 11, in whole seconds, makes it an upcoming follow-up in
        // the refresh toast.
        String tomorrow = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString();
        assertNotNull(new CallRepository().updateStatus(11, 3, null, null, tomorrow));
        open();
        chooseStatus(3);
        waitForMeta("Page 1 of 1 · 3 calls");

        // The swipe listener is read by reflection and called directly, doing what a pull gesture
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(dashboard.findViewById(R.id.swipeRefresh))).onRefresh();
        // The upcoming-follow-ups toast is already shown when onRefresh returns. Then "Refreshed"
        // replaces it once the reload ends.
        String upcoming = ShadowToast.getTextOfLatestToast();
        assertTrue(upcoming, upcoming.startsWith("Upcoming follow-ups:\nAnita Joshi at " + Formatters.formatDateTime(tomorrow)));
        waitFor(() -> "Refreshed".equals(ShadowToast.getTextOfLatestToast()));
        // The meta text is unchanged by the reload, so waitForMeta's loading check is what makes
        // this wait for the reload to finish.
        waitForMeta("Page 1 of 1 · 3 calls");
    }

    @Test
    public void failedLoadShowsServerTextAndOfflineOverlayThenRetryAndNetworkReturnReload() {
        SessionManager session = new SessionManager(app());
        String token = session.getToken();
        // With an invalid token the server refuses the load, and its message text reaches the
        // snackbar.
        session.saveToken("expired");
        dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View overlay = dashboard.findViewById(R.id.offlineOverlay);
        waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        waitFor(() -> dashboard.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertTrue(text(com.google.android.material.R.id.snackbar_text).contains("Unauthenticated."));

        // With the token restored, Retry hides the overlay and lists rows again.
        session.saveToken(token);
        dashboard.findViewById(R.id.retryButton).performClick();
        waitFor(() -> overlay.getVisibility() == View.GONE && !rows().isEmpty());

        // A failed page change shows the overlay as well.
        session.saveToken("expired");
        dashboard.findViewById(R.id.nextPageButton).performClick();
        waitFor(() -> overlay.getVisibility() == View.VISIBLE && !isLoading());
        session.saveToken(token);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling onAvailable on each registered network callback acts as the network coming back,
        // and that alone reloads the list.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        waitFor(() -> overlay.getVisibility() == View.GONE && !rows().isEmpty() && !isLoading());
    }
}
