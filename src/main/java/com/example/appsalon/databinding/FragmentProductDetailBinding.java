package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.example.appsalon.ui.SwipeNestedScrollView;

/**
 * Holds the views of the product detail layout, whose root is a SwipeNestedScrollView. getRoot
 * and productDetailScroll refer to that same root object.
 */
public final class FragmentProductDetailBinding implements ViewBinding {
    @NonNull
    private final SwipeNestedScrollView rootView;

    @NonNull
    public final ImageView imageProductPhoto;

    /**
     * This is the same object as the root, so a listener or scroll change made through it is also
     * seen through getRoot.
     */
    @NonNull
    public final SwipeNestedScrollView productDetailScroll;

    @NonNull
    public final TextView textProductMoq;

    @NonNull
    public final TextView textProductMore;

    @NonNull
    public final TextView textProductName;

    @NonNull
    public final TextView textProductNote;

    @NonNull
    public final TextView textProductPrice;

    @NonNull
    public final TextView textProductSupplier;

    /**
     * Reached only through bind, after every view has been found, so no field is null.
     */
    private FragmentProductDetailBinding(@NonNull SwipeNestedScrollView rootView,
                                         @NonNull ImageView imageProductPhoto,
                                         @NonNull SwipeNestedScrollView productDetailScroll,
                                         @NonNull TextView textProductMoq,
                                         @NonNull TextView textProductMore,
                                         @NonNull TextView textProductName,
                                         @NonNull TextView textProductNote,
                                         @NonNull TextView textProductPrice,
                                         @NonNull TextView textProductSupplier) {
        this.rootView = rootView;
        this.imageProductPhoto = imageProductPhoto;
        this.productDetailScroll = productDetailScroll;
        this.textProductMoq = textProductMoq;
        this.textProductMore = textProductMore;
        this.textProductName = textProductName;
        this.textProductNote = textProductNote;
        this.textProductPrice = textProductPrice;
        this.textProductSupplier = textProductSupplier;
    }

    /**
     * Returns the custom scroll view type rather than View, so no cast is needed.
     */
    @Override
    @NonNull
    public SwipeNestedScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach; the caller places the root in a hierarchy.
     */
    @NonNull
    public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the inflater no LayoutParams to build, so the root's layout_
        // attributes are dropped.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent requires a non-null parent, because addView is called on it directly.
     * Inflation itself never attaches, so the view passed to bind is always the layout root.
     */
    @NonNull
    public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With a parent but no attach, the inflater still builds LayoutParams from the parent, so
        // the root's layout_width and layout_height apply.
        View root = inflater.inflate(R.layout.fragment_product_detail, parent, false);
        if (attachToParent) {
            // Attaching happens before bind, so when a child is missing the parent already
            // contains the root as the exception is thrown.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the required children in declaration order and stops at the first one absent,
     * reporting only that id.
     */
    @NonNull
    public static FragmentProductDetailBinding bind(@NonNull View rootView) {
        // Kept outside the labeled block so the code after it can read the id of the lookup that
        // failed; each break follows an assignment, so id is definitely assigned there.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view that failed.
        missingId: {
            // findChildViewById never matches the root itself, only its children and their
            // subtrees, which is why the scroll view cannot be found this way.
            id = R.id.image_product_photo;
            ImageView imageProductPhoto = ViewBindings.findChildViewById(rootView, id);
            if (imageProductPhoto == null) {
                break missingId;
            }

            // The scroll view is the layout root itself, so it is taken by casting rather than
            // looked up as a child.
            SwipeNestedScrollView productDetailScroll = (SwipeNestedScrollView) rootView;

            // The root cast has already run by this point. A root of the wrong type throws
            // ClassCastException here, before any later missing child can be reported; only a
            // missing photo is reported first.
            id = R.id.text_product_moq;
            TextView textProductMoq = ViewBindings.findChildViewById(rootView, id);
            if (textProductMoq == null) {
                break missingId;
            }

            id = R.id.text_product_more;
            TextView textProductMore = ViewBindings.findChildViewById(rootView, id);
            if (textProductMore == null) {
                break missingId;
            }

            id = R.id.text_product_name;
            TextView textProductName = ViewBindings.findChildViewById(rootView, id);
            if (textProductName == null) {
                break missingId;
            }

            id = R.id.text_product_note;
            TextView textProductNote = ViewBindings.findChildViewById(rootView, id);
            if (textProductNote == null) {
                break missingId;
            }

            id = R.id.text_product_price;
            TextView textProductPrice = ViewBindings.findChildViewById(rootView, id);
            if (textProductPrice == null) {
                break missingId;
            }

            id = R.id.text_product_supplier;
            TextView textProductSupplier = ViewBindings.findChildViewById(rootView, id);
            if (textProductSupplier == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root cast fails if the layout's top
            // element is not a SwipeNestedScrollView.
            return new FragmentProductDetailBinding((SwipeNestedScrollView) rootView,
                    imageProductPhoto, productDetailScroll, textProductMoq, textProductMore,
                    textProductName, textProductNote, textProductPrice, textProductSupplier);
        }
        // Reports the resource name rather than the raw integer, so the message names the view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
