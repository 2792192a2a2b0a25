/*
 * Shows a list of calls in a RecyclerView, one row per call built from the item_call layout.
 * Callers replace the whole list through submit and can switch a per-row status chip on or off;
 * either call redraws every row. Each row shows the contact name with the number beneath it, or
 * the number alone. It also shows a note preview, the formatted receive time and, when enabled, a
 * tinted status label. Tapping the row or its view button passes that row's call to the listener
 * given at construction.
 */
package com.syreno.caller.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syreno.caller.R;
import com.syreno.caller.network.dto.CallDto;
import com.syreno.caller.network.dto.StatusDto;
import com.syreno.caller.util.Formatters;

import java.util.ArrayList;
import java.util.List;

public class CallAdapter extends RecyclerView.Adapter<CallAdapter.CallViewHolder> {

    /**
     * Receives the call whose row or view button was tapped.
     */
    public interface OnCallClickListener {
        void onOpen(CallDto call);
    }

    private final OnCallClickListener listener;
    /**
     * Holds the adapter's own copy of the submitted calls; it is only ever cleared and refilled as
     * a whole, never edited in place.
     */
    private final List<CallDto> items = new ArrayList<>();
    /**
     * Read by every holder while binding, which is why CallViewHolder is an inner class rather
     * than a static one.
     */
    private boolean showStatusChip = false;

    public CallAdapter(OnCallClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list empties the adapter instead of throwing. The caller's entries are copied, so
     * later changes to that list do not reach the rows until submit is called again.
     */
    public void submit(List<CallDto> calls) {
        items.clear();
        if (calls != null) {
            items.addAll(calls);
        }
        notifyDataSetChanged();
    }

    public void setShowStatusChip(boolean show) {
        showStatusChip = show;
        notifyDataSetChanged();
    }

    /**
     * Returns a copy, so callers cannot change the rows behind the adapter's back.
     */
    public List<CallDto> getItems() {
        return new ArrayList<>(items);
    }

    @NonNull
    @Override
    public CallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call, parent, false);
        return new CallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CallViewHolder holder, int position) {
        CallDto call = items.get(position);
        holder.bind(call, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CallViewHolder extends RecyclerView.ViewHolder {
        private final TextView primaryTitle;
        private final TextView secondaryTitle;
        private final TextView callNote;
        private final TextView callTime;
        private final ImageButton viewButton;
        private final TextView callStatus;

        CallViewHolder(@NonNull View itemView) {
            super(itemView);
            primaryTitle = itemView.findViewById(R.id.primaryTitle);
            secondaryTitle = itemView.findViewById(R.id.secondaryTitle);
            callNote = itemView.findViewById(R.id.callNote);
            callTime = itemView.findViewById(R.id.callTime);
            viewButton = itemView.findViewById(R.id.viewButton);
            callStatus = itemView.findViewById(R.id.callStatus);
        }

        /**
         * Each branch sets visibility explicitly because recycled rows keep whatever state the
         * previous call left on them. For example, a call with a null contact_name and a null
         * incoming_number shows "Unknown" as the primary title and hides the secondary line.
         */
        void bind(CallDto call, OnCallClickListener listener) {
            String number = call.incoming_number != null ? call.incoming_number : "Unknown";
            String name = call.contact_name;
            if (name != null && !name.isEmpty()) {
                primaryTitle.setText(name);
                secondaryTitle.setText(number);
                secondaryTitle.setVisibility(View.VISIBLE);
            } else {
                primaryTitle.setText(number);
                secondaryTitle.setVisibility(View.GONE);
            }

            String notePreview = (call.latest_note != null && !call.latest_note.isEmpty()) ? call.latest_note : "No note yet";
            callNote.setText(notePreview);
            callTime.setText(Formatters.formatDateTime(call.received_at));

            bindStatus(call.status);

            // Listeners are set again on every bind so the lambda captures this row's call, not a
            // call the recycled view showed earlier.
            View.OnClickListener click = v -> listener.onOpen(call);
            itemView.setOnClickListener(click);
            viewButton.setOnClickListener(click);
        }

        private void bindStatus(StatusDto status) {
            if (!showStatusChip || status == null) {
                callStatus.setVisibility(View.GONE);
                return;
            }

            callStatus.setVisibility(View.VISIBLE);
            callStatus.setText(status.name);
            // mutate() gives this chip its own drawable state, so tinting it does not recolor
            // chips in other rows that share the same background resource.
            Drawable background = DrawableCompat.wrap(callStatus.getBackground().mutate());
            // A null or unparseable status color falls back to the primaryAccent color resource.
            int color = Formatters.parseColorOrDefault(callStatus.getContext(), status.color, R.color.primaryAccent);
            DrawableCompat.setTint(background, color);
            callStatus.setBackground(background);
        }
    }
}
