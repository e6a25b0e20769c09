/*
 * Binds the views of the fragment_new_produit layout to typed, final fields for a product entry
 * form. The two inflate methods inflate the layout and hand the root to bind, and bind can also be
 * called on a root inflated elsewhere. bind looks up 18 required child views under the root in a
 * fixed order. It builds the instance only when all 18 are found, and otherwise throws, naming the
 * first id that failed. The root must be a ScrollView, returned by getRoot.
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

public final class FragmentNewProduitBinding implements ViewBinding {
  /**
   * Private, exposed only through getRoot, and typed as ScrollView because bind casts the root
   * before construction.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonPickPhoto;

  @NonNull
  public final MaterialButton buttonSaveProduit;

  /**
   * The layout view with this id must be a MaterialCheckBox or subclass, or bind fails with
   * ClassCastException at its lookup.
   */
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

  /**
   * editNote and editNotes are two separate required views, bound from edit_note and edit_notes;
   * removing either from the layout makes bind throw.
   */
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
  public final TextView textPhotoStatus;

  @NonNull
  public final TextInputLayout tilDropdownSalon;

  @NonNull
  public final TextInputLayout tilDropdownTypeProduit;

  /**
   * Private, so only bind creates instances, and bind passes a non-null view for each parameter.
   */
  private FragmentNewProduitBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonPickPhoto, @NonNull MaterialButton buttonSaveProduit,
      @NonNull MaterialCheckBox checkCoupCoeur, @NonNull AutoCompleteTextView dropdownSalon,
      @NonNull AutoCompleteTextView dropdownTypeProduit, @NonNull TextInputEditText editCouleur,
      @NonNull TextInputEditText editDevise, @NonNull TextInputEditText editFournisseurId,
      @NonNull TextInputEditText editMatiere, @NonNull TextInputEditText editMoq,
      @NonNull TextInputEditText editNote, @NonNull TextInputEditText editNotes,
      @NonNull TextInputEditText editPhotoUrl, @NonNull TextInputEditText editPrixBrut,
      @NonNull TextInputEditText editPrixUsd, @NonNull TextView textPhotoStatus,
      @NonNull TextInputLayout tilDropdownSalon, @NonNull TextInputLayout tilDropdownTypeProduit) {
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
    this.textPhotoStatus = textPhotoStatus;
    this.tilDropdownSalon = tilDropdownSalon;
    this.tilDropdownTypeProduit = tilDropdownTypeProduit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewProduitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewProduitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is used only for the root's layout params,
    // and attaching happens by hand below.
    View root = inflater.inflate(R.layout.fragment_new_produit, parent, false);
    // Attaching requires a non-null parent, or addView throws NullPointerException; bind then runs
    // with the root already attached, so a bind failure leaves it in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of an inflated fragment_new_produit root and returns the filled
   * binding; it throws if a child is absent or the root is not a ScrollView.
   */
  @NonNull
  public static FragmentNewProduitBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception below.
    int id;
    // Every break leaves this block for the throw below, with id still set to the lookup that
    // failed.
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

      // Ids such as dropdown_salon and edit_note also appear in the supplier form's binding, but
      // the search covers only this rootView's tree, so the view found belongs to this layout.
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

      // Lookup order picks the reported id: with edit_moq (10th lookup) and edit_prix_usd (15th)
      // both absent, only edit_moq is named.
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

      id = R.id.text_photo_status;
      TextView textPhotoStatus = ViewBindings.findChildViewById(rootView, id);
      if (textPhotoStatus == null) {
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

      // The ScrollView cast is reached only after all 18 lookups succeed; a root of another class
      // then fails here with ClassCastException.
      return new FragmentNewProduitBinding((ScrollView) rootView, buttonPickPhoto,
          buttonSaveProduit, checkCoupCoeur, dropdownSalon, dropdownTypeProduit, editCouleur,
          editDevise, editFournisseurId, editMatiere, editMoq, editNote, editNotes, editPhotoUrl,
          editPrixBrut, editPrixUsd, textPhotoStatus, tilDropdownSalon, tilDropdownTypeProduit);
    }
    // Turns the failing id into its full resource name, such as one ending in id/edit_moq, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
