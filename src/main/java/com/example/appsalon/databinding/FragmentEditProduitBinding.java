/*
 * Binds the views of the fragment_edit_produit layout to typed, non-null fields, so callers can
 * reach them without their own lookups. Both inflate overloads end in bind. bind looks up each
 * required child by resource id, in declaration order, and constructs the binding only once all
 * twenty views have been found. If any lookup returns null, bind throws a NullPointerException
 * naming the first absent id, so a layout that drops one of these views fails at binding time
 * rather than later, at first use. The layout root must be a ScrollView, because bind casts it.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds one final reference per required view. Instances exist only through bind, so every public
 * field is set and non-null for as long as the binding lives.
 */
public final class FragmentEditProduitBinding implements ViewBinding {
    /**
     * The layout's root view, exposed only through getRoot. bind guarantees its type by casting it
     * to ScrollView.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buttonPickPhoto;

    @NonNull
    public final MaterialButton buttonSaveProduit;

    @NonNull
    public final MaterialCheckBox checkCoupCoeur;

    @NonNull
    public final AutoCompleteTextView dropdownSalon;

    @NonNull
    public final AutoCompleteTextView dropdownTypeProduit;

    @NonNull
    public final TextInputEditText editCouleur;

    @NonNull
    public final TextInputEditText editDevise;

    @NonNull
    public final TextInputEditText editFournisseurId;

    @NonNull
    public final TextInputEditText editMatiere;

    @NonNull
    public final TextInputEditText editMoq;

    @NonNull
    public final TextInputEditText editNote;

    @NonNull
    public final TextInputEditText editNotes;

    @NonNull
    public final TextInputEditText editPhotoUrl;

    @NonNull
    public final TextInputEditText editPrixBrut;

    @NonNull
    public final TextInputEditText editPrixUsd;

    @NonNull
    public final TextView textFournisseurResolved;

    @NonNull
    public final TextView textPhotoStatus;

    @NonNull
    public final TextView textTypeSalonMultiHint;

    @NonNull
    public final TextInputLayout tilDropdownSalon;

    @NonNull
    public final TextInputLayout tilDropdownTypeProduit;

    /**
     * Private, so the only way to build a binding is through bind, which passes views it has
     * already checked for null. The constructor does no checks of its own.
     */
    private FragmentEditProduitBinding(@NonNull ScrollView rootView,
                                      @NonNull MaterialButton buttonPickPhoto,
                                      @NonNull MaterialButton buttonSaveProduit,
                                      @NonNull MaterialCheckBox checkCoupCoeur,
                                      @NonNull AutoCompleteTextView dropdownSalon,
                                      @NonNull AutoCompleteTextView dropdownTypeProduit,
                                      @NonNull TextInputEditText editCouleur,
                                      @NonNull TextInputEditText editDevise,
                                      @NonNull TextInputEditText editFournisseurId,
                                      @NonNull TextInputEditText editMatiere,
                                      @NonNull TextInputEditText editMoq,
                                      @NonNull TextInputEditText editNote,
                                      @NonNull TextInputEditText editNotes,
                                      @NonNull TextInputEditText editPhotoUrl,
                                      @NonNull TextInputEditText editPrixBrut,
                                      @NonNull TextInputEditText editPrixUsd,
                                      @NonNull TextView textFournisseurResolved,
                                      @NonNull TextView textPhotoStatus,
                                      @NonNull TextView textTypeSalonMultiHint,
                                      @NonNull TextInputLayout tilDropdownSalon,
                                      @NonNull TextInputLayout tilDropdownTypeProduit) {
        this.rootView = rootView;
        this.buttonPickPhoto = buttonPickPhoto;
        this.buttonSaveProduit = buttonSaveProduit;
        this.checkCoupCoeur = checkCoupCoeur;
        this.dropdownSalon = dropdownSalon;
        this.dropdownTypeProduit = dropdownTypeProduit;
        this.editCouleur = editCouleur;
        this.editDevise = editDevise;
        this.editFournisseurId = editFournisseurId;
        this.editMatiere = editMatiere;
        this.editMoq = editMoq;
        this.editNote = editNote;
        this.editNotes = editNotes;
        this.editPhotoUrl = editPhotoUrl;
        this.editPrixBrut = editPrixBrut;
        this.editPrixUsd = editPrixUsd;
        this.textFournisseurResolved = textFournisseurResolved;
        this.textPhotoStatus = textPhotoStatus;
        this.textTypeSalonMultiHint = textTypeSalonMultiHint;
        this.tilDropdownSalon = tilDropdownSalon;
        this.tilDropdownTypeProduit = tilDropdownTypeProduit;
    }

    /**
     * Returns the same ScrollView that was passed to bind, with the ViewBinding return type
     * narrowed so callers need no cast.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the returned root has no parent and gets
     * no layout params from a container.
     */
    @NonNull
    public static FragmentEditProduitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A non-null parent is used to resolve the root's layout params. A parent is required whenever
     * attachToParent is true, because the view is then added to it directly.
     */
    @NonNull
    public static FragmentEditProduitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, so the returned View is the layout root itself
        // rather than the parent. bind needs that root in order to cast it to a ScrollView.
        View root = inflater.inflate(R.layout.fragment_edit_produit, parent, false);
        // Attaching is done here by hand after inflation, which appends the root as the parent's
        // last child.
        if (attachToParent) {
            parent.addView(root);
        }
        // Inflated views go through the same lookups and null checks as views passed to bind
        // directly.
        return bind(root);
    }

    /**
     * Works on any already-inflated view tree of this layout. Each required child is searched for
     * below rootView, so these ids never match rootView itself.
     */
    @NonNull
    public static FragmentEditProduitBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id whose
        // lookup failed.
        int id;
        // Each lookup assigns id first and breaks out on null, so the code after the block runs
        // only on failure. For example, if edit_moq is absent, the nine lookups before it succeed,
        // id is left as R.id.edit_moq, and that name appears in the error.
        missingId: {
            id = R.id.button_pick_photo;
            MaterialButton buttonPickPhoto = ViewBindings.findChildViewById(rootView, id);
            if (buttonPickPhoto == null) {
                break missingId;
            }

            id = R.id.button_save_produit;
            MaterialButton buttonSaveProduit = ViewBindings.findChildViewById(rootView, id);
            if (buttonSaveProduit == null) {
                break missingId;
            }

            id = R.id.check_coup_coeur;
            MaterialCheckBox checkCoupCoeur = ViewBindings.findChildViewById(rootView, id);
            if (checkCoupCoeur == null) {
                break missingId;
            }

            id = R.id.dropdown_salon;
            AutoCompleteTextView dropdownSalon = ViewBindings.findChildViewById(rootView, id);
            if (dropdownSalon == null) {
                break missingId;
            }

            id = R.id.dropdown_type_produit;
            AutoCompleteTextView dropdownTypeProduit = ViewBindings.findChildViewById(rootView, id);
            if (dropdownTypeProduit == null) {
                break missingId;
            }

            id = R.id.edit_couleur;
            TextInputEditText editCouleur = ViewBindings.findChildViewById(rootView, id);
            if (editCouleur == null) {
                break missingId;
            }

            id = R.id.edit_devise;
            TextInputEditText editDevise = ViewBindings.findChildViewById(rootView, id);
            if (editDevise == null) {
                break missingId;
            }

            id = R.id.edit_fournisseur_id;
            TextInputEditText editFournisseurId = ViewBindings.findChildViewById(rootView, id);
            if (editFournisseurId == null) {
                break missingId;
            }

            id = R.id.edit_matiere;
            TextInputEditText editMatiere = ViewBindings.findChildViewById(rootView, id);
            if (editMatiere == null) {
                break missingId;
            }

            id = R.id.edit_moq;
            TextInputEditText editMoq = ViewBindings.findChildViewById(rootView, id);
            if (editMoq == null) {
                break missingId;
            }

            id = R.id.edit_note;
            TextInputEditText editNote = ViewBindings.findChildViewById(rootView, id);
            if (editNote == null) {
                break missingId;
            }

            id = R.id.edit_notes;
            TextInputEditText editNotes = ViewBindings.findChildViewById(rootView, id);
            if (editNotes == null) {
                break missingId;
            }

            id = R.id.edit_photo_url;
            TextInputEditText editPhotoUrl = ViewBindings.findChildViewById(rootView, id);
            if (editPhotoUrl == null) {
                break missingId;
            }

            id = R.id.edit_prix_brut;
            TextInputEditText editPrixBrut = ViewBindings.findChildViewById(rootView, id);
            if (editPrixBrut == null) {
                break missingId;
            }

            id = R.id.edit_prix_usd;
            TextInputEditText editPrixUsd = ViewBindings.findChildViewById(rootView, id);
            if (editPrixUsd == null) {
                break missingId;
            }

            id = R.id.text_fournisseur_resolved;
            TextView textFournisseurResolved = ViewBindings.findChildViewById(rootView, id);
            if (textFournisseurResolved == null) {
                break missingId;
            }

            id = R.id.text_photo_status;
            TextView textPhotoStatus = ViewBindings.findChildViewById(rootView, id);
            if (textPhotoStatus == null) {
                break missingId;
            }

            id = R.id.text_type_salon_multi_hint;
            TextView textTypeSalonMultiHint = ViewBindings.findChildViewById(rootView, id);
            if (textTypeSalonMultiHint == null) {
                break missingId;
            }

            id = R.id.til_dropdown_salon;
            TextInputLayout tilDropdownSalon = ViewBindings.findChildViewById(rootView, id);
            if (tilDropdownSalon == null) {
                break missingId;
            }

            id = R.id.til_dropdown_type_produit;
            TextInputLayout tilDropdownTypeProduit = ViewBindings.findChildViewById(rootView, id);
            if (tilDropdownTypeProduit == null) {
                break missingId;
            }

            // Reached only when all twenty lookups succeeded. The cast throws ClassCastException
            // if the layout root is not a ScrollView.
            return new FragmentEditProduitBinding((ScrollView) rootView, buttonPickPhoto,
                    buttonSaveProduit, checkCoupCoeur, dropdownSalon, dropdownTypeProduit,
                    editCouleur, editDevise, editFournisseurId, editMatiere, editMoq, editNote,
                    editNotes, editPhotoUrl, editPrixBrut, editPrixUsd, textFournisseurResolved,
                    textPhotoStatus, textTypeSalonMultiHint, tilDropdownSalon,
                    tilDropdownTypeProduit);
        }
        // getResourceName turns the numeric id into its package:type/entry form so the message
        // names the view, for example com.example.appsalon:id/edit_moq.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so no caller ever receives a partially bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
