/*
 * Binds the dashboard screen's layout to typed references for its twenty named child views and its
 * ConstraintLayout root. Both inflate overloads inflate the layout and hand the result to bind;
 * callers that already have the view tree can call bind directly. bind looks up every child by id
 * and passes them all to the private constructor. The instance holds only final references, so it
 * reflects the tree that existed at bind time and must be rebuilt if that tree is inflated again.
 * A missing child aborts the whole bind with an exception naming the absent id.
 */
package com.syreno.caller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.syreno.caller.R;

@SuppressWarnings("this-escape")
public final class ActivityDashboardBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same View object that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView callsRecycler;

  @NonNull
  public final FrameLayout dashboardLoading;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final LinearLayout filterBar;

  @NonNull
  public final MaterialButton filterButton;

  @NonNull
  public final CheckBox followUpToggle;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final Button nextPageButton;

  @NonNull
  public final ConstraintLayout offlineOverlay;

  @NonNull
  public final TextView pageMeta;

  @NonNull
  public final Button prevPageButton;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final MaterialCardView searchCard;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final LinearLayout skeletonContainer;

  @NonNull
  public final AppCompatSpinner statusFilterSpinner;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Only bind calls this, after all twenty lookups have succeeded, so it stores the references
   * without checking them again.
   */
  private ActivityDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView callsRecycler, @NonNull FrameLayout dashboardLoading,
      @NonNull LinearLayout emptyState, @NonNull LinearLayout filterBar,
      @NonNull MaterialButton filterButton, @NonNull CheckBox followUpToggle,
      @NonNull TextView headerLabel, @NonNull TextView headerSubtitle,
      @NonNull ProgressBar loadingIndicator, @NonNull Button nextPageButton,
      @NonNull ConstraintLayout offlineOverlay, @NonNull TextView pageMeta,
      @NonNull Button prevPageButton, @NonNull Button retryButton,
      @NonNull MaterialCardView searchCard, @NonNull EditText searchInput,
      @NonNull ImageButton settingsButton, @NonNull LinearLayout skeletonContainer,
      @NonNull AppCompatSpinner statusFilterSpinner, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.callsRecycler = callsRecycler;
    this.dashboardLoading = dashboardLoading;
    this.emptyState = emptyState;
    this.filterBar = filterBar;
    this.filterButton = filterButton;
    this.followUpToggle = followUpToggle;
    this.headerLabel = headerLabel;
    this.headerSubtitle = headerSubtitle;
    this.loadingIndicator = loadingIndicator;
    this.nextPageButton = nextPageButton;
    this.offlineOverlay = offlineOverlay;
    this.pageMeta = pageMeta;
    this.prevPageButton = prevPageButton;
    this.retryButton = retryButton;
    this.searchCard = searchCard;
    this.searchInput = searchInput;
    this.settingsButton = settingsButton;
    this.skeletonContainer = skeletonContainer;
    this.statusFilterSpinner = statusFilterSpinner;
    this.swipeRefresh = swipeRefresh;
  }

  /**
   * Returns the same root view that bind received; nothing is looked up again here.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a parent, and the view is left
   * unattached.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced directly for
   * addView.
   */
  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs to cast and search; parent is still passed so the root gets layout parameters that
    // match the parent's type.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    // Attaching by hand after inflation means the root passed to bind is always the inflated view,
    // whatever the flag says.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the cast in the final return throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break the error below names exactly
    // the view that was not found.
    int id;
    // This labeled block gives a single exit. Each failed lookup breaks out of it, skipping the
    // remaining lookups and the constructor, and falls through to the throw.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so the error reports only the
      // earliest absent view even when several are missing.
      id = R.id.callsRecycler;
      // findChildViewById searches rootView's descendants. Its generic result is cast to the
      // declared type on assignment, so a view with this id but another class fails with
      // ClassCastException rather than returning null.
      RecyclerView callsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (callsRecycler == null) {
        break missingId;
      }

      id = R.id.dashboardLoading;
      FrameLayout dashboardLoading = ViewBindings.findChildViewById(rootView, id);
      // Example: if callsRecycler is found but dashboardLoading is not, id still holds
      // R.id.dashboardLoading at the break, and the message ends with a name of the form
      // package:id/dashboardLoading.
      if (dashboardLoading == null) {
        break missingId;
      }

      id = R.id.emptyState;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.filterBar;
      LinearLayout filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.filterButton;
      MaterialButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.followUpToggle;
      CheckBox followUpToggle = ViewBindings.findChildViewById(rootView, id);
      if (followUpToggle == null) {
        break missingId;
      }

      id = R.id.headerLabel;
      TextView headerLabel = ViewBindings.findChildViewById(rootView, id);
      if (headerLabel == null) {
        break missingId;
      }

      id = R.id.headerSubtitle;
      TextView headerSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.nextPageButton;
      Button nextPageButton = ViewBindings.findChildViewById(rootView, id);
      if (nextPageButton == null) {
        break missingId;
      }

      id = R.id.offlineOverlay;
      ConstraintLayout offlineOverlay = ViewBindings.findChildViewById(rootView, id);
      if (offlineOverlay == null) {
        break missingId;
      }

      id = R.id.pageMeta;
      TextView pageMeta = ViewBindings.findChildViewById(rootView, id);
      if (pageMeta == null) {
        break missingId;
      }

      id = R.id.prevPageButton;
      Button prevPageButton = ViewBindings.findChildViewById(rootView, id);
      if (prevPageButton == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.searchCard;
      MaterialCardView searchCard = ViewBindings.findChildViewById(rootView, id);
      if (searchCard == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.skeletonContainer;
      LinearLayout skeletonContainer = ViewBindings.findChildViewById(rootView, id);
      if (skeletonContainer == null) {
        break missingId;
      }

      id = R.id.statusFilterSpinner;
      AppCompatSpinner statusFilterSpinner = ViewBindings.findChildViewById(rootView, id);
      if (statusFilterSpinner == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null values, so every constructor
      // argument meets its @NonNull mark.
      return new ActivityDashboardBinding((ConstraintLayout) rootView, callsRecycler,
          dashboardLoading, emptyState, filterBar, filterButton, followUpToggle, headerLabel,
          headerSubtitle, loadingIndicator, nextPageButton, offlineOverlay, pageMeta,
          prevPageButton, retryButton, searchCard, searchInput, settingsButton, skeletonContainer,
          statusFilterSpinner, swipeRefresh);
    }
    // getResourceName turns the numeric id into its readable resource name. If the id has no name,
    // it throws Resources.NotFoundException instead of the exception below.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
