/*
 * Keeps typed, final references to the ScrollView root of R.layout.fragment_edit_fournisseur and
 * 29 views inside it: two buttons, seven dropdown fields, twelve TextInputEditTexts, one TextView
 * and seven TextInputLayouts. The inflate overloads create the tree and pass it to bind. bind
 * looks up all 29 IDs in a fixed order and either builds an instance or throws, naming the first
 * ID it could not find. Instances never change after construction.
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
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * ViewBinding for {@code fragment_edit_fournisseur}.
 */
public final class FragmentEditFournisseurBinding implements ViewBinding {
  /**
   * bind casts the view it is given to this type, so the layout's root must be a ScrollView or a
   * subclass of it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The two buttons are the first IDs bind checks, matching their order among the fields.
   */
  @NonNull
  public final MaterialButton buttonPickCarteVisite;

  @NonNull
  public final MaterialButton buttonSaveFournisseur;

  /**
   * Typed as plain AutoCompleteTextView, so any subclass found under this ID is accepted; only
   * dropdownPriorite and dropdownStatut demand the Material subclass.
   */
  @NonNull
  public final AutoCompleteTextView dropdownFob;

  @NonNull
  public final AutoCompleteTextView dropdownPays;

  @NonNull
  public final MaterialAutoCompleteTextView dropdownPriorite;

  @NonNull
  public final AutoCompleteTextView dropdownRegion;

  @NonNull
  public final AutoCompleteTextView dropdownSalon;

  @NonNull
  public final MaterialAutoCompleteTextView dropdownStatut;

  @NonNull
  public final AutoCompleteTextView dropdownTypeProduit;

  /**
   * Each of the twelve edit fields must resolve to a TextInputEditText or a subclass, or the
   * assignment in bind fails its cast.
   */
  @NonNull
  public final TextInputEditText editAdresse;

  @NonNull
  public final TextInputEditText editCarteVisiteUrl;

  @NonNull
  public final TextInputEditText editCommentaire;

  @NonNull
  public final TextInputEditText editContact;

  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText editNom;

  @NonNull
  public final TextInputEditText editNote;

  @NonNull
  public final TextInputEditText editSiteWeb;

  @NonNull
  public final TextInputEditText editStyle;

  @NonNull
  public final TextInputEditText editTel;

  @NonNull
  public final TextInputEditText editVille;

  @NonNull
  public final TextInputEditText editWechat;

  /**
   * Bound as a plain TextView, so any TextView subclass in the layout satisfies this lookup.
   */
  @NonNull
  public final TextView textCarteVisiteStatus;

  /**
   * The seven til fields sit beside the seven dropdown fields with matching suffixes, but each is
   * found by its own til_dropdown_* ID rather than derived from its dropdown.
   */
  @NonNull
  public final TextInputLayout tilDropdownFob;

  @NonNull
  public final TextInputLayout tilDropdownPays;

  @NonNull
  public final TextInputLayout tilDropdownPriorite;

  @NonNull
  public final TextInputLayout tilDropdownRegion;

  @NonNull
  public final TextInputLayout tilDropdownSalon;

  @NonNull
  public final TextInputLayout tilDropdownStatut;

  @NonNull
  public final TextInputLayout tilDropdownTypeProduit;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind; adding a view means
   * extending all three in step, since bind calls this constructor positionally.
   */
  private FragmentEditFournisseurBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonPickCarteVisite, @NonNull MaterialButton buttonSaveFournisseur,
      @NonNull AutoCompleteTextView dropdownFob, @NonNull AutoCompleteTextView dropdownPays,
      @NonNull MaterialAutoCompleteTextView dropdownPriorite,
      @NonNull AutoCompleteTextView dropdownRegion, @NonNull AutoCompleteTextView dropdownSalon,
      @NonNull MaterialAutoCompleteTextView dropdownStatut,
      @NonNull AutoCompleteTextView dropdownTypeProduit, @NonNull TextInputEditText editAdresse,
      @NonNull TextInputEditText editCarteVisiteUrl, @NonNull TextInputEditText editCommentaire,
      @NonNull TextInputEditText editContact, @NonNull TextInputEditText editEmail,
      @NonNull TextInputEditText editNom, @NonNull TextInputEditText editNote,
      @NonNull TextInputEditText editSiteWeb, @NonNull TextInputEditText editStyle,
      @NonNull TextInputEditText editTel, @NonNull TextInputEditText editVille,
      @NonNull TextInputEditText editWechat, @NonNull TextView textCarteVisiteStatus,
      @NonNull TextInputLayout tilDropdownFob, @NonNull TextInputLayout tilDropdownPays,
      @NonNull TextInputLayout tilDropdownPriorite, @NonNull TextInputLayout tilDropdownRegion,
      @NonNull TextInputLayout tilDropdownSalon, @NonNull TextInputLayout tilDropdownStatut,
      @NonNull TextInputLayout tilDropdownTypeProduit) {
    // Only references are stored here and nothing is checked, because bind has already confirmed
    // every argument is non-null.
    this.rootView = rootView;
    this.buttonPickCarteVisite = buttonPickCarteVisite;
    this.buttonSaveFournisseur = buttonSaveFournisseur;
    this.dropdownFob = dropdownFob;
    this.dropdownPays = dropdownPays;
    this.dropdownPriorite = dropdownPriorite;
    this.dropdownRegion = dropdownRegion;
    this.dropdownSalon = dropdownSalon;
    this.dropdownStatut = dropdownStatut;
    this.dropdownTypeProduit = dropdownTypeProduit;
    this.editAdresse = editAdresse;
    this.editCarteVisiteUrl = editCarteVisiteUrl;
    this.editCommentaire = editCommentaire;
    this.editContact = editContact;
    this.editEmail = editEmail;
    this.editNom = editNom;
    this.editNote = editNote;
    this.editSiteWeb = editSiteWeb;
    this.editStyle = editStyle;
    this.editTel = editTel;
    this.editVille = editVille;
    this.editWechat = editWechat;
    this.textCarteVisiteStatus = textCarteVisiteStatus;
    this.tilDropdownFob = tilDropdownFob;
    this.tilDropdownPays = tilDropdownPays;
    this.tilDropdownPriorite = tilDropdownPriorite;
    this.tilDropdownRegion = tilDropdownRegion;
    this.tilDropdownSalon = tilDropdownSalon;
    this.tilDropdownStatut = tilDropdownStatut;
    this.tilDropdownTypeProduit = tilDropdownTypeProduit;
  }

  /**
   * Narrows the interface's View return type to ScrollView, so callers get scroll methods without
   * casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditFournisseurBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without a container's layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditFournisseurBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout parameters; attaching
    // is left to the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_edit_fournisseur, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, in which case a null parent makes this call
      // throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditFournisseurBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and reports its ID.
    int id;
    // Lookups run in field order and the first failure wins; if edit_nom and til_dropdown_fob are
    // both missing, the fourteen earlier lookups succeed, the fifteenth (edit_nom) breaks out, and
    // til_dropdown_fob is never checked.
    missingId: {
      id = R.id.button_pick_carte_visite;
      // findChildViewById infers its return type from this local, so a view of the wrong class
      // under this ID throws ClassCastException at the assignment instead of yielding null.
      MaterialButton buttonPickCarteVisite = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickCarteVisite == null) {
        break missingId;
      }

      id = R.id.button_save_fournisseur;
      MaterialButton buttonSaveFournisseur = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveFournisseur == null) {
        break missingId;
      }

      id = R.id.dropdown_fob;
      AutoCompleteTextView dropdownFob = ViewBindings.findChildViewById(rootView, id);
      if (dropdownFob == null) {
        break missingId;
      }

      id = R.id.dropdown_pays;
      AutoCompleteTextView dropdownPays = ViewBindings.findChildViewById(rootView, id);
      if (dropdownPays == null) {
        break missingId;
      }

      id = R.id.dropdown_priorite;
      // A view under dropdown_priorite that is only a plain AutoCompleteTextView fails the cast
      // here, even though the same widget would pass for dropdown_fob.
      MaterialAutoCompleteTextView dropdownPriorite = ViewBindings.findChildViewById(rootView, id);
      if (dropdownPriorite == null) {
        break missingId;
      }

      id = R.id.dropdown_region;
      AutoCompleteTextView dropdownRegion = ViewBindings.findChildViewById(rootView, id);
      if (dropdownRegion == null) {
        break missingId;
      }

      id = R.id.dropdown_salon;
      AutoCompleteTextView dropdownSalon = ViewBindings.findChildViewById(rootView, id);
      if (dropdownSalon == null) {
        break missingId;
      }

      id = R.id.dropdown_statut;
      // Like dropdownPriorite, this lookup requires the Material subclass.
      MaterialAutoCompleteTextView dropdownStatut = ViewBindings.findChildViewById(rootView, id);
      if (dropdownStatut == null) {
        break missingId;
      }

      id = R.id.dropdown_type_produit;
      AutoCompleteTextView dropdownTypeProduit = ViewBindings.findChildViewById(rootView, id);
      if (dropdownTypeProduit == null) {
        break missingId;
      }

      id = R.id.edit_adresse;
      TextInputEditText editAdresse = ViewBindings.findChildViewById(rootView, id);
      if (editAdresse == null) {
        break missingId;
      }

      id = R.id.edit_carte_visite_url;
      TextInputEditText editCarteVisiteUrl = ViewBindings.findChildViewById(rootView, id);
      if (editCarteVisiteUrl == null) {
        break missingId;
      }

      id = R.id.edit_commentaire;
      TextInputEditText editCommentaire = ViewBindings.findChildViewById(rootView, id);
      if (editCommentaire == null) {
        break missingId;
      }

      id = R.id.edit_contact;
      TextInputEditText editContact = ViewBindings.findChildViewById(rootView, id);
      if (editContact == null) {
        break missingId;
      }

      id = R.id.edit_email;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.edit_nom;
      TextInputEditText editNom = ViewBindings.findChildViewById(rootView, id);
      if (editNom == null) {
        break missingId;
      }

      id = R.id.edit_note;
      TextInputEditText editNote = ViewBindings.findChildViewById(rootView, id);
      if (editNote == null) {
        break missingId;
      }

      id = R.id.edit_site_web;
      TextInputEditText editSiteWeb = ViewBindings.findChildViewById(rootView, id);
      if (editSiteWeb == null) {
        break missingId;
      }

      id = R.id.edit_style;
      TextInputEditText editStyle = ViewBindings.findChildViewById(rootView, id);
      if (editStyle == null) {
        break missingId;
      }

      id = R.id.edit_tel;
      TextInputEditText editTel = ViewBindings.findChildViewById(rootView, id);
      if (editTel == null) {
        break missingId;
      }

      id = R.id.edit_ville;
      TextInputEditText editVille = ViewBindings.findChildViewById(rootView, id);
      if (editVille == null) {
        break missingId;
      }

      id = R.id.edit_wechat;
      TextInputEditText editWechat = ViewBindings.findChildViewById(rootView, id);
      if (editWechat == null) {
        break missingId;
      }

      // Succeeds for any TextView subclass, so a button or edit field placed under this ID would
      // also pass.
      id = R.id.text_carte_visite_status;
      TextView textCarteVisiteStatus = ViewBindings.findChildViewById(rootView, id);
      if (textCarteVisiteStatus == null) {
        break missingId;
      }

      // The TextInputLayout lookups come after every input view, so a missing layout is reported
      // only when all earlier views exist.
      id = R.id.til_dropdown_fob;
      TextInputLayout tilDropdownFob = ViewBindings.findChildViewById(rootView, id);
      if (tilDropdownFob == null) {
        break missingId;
      }

      id = R.id.til_dropdown_pays;
      TextInputLayout tilDropdownPays = ViewBindings.findChildViewById(rootView, id);
      if (tilDropdownPays == null) {
        break missingId;
      }

      id = R.id.til_dropdown_priorite;
      TextInputLayout tilDropdownPriorite = ViewBindings.findChildViewById(rootView, id);
      if (tilDropdownPriorite == null) {
        break missingId;
      }

      id = R.id.til_dropdown_region;
      TextInputLayout tilDropdownRegion = ViewBindings.findChildViewById(rootView, id);
      if (tilDropdownRegion == null) {
        break missingId;
      }

      id = R.id.til_dropdown_salon;
      TextInputLayout tilDropdownSalon = ViewBindings.findChildViewById(rootView, id);
      if (tilDropdownSalon == null) {
        break missingId;
      }

      id = R.id.til_dropdown_statut;
      TextInputLayout tilDropdownStatut = ViewBindings.findChildViewById(rootView, id);
      if (tilDropdownStatut == null) {
        break missingId;
      }

      id = R.id.til_dropdown_type_produit;
      TextInputLayout tilDropdownTypeProduit = ViewBindings.findChildViewById(rootView, id);
      if (tilDropdownTypeProduit == null) {
        break missingId;
      }

      // Every local is non-null by this point; rootView is cast to ScrollView, so a layout whose
      // root is, say, a LinearLayout throws ClassCastException here.
      return new FragmentEditFournisseurBinding((ScrollView) rootView, buttonPickCarteVisite,
          buttonSaveFournisseur, dropdownFob, dropdownPays, dropdownPriorite, dropdownRegion,
          dropdownSalon, dropdownStatut, dropdownTypeProduit, editAdresse, editCarteVisiteUrl,
          editCommentaire, editContact, editEmail, editNom, editNote, editSiteWeb, editStyle,
          editTel, editVille, editWechat, textCarteVisiteStatus, tilDropdownFob, tilDropdownPays,
          tilDropdownPriorite, tilDropdownRegion, tilDropdownSalon, tilDropdownStatut,
          tilDropdownTypeProduit);
    }
    // id always holds an R.id constant assigned just before the failed lookup; getResourceName
    // renders it as "package:type/entry", so a missing edit_nom gives a message ending in
    // ":id/edit_nom".
    String missingId = rootView.getResources().getResourceName(id);
    // This string shares the name missingId with the block label, which Java allows because labels
    // and variables use separate namespaces.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
