/*
 * Binds the views of the fragment_first layout to typed, non-null fields: a LinearLayout root
 * holding two buttons, two chips, two dropdowns, a text field, a RecyclerView and two
 * TextInputLayouts. The inflate overloads create the view tree and pass it to bind. bind looks up
 * the ten required children by id, in declaration order, and throws a NullPointerException naming
 * the first one it cannot find. Construction happens only after every lookup succeeds, so holders
 * of a binding never see a null field.
 */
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
 * Instances come only from bind. Each public field is final and refers to a view found below the
 * root.
 */
public final class FragmentFirstBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonBackDashboard;

    @NonNull
    public final MaterialButton buttonMoreFilters;

    @NonNull
    public final Chip chipPriorityAll;

    @NonNull
    public final Chip chipStatusAll;

    @NonNull
    public final AutoCompleteTextView dropdownFilterSalon;

    @NonNull
    public final AutoCompleteTextView dropdownFilterTypeProduit;

    @NonNull
    public final TextInputEditText editSearchFournisseur;

    @NonNull
    public final RecyclerView recyclerFournisseurs;

    @NonNull
    public final TextInputLayout tilDropdownFilterSalon;

    @NonNull
    public final TextInputLayout tilDropdownFilterType;

    /**
     * Private; bind is the only caller and has already null-checked every argument.
     */
    private FragmentFirstBinding(@NonNull LinearLayout rootView,
                                @NonNull MaterialButton buttonBackDashboard,
                                @NonNull MaterialButton buttonMoreFilters,
                                @NonNull Chip chipPriorityAll, @NonNull Chip chipStatusAll,
                                @NonNull AutoCompleteTextView dropdownFilterSalon,
                                @NonNull AutoCompleteTextView dropdownFilterTypeProduit,
                                @NonNull TextInputEditText editSearchFournisseur,
                                @NonNull RecyclerView recyclerFournisseurs,
                                @NonNull TextInputLayout tilDropdownFilterSalon,
                                @NonNull TextInputLayout tilDropdownFilterType) {
        this.rootView = rootView;
        this.buttonBackDashboard = buttonBackDashboard;
        this.buttonMoreFilters = buttonMoreFilters;
        this.chipPriorityAll = chipPriorityAll;
        this.chipStatusAll = chipStatusAll;
        this.dropdownFilterSalon = dropdownFilterSalon;
        this.dropdownFilterTypeProduit = dropdownFilterTypeProduit;
        this.editSearchFournisseur = editSearchFournisseur;
        this.recyclerFournisseurs = recyclerFournisseurs;
        this.tilDropdownFilterSalon = tilDropdownFilterSalon;
        this.tilDropdownFilterType = tilDropdownFilterType;
    }

    /**
     * Returns the LinearLayout root, typed so callers need no cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * container.
     */
    @NonNull
    public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, because the root is then added to it
     * with addView.
     */
    @NonNull
    public static FragmentFirstBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is passed as false so that inflate returns the layout root rather than the
        // parent; bind then casts that root to LinearLayout.
        View root = inflater.inflate(R.layout.fragment_first, parent, false);
        // Attaching by hand after inflation appends the root at the end of the parent's children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child below rootView. The first null result stops the search, and the
     * error reports that id.
     */
    @NonNull
    public static FragmentFirstBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup, so on break it names the failing view. For
        // example, if chip_status_all is absent, the three lookups before it succeed and the
        // message names chip_status_all.
        missingId: {
            id = R.id.button_back_dashboard;
            MaterialButton buttonBackDashboard = ViewBindings.findChildViewById(rootView, id);
            if (buttonBackDashboard == null) {
                break missingId;
            }

            id = R.id.button_more_filters;
            MaterialButton buttonMoreFilters = ViewBindings.findChildViewById(rootView, id);
            if (buttonMoreFilters == null) {
                break missingId;
            }

            id = R.id.chip_priority_all;
            Chip chipPriorityAll = ViewBindings.findChildViewById(rootView, id);
            if (chipPriorityAll == null) {
                break missingId;
            }

            id = R.id.chip_status_all;
            Chip chipStatusAll = ViewBindings.findChildViewById(rootView, id);
            if (chipStatusAll == null) {
                break missingId;
            }

            id = R.id.dropdown_filter_salon;
            AutoCompleteTextView dropdownFilterSalon = ViewBindings.findChildViewById(rootView, id);
            if (dropdownFilterSalon == null) {
                break missingId;
            }

            id = R.id.dropdown_filter_type_produit;
            AutoCompleteTextView dropdownFilterTypeProduit = ViewBindings.findChildViewById(rootView, id);
            if (dropdownFilterTypeProduit == null) {
                break missingId;
            }

            id = R.id.edit_search_fournisseur;
            TextInputEditText editSearchFournisseur = ViewBindings.findChildViewById(rootView, id);
            if (editSearchFournisseur == null) {
                break missingId;
            }

            id = R.id.recycler_fournisseurs;
            RecyclerView recyclerFournisseurs = ViewBindings.findChildViewById(rootView, id);
            if (recyclerFournisseurs == null) {
                break missingId;
            }

            id = R.id.til_dropdown_filter_salon;
            TextInputLayout tilDropdownFilterSalon = ViewBindings.findChildViewById(rootView, id);
            if (tilDropdownFilterSalon == null) {
                break missingId;
            }

            id = R.id.til_dropdown_filter_type;
            TextInputLayout tilDropdownFilterType = ViewBindings.findChildViewById(rootView, id);
            if (tilDropdownFilterType == null) {
                break missingId;
            }

            // Reached only when all ten views were found. The cast fails with ClassCastException
            // if the root is not a LinearLayout.
            return new FragmentFirstBinding((LinearLayout) rootView, buttonBackDashboard,
                    buttonMoreFilters, chipPriorityAll, chipStatusAll, dropdownFilterSalon,
                    dropdownFilterTypeProduit, editSearchFournisseur, recyclerFournisseurs,
                    tilDropdownFilterSalon, tilDropdownFilterType);
        }
        // Converts the failing numeric id into its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
