package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;

/**
 * ViewBinding for {@code item_fournisseur}, one row of the supplier list: name, city and
 * priority, type and salon line, rating and status. The root must be a LinearLayout.
 */
public final class ItemFournisseurBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textLinks;

    @NonNull
    public final TextView textMeta;

    @NonNull
    public final TextView textName;

    @NonNull
    public final TextView textStatus;

    /**
     * Reached only through bind, after every view has been found, so no field is null.
     */
    private ItemFournisseurBinding(@NonNull LinearLayout rootView,
                                   @NonNull TextView textLinks,
                                   @NonNull TextView textMeta,
                                   @NonNull TextView textName,
                                   @NonNull TextView textStatus) {
        this.rootView = rootView;
        this.textLinks = textLinks;
        this.textMeta = textMeta;
        this.textName = textName;
        this.textStatus = textStatus;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and does not attach; the caller places the root in a hierarchy.
     */
    @NonNull
    public static ItemFournisseurBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are ignored, since the inflater has
        // nothing to build LayoutParams from.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent requires a non-null parent, because addView is called on it directly.
     * Inflation itself never attaches, so the view passed to bind is always the layout root.
     */
    @NonNull
    public static ItemFournisseurBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build LayoutParams that honour the row root's
        // layout_ attributes, even when it is not attached.
        View root = inflater.inflate(R.layout.item_fournisseur, parent, false);
        if (attachToParent) {
            // Attaching precedes bind, so a missing child throws with the row already added to the
            // parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the required children in declaration order and stops at the first one absent,
     * reporting only that id.
     */
    @NonNull
    public static ItemFournisseurBinding bind(@NonNull View rootView) {
        // Lives outside the labeled block so the failure path can read the last id tried; every
        // break follows an assignment, so id is definitely assigned there.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view that failed.
        missingId: {
            // Only the root's children and their subtrees are searched, never the root itself.
            // Lookups run in alphabetical id order, and the first missing id is the one reported.
            id = R.id.text_links;
            TextView textLinks = ViewBindings.findChildViewById(rootView, id);
            if (textLinks == null) {
                break missingId;
            }

            id = R.id.text_meta;
            TextView textMeta = ViewBindings.findChildViewById(rootView, id);
            if (textMeta == null) {
                break missingId;
            }

            id = R.id.text_name;
            TextView textName = ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }

            id = R.id.text_status;
            TextView textStatus = ViewBindings.findChildViewById(rootView, id);
            if (textStatus == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root cast fails if the layout's top
            // element is not a LinearLayout.
            return new ItemFournisseurBinding((LinearLayout) rootView, textLinks, textMeta,
                    textName, textStatus);
        }
        // Reports the resource name rather than the raw integer, so the message names the view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
