/*
 * Keeps direct, typed references to the dashboard layout's root LinearLayout and its six
 * MaterialButtons, so callers reach them without repeated ID lookups. Both inflate overloads build
 * the view tree from R.layout.fragment_dashboard and hand it to bind. bind resolves every button
 * by ID and either returns a fully populated instance or throws. All fields are final and set once
 * in the private constructor, so an instance never holds a partial set of views.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.google.android.material.button.MaterialButton;

/**
 * ViewBinding for {@code fragment_dashboard}.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a layout with another root
   * type fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonGoAdmin;

  @NonNull
  public final MaterialButton buttonGoFournisseurs;

  @NonNull
  public final MaterialButton buttonGoProducts;

  @NonNull
  public final MaterialButton buttonLogout;

  @NonNull
  public final MaterialButton buttonNewFournisseur;

  @NonNull
  public final MaterialButton buttonNewProduit;

  private FragmentDashboardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonGoAdmin, @NonNull MaterialButton buttonGoFournisseurs,
      @NonNull MaterialButton buttonGoProducts, @NonNull MaterialButton buttonLogout,
      @NonNull MaterialButton buttonNewFournisseur, @NonNull MaterialButton buttonNewProduit) {
    this.rootView = rootView;
    this.buttonGoAdmin = buttonGoAdmin;
    this.buttonGoFournisseurs = buttonGoFournisseurs;
    this.buttonGoProducts = buttonGoProducts;
    this.buttonLogout = buttonLogout;
    this.buttonNewFournisseur = buttonNewFournisseur;
    this.buttonNewProduit = buttonNewProduit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can create layout parameters suited to it, while
    // false leaves attaching to the explicit addView below; attachToParent true therefore requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports its ID.
    int id;
    // Each id assignment comes before its lookup, so after a break id holds the failing ID; checks
    // run in field order, so if button_go_admin and button_logout are both absent only
    // button_go_admin is reported.
    missingId: {
      id = R.id.button_go_admin;
      MaterialButton buttonGoAdmin = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoAdmin == null) {
        break missingId;
      }

      id = R.id.button_go_fournisseurs;
      MaterialButton buttonGoFournisseurs = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoFournisseurs == null) {
        break missingId;
      }

      id = R.id.button_go_products;
      MaterialButton buttonGoProducts = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoProducts == null) {
        break missingId;
      }

      id = R.id.button_logout;
      MaterialButton buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.button_new_fournisseur;
      MaterialButton buttonNewFournisseur = ViewBindings.findChildViewById(rootView, id);
      if (buttonNewFournisseur == null) {
        break missingId;
      }

      id = R.id.button_new_produit;
      MaterialButton buttonNewProduit = ViewBindings.findChildViewById(rootView, id);
      if (buttonNewProduit == null) {
        break missingId;
      }

      return new FragmentDashboardBinding((LinearLayout) rootView, buttonGoAdmin,
          buttonGoFournisseurs, buttonGoProducts, buttonLogout, buttonNewFournisseur,
          buttonNewProduit);
    }
    // getResourceName returns the "package:type/entry" form, so a missing button_logout gives a
    // message ending in ":id/button_logout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
