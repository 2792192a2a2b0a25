/*
 * Gives an activity typed references to the views of the call-detail layout, so it does not repeat
 * view lookups. A caller either uses one of the inflate overloads, which inflate the layout and
 * then delegate to bind, or calls bind directly on a root it has already inflated. bind looks up
 * each of the eighteen child views by ID, in declaration order, and constructs the binding only
 * when every lookup succeeds. If a lookup fails, it throws with the resource name of that ID
 * instead of returning a partial binding.
 */
package com.syreno.caller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syreno.caller.R;

@SuppressWarnings("deprecation")
public final class ActivityCallDetailBinding implements ViewBinding {
  /**
   * The inflated layout root, exposed only through getRoot so callers reach it through the
   * ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and holds a non-null view once construction succeeds, because
   * bind calls the constructor only after all lookups have returned a view.
   */
  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton callButton;

  @NonNull
  public final TextView callNumberTitle;

  @NonNull
  public final TextView callReceivedAt;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final ProgressBar detailLoading;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText noteInput;

  @NonNull
  public final TextInputLayout noteLayout;

  @NonNull
  public final AppCompatSpinner statusSpinner;

  @NonNull
  public final TextView timelineBadge;

  @NonNull
  public final TextView timelineEmpty;

  @NonNull
  public final LinearLayout timelineHeader;

  @NonNull
  public final RecyclerView timelineRecycler;

  @NonNull
  public final Button updateButton;

  @NonNull
  public final MaterialCardView updateCard;

  @NonNull
  public final ImageButton whatsappButton;

  /**
   * Private, so a binding can only come from bind, which has already checked every argument for
   * null; the constructor just stores the references.
   */
  private ActivityCallDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton callButton,
      @NonNull TextView callNumberTitle, @NonNull TextView callReceivedAt,
      @NonNull NestedScrollView contentScroll, @NonNull ProgressBar detailLoading,
      @NonNull TextInputEditText nameInput, @NonNull TextInputLayout nameLayout,
      @NonNull TextInputEditText noteInput, @NonNull TextInputLayout noteLayout,
      @NonNull AppCompatSpinner statusSpinner, @NonNull TextView timelineBadge,
      @NonNull TextView timelineEmpty, @NonNull LinearLayout timelineHeader,
      @NonNull RecyclerView timelineRecycler, @NonNull Button updateButton,
      @NonNull MaterialCardView updateCard, @NonNull ImageButton whatsappButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.callButton = callButton;
    this.callNumberTitle = callNumberTitle;
    this.callReceivedAt = callReceivedAt;
    this.contentScroll = contentScroll;
    this.detailLoading = detailLoading;
    this.nameInput = nameInput;
    this.nameLayout = nameLayout;
    this.noteInput = noteInput;
    this.noteLayout = noteLayout;
    this.statusSpinner = statusSpinner;
    this.timelineBadge = timelineBadge;
    this.timelineEmpty = timelineEmpty;
    this.timelineHeader = timelineHeader;
    this.timelineRecycler = timelineRecycler;
    this.updateButton = updateButton;
    this.updateCard = updateCard;
    this.whatsappButton = whatsappButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attachment, so the layout params of the XML root are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to inflate and attaches by hand below, so the returned View is always the
    // layout root and never the parent; bind needs the root, since it casts it to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_call_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallDetailBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Labeled block: each break skips the return and falls through to the error path, with id
    // still holding the ID whose lookup failed. That is why id is reassigned before every lookup.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      // A null result ends the search at once, so later views are never looked up. For example, if
      // both noteInput and whatsappButton are absent, only noteInput is reported, because it is
      // the ninth lookup and whatsappButton is the eighteenth.
      if (backButton == null) {
        break missingId;
      }

      id = R.id.callButton;
      ImageButton callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.callNumberTitle;
      TextView callNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (callNumberTitle == null) {
        break missingId;
      }

      id = R.id.callReceivedAt;
      TextView callReceivedAt = ViewBindings.findChildViewById(rootView, id);
      if (callReceivedAt == null) {
        break missingId;
      }

      id = R.id.contentScroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.detailLoading;
      ProgressBar detailLoading = ViewBindings.findChildViewById(rootView, id);
      if (detailLoading == null) {
        break missingId;
      }

      id = R.id.nameInput;
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = R.id.noteInput;
      TextInputEditText noteInput = ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = R.id.noteLayout;
      TextInputLayout noteLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.statusSpinner;
      AppCompatSpinner statusSpinner = ViewBindings.findChildViewById(rootView, id);
      if (statusSpinner == null) {
        break missingId;
      }

      id = R.id.timelineBadge;
      TextView timelineBadge = ViewBindings.findChildViewById(rootView, id);
      if (timelineBadge == null) {
        break missingId;
      }

      id = R.id.timelineEmpty;
      TextView timelineEmpty = ViewBindings.findChildViewById(rootView, id);
      if (timelineEmpty == null) {
        break missingId;
      }

      id = R.id.timelineHeader;
      LinearLayout timelineHeader = ViewBindings.findChildViewById(rootView, id);
      if (timelineHeader == null) {
        break missingId;
      }

      id = R.id.timelineRecycler;
      RecyclerView timelineRecycler = ViewBindings.findChildViewById(rootView, id);
      if (timelineRecycler == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.updateCard;
      MaterialCardView updateCard = ViewBindings.findChildViewById(rootView, id);
      if (updateCard == null) {
        break missingId;
      }

      id = R.id.whatsappButton;
      ImageButton whatsappButton = ViewBindings.findChildViewById(rootView, id);
      if (whatsappButton == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view. The cast assumes the root view is a
      // ConstraintLayout and throws ClassCastException if the layout's root is some other type.
      return new ActivityCallDetailBinding((ConstraintLayout) rootView, backButton, callButton,
          callNumberTitle, callReceivedAt, contentScroll, detailLoading, nameInput, nameLayout,
          noteInput, noteLayout, statusSpinner, timelineBadge, timelineEmpty, timelineHeader,
          timelineRecycler, updateButton, updateCard, whatsappButton);
    }
    // Translates the numeric ID into its resource name so the exception reads, for example,
    // "com.syreno.caller:id/backButton".
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces a layout that no longer matches this binding as an exception at bind time, not as a
    // null view used later by the activity.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
