package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * ViewBinding for {@code fragment_products}: filter controls, a search field and the product
 * list. The root must be a LinearLayout, because bind casts to that type.
 */
public final class FragmentProductsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonProductsBackDashboard;

    @NonNull
    public final MaterialButton buttonProductsMoreFilters;

    @NonNull
    public final Chip chipCoupCoeur;

    @NonNull
    public final AutoCompleteTextView dropdownFilterProductType;

    @NonNull
    public final TextInputEditText editSearchProduct;

    @NonNull
    public final RecyclerView recyclerProducts;

    @NonNull
    public final TextInputLayout tilDropdownProductType;

    /**
     * Reached only through bind, after every view has been found, so no field is null.
     */
    private FragmentProductsBinding(@NonNull LinearLayout rootView,
                                    @NonNull MaterialButton buttonProductsBackDashboard,
                                    @NonNull MaterialButton buttonProductsMoreFilters,
                                    @NonNull Chip chipCoupCoeur,
                                    @NonNull AutoCompleteTextView dropdownFilterProductType,
                                    @NonNull TextInputEditText editSearchProduct,
                                    @NonNull RecyclerView recyclerProducts,
                                    @NonNull TextInputLayout tilDropdownProductType) {
        this.rootView = rootView;
        this.buttonProductsBackDashboard = buttonProductsBackDashboard;
        this.buttonProductsMoreFilters = buttonProductsMoreFilters;
        this.chipCoupCoeur = chipCoupCoeur;
        this.dropdownFilterProductType = dropdownFilterProductType;
        this.editSearchProduct = editSearchProduct;
        this.recyclerProducts = recyclerProducts;
        this.tilDropdownProductType = tilDropdownProductType;
    }

    /**
     * Narrows the return type to LinearLayout for callers.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach; the caller places the root in a hierarchy.
     */
    @NonNull
    public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent no LayoutParams are built, so the root's layout_ attributes are not
        // applied here.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent requires a non-null parent, because addView is called on it directly.
     * Inflation itself never attaches, so the view passed to bind is always the layout root.
     */
    @NonNull
    public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build LayoutParams for the root;
        // attachment is done separately below.
        View root = inflater.inflate(R.layout.fragment_products, parent, false);
        if (attachToParent) {
            // The root joins the parent before bind runs, so a missing child throws while the
            // parent already holds the view.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the required children in declaration order and stops at the first one absent,
     * reporting only that id.
     */
    @NonNull
    public static FragmentProductsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the throw path can name the failing lookup; each
        // break follows an assignment to id, so it is definitely assigned after the block.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view that failed.
        missingId: {
            // Lookups follow field order, alphabetical by id. With several views missing, only the
            // first in that order appears in the message.
            id = R.id.button_products_back_dashboard;
            // This searches the root's children and their subtrees, never the root itself. With
            // duplicate ids, the match under the earliest child is used.
            MaterialButton buttonProductsBackDashboard = ViewBindings.findChildViewById(rootView, id);
            if (buttonProductsBackDashboard == null) {
                break missingId;
            }

            id = R.id.button_products_more_filters;
            MaterialButton buttonProductsMoreFilters = ViewBindings.findChildViewById(rootView, id);
            if (buttonProductsMoreFilters == null) {
                break missingId;
            }

            id = R.id.chip_coup_coeur;
            Chip chipCoupCoeur = ViewBindings.findChildViewById(rootView, id);
            if (chipCoupCoeur == null) {
                break missingId;
            }

            id = R.id.dropdown_filter_product_type;
            AutoCompleteTextView dropdownFilterProductType = ViewBindings.findChildViewById(rootView, id);
            if (dropdownFilterProductType == null) {
                break missingId;
            }

            id = R.id.edit_search_product;
            TextInputEditText editSearchProduct = ViewBindings.findChildViewById(rootView, id);
            if (editSearchProduct == null) {
                break missingId;
            }

            id = R.id.recycler_products;
            RecyclerView recyclerProducts = ViewBindings.findChildViewById(rootView, id);
            if (recyclerProducts == null) {
                break missingId;
            }

            // All child lookups finish before the LinearLayout cast, so a missing view is reported
            // ahead of a wrong root type.
            id = R.id.til_dropdown_product_type;
            TextInputLayout tilDropdownProductType = ViewBindings.findChildViewById(rootView, id);
            if (tilDropdownProductType == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root cast fails if the layout's top
            // element is not a LinearLayout.
            return new FragmentProductsBinding((LinearLayout) rootView, buttonProductsBackDashboard,
                    buttonProductsMoreFilters, chipCoupCoeur, dropdownFilterProductType,
                    editSearchProduct, recyclerProducts, tilDropdownProductType);
        }
        // Reports the resource name rather than the raw integer, so the message names the view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
