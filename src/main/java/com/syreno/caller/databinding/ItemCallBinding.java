/*
 * Binds one call row layout, rooted at a MaterialCardView, to typed references for its six named
 * child views. The inflate overloads inflate the layout and delegate to bind, which looks up each
 * child by id and constructs the instance only when all six are found; otherwise it throws with
 * the missing view's resource name.
 */
package com.syreno.caller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.syreno.caller.R;

@SuppressWarnings("this-escape")
public final class ItemCallBinding implements ViewBinding {
  /**
   * Unlike the screen bindings, the root here is a MaterialCardView, and getRoot returns it with
   * that type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView callNote;

  @NonNull
  public final TextView callStatus;

  @NonNull
  public final TextView callTime;

  @NonNull
  public final TextView primaryTitle;

  @NonNull
  public final TextView secondaryTitle;

  @NonNull
  public final ImageButton viewButton;

  private ItemCallBinding(@NonNull MaterialCardView rootView, @NonNull TextView callNote,
      @NonNull TextView callStatus, @NonNull TextView callTime, @NonNull TextView primaryTitle,
      @NonNull TextView secondaryTitle, @NonNull ImageButton viewButton) {
    this.rootView = rootView;
    this.callNote = callNote;
    this.callStatus = callStatus;
    this.callTime = callTime;
    this.primaryTitle = primaryTitle;
    this.secondaryTitle = secondaryTitle;
    this.viewButton = viewButton;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the card gets no layout parameters from a container and is not
   * attached.
   */
  @NonNull
  public static ItemCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the card itself is returned and searched by bind; if
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the message after a break names the view that failed.
    int id;
    missingId: {
      // Lookups stop at the first absent view. If callNote and callStatus are found but callTime
      // is not, the error names callTime, and primaryTitle, secondaryTitle and viewButton are
      // never checked.
      id = R.id.callNote;
      TextView callNote = ViewBindings.findChildViewById(rootView, id);
      if (callNote == null) {
        break missingId;
      }

      id = R.id.callStatus;
      TextView callStatus = ViewBindings.findChildViewById(rootView, id);
      if (callStatus == null) {
        break missingId;
      }

      id = R.id.callTime;
      TextView callTime = ViewBindings.findChildViewById(rootView, id);
      if (callTime == null) {
        break missingId;
      }

      id = R.id.primaryTitle;
      TextView primaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (primaryTitle == null) {
        break missingId;
      }

      id = R.id.secondaryTitle;
      TextView secondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTitle == null) {
        break missingId;
      }

      id = R.id.viewButton;
      ImageButton viewButton = ViewBindings.findChildViewById(rootView, id);
      if (viewButton == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; a root that is not a MaterialCardView fails
      // this cast with ClassCastException.
      return new ItemCallBinding((MaterialCardView) rootView, callNote, callStatus, callTime,
          primaryTitle, secondaryTitle, viewButton);
    }
    // Turns the numeric id into its resource name for the message; an unnamed id makes this throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
