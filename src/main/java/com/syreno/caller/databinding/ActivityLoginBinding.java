/*
 * Binds the login screen's layout to typed references for nine named child views and its
 * ConstraintLayout root. Both inflate overloads inflate the layout and pass the result to bind.
 * bind finds each child by id in a fixed order and builds the instance only when all nine exist;
 * the first missing id raises an exception naming it.
 */
package com.syreno.caller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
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
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final MaterialCardView formCard;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginHeadline;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextInputLayout passwordLayout;

  /**
   * Private, so bind is the only way to obtain an instance, and it runs only after every view has
   * been found.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appName,
      @NonNull TextInputEditText emailInput, @NonNull TextInputLayout emailLayout,
      @NonNull MaterialCardView formCard, @NonNull ProgressBar loadingIndicator,
      @NonNull Button loginButton, @NonNull TextView loginHeadline,
      @NonNull TextInputEditText passwordInput, @NonNull TextInputLayout passwordLayout) {
    this.rootView = rootView;
    this.appName = appName;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.formCard = formCard;
    this.loadingIndicator = loadingIndicator;
    this.loginButton = loginButton;
    this.loginHeadline = loginHeadline;
    this.passwordInput = passwordInput;
    this.passwordLayout = passwordLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root has no parent-derived layout parameters and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root itself; if
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it still identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      // Example: if appName is found but emailInput is missing, the break leaves id at
      // R.id.emailInput, and the message names emailInput, not appName.
      id = R.id.emailInput;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.formCard;
      MaterialCardView formCard = ViewBindings.findChildViewById(rootView, id);
      if (formCard == null) {
        break missingId;
      }

      // The dashboard binding also looks up an id named loadingIndicator; each bind searches only
      // its own rootView, so the two never resolve to each other's views.
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginHeadline;
      TextView loginHeadline = ViewBindings.findChildViewById(rootView, id);
      if (loginHeadline == null) {
        break missingId;
      }

      id = R.id.passwordInput;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      return new ActivityLoginBinding((ConstraintLayout) rootView, appName, emailInput, emailLayout,
          formCard, loadingIndicator, loginButton, loginHeadline, passwordInput, passwordLayout);
    }
    // Converts the numeric id into its resource name for the message; an id with no name would
    // make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
