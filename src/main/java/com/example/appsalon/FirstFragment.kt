/*
 * Shows the supplier list and narrows it by search text, two chips, type and salon dropdowns, and
 * a dialog for city, status and a date range on the last change. Every filter value lives in a
 * view model scoped to the activity, so it survives leaving the screen, and the controls are
 * rebuilt from it. Each resume calls load, which fetches label maps and suppliers (Room first, the
 * session JSON cache otherwise) and then rebuilds the dropdowns. Every control writes to the view
 * model and calls filter, which runs getFilteredFournisseurs and hands the result to the adapter.
 */
package com.example.appsalon

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.appsalon.data.Fournisseur
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.parseAirtableRecordIds
import com.example.appsalon.databinding.FragmentFirstBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONArray

/**
 * Liste des fournisseurs avec recherche et filtres ; le pendant de ProductsFragment pour les
 * fournisseurs.
 */
class FirstFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The binding getter throws outside that
     * span, which is why onResume checks this field.
     */
    private var _binding: FragmentFirstBinding? = null
    private val binding get() = _binding!!

    /**
     * activityViewModels gives one instance per activity, so the filters outlast this fragment and
     * its view.
     */
    private val filterVm: FournisseurListFiltersViewModel by activityViewModels()
    private lateinit var adapter: FournisseurAdapter
    /**
     * The full unfiltered list from the last load. Until that load finishes it is empty, so filter
     * shows no rows.
     */
    private var fournisseurs: List<Fournisseur> = emptyList()
    /**
     * Link record id to label, filled by load and read by linksLine.
     */
    private var typeLabelMap: Map<String, String> = emptyMap()
    private var salonLabelMap: Map<String, String> = emptyMap()
    /**
     * Pairs of record id and label. After load, the first entry is always an empty id with the
     * "all" label.
     */
    private var typeFilterPairs: List<Pair<String, String>> = emptyList()
    private var salonFilterPairs: List<Pair<String, String>> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFirstBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // filter uses this adapter, so filter must not run before onViewCreated, while the
        // lateinit is still unset.
        adapter = FournisseurAdapter()
        binding.recyclerFournisseurs.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerFournisseurs.adapter = adapter

        // Restored before the TextWatcher is added further down, so restoring the text does not
        // trigger a write or a filter.
        binding.editSearchFournisseur.setText(filterVm.searchQuery)
        syncChipsFromViewModel()

        // Passes the tapped id together with the ids of every supplier currently shown, in display
        // order.
        adapter.setOnItemClickListener { fournisseur ->
            val orderedIds = getFilteredFournisseurs().map { it.id }.toTypedArray()
            findNavController().navigate(
                R.id.action_FirstFragment_to_FournisseurDetailFragment,
                Bundle().apply {
                    putString("fournisseurId", fournisseur.id)
                    putStringArray("orderedFournisseurIds", orderedIds)
                }
            )
        }

        binding.buttonBackDashboard.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.chipPriorityAll.setOnClickListener {
            // The flag is flipped in the view model, and the chip is then set from it, so the chip
            // always reflects the stored value.
            filterVm.priorityHighOnly = !filterVm.priorityHighOnly
            syncChipsFromViewModel()
            updateMoreFiltersIconState()
            filter()
        }

        binding.chipStatusAll.setOnClickListener {
            filterVm.statusContactOnly = !filterVm.statusContactOnly
            syncChipsFromViewModel()
            updateMoreFiltersIconState()
            filter()
        }

        binding.buttonMoreFilters.setOnClickListener {
            showMoreFiltersDialog()
        }

        binding.editSearchFournisseur.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is stored as an empty query.
                filterVm.searchQuery = s?.toString().orEmpty()
                updateMoreFiltersIconState()
                filter()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only once. It is skipped when there is no view to update.
        if (_binding != null) load()
    }

    private fun syncChipsFromViewModel() {
        binding.chipPriorityAll.isChecked = filterVm.priorityHighOnly
        binding.chipStatusAll.isChecked = filterVm.statusContactOnly
    }

    /**
     * Makes the field pick-only and selects the saved id, or index 0 (the "all" entry) when the
     * id is unknown; a pick writes the id back through onPick.
     */
    private fun setupFilterDropdown(
        drop: AutoCompleteTextView,
        pairs: List<Pair<String, String>>,
        savedId: String?,
        onPick: (String?) -> Unit,
    ) {
        // Pairs are empty only before load has filled them, for example when reset is used early.
        // The dropdown is then left as it was.
        if (pairs.isEmpty()) return
        drop.keyListener = null
        // A zero threshold shows the whole list without any typing.
        drop.threshold = 0
        drop.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, pairs.map { it.second }))
        // A null saved id is matched as "", which is the "all" entry at index 0.
        val idx = pairs.indexOfFirst { it.first == (savedId ?: "") }.takeIf { it >= 0 } ?: 0
        // Passing false stops the text from filtering the list and opening the dropdown.
        drop.setText(pairs[idx].second, false)
        drop.setOnItemClickListener { _, _, position, _ ->
            onPick(pairs[position].first.takeIf { it.isNotEmpty() })
            updateMoreFiltersIconState()
            filter()
        }
    }

    private fun setupDropdowns() {
        setupFilterDropdown(binding.dropdownFilterTypeProduit, typeFilterPairs, filterVm.typeFilterRecordId) {
            filterVm.typeFilterRecordId = it
        }
        setupFilterDropdown(binding.dropdownFilterSalon, salonFilterPairs, filterVm.salonFilterRecordId) {
            filterVm.salonFilterRecordId = it
        }
    }

    private fun updateMoreFiltersIconState() {
        // Fully opaque while the view model reports any filter, dimmed to 0.55 otherwise.
        binding.buttonMoreFilters.alpha = if (filterVm.hasAnyFilter()) 1f else 0.55f
    }

    private fun formatDay(ms: Long): String =
        SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(ms))

    /** 00:00:00.000 local time of the day holding ms. */
    private fun startOfDay(ms: Long): Long = Calendar.getInstance().apply {
        timeInMillis = ms
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** 23:59:59.999 local time of the day holding ms, so the "to" day is included. */
    private fun endOfDay(ms: Long): Long = startOfDay(ms) + 24L * 60 * 60 * 1000 - 1

    /**
     * Opens a date picker on initialMs (today when null) and returns the picked day's local
     * midnight.
     */
    private fun pickDay(initialMs: Long?, onPicked: (Long) -> Unit) {
        // The picker opens on initialMs, or on the current time when it is null.
        val cal = Calendar.getInstance().apply { if (initialMs != null) timeInMillis = initialMs }
        DatePickerDialog(
            requireContext(),
            { _, year, month, day ->
                val picked = Calendar.getInstance().apply {
                    // clear resets every field, including the time, so the picked day ends up at
                    // local midnight.
                    clear()
                    set(year, month, day)
                }
                onPicked(picked.timeInMillis)
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private fun showMoreFiltersDialog() {
        val dView = layoutInflater.inflate(R.layout.dialog_fournisseur_more_filters, null)
        val editVille = ViewCompat.requireViewById<EditText>(dView, R.id.edit_extra_ville)
        val statutDrop = ViewCompat.requireViewById<AutoCompleteTextView>(dView, R.id.dropdown_extra_statut)
        val buttonFrom = ViewCompat.requireViewById<Button>(dView, R.id.button_pick_date_from)
        val buttonTo = ViewCompat.requireViewById<Button>(dView, R.id.button_pick_date_to)
        val buttonClearDates = ViewCompat.requireViewById<Button>(dView, R.id.button_clear_extra_dates)
        val buttonResetAll = ViewCompat.requireViewById<Button>(dView, R.id.button_reset_all_filters)

        editVille.setText(filterVm.extraFilterVille)
        // "All" first, then the known statuses and those found on the loaded suppliers.
        val allLabel = getString(R.string.filter_all)
        // "All" comes first, then the known statuses and the trimmed statuses of the loaded
        // suppliers. Blanks are dropped and repeats are kept once, at their first position.
        val statutOptions = listOf(allLabel) +
            (FournisseurFieldDefaults.STATUT_OPTIONS + fournisseurs.map { it.statut.trim() })
                .filter { it.isNotEmpty() }
                .distinct()
        statutDrop.keyListener = null
        statutDrop.threshold = 0
        statutDrop.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, statutOptions))
        // A blank saved status shows the "All" label.
        statutDrop.setText(filterVm.extraFilterStatut.ifBlank { allLabel }, false)

        // Picked dates stay local to the dialog until the filters are applied.
        var fromMs = filterVm.extraDateFromMs
        var toMs = filterVm.extraDateToMs
        // Reads the dialog's local fromMs and toMs each time, so the labels follow every pick and
        // every clear.
        val refreshDateButtons = {
            buttonFrom.text = fromMs?.let { "${getString(R.string.filter_date_from)} : ${formatDay(it)}" }
                ?: getString(R.string.filter_date_from)
            buttonTo.text = toMs?.let { "${getString(R.string.filter_date_to)} : ${formatDay(it)}" }
                ?: getString(R.string.filter_date_to)
        }
        refreshDateButtons()
        buttonFrom.setOnClickListener {
            pickDay(fromMs) {
                // The lower bound is the start of the picked day.
                fromMs = startOfDay(it)
                refreshDateButtons()
            }
        }
        buttonTo.setOnClickListener {
            pickDay(toMs) {
                // The upper bound is the end of the picked day, so that whole day is included.
                toMs = endOfDay(it)
                refreshDateButtons()
            }
        }
        buttonClearDates.setOnClickListener {
            // Only the dialog's local copies are cleared. The view model changes only on Apply.
            fromMs = null
            toMs = null
            refreshDateButtons()
        }

        // Cancel has no listener, so field edits and picked dates are dropped with the dialog.
        val dlg = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.fournisseurs_more_filters)
            .setView(dView)
            .setPositiveButton(R.string.apply_filters) { _, _ ->
                filterVm.extraFilterVille = editVille.text?.toString()?.trim().orEmpty()
                val statut = statutDrop.text?.toString()?.trim().orEmpty()
                // Choosing "All" stores an empty status, meaning no status filter.
                filterVm.extraFilterStatut = if (statut == allLabel) "" else statut
                var lo = fromMs
                var hi = toMs
                // Dates picked in reverse order are swapped, whole days kept, so 10/05 to 02/05
                // filters 02/05 to 10/05.
                if (lo != null && hi != null && lo > hi) {
                    // lo was the start of the later day and hi the end of the earlier one.
                    // Re-snapping with startOfDay(hi) and endOfDay(t) turns them into the start of
                    // the earlier day and the end of the later one.
                    val t = lo
                    lo = startOfDay(hi)
                    hi = endOfDay(t)
                }
                filterVm.extraDateFromMs = lo
                filterVm.extraDateToMs = hi
                updateMoreFiltersIconState()
                filter()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // Reset clears the shared view model, then rebuilds each control from it.
        buttonResetAll.setOnClickListener {
            filterVm.clearAllFilters()
            // Clearing the search field also fires the search watcher, which stores the empty
            // query and filters once more.
            binding.editSearchFournisseur.setText("")
            syncChipsFromViewModel()
            // Rebuilds both dropdowns from the cleared ids, so each one shows its "all" entry.
            setupDropdowns()
            updateMoreFiltersIconState()
            filter()
            // Closes the dialog without Apply, since the view model was already changed above.
            dlg.dismiss()
        }
        dlg.show()
    }

    private fun load() {
        val session = SessionManager(requireContext())
        // Tied to the view, so a load still running when the view goes away never touches the
        // released binding.
        viewLifecycleOwner.lifecycleScope.launch {
            // Fails with a cast error if the application is not an AppSalonApplication.
            val app = requireActivity().application as AppSalonApplication
            val token = session.getTokenForApi()
            // The first map labels product types and the second labels salons.
            val (tMap, sMap) = FournisseurReferenceResolver.loadMergedReferenceData(token, app.localDataRepository)
            typeLabelMap = tMap
            salonLabelMap = sMap

            // Room data wins whenever it holds any supplier; the JSON session cache is read only
            // when Room is empty.
            val fromRoom = app.localDataRepository.getAllFournisseurs()
            if (fromRoom.isNotEmpty()) {
                fournisseurs = fromRoom
            } else {
                val cached = JSONArray(session.getFournisseursCache())
                // Each element of the cached JSON array becomes a Fournisseur through the
                // session's parser.
                fournisseurs = (0 until cached.length()).map { session.fournisseurFromJson(cached.getJSONObject(it)) }
            }

            // The "all" entry with an empty id comes first, then the local picker pairs.
            typeFilterPairs = listOf("" to getString(R.string.filter_all))
                .plus(app.localDataRepository.getTypeProduitPickerPairsLocal())
            salonFilterPairs = listOf("" to getString(R.string.filter_all))
                .plus(app.localDataRepository.getSalonPickerPairsLocal())

            // Runs after the reference data arrives, so the saved selections are shown with their
            // labels.
            setupDropdowns()
            updateMoreFiltersIconState()
            filter()
        }
    }

    private fun linksLine(f: Fournisseur): String {
        val types = FournisseurLinkLabels.formatLinkedLabels(f.typeProduitLinkIds, typeLabelMap)
        val salons = FournisseurLinkLabels.formatLinkedLabels(f.salonLinkIds, salonLabelMap)
        // This text is also searched by getFilteredFournisseurs, so typing a type or salon label
        // finds its suppliers.
        return "Types: $types · Salons: $salons"
    }

    /**
     * Each filter value is read once from the view model. A supplier must pass every filter that
     * is set and then match the search.
     */
    private fun getFilteredFournisseurs(): List<Fournisseur> {
        val query = filterVm.searchQuery.trim()
        val typeId = filterVm.typeFilterRecordId
        val salonId = filterVm.salonFilterRecordId
        val ville = filterVm.extraFilterVille.trim()
        val statut = filterVm.extraFilterStatut.trim()
        val from = filterVm.extraDateFromMs
        val to = filterVm.extraDateToMs
        return fournisseurs.filter { f ->
            // High priority is any option naming "Haute", e.g. "🔴 Haute"; the contact chip keeps
            // statuses naming "Contact", e.g. "Contact pris".
            if (filterVm.priorityHighOnly && !f.priorite.contains("haute", true)) return@filter false
            if (filterVm.statusContactOnly && !f.statut.contains("contact", true)) return@filter false
            // Link ids are stored as one string and parsed on each check, so a supplier matches if
            // the chosen id is any of its links.
            if (!typeId.isNullOrBlank() && typeId !in parseAirtableRecordIds(f.typeProduitLinkIds)) return@filter false
            if (!salonId.isNullOrBlank() && salonId !in parseAirtableRecordIds(f.salonLinkIds)) return@filter false
            // City is a substring match that ignores case, so "par" matches "Paris".
            if (ville.isNotEmpty() && !f.ville.contains(ville, true)) return@filter false
            // Status must match the whole trimmed value, ignoring case, unlike the chip's
            // substring check.
            if (statut.isNotEmpty() && !f.statut.trim().equals(statut, true)) return@filter false
            // The date range applies to the last local modification; both bounds are inclusive.
            if (from != null && f.updatedAtMs < from) return@filter false
            if (to != null && f.updatedAtMs > to) return@filter false
            // Search is case-insensitive and also matches the formatted type and salon labels.
            query.isEmpty() ||
                f.nom.contains(query, true) ||
                f.contact.contains(query, true) ||
                f.ville.contains(query, true) ||
                linksLine(f).contains(query, true)
        }
    }

    private fun filter() {
        // Rebuilds the whole item list on every change, and each item carries its links line
        // computed here.
        adapter.submitList(getFilteredFournisseurs().map { FournisseurListItem(it, linksLine(it)) })
    }

    /**
     * Drops the binding so the destroyed view is no longer held, and later binding use fails
     * instead of touching it.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
