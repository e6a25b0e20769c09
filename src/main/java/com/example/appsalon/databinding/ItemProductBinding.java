package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;

/**
 * ViewBinding for {@code item_product}, one row of a product list: thumbnail, name, supplier,
 * type and salon line, price line. The root must be a LinearLayout.
 */
public final class ItemProductBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageProductThumb;

    @NonNull
    public final TextView textProductLinks;

    @NonNull
    public final TextView textProductMeta;

    @NonNull
    public final TextView textProductName;

    @NonNull
    public final TextView textProductSupplier;

    /**
     * Reached only through bind, after every view has been found, so no field is null.
     */
    private ItemProductBinding(@NonNull LinearLayout rootView,
                               @NonNull ImageView imageProductThumb,
                               @NonNull TextView textProductLinks,
                               @NonNull TextView textProductMeta,
                               @NonNull TextView textProductName,
                               @NonNull TextView textProductSupplier) {
        this.rootView = rootView;
        this.imageProductThumb = imageProductThumb;
        this.textProductLinks = textProductLinks;
        this.textProductMeta = textProductMeta;
        this.textProductName = textProductName;
        this.textProductSupplier = textProductSupplier;
    }

    /**
     * Narrows getRoot to LinearLayout so callers need no cast.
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
    public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no LayoutParams, so the root's layout_ attributes are dropped until
        // the caller attaches it.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent requires a non-null parent, because addView is called on it directly.
     * Inflation itself never attaches, so the view passed to bind is always the layout root.
     */
    @NonNull
    public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed without attaching so the inflater can still build LayoutParams for
        // the row root from it.
        View root = inflater.inflate(R.layout.item_product, parent, false);
        if (attachToParent) {
            // The row is added before bind, so if a child is missing the parent already holds it
            // when the exception is thrown.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the required children in declaration order and stops at the first one absent,
     * reporting only that id.
     */
    @NonNull
    public static ItemProductBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the throw path can name the id of the failed
        // lookup; each break follows an assignment, so id is definitely assigned.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view that failed.
        missingId: {
            // findChildViewById searches only the root's children and their subtrees. Among
            // duplicate ids, the match under the earliest child is bound.
            id = R.id.image_product_thumb;
            ImageView imageProductThumb = ViewBindings.findChildViewById(rootView, id);
            if (imageProductThumb == null) {
                break missingId;
            }

            id = R.id.text_product_links;
            TextView textProductLinks = ViewBindings.findChildViewById(rootView, id);
            if (textProductLinks == null) {
                break missingId;
            }

            id = R.id.text_product_meta;
            TextView textProductMeta = ViewBindings.findChildViewById(rootView, id);
            if (textProductMeta == null) {
                break missingId;
            }

            id = R.id.text_product_name;
            TextView textProductName = ViewBindings.findChildViewById(rootView, id);
            if (textProductName == null) {
                break missingId;
            }

            // This is the last lookup before the LinearLayout cast, so a missing child is reported
            // ahead of a wrong root type.
            id = R.id.text_product_supplier;
            TextView textProductSupplier = ViewBindings.findChildViewById(rootView, id);
            if (textProductSupplier == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root cast fails if the layout's top
            // element is not a LinearLayout.
            return new ItemProductBinding((LinearLayout) rootView, imageProductThumb,
                    textProductLinks, textProductMeta, textProductName, textProductSupplier);
        }
        // Reports the resource name rather than the raw integer, so the message names the view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
