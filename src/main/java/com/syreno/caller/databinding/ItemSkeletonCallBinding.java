/*
 * Wraps the skeleton call item layout, whose MaterialCardView root is the only view it exposes, so
 * binding needs no child lookups.
 */
package com.syreno.caller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.syreno.caller.R;

@SuppressWarnings("this-escape")
public final class ItemSkeletonCallBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ItemSkeletonCallBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkeletonCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkeletonCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the card itself is returned; if attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_skeleton_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkeletonCallBinding bind(@NonNull View rootView) {
    // Without child lookups this is the only check on the argument, and the message names the
    // parameter rather than a missing id.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than MaterialCardView fails here with ClassCastException.
    return new ItemSkeletonCallBinding((MaterialCardView) rootView);
  }
}
