/*
 * Binds the views of the fragment_fournisseur_detail layout, whose root is a
 * SwipeNestedScrollView, to typed, non-null fields. The inflate overloads build the view tree and
 * hand it to bind. bind finds eleven required children by id, in order, and throws a
 * NullPointerException naming the first absent one. Unlike the other fields,
 * fournisseurDetailScroll is the root itself: it is taken by cast rather than by search, so it and
 * getRoot return the same object.
 */
package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.example.appsalon.ui.SwipeNestedScrollView;
import com.google.android.material.button.MaterialButton;

/**
 * Only bind constructs instances, and only after every required view has been found, so all public
 * fields are non-null.
 */
public final class FragmentFournisseurDetailBinding implements ViewBinding {
    @NonNull
    private final SwipeNestedScrollView rootView;

    @NonNull
    public final MaterialButton buttonAddProduct;

    /**
     * The same object as rootView. bind fills it by casting the root, so it is never a separate
     * child view.
     */
    @NonNull
    public final SwipeNestedScrollView fournisseurDetailScroll;

    @NonNull
    public final ImageView imageCarteVisite;

    @NonNull
    public final TextView labelCarteVisite;

    @NonNull
    public final RecyclerView recyclerLinkedProducts;

    @NonNull
    public final TextView textContact;

    @NonNull
    public final TextView textEmail;

    @NonNull
    public final TextView textFournisseurMore;

    @NonNull
    public final TextView textMeta;

    @NonNull
    public final TextView textNom;

    @NonNull
    public final TextView textProductsEmpty;

    @NonNull
    public final TextView textTel;

    /**
     * Private; it receives the root twice, once as rootView and once as fournisseurDetailScroll.
     */
    private FragmentFournisseurDetailBinding(@NonNull SwipeNestedScrollView rootView,
                                           @NonNull MaterialButton buttonAddProduct,
                                           @NonNull SwipeNestedScrollView fournisseurDetailScroll,
                                           @NonNull ImageView imageCarteVisite,
                                           @NonNull TextView labelCarteVisite,
                                           @NonNull RecyclerView recyclerLinkedProducts,
                                           @NonNull TextView textContact,
                                           @NonNull TextView textEmail,
                                           @NonNull TextView textFournisseurMore,
                                           @NonNull TextView textMeta,
                                           @NonNull TextView textNom,
                                           @NonNull TextView textProductsEmpty,
                                           @NonNull TextView textTel) {
        this.rootView = rootView;
        this.buttonAddProduct = buttonAddProduct;
        this.fournisseurDetailScroll = fournisseurDetailScroll;
        this.imageCarteVisite = imageCarteVisite;
        this.labelCarteVisite = labelCarteVisite;
        this.recyclerLinkedProducts = recyclerLinkedProducts;
        this.textContact = textContact;
        this.textEmail = textEmail;
        this.textFournisseurMore = textFournisseurMore;
        this.textMeta = textMeta;
        this.textNom = textNom;
        this.textProductsEmpty = textProductsEmpty;
        this.textTel = textTel;
    }

    /**
     * Returns the root typed as SwipeNestedScrollView so callers need no cast.
     */
    @Override
    @NonNull
    public SwipeNestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentFournisseurDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null, because the root is then added to it
     * directly.
     */
    @NonNull
    public static FragmentFournisseurDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false makes inflate return the layout root itself, which
        // bind needs in order to cast it.
        View root = inflater.inflate(R.layout.fragment_fournisseur_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches below rootView for each required child. These lookups never match the root view
     * itself, which is why the scroll view field is filled by cast instead.
     */
    @NonNull
    public static FragmentFournisseurDetailBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search so that, after a break, it identifies the failing view. For
        // example, if text_nom is absent, the eight lookups before it succeed and the message
        // names text_nom.
        missingId: {
            id = R.id.button_add_product;
            MaterialButton buttonAddProduct = ViewBindings.findChildViewById(rootView, id);
            if (buttonAddProduct == null) {
                break missingId;
            }

            // The root is cast here, after the first lookup and before the remaining ten. A root
            // of another class throws ClassCastException at this point, even if all its children
            // exist.
            SwipeNestedScrollView fournisseurDetailScroll = (SwipeNestedScrollView) rootView;

            id = R.id.image_carte_visite;
            ImageView imageCarteVisite = ViewBindings.findChildViewById(rootView, id);
            if (imageCarteVisite == null) {
                break missingId;
            }

            id = R.id.label_carte_visite;
            TextView labelCarteVisite = ViewBindings.findChildViewById(rootView, id);
            if (labelCarteVisite == null) {
                break missingId;
            }

            id = R.id.recycler_linked_products;
            RecyclerView recyclerLinkedProducts = ViewBindings.findChildViewById(rootView, id);
            if (recyclerLinkedProducts == null) {
                break missingId;
            }

            id = R.id.text_contact;
            TextView textContact = ViewBindings.findChildViewById(rootView, id);
            if (textContact == null) {
                break missingId;
            }

            id = R.id.text_email;
            TextView textEmail = ViewBindings.findChildViewById(rootView, id);
            if (textEmail == null) {
                break missingId;
            }

            id = R.id.text_fournisseur_more;
            TextView textFournisseurMore = ViewBindings.findChildViewById(rootView, id);
            if (textFournisseurMore == null) {
                break missingId;
            }

            id = R.id.text_meta;
            TextView textMeta = ViewBindings.findChildViewById(rootView, id);
            if (textMeta == null) {
                break missingId;
            }

            id = R.id.text_nom;
            TextView textNom = ViewBindings.findChildViewById(rootView, id);
            if (textNom == null) {
                break missingId;
            }

            id = R.id.text_products_empty;
            TextView textProductsEmpty = ViewBindings.findChildViewById(rootView, id);
            if (textProductsEmpty == null) {
                break missingId;
            }

            id = R.id.text_tel;
            TextView textTel = ViewBindings.findChildViewById(rootView, id);
            if (textTel == null) {
                break missingId;
            }

            // Reached only when all eleven searches succeeded. The same root object is passed as
            // both rootView and fournisseurDetailScroll.
            return new FragmentFournisseurDetailBinding((SwipeNestedScrollView) rootView,
                    buttonAddProduct, fournisseurDetailScroll, imageCarteVisite, labelCarteVisite,
                    recyclerLinkedProducts, textContact, textEmail, textFournisseurMore, textMeta,
                    textNom, textProductsEmpty, textTel);
        }
        // Turns the failing numeric id into its resource name so the exception message identifies
        // the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
