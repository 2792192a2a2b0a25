/*
 * Shows the user's calls as a paged, searchable list and keeps it in step with the status filter,
 * sort options, pull-to-refresh and network changes. Changes to search, filters, sort and page all
 * go through loadCalls, which fetches one page on a background thread and posts the result back
 * through the main-thread handler. isLoading and reloadPending allow one fetch at a time and rerun
 * it when criteria change mid-flight. The status list is loaded before the first page, so onResume
 * goes through ensureStatusesThenLoad. Date, follow-up and sort options are applied on the device
 * to the returned page, while paging comes from the server's meta.
 */
package com.syreno.caller.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.syreno.caller.R;
import com.syreno.caller.databinding.ActivityDashboardBinding;
import com.syreno.caller.network.dto.CallDto;
import com.syreno.caller.network.dto.PagedResponse;
import com.syreno.caller.network.dto.StatusDto;
import com.syreno.caller.repository.AuthRepository;
import com.syreno.caller.repository.CallRepository;
import com.syreno.caller.session.SessionManager;
import com.syreno.caller.ui.adapter.CallAdapter;
import com.syreno.caller.util.Formatters;
import com.syreno.caller.util.UiAnimations;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardActivity extends AppCompatActivity {
    private ActivityDashboardBinding binding;
    private CallAdapter adapter;
    private CallRepository callRepository;
    private SessionManager sessionManager;
    private AuthRepository authRepository;
    /**
     * Main-thread handler that posts background results back to the UI and also acts as the
     * debounce timer for search input.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Empty means no search; loadCalls sends null instead of an empty string.
     */
    private String currentQuery = "";
    /**
     * True while a fetch is in flight; loadCalls then refuses to start a second one and sets
     * reloadPending instead.
     */
    private boolean isLoading = false;
    /**
     * Set when a load is requested during a fetch; the finished fetch then discards its page and
     * starts again with the current criteria.
     */
    private boolean reloadPending = false;
    private final List<StatusDto> statuses = new ArrayList<>();
    /**
     * Null means all statuses, and it is also the value that turns on the status chip on each row.
     */
    private Integer selectedStatusId = null;
    /**
     * One-based; reset to 1 whenever search, filter or sort change, and overwritten by the
     * server's current_page after each successful fetch.
     */
    private int currentPage = 1;
    private int lastPage = 1;
    private int totalItems = 0;
    private final int pageSize = 10;
    private boolean followUpsOnly = false;
    /**
     * Last processed page, shown again at the start of a non-manual load so the list does not
     * blank while fetching.
     */
    private List<CallDto> lastLoaded = new ArrayList<>();
    /**
     * Set by pull-to-refresh; makes the next completed load refetch statuses and show a toast, and
     * is cleared there.
     */
    private boolean manualRefreshTriggered = false;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * NEWEST and OLDEST order the page by received_at; DATE keeps only calls received on the
     * chosen local day, newest first.
     */
    private enum SortMode { NEWEST, OLDEST, DATE }

    private SortMode sortMode = SortMode.NEWEST;
    /**
     * Bounds of the chosen day as epoch millis, start inclusive and end exclusive; both are null
     * when no day is chosen.
     */
    private Long selectedDayStart = null;
    private Long selectedDayEnd = null;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

    /**
     * Builds the view, repositories and list; loading itself waits for onResume, which runs after
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDashboardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        callRepository = new CallRepository();
        authRepository = new AuthRepository(this);
        sessionManager = authRepository.session();

        setupList();
        setupInteractions();

        UiAnimations.playIntro(binding.headerLabel, binding.headerSubtitle, binding.searchCard);

        // The network callback stays registered for the activity's whole lifetime and is removed
        // in onDestroy.
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        registerNetworkCallback();
    }

    /**
     * Runs on every return to this screen, such as back from a call's detail or from settings, so
     * the list restarts at page 1 and is reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a token the user is sent to login and this screen finishes before any request is
        // made.
        if (sessionManager.getToken() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        currentPage = 1;
        ensureStatusesThenLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterNetworkCallback throws if the callback was never registered, as when
        // registration failed, so the exception is swallowed.
        if (connectivityManager != null && networkCallback != null) {
            try { connectivityManager.unregisterNetworkCallback(networkCallback); } catch (Exception ignored) { }
        }
    }

    private void setupInteractions() {
        binding.settingsButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        });

        binding.filterButton.setOnClickListener(v -> showSortMenu());

        // Follow-up filtering happens on the device, but the page is still refetched from page 1.
        binding.followUpToggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
            followUpsOnly = isChecked;
            currentPage = 1;
            loadCalls();
        });

        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Each change cancels the pending search, tagged with this watcher as token, and
            // schedules a new one 250 ms later, so a word typed quickly sends one request after
            // the last keystroke.
            @Override public void afterTextChanged(Editable s) {
                handler.removeCallbacksAndMessages(this);
                handler.postDelayed(() -> {
                    currentQuery = s != null ? s.toString().trim() : "";
                    currentPage = 1;
                    loadCalls();
                }, this, 250);
            }
        });

        binding.swipeRefresh.setOnRefreshListener(() -> {
            manualRefreshTriggered = true;
            loadCalls();
        });

        binding.prevPageButton.setOnClickListener(v -> {
            // The bounds come from the last server meta; updatePaginationUi also disables the
            // buttons at the ends.
            if (currentPage > 1) {
                currentPage--;
                loadCalls();
            }
        });

        binding.nextPageButton.setOnClickListener(v -> {
            if (currentPage < lastPage) {
                currentPage++;
                loadCalls();
            }
        });

        // The toast lists follow-ups from rows already on screen, because loadCalls only starts a
        // background fetch and returns before new data arrives.
        binding.swipeRefresh.setOnRefreshListener(() -> {
            manualRefreshTriggered = true;
            loadCalls();
            // show upcoming-followup toast
            List<CallDto> upcoming = upcomingFollowUps(adapter.getItems());
            if (!upcoming.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                // At most three entries, soonest first, each named by contact name or, when that
                // is null, by the incoming number.
                int count = Math.min(3, upcoming.size());
                for (int i = 0; i < count; i++) {
                    CallDto c = upcoming.get(i);
                    sb.append(c.contact_name != null ? c.contact_name : c.incoming_number).append(" at ")
                            .append(Formatters.formatDateTime(c.follow_up_at));
                    if (i < count - 1) sb.append("\n");
                }
                Toast.makeText(this, "Upcoming follow-ups:\n" + sb, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setupList() {
        // Tapping a row opens its detail screen through openCall.
        adapter = new CallAdapter(this::openCall);
        binding.callsRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.callsRecycler.setAdapter(adapter);
    }

    /**
     * Rebuilds the status spinner with an all-statuses entry first whose id is null, so labels and
     * ids share indexes: position 0 is all, position i is statuses[i - 1]. The entry matching
     * selectedStatusId is selected, or the first one when none matches.
     */
    private void setupStatusFilter() {
        List<String> labels = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        labels.add(getString(R.string.filter_all_statuses));
        ids.add(null);
        for (StatusDto status : statuses) {
            labels.add(status.name);
            ids.add(status.id);
        }
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, labels);
        statusAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        binding.statusFilterSpinner.setAdapter(statusAdapter);
        int selectedIndex = 0;
        if (selectedStatusId != null) {
            for (int i = 0; i < ids.size(); i++) {
                Integer idVal = ids.get(i);
                if (idVal != null && idVal.equals(selectedStatusId)) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        binding.statusFilterSpinner.setSelection(selectedIndex, false);
        binding.statusFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Integer chosenId = ids.get(position);
                // Reloads only when the chosen id differs from the current one, so a callback for
                // the already active entry, as when the spinner is rebuilt on resume, starts no
                // extra load.
                if ((chosenId == null && selectedStatusId != null) || (chosenId != null && !chosenId.equals(selectedStatusId))) {
                    selectedStatusId = chosenId;
                    adapter.setShowStatusChip(selectedStatusId == null);
                    currentPage = 1;
                    loadCalls();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void openCall(CallDto call) {
        Intent intent = new Intent(this, CallDetailActivity.class);
        // The detail screen receives the call's id and number under the extras call_id and
        // call_number.
        intent.putExtra("call_id", call.id);
        intent.putExtra("call_number", call.incoming_number);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Statuses are fetched only while the list is empty; later resumes reuse them and go straight
     * to loading calls.
     */
    private void ensureStatusesThenLoad() {
        if (!statuses.isEmpty()) {
            setupStatusFilter();
            loadCalls();
            return;
        }
        // With isLoading set here, any loadCalls triggered before statuses arrive only sets
        // reloadPending instead of fetching.
        setLoading(true);
        new Thread(() -> {
            List<StatusDto> fetched = callRepository.loadStatuses(true);
            // A null result leaves the list empty, so the next resume tries the fetch again.
            if (fetched != null) {
                statuses.clear();
                statuses.addAll(fetched);
                for (StatusDto status : statuses) {
                    // The default choice is the first status whose slug is new, ignoring case, or
                    // that is marked default; failing that, the first status.
                    if ("new".equalsIgnoreCase(status.slug) || status.is_default) {
                        selectedStatusId = status.id;
                        break;
                    }
                }
                if (selectedStatusId == null && !statuses.isEmpty()) {
                    selectedStatusId = statuses.get(0).id;
                }
            }
            // Back on the main thread the spinner is built and the first page is loaded with the
            // chosen status.
            handler.post(() -> {
                adapter.setShowStatusChip(selectedStatusId == null);
                setLoading(false);
                setupStatusFilter();
                loadCalls();
            });
        }).start();
    }

    /**
     * Fetches the current page for the chosen status and query on a background thread, applies the
     * device-side filters and sort there, and posts the result to the main thread.
     */
    private void loadCalls() {
        if (isLoading) {
            reloadPending = true;
            return;
        }
        reloadPending = false;
        setLoading(true);
        // Redisplays the previous page right away unless this is a pull-to-refresh.
        if (!manualRefreshTriggered && !lastLoaded.isEmpty()) {
            adapter.submit(lastLoaded);
            binding.emptyState.setVisibility(lastLoaded.isEmpty() ? View.VISIBLE : View.GONE);
        }
        new Thread(() -> {
            // Statuses are refetched only on pull-to-refresh or when none are held; otherwise
            // fetched stays null and the list is kept.
            List<StatusDto> fetched = manualRefreshTriggered || statuses.isEmpty()
                    ? callRepository.loadStatuses(true) : null;
            CallRepository.CallPageResult result = callRepository.fetchCalls(
                    currentPage,
                    selectedStatusId,
                    currentQuery.isEmpty() ? null : currentQuery,
                    pageSize
            );
            PagedResponse<CallDto> response = result.page;
            // A failed request leaves response null; data then falls back to an empty list so the
            // filters still run.
            List<CallDto> data = response != null && response.data != null ? response.data : new ArrayList<>();
            // Date and follow-up filters act on this page only, so a page can show fewer than
            // pageSize rows while the totals count all server results.
            List<CallDto> processed = applySortAndFilter(data);
            handler.post(() -> {
                setLoading(false);
                // An empty or failed status fetch keeps the current list.
                if (fetched != null && !fetched.isEmpty()) {
                    statuses.clear();
                    statuses.addAll(fetched);
                }
                if (reloadPending) {
                    // The criteria changed while this page loaded, so it is dropped for theirs.
                    loadCalls();
                    return;
                }
                adapter.setShowStatusChip(selectedStatusId == null);
                adapter.submit(processed);
                lastLoaded = processed;
                binding.emptyState.setVisibility(processed.isEmpty() ? View.VISIBLE : View.GONE);
                if (response != null && response.meta != null) {
                    // Page numbers are clamped to at least 1, so a meta with current_page 0 and
                    // last_page 0 shows page 1 of 1 with both buttons disabled.
                    currentPage = Math.max(1, response.meta.current_page);
                    lastPage = Math.max(1, response.meta.last_page);
                    totalItems = response.meta.total;
                    updatePaginationUi();
                    hideOfflineOverlay();
                }
                // On failure the list was already emptied above; paging is disabled and the
                // offline overlay shown, which the retry button or the network callback later
                // clears.
                if (response == null) {
                    String message = result.error != null ? result.error : getString(R.string.error_generic);
                    showErrorBanner(message);
                    binding.pageMeta.setText("");
                    binding.prevPageButton.setEnabled(false);
                    binding.nextPageButton.setEnabled(false);
                    showOfflineOverlay();
                }
                // The reload-pending branch returns before this, so a pull-to-refresh interrupted
                // by another change still refetches statuses and shows the toast on the following
                // load.
                if (manualRefreshTriggered) {
                    Toast.makeText(this, "Refreshed", Toast.LENGTH_SHORT).show();
                    manualRefreshTriggered = false;
                }
            });
        }).start();
    }

    /**
     * Keeps calls received inside the chosen day when in DATE mode with both bounds set, and only
     * calls with a non-empty follow_up_at when the toggle is on, then orders the rest by
     * received_at.
     */
    private List<CallDto> applySortAndFilter(List<CallDto> source) {
        List<CallDto> filtered = new ArrayList<>();
        for (CallDto call : source) {
            long ts = parseIsoMillis(call.received_at);
            if (sortMode == SortMode.DATE && selectedDayStart != null && selectedDayEnd != null) {
                // With the day starting at S, a call at S is kept and one at S + 86,400,000 is
                // dropped; calls whose time fails to parse have ts 0 and are dropped too.
                if (ts < selectedDayStart || ts >= selectedDayEnd) continue;
            }
            if (followUpsOnly) {
                if (call.follow_up_at == null || call.follow_up_at.isEmpty()) continue;
            }
            filtered.add(call);
        }
        // ArrayList.sort is stable, so equal times, including every unparsed one at 0, keep the
        // server's order; unparsed times land last when newest first and first in OLDEST.
        filtered.sort((a, b) -> {
            long ta = parseIsoMillis(a.received_at);
            long tb = parseIsoMillis(b.received_at);
            if (sortMode == SortMode.OLDEST) return Long.compare(ta, tb);
            return Long.compare(tb, ta); // newest and date-filtered fallback
        });
        return filtered;
    }

    /**
     * Null or text that Instant.parse rejects becomes 0, the epoch, so bad timestamps fall outside
     * any chosen day and before any follow-up time.
     */
    private long parseIsoMillis(String iso) {
        if (iso == null) return 0L;
        try {
            return Instant.parse(iso).toEpochMilli();
        } catch (DateTimeParseException e) {
            return 0L;
        }
    }

    private void showSortMenu() {
        // The date entry shows the chosen day when one is set, otherwise a prompt to pick one.
        String dateLabel = selectedDayStart != null
                ? getString(R.string.sort_date_label, dayFormat.format(new Date(selectedDayStart)))
                : getString(R.string.sort_date_pick);
        String[] options = new String[]{
                getString(R.string.sort_desc),
                getString(R.string.sort_asc),
                dateLabel
        };
        // Maps sortMode to option index: NEWEST 0, OLDEST 1, DATE 2.
        int checked = sortMode == SortMode.OLDEST ? 1 : (sortMode == SortMode.DATE ? 2 : 0);
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.sort_title)
                .setSingleChoiceItems(options, checked, (sortDialog, which) -> {
                            if (which == 0) {
                                sortMode = SortMode.NEWEST;
                                clearDateFilter();
                                currentPage = 1;
                                loadCalls();
                                sortDialog.dismiss();
                            } else if (which == 1) {
                                sortMode = SortMode.OLDEST;
                                clearDateFilter();
                                currentPage = 1;
                                loadCalls();
                                sortDialog.dismiss();
                            } else {
                                // The date option leaves sortMode unchanged until a day is picked,
                                // so cancelling the picker keeps the previous mode.
                                sortDialog.dismiss();
                                openDatePicker();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void openDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the chosen day, or on today when none is set.
        if (selectedDayStart != null) calendar.setTimeInMillis(selectedDayStart);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, (view, pickedYear, pickedMonth, pickedDay) -> {
            Calendar chosen = Calendar.getInstance();
            chosen.set(Calendar.YEAR, pickedYear);
            chosen.set(Calendar.MONTH, pickedMonth);
            chosen.set(Calendar.DAY_OF_MONTH, pickedDay);
            // Moves the picked day to local midnight so it becomes the inclusive start bound.
            chosen.set(Calendar.HOUR_OF_DAY, 0);
            chosen.set(Calendar.MINUTE, 0);
            chosen.set(Calendar.SECOND, 0);
            chosen.set(Calendar.MILLISECOND, 0);
            selectedDayStart = chosen.getTimeInMillis();
            // The end is 24 × 60 × 60 × 1000 = 86,400,000 ms after the start.
            selectedDayEnd = selectedDayStart + 24 * 60 * 60 * 1000L;
            sortMode = SortMode.DATE;
            currentPage = 1;
            loadCalls();
        }, year, month, day);
        // The neutral button clears the date filter and falls back to newest first.
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear_date),
                (clearDialog, which) -> {
                    clearDateFilter();
                    currentPage = 1;
                    loadCalls();
                });
        dialog.show();
    }

    private void clearDateFilter() {
        selectedDayStart = null;
        selectedDayEnd = null;
        // Only DATE falls back to NEWEST; an OLDEST order is kept.
        if (sortMode == SortMode.DATE) {
            sortMode = SortMode.NEWEST;
        }
    }

    /**
     * Example: page 1 of 3 leaves previous disabled and next enabled; page 3 of 3 is the reverse.
     */
    private void updatePaginationUi() {
        binding.pageMeta.setText(
                getString(R.string.pagination_meta_text, currentPage, lastPage, totalItems)
        );
        binding.prevPageButton.setEnabled(currentPage > 1);
        binding.nextPageButton.setEnabled(currentPage < lastPage);
    }

    /**
     * Returns calls whose follow_up_at is now or later, soonest first; empty times are skipped and
     * unparsable ones drop out because they parse to 0.
     */
    private List<CallDto> upcomingFollowUps(List<CallDto> source) {
        List<CallDto> due = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (CallDto call : source) {
            if (call.follow_up_at == null || call.follow_up_at.isEmpty()) continue;
            long ts = parseIsoMillis(call.follow_up_at);
            if (ts >= now) {
                due.add(call);
            }
        }
        due.sort((a, b) -> Long.compare(parseIsoMillis(a.follow_up_at), parseIsoMillis(b.follow_up_at)));
        return due;
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
        binding.loadingIndicator.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.dashboardLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Stops the swipe spinner both when a load starts and when it ends, so only the two
        // loading views mark progress.
        binding.swipeRefresh.setRefreshing(false);
    }

    private void showOfflineOverlay() {
        binding.offlineOverlay.setVisibility(View.VISIBLE);
        // The retry listener is set again on each failure and restarts from page 1.
        binding.retryButton.setOnClickListener(v -> {
            currentPage = 1;
            loadCalls();
        });
    }

    private void hideOfflineOverlay() {
        binding.offlineOverlay.setVisibility(View.GONE);
    }

    private void showErrorBanner(String message) {
        Snackbar snackbar = Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_LONG);
        snackbar.setBackgroundTint(getColor(R.color.mutedSurface));
        snackbar.setTextColor(getColor(R.color.textPrimary));
        snackbar.show();
    }

    private void registerNetworkCallback() {
        if (connectivityManager == null) return;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        // onAvailable runs off the main thread, so its work is posted to the handler; it reloads
        // from page 1 only while the offline overlay shows, that is after a failed load.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                handler.post(() -> {
                    if (binding.offlineOverlay.getVisibility() == View.VISIBLE) {
                        hideOfflineOverlay();
                        currentPage = 1;
                        loadCalls();
                    }
                });
            }
        };
        // A registration failure is ignored; recovery then depends on the retry button.
        try {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        } catch (Exception ignored) { }
    }
}
