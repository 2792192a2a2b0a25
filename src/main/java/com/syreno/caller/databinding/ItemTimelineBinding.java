/*
 * Binds one timeline entry layout, rooted at a MaterialCardView, to typed references for four
 * named text views. Inflation goes through either inflate overload and always ends in bind. bind
 * finds the four children by id in a fixed order and builds the instance only when every one is
 * present; the first absent view ends the bind with an exception naming its resource.
 */
package com.syreno.caller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syreno.caller.R;

@SuppressWarnings("this-escape")
public final class ItemTimelineBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView logActor;

  @NonNull
  public final TextView logNote;

  @NonNull
  public final TextView logStatus;

  @NonNull
  public final TextView logWhen;

  /**
   * Called only from bind once all four views are found, so it assigns them without checks.
   */
  private ItemTimelineBinding(@NonNull MaterialCardView rootView, @NonNull TextView logActor,
      @NonNull TextView logNote, @NonNull TextView logStatus, @NonNull TextView logWhen) {
    this.rootView = rootView;
    this.logActor = logActor;
    this.logNote = logNote;
    this.logStatus = logStatus;
    this.logWhen = logWhen;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the card gets no container layout parameters and stays unattached.
   */
  @NonNull
  public static ItemTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the card itself because attachToRoot is false; attaching afterwards requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimelineBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the error after the block reports the view whose lookup failed.
    int id;
    missingId: {
      id = R.id.logActor;
      TextView logActor = ViewBindings.findChildViewById(rootView, id);
      if (logActor == null) {
        break missingId;
      }

      // Example: if logActor resolves but logNote does not, id holds R.id.logNote at the break,
      // and the message names logNote; logStatus and logWhen are not looked up.
      id = R.id.logNote;
      TextView logNote = ViewBindings.findChildViewById(rootView, id);
      if (logNote == null) {
        break missingId;
      }

      id = R.id.logStatus;
      TextView logStatus = ViewBindings.findChildViewById(rootView, id);
      if (logStatus == null) {
        break missingId;
      }

      id = R.id.logWhen;
      TextView logWhen = ViewBindings.findChildViewById(rootView, id);
      if (logWhen == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // root is not a MaterialCardView.
      return new ItemTimelineBinding((MaterialCardView) rootView, logActor, logNote, logStatus,
          logWhen);
    }
    // Resolves the id to its resource name for the message; an id with no name would make this
    // throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
