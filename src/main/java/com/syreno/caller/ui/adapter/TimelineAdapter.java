/*
 * Shows a call's status history as a list of timeline rows built from item_timeline, replacing all
 * rows on each submit. Each row shows a status label tinted with the status color, the formatted
 * creation time, a note preview and who made the change. Fixed placeholder text fills in for any
 * part that is missing.
 */
package com.syreno.caller.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syreno.caller.R;
import com.syreno.caller.network.dto.StatusLogDto;
import com.syreno.caller.util.Formatters;

import java.util.ArrayList;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.LogViewHolder> {

    private final List<StatusLogDto> items = new ArrayList<>();

    /**
     * A null list clears the timeline. Entries are copied, so the caller's list can change
     * afterwards without affecting the rows.
     */
    public void submit(List<StatusLogDto> logs) {
        items.clear();
        if (logs != null) {
            items.addAll(logs);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timeline, parent, false);
        return new LogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static because binding needs only the log entry and no adapter state.
     */
    static class LogViewHolder extends RecyclerView.ViewHolder {
        private final TextView logStatus;
        private final TextView logWhen;
        private final TextView logNote;
        private final TextView logActor;

        LogViewHolder(@NonNull View itemView) {
            super(itemView);
            logStatus = itemView.findViewById(R.id.logStatus);
            logWhen = itemView.findViewById(R.id.logWhen);
            logNote = itemView.findViewById(R.id.logNote);
            logActor = itemView.findViewById(R.id.logActor);
        }

        void bind(StatusLogDto log) {
            if (log.status != null) {
                logStatus.setText(log.status.name);
                // Mutating before tinting keeps the color on this row's label instead of on every
                // label that shares the background resource.
                Drawable background = DrawableCompat.wrap(logStatus.getBackground().mutate());
                int color = Formatters.parseColorOrDefault(logStatus.getContext(), log.status.color, R.color.primaryAccent);
                DrawableCompat.setTint(background, color);
                logStatus.setBackground(background);
            } else {
                logStatus.setText("Update");
                // Clears any tint a recycled row kept from an earlier entry, so entries without a
                // status show the untinted background.
                DrawableCompat.setTintList(logStatus.getBackground(), null);
            }
            logWhen.setText(Formatters.formatDateTime(log.created_at));
            String notePreview = (log.note != null && !log.note.isEmpty()) ? log.note : "No notes added";
            logNote.setText(notePreview);
            // Entries with no actor are labelled "System". When there is an actor, a missing name
            // becomes "Unknown" and a non-empty type is appended after a bullet. For example, name
            // "Admin" with type "agent" gives "Admin • agent", while a null type gives just
            // "Admin".
            String actorLabel = "System";
            if (log.actor != null) {
                String actorName = log.actor.name != null ? log.actor.name : "Unknown";
                String type = log.actor.type != null ? log.actor.type : "";
                actorLabel = actorName + (type.isEmpty() ? "" : " • " + type);
            }
            logActor.setText(actorLabel);
        }
    }
}
