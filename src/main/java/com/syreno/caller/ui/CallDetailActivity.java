/*
 * Shows one call record and lets the user change its status. onCreate reads a call id and an
 * optional number from the intent. loadData then fetches the call and the status list on a
 * background thread and posts the results to the main thread, where bindCall, bindStatuses and
 * bindTimeline fill the views. The update button checks the spinner choice and contact name, may
 * ask for a follow-up date and time, and hands off to performStatusUpdate, which rebinds from the
 * server reply or reloads the call on failure. The cache fields keep last known values so a reply
 * that omits them does not blank the screen.
 */
package com.syreno.caller.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syreno.caller.R;
import com.syreno.caller.databinding.ActivityCallDetailBinding;
import com.syreno.caller.network.dto.CallDto;
import com.syreno.caller.network.dto.CallerCallResponse;
import com.syreno.caller.network.dto.StatusDto;
import com.syreno.caller.network.dto.StatusLogDto;
import com.syreno.caller.network.dto.UpdateStatusResponse;
import com.syreno.caller.repository.CallRepository;
import com.syreno.caller.session.SessionManager;
import com.syreno.caller.ui.adapter.TimelineAdapter;
import com.syreno.caller.util.Formatters;
import com.syreno.caller.util.UiAnimations;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class CallDetailActivity extends AppCompatActivity {

    /**
     * Produces an ISO string with the device zone's offset, ending in something like
     * T14:30:00+02:00, which is sent as the follow-up time.
     */
    private static final DateTimeFormatter FOLLOW_UP_FORMATTER = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

    private ActivityCallDetailBinding binding;
    private CallRepository callRepository;
    private SessionManager sessionManager;
    private TimelineAdapter timelineAdapter;
    /**
     * Bound to the main looper; each background thread posts its view updates through it, since
     * views may only be touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts as the intent extra and is replaced by the server's id whenever that id is positive.
     */
    private int callId;
    /**
     * Number passed in by the caller, used as the fallback for the title, dialer, WhatsApp and
     * contact name when the server gives none.
     */
    private String seedNumber;
    /**
     * These three caches hold the last non-empty name, number and received time, so later binds
     * and update replies missing them still show earlier values.
     */
    private String contactNameCache;
    private String incomingCache;
    private String receivedAtCache;
    private CallDto currentCall;
    /**
     * Spinner position i maps to statuses.get(i), so this list and the adapter labels must stay in
     * the same order.
     */
    private List<StatusDto> statuses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCallDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        callRepository = new CallRepository();
        sessionManager = new SessionManager(this);
        timelineAdapter = new TimelineAdapter();

        binding.timelineRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.timelineRecycler.setAdapter(timelineAdapter);

        // Defaults to -1 so a missing extra fails the check below.
        callId = getIntent().getIntExtra("call_id", -1);
        seedNumber = getIntent().getStringExtra("call_number");

        // A zero or negative id closes the screen; the return skips wiring listeners and loading
        // data for a call that cannot be fetched.
        if (callId <= 0) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Gives the title a value right away, before the network reply arrives.
        if (seedNumber != null && !seedNumber.isEmpty()) {
            binding.callNumberTitle.setText(seedNumber);
        }

        setupActions();
        UiAnimations.playIntro(binding.callNumberTitle, binding.updateCard, binding.timelineHeader);
        loadData();
    }

    /**
     * Returns the lowercased slug, else the lowercased name, else an empty string; a status with
     * slug "" and name "Callback" gives "callback", and a null status gives "".
     */
    private String statusKey(StatusDto status) {
        if (status == null) {
            return "";
        }
        if (status.slug != null && !status.slug.isEmpty()) {
            return status.slug.toLowerCase();
        }
        return status.name != null ? status.name.toLowerCase() : "";
    }

    private void setupActions() {
        binding.backButton.setOnClickListener(v -> finish());
        binding.callButton.setOnClickListener(v -> openDialer());
        binding.whatsappButton.setOnClickListener(v -> openWhatsApp());
        binding.updateButton.setOnClickListener(v -> attemptUpdate());
    }

    private void loadData() {
        // Both fetches run one after the other on the same new thread; setLoading(false) is posted
        // in both branches so the spinner always clears.
        setLoading(true);
        new Thread(() -> {
            CallerCallResponse resp = callRepository.fetchCall(callId);
            List<StatusDto> fetchedStatuses = callRepository.loadStatuses(false);
            handler.post(() -> {
                // Without call data there is nothing to show or update, so the screen closes.
                if (resp != null && resp.data != null) {
                    currentCall = resp.data;
                    bindCall();
                    // Runs after bindCall so currentCall is set and the spinner can preselect the
                    // call's current status.
                    bindStatuses(fetchedStatuses);
                    if (resp.timeline != null) {
                        bindTimeline(resp.timeline);
                    } else {
                        // An empty list still updates the badge to 0 and shows the empty-timeline
                        // view.
                        bindTimeline(new ArrayList<>());
                    }
                } else {
                    Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                    finish();
                }
                setLoading(false);
            });
        }).start();
    }

    private void bindCall() {
        if (currentCall == null) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The server number wins when non-null; if it is null or empty and an earlier number was
        // cached, the cached one is shown, and with neither the seed number is used.
        String numberDisplay = currentCall.incoming_number != null ? currentCall.incoming_number : seedNumber;
        if (currentCall.incoming_number != null && !currentCall.incoming_number.isEmpty()) {
            incomingCache = currentCall.incoming_number;
        } else if (incomingCache != null) {
            numberDisplay = incomingCache;
        }

        // An empty name from the server falls back to the cached name, so a name entered earlier
        // survives a reply that drops it.
        String displayName = currentCall.contact_name;
        if (displayName != null && !displayName.isEmpty()) {
            contactNameCache = displayName;
        } else if (contactNameCache != null && !contactNameCache.isEmpty()) {
            displayName = contactNameCache;
        }

        if (displayName != null && !displayName.isEmpty()) {
            // With a name the title reads as name, bullet, number, for example "Front desk • 555
            // 0100"; otherwise just the number.
            binding.callNumberTitle.setText(displayName + " • " + numberDisplay);
        } else {
            binding.callNumberTitle.setText(numberDisplay);
        }

        callId = currentCall.id > 0 ? currentCall.id : callId;

        if (currentCall.received_at != null && !currentCall.received_at.isEmpty()) {
            receivedAtCache = currentCall.received_at;
        }

        // Falls back to the cached time; if both are missing, Formatters.formatDateTime gets null.
        String receivedIso = currentCall.received_at != null && !currentCall.received_at.isEmpty()
                ? currentCall.received_at
                : receivedAtCache;

        String receivedLabel = Formatters.formatDateTime(receivedIso);
        // A follow-up time is appended to the same line, giving "received • Follow-up time".
        if (currentCall.follow_up_at != null && !currentCall.follow_up_at.isEmpty()) {
            receivedLabel = receivedLabel + " • Follow-up " + Formatters.formatDateTime(currentCall.follow_up_at);
        }
        binding.callReceivedAt.setText(receivedLabel);

        // Each bind resets the name field to the server value and clears the note, including after
        // a successful update.
        binding.nameInput.setText(currentCall.contact_name != null ? currentCall.contact_name : "");
        binding.noteInput.setText("");
    }

    private void bindStatuses(List<StatusDto> fetched) {
        // Used only when no statuses are held: the repository cache first, else the list that
        // loadData fetched off the main thread.
        if (statuses.isEmpty()) {
            List<StatusDto> cached = callRepository.getCachedStatuses();
            if (cached != null && !cached.isEmpty()) {
                statuses = cached;
            } else {
                statuses = fetched;
            }
        }

        // labels runs parallel to statuses; selectedIndex stays 0 unless a status id matches the
        // call's status, and if several match the last one wins.
        List<String> labels = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < statuses.size(); i++) {
            StatusDto status = statuses.get(i);
            labels.add(status.name);
            if (currentCall != null && currentCall.status != null && currentCall.status.id == status.id) {
                selectedIndex = i;
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, labels);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        binding.statusSpinner.setAdapter(adapter);
        // setSelection is skipped when there are no items, since position 0 would not exist.
        if (!statuses.isEmpty()) {
            binding.statusSpinner.setSelection(selectedIndex);
        }
        binding.statusSpinner.setPopupBackgroundResource(R.drawable.bg_spinner_dropdown);
    }

    /**
     * logs must not be null, as its size feeds the badge and decides whether the empty view shows.
     */
    private void bindTimeline(List<StatusLogDto> logs) {
        timelineAdapter.submit(logs);
        binding.timelineBadge.setText(String.valueOf(logs.size()));
        binding.timelineEmpty.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void attemptUpdate() {
        // Updating needs both a loaded call and at least one status to pick from.
        if (currentCall == null || statuses.isEmpty()) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            return;
        }

        // A Spinner with no selection reports a negative position, which this check rejects.
        int selectedIndex = binding.statusSpinner.getSelectedItemPosition();
        if (selectedIndex < 0 || selectedIndex >= statuses.size()) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            return;
        }

        StatusDto selected = statuses.get(selectedIndex);
        String note = Objects.toString(binding.noteInput.getText(), "").trim();
        String contactName = Objects.toString(binding.nameInput.getText(), "").trim();

        // A blank name field falls back to the call's name, then its number, then the seed number,
        // and the result is written back into the field so the user sees what will be sent.
        if (contactName.isEmpty()) {
            if (currentCall != null && currentCall.contact_name != null && !currentCall.contact_name.isEmpty()) {
                contactName = currentCall.contact_name;
            } else if (currentCall != null && currentCall.incoming_number != null && !currentCall.incoming_number.isEmpty()) {
                contactName = currentCall.incoming_number;
            } else if (seedNumber != null && !seedNumber.isEmpty()) {
                contactName = seedNumber;
            }
            binding.nameInput.setText(contactName);
        }

        // Because of the fallback above, this only fails when the status demands a name and every
        // fallback was empty too.
        if (requiresContactName(selected, contactName)) {
            binding.nameLayout.setError(getString(R.string.contact_name_required));
            binding.nameLayout.requestFocus();
            return;
        }
        binding.nameLayout.setError(null);

        if (requiresFollowUp(selected)) {
            promptForFollowUp(selected, note, contactName);
        } else {
            performStatusUpdate(selected, note, contactName, null);
        }
    }

    private boolean requiresContactName(StatusDto targetStatus, String contactName) {
        // Only an explicit TRUE flag counts; null is treated as not required.
        boolean require = targetStatus != null && Boolean.TRUE.equals(targetStatus.require_contact_name);
        return require && (contactName == null || contactName.isEmpty());
    }

    private boolean requiresFollowUp(StatusDto targetStatus) {
        // Same rule as requiresContactName: a null flag means no follow-up prompt.
        return targetStatus != null && Boolean.TRUE.equals(targetStatus.require_follow_up_time);
    }

    private void promptForFollowUp(StatusDto targetStatus, String note, String contactName) {
        // Both pickers open at the current date and time; the time picker opens only after a date
        // is chosen, and cancelling either sends nothing.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                (view, year, month, dayOfMonth) -> {
                    TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                            (timePicker, hourOfDay, minute) -> {
                                // The picker's month is zero-based while ZonedDateTime's is
                                // one-based, so index 2 becomes month 3; seconds and nanos are
                                // zero and the device zone is applied.
                                ZonedDateTime zonedDateTime = ZonedDateTime.of(year, month + 1, dayOfMonth,
                                        hourOfDay, minute, 0, 0, ZoneId.systemDefault());
                                String followUpIso = zonedDateTime.format(FOLLOW_UP_FORMATTER);
                                performStatusUpdate(targetStatus, note, contactName, followUpIso);
                            },
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE),
                            false);
                    timePickerDialog.show();
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void performStatusUpdate(StatusDto selected, String note, String contactName, String followUpAt) {
        // With no note but a follow-up time, a note such as "Follow-up at <formatted time>" is
        // generated so the log entry is not empty.
        if ((note == null || note.isEmpty()) && followUpAt != null && !followUpAt.isEmpty()) {
            note = "Follow-up at " + Formatters.formatDateTime(followUpAt);
        }

        // Cached before sending, so a reply that omits the name still shows what the user entered.
        if (contactName != null && !contactName.isEmpty()) {
            contactNameCache = contactName;
        }

        // Prefers the loaded call's own id and falls back to callId; a non-positive result aborts
        // before any request.
        final int targetId = currentCall != null && currentCall.id > 0 ? currentCall.id : callId;
        if (targetId <= 0) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            return;
        }

        // note was reassigned above, so a final copy is needed for the lambda.
        final String finalNote = note;
        setLoading(true);
        new Thread(() -> {
            // Runs off the main thread; the reply is handled in the posted block below.
            UpdateStatusResponse result = callRepository.updateStatus(targetId, selected.id, finalNote, contactName, followUpAt);
            handler.post(() -> {
                setLoading(false);
                if (result != null && result.data != null) {
                    CallDto updated = result.data;

                    // Keep previously known values when the server response omits them
                    if ((updated.received_at == null || updated.received_at.isEmpty()) && receivedAtCache != null) {
                        updated.received_at = receivedAtCache;
                    } else if (updated.received_at != null) {
                        // A reply that does carry the time replaces the cache, so later binds show
                        // the newest value.
                        receivedAtCache = updated.received_at;
                    }

                    // Unlike the other two fields, the name cache is not refreshed from the reply
                    // here; it was already set from the submitted name above.
                    if ((updated.contact_name == null || updated.contact_name.isEmpty()) && contactNameCache != null) {
                        updated.contact_name = contactNameCache;
                    }

                    if ((updated.incoming_number == null || updated.incoming_number.isEmpty()) && incomingCache != null) {
                        updated.incoming_number = incomingCache;
                    } else if (updated.incoming_number != null) {
                        incomingCache = updated.incoming_number;
                    }

                    currentCall = updated;
                    // bindCall reads currentCall, so it must be replaced before this call.
                    callId = updated.id > 0 ? updated.id : targetId;
                    bindCall();

                    // The status list is replaced only by a non-empty one; because statuses is
                    // then non-empty, bindStatuses uses it as is and skips the cache.
                    if (result.statuses != null && !result.statuses.isEmpty()) {
                        statuses = result.statuses;
                        bindStatuses(statuses);
                    }

                    // A null timeline leaves the list already on screen.
                    if (result.timeline != null) {
                        bindTimeline(result.timeline);
                    }

                    Toast.makeText(this, R.string.status_update_success, Toast.LENGTH_SHORT).show();
                } else {
                    // A failed update refetches the call so the screen matches the server state.
                    reloadCall();
                    Toast.makeText(this, R.string.status_update_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Refreshes only the call and timeline, with no loading indicator; the status list is
     * untouched and a failed fetch changes nothing.
     */
    private void reloadCall() {
        new Thread(() -> {
            CallerCallResponse resp = callRepository.fetchCall(callId);
            handler.post(() -> {
                if (resp != null && resp.data != null) {
                    currentCall = resp.data;
                    bindCall();
                    if (resp.timeline != null) {
                        bindTimeline(resp.timeline);
                    }
                }
            });
        }).start();
    }

    private void openDialer() {
        // Once a call is loaded its number is used even if null, which shows an error rather than
        // falling back to the seed number.
        String number = currentCall != null ? currentCall.incoming_number : seedNumber;
        if (number == null) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            return;
        }

        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Uri uri = Uri.parse("tel:" + Formatters.sanitizeNumber(number));
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

        // Prefer a dialer that is neither this app nor the companion user app
        PackageManager pm = getPackageManager();
        // The first handler that is neither this package nor com.syreno.user is pinned. If none
        // qualifies, the intent stays open and the system picks a handler.
        List<ResolveInfo> targets = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : targets) {
            String pkg = info.activityInfo.packageName;
            if (!getPackageName().equals(pkg) && !"com.syreno.user".equals(pkg)) {
                intent.setPackage(pkg);
                break;
            }
        }

        // Any launch error, including no matching activity, is reduced to a toast.
        try {
            startActivity(intent);
        } catch (Exception ex) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
        }
    }

    private void openWhatsApp() {
        String numberRaw = currentCall != null ? currentCall.incoming_number : seedNumber;
        if (numberRaw == null) {
            Toast.makeText(this, R.string.error_generic, Toast.LENGTH_SHORT).show();
            return;
        }

        // The link gets the sanitized number, while the message text uses the raw number in place
        // of "{number}".
        String number = Formatters.sanitizeNumber(numberRaw);
        String message = sessionManager.getTemplateOrDefault().replace("{number}", numberRaw);
        // URLEncoder uses form encoding, so spaces become '+' in the query text.
        String encoded = URLEncoder.encode(message, StandardCharsets.UTF_8);

        List<String> targets = new ArrayList<>();
        if (isAppInstalled("com.whatsapp")) {
            targets.add("com.whatsapp");
        }
        if (isAppInstalled("com.whatsapp.w4b")) {
            targets.add("com.whatsapp.w4b");
        }

        // With neither app found, the wa.me link is opened by whatever handles it, such as a
        // browser.
        if (targets.isEmpty()) {
            Uri webUri = Uri.parse("https://wa.me/" + number + "?text=" + encoded);
            Intent webIntent = new Intent(Intent.ACTION_VIEW, webUri);
            startActivity(webIntent);
            return;
        }

        // With exactly one app installed it is launched directly with no chooser.
        if (targets.size() == 1) {
            launchWhatsApp(targets.get(0), number, encoded);
            return;
        }

        // Reached only when both apps are installed; the index order here matches the which check
        // below, 0 for WhatsApp and 1 for Business.
        CharSequence[] labels = new CharSequence[]{"WhatsApp", "WhatsApp Business"};
        new AlertDialog.Builder(this)
                .setTitle("Send via")
                .setItems(labels, (dialog, which) -> {
                    if (which == 0) {
                        launchWhatsApp("com.whatsapp", number, encoded);
                    } else {
                        launchWhatsApp("com.whatsapp.w4b", number, encoded);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * getPackageInfo throws when the package is absent; any exception is counted as not installed.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void launchWhatsApp(String packageName, String number, String encodedMessage) {
        Uri waUri = Uri.parse("https://wa.me/" + number + "?text=" + encodedMessage);
        Intent intent = new Intent(Intent.ACTION_VIEW, waUri);
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent fallback = new Intent(Intent.ACTION_VIEW, waUri);
            startActivity(fallback);
        }
    }

    /**
     * The update button stays disabled while a load or update is running, so a second update
     * cannot start before the first reply arrives.
     */
    private void setLoading(boolean loading) {
        binding.detailLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.updateButton.setEnabled(!loading);
    }
}
