package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * ViewBinding for {@code dialog_products_more_filters}, the content of the products' extra
 * filters dialog (USD price range, salon, reset). The root must be a ScrollView.
 */
public final class DialogProductsMoreFiltersBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buttonResetAllProductFilters;

    @NonNull
    public final AutoCompleteTextView dropdownDialogSalon;

    @NonNull
    public final TextInputEditText editFilterPrixUsdMax;

    @NonNull
    public final TextInputEditText editFilterPrixUsdMin;

    @NonNull
    public final TextInputLayout tilFilterPrixUsdMax;

    @NonNull
    public final TextInputLayout tilFilterPrixUsdMin;

    /**
     * Reached only through bind, after every view has been found, so no field is null.
     */
    private DialogProductsMoreFiltersBinding(@NonNull ScrollView rootView,
                                             @NonNull MaterialButton buttonResetAllProductFilters,
                                             @NonNull AutoCompleteTextView dropdownDialogSalon,
                                             @NonNull TextInputEditText editFilterPrixUsdMax,
                                             @NonNull TextInputEditText editFilterPrixUsdMin,
                                             @NonNull TextInputLayout tilFilterPrixUsdMax,
                                             @NonNull TextInputLayout tilFilterPrixUsdMin) {
        this.rootView = rootView;
        this.buttonResetAllProductFilters = buttonResetAllProductFilters;
        this.dropdownDialogSalon = dropdownDialogSalon;
        this.editFilterPrixUsdMax = editFilterPrixUsdMax;
        this.editFilterPrixUsdMin = editFilterPrixUsdMin;
        this.tilFilterPrixUsdMax = tilFilterPrixUsdMax;
        this.tilFilterPrixUsdMin = tilFilterPrixUsdMin;
    }

    /**
     * Narrows ViewBinding's View return type, so callers get the ScrollView without a cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach; the caller places the root in a hierarchy.
     */
    @NonNull
    public static DialogProductsMoreFiltersBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has nothing to build LayoutParams from, so layout_
        // attributes on the root element are dropped.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent requires a non-null parent, because addView is called on it directly.
     * Inflation itself never attaches, so the view passed to bind is always the layout root.
     */
    @NonNull
    public static DialogProductsMoreFiltersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed even though the root is not attached, so the inflater can build
        // LayoutParams from it and the root's layout_width and layout_height take effect.
        View root = inflater.inflate(R.layout.dialog_products_more_filters, parent, false);
        if (attachToParent) {
            // The root is added before bind runs, so if a child is missing, the exception is
            // thrown after the parent already holds the view.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the required children in declaration order and stops at the first one absent,
     * reporting only that id.
     */
    @NonNull
    public static DialogProductsMoreFiltersBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the failure path below can read it; every break
        // follows an assignment, so the compiler treats id as definitely assigned after the block.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view that failed.
        missingId: {
            id = R.id.button_reset_all_product_filters;
            // findChildViewById searches only the root's children and their subtrees, never the
            // root itself. If an id appears more than once, the match under the earliest child is
            // bound.
            MaterialButton buttonResetAllProductFilters = ViewBindings.findChildViewById(rootView, id);
            if (buttonResetAllProductFilters == null) {
                break missingId;
            }

            id = R.id.dropdown_dialog_salon;
            AutoCompleteTextView dropdownDialogSalon = ViewBindings.findChildViewById(rootView, id);
            if (dropdownDialogSalon == null) {
                break missingId;
            }

            id = R.id.edit_filter_prix_usd_max;
            TextInputEditText editFilterPrixUsdMax = ViewBindings.findChildViewById(rootView, id);
            if (editFilterPrixUsdMax == null) {
                break missingId;
            }

            id = R.id.edit_filter_prix_usd_min;
            TextInputEditText editFilterPrixUsdMin = ViewBindings.findChildViewById(rootView, id);
            if (editFilterPrixUsdMin == null) {
                break missingId;
            }

            id = R.id.til_filter_prix_usd_max;
            TextInputLayout tilFilterPrixUsdMax = ViewBindings.findChildViewById(rootView, id);
            if (tilFilterPrixUsdMax == null) {
                break missingId;
            }

            // Every child lookup runs before the root cast. A layout that lacks this view and also
            // has a non-ScrollView root therefore reports the missing id, not a
            // ClassCastException.
            id = R.id.til_filter_prix_usd_min;
            TextInputLayout tilFilterPrixUsdMin = ViewBindings.findChildViewById(rootView, id);
            if (tilFilterPrixUsdMin == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root cast fails if the layout's top
            // element is not a ScrollView.
            return new DialogProductsMoreFiltersBinding((ScrollView) rootView,
                    buttonResetAllProductFilters, dropdownDialogSalon, editFilterPrixUsdMax,
                    editFilterPrixUsdMin, tilFilterPrixUsdMax, tilFilterPrixUsdMin);
        }
        // Reports the resource name rather than the raw integer, so the message names the view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
