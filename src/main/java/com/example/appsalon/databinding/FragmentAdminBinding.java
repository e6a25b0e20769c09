package com.example.appsalon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.appsalon.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * ViewBinding for {@code fragment_admin}: the two settings switches, the sync buttons, the
 * debug panel and the log. The root must be a ScrollView, because bind casts to that type.
 */
public final class FragmentAdminBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buttonAdminBack;

    @NonNull
    public final MaterialButton buttonExportAirtable;

    @NonNull
    public final MaterialButton buttonImportAirtable;

    @NonNull
    public final MaterialButton buttonSyncImages;

    @NonNull
    public final SwitchMaterial switchConnectedMode;

    @NonNull
    public final SwitchMaterial switchDebugSyncDates;

    @NonNull
    public final TextView textAdminLog;

    @NonNull
    public final TextView textDebugSyncInfo;

    /**
     * Reached only through bind, after every view has been found, so no field is null.
     */
    private FragmentAdminBinding(@NonNull ScrollView rootView,
                                 @NonNull MaterialButton buttonAdminBack,
                                 @NonNull MaterialButton buttonExportAirtable,
                                 @NonNull MaterialButton buttonImportAirtable,
                                 @NonNull MaterialButton buttonSyncImages,
                                 @NonNull SwitchMaterial switchConnectedMode,
                                 @NonNull SwitchMaterial switchDebugSyncDates,
                                 @NonNull TextView textAdminLog,
                                 @NonNull TextView textDebugSyncInfo) {
        this.rootView = rootView;
        this.buttonAdminBack = buttonAdminBack;
        this.buttonExportAirtable = buttonExportAirtable;
        this.buttonImportAirtable = buttonImportAirtable;
        this.buttonSyncImages = buttonSyncImages;
        this.switchConnectedMode = switchConnectedMode;
        this.switchDebugSyncDates = switchDebugSyncDates;
        this.textAdminLog = textAdminLog;
        this.textDebugSyncInfo = textDebugSyncInfo;
    }

    /**
     * Covariant override of ViewBinding.getRoot, returning ScrollView so callers need no cast.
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
    public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means no LayoutParams are built, so the root element's layout_ attributes are
        // ignored until the caller attaches it with its own.
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent requires a non-null parent, because addView is called on it directly.
     * Inflation itself never attaches, so the view passed to bind is always the layout root.
     */
    @NonNull
    public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach off still lets the inflater derive LayoutParams from it,
        // so the root's layout_ attributes are honoured.
        View root = inflater.inflate(R.layout.fragment_admin, parent, false);
        if (attachToParent) {
            // The addView call happens before bind, so a failed lookup leaves the parent already
            // holding this root.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves the required children in declaration order and stops at the first one absent,
     * reporting only that id.
     */
    @NonNull
    public static FragmentAdminBinding bind(@NonNull View rootView) {
        // Declared before the labeled block so the failure path can read the last id tried; each
        // break is preceded by an assignment, which keeps id definitely assigned.
        int id;
        // Each failed lookup breaks out of this block with id still set to the view that failed.
        missingId: {
            // Lookups follow field order, which is alphabetical by id here. When several views are
            // missing, only the first in that order is named.
            id = R.id.button_admin_back;
            // This searches the root's children and their subtrees only, never the root itself.
            // Among duplicate ids, the match under the earliest child wins.
            MaterialButton buttonAdminBack = ViewBindings.findChildViewById(rootView, id);
            if (buttonAdminBack == null) {
                break missingId;
            }

            id = R.id.button_export_airtable;
            MaterialButton buttonExportAirtable = ViewBindings.findChildViewById(rootView, id);
            if (buttonExportAirtable == null) {
                break missingId;
            }

            id = R.id.button_import_airtable;
            MaterialButton buttonImportAirtable = ViewBindings.findChildViewById(rootView, id);
            if (buttonImportAirtable == null) {
                break missingId;
            }

            id = R.id.button_sync_images;
            MaterialButton buttonSyncImages = ViewBindings.findChildViewById(rootView, id);
            if (buttonSyncImages == null) {
                break missingId;
            }

            id = R.id.switch_connected_mode;
            SwitchMaterial switchConnectedMode = ViewBindings.findChildViewById(rootView, id);
            if (switchConnectedMode == null) {
                break missingId;
            }

            id = R.id.switch_debug_sync_dates;
            SwitchMaterial switchDebugSyncDates = ViewBindings.findChildViewById(rootView, id);
            if (switchDebugSyncDates == null) {
                break missingId;
            }

            id = R.id.text_admin_log;
            TextView textAdminLog = ViewBindings.findChildViewById(rootView, id);
            if (textAdminLog == null) {
                break missingId;
            }

            // This is the last lookup before the ScrollView cast, so a missing child is reported
            // ahead of a wrong root type.
            id = R.id.text_debug_sync_info;
            TextView textDebugSyncInfo = ViewBindings.findChildViewById(rootView, id);
            if (textDebugSyncInfo == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root cast fails if the layout's top
            // element is not a ScrollView.
            return new FragmentAdminBinding((ScrollView) rootView, buttonAdminBack,
                    buttonExportAirtable, buttonImportAirtable, buttonSyncImages,
                    switchConnectedMode, switchDebugSyncDates, textAdminLog, textDebugSyncInfo);
        }
        // Reports the resource name rather than the raw integer, so the message names the view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
