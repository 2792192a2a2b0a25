/*
 * Binds the settings screen's layout to typed references for nine named child views and its
 * ConstraintLayout root. Each inflate overload inflates the layout without attaching it during
 * inflation, optionally adds it to the parent, and then calls bind. bind resolves every child by
 * id before the private constructor runs, so an instance exists only when the whole layout is
 * present. A missing view stops the process with an exception whose message carries that view's
 * resource name.
 */
package com.syreno.caller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syreno.caller.R;

@SuppressWarnings("this-escape")
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button saveTemplateButton;

  @NonNull
  public final TextView settingsSubtitle;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final MaterialCardView templateCard;

  @NonNull
  public final TextInputEditText templateInput;

  @NonNull
  public final TextInputLayout templateLayout;

  @NonNull
  public final TextView templatePreview;

  /**
   * Takes the views in the same order bind finds them; it assigns them without checks because bind
   * has already rejected nulls.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull Button logoutButton,
      @NonNull Button saveTemplateButton, @NonNull TextView settingsSubtitle,
      @NonNull TextView settingsTitle, @NonNull MaterialCardView templateCard,
      @NonNull TextInputEditText templateInput, @NonNull TextInputLayout templateLayout,
      @NonNull TextView templatePreview) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.logoutButton = logoutButton;
    this.saveTemplateButton = saveTemplateButton;
    this.settingsSubtitle = settingsSubtitle;
    this.settingsTitle = settingsTitle;
    this.templateCard = templateCard;
    this.templateInput = templateInput;
    this.templateLayout = templateLayout;
    this.templatePreview = templatePreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach step calls
   * parent.addView directly.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, while still using parent,
    // when given, to build its layout parameters.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // Adding the view manually keeps the returned view the layout root even when attaching, so
    // bind always searches the right tree.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout; the root must be a ConstraintLayout for the
   * final cast.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Remembers the id being looked up, so the error after the block can report which view was
    // absent.
    int id;
    // Any failed lookup breaks out of this block, skipping the remaining lookups and the
    // constructor.
    missingId: {
      id = R.id.backButton;
      // A view with this id but a different class fails with ClassCastException on assignment, not
      // with the missing-view error below.
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      // Example: if backButton and logoutButton resolve but saveTemplateButton does not, id is
      // R.id.saveTemplateButton at the break, and the message names that view; lookups after it
      // are never attempted.
      id = R.id.saveTemplateButton;
      Button saveTemplateButton = ViewBindings.findChildViewById(rootView, id);
      if (saveTemplateButton == null) {
        break missingId;
      }

      id = R.id.settingsSubtitle;
      TextView settingsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsSubtitle == null) {
        break missingId;
      }

      id = R.id.settingsTitle;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.templateCard;
      MaterialCardView templateCard = ViewBindings.findChildViewById(rootView, id);
      if (templateCard == null) {
        break missingId;
      }

      id = R.id.templateInput;
      TextInputEditText templateInput = ViewBindings.findChildViewById(rootView, id);
      if (templateInput == null) {
        break missingId;
      }

      id = R.id.templateLayout;
      TextInputLayout templateLayout = ViewBindings.findChildViewById(rootView, id);
      if (templateLayout == null) {
        break missingId;
      }

      id = R.id.templatePreview;
      TextView templatePreview = ViewBindings.findChildViewById(rootView, id);
      if (templatePreview == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views; the cast on rootView throws
      // ClassCastException if the root has another type.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, backButton, logoutButton,
          saveTemplateButton, settingsSubtitle, settingsTitle, templateCard, templateInput,
          templateLayout, templatePreview);
    }
    // getResourceName gives a readable name such as package:id/entry in place of the raw integer;
    // for an id with no name, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing loudly rather than returning null keeps callers from holding a binding with
    // unresolved views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
