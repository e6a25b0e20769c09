/*
 * Shows a searchable, filterable list of products and opens a detail screen when an item is
 * tapped. Filter state (search text, favourite chip, type, salon, USD price range) lives in an
 * activity-scoped view model, so it survives a trip to the detail screen and back. The fragment
 * copies that state back into its views when the view is created. Each resume runs load, which
 * fetches type and salon label maps, takes products from the local repository or from a JSON cache
 * in the session, builds the picker pairs and refreshes the list. Every user change first writes
 * to the view model and then calls filter, which rebuilds the list through getFilteredProducts.
 */
package com.example.appsalon

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.parseAirtableRecordIds
import com.example.appsalon.databinding.DialogProductsMoreFiltersBinding
import com.example.appsalon.databinding.FragmentProductsBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ProductsFragment : Fragment() {

    private var _binding: FragmentProductsBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws
     * a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * activityViewModels returns one instance per activity, so filters set here are still there
     * when this fragment is recreated after back navigation.
     */
    private val filterVm: ProductListFiltersViewModel by activityViewModels()
    private lateinit var adapter: ProductAdapter
    /**
     * Full unfiltered product list, replaced as a whole on each load; filtering reads it and never
     * changes it.
     */
    private var products: List<ProduitLite> = emptyList()
    /**
     * Record id to label maps, used to build the type/salon line that is both shown in each row
     * and searched.
     */
    private var typeLabelMap: Map<String, String> = emptyMap()
    private var salonLabelMap: Map<String, String> = emptyMap()
    /**
     * Each pair is (record id, label). The empty id stands for "all"; after load it is always at
     * index 0.
     */
    private var typeFilterPairs: List<Pair<String, String>> = emptyList()
    private var salonFilterPairs: List<Pair<String, String>> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProductsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val app = requireContext().applicationContext as AppSalonApplication
        adapter = ProductAdapter(viewLifecycleOwner.lifecycleScope, app)
        binding.recyclerProducts.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerProducts.adapter = adapter

        // Restored before the TextWatcher is attached, so this setText does not write back to the
        // view model or trigger a filter.
        binding.editSearchProduct.setText(filterVm.searchQuery)
        syncChipCoupCoeurFromViewModel()

        adapter.setOnItemClickListener { produit ->
            val orderedIds = getFilteredProducts().map { it.id }.toTypedArray()
            findNavController().navigate(
                R.id.action_ProductsFragment_to_ProductDetailFragment,
                Bundle().apply {
                    putString("produitId", produit.id)
                    putStringArray("orderedProduitIds", orderedIds)
                }
            )
        }

        binding.buttonProductsBackDashboard.setOnClickListener {
            findNavController().popBackStack()
        }

        binding.chipCoupCoeur.setOnClickListener {
            filterVm.coupDeCoeurOnly = !filterVm.coupDeCoeurOnly
            syncChipCoupCoeurFromViewModel()
            updateMoreFiltersIconState()
            filter()
        }

        binding.buttonProductsMoreFilters.setOnClickListener {
            showMoreFiltersDialog()
        }

        binding.editSearchProduct.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A cleared field is stored as an empty string, never as null.
                filterVm.searchQuery = s?.toString().orEmpty()
                updateMoreFiltersIconState()
                filter()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so edits made on other screens show up when returning here.
        if (_binding != null) load()
    }

    private fun syncChipCoupCoeurFromViewModel() {
        binding.chipCoupCoeur.text = if (filterVm.coupDeCoeurOnly) {
            getString(R.string.products_filter_coup_coeur_active)
        } else {
            getString(R.string.products_filter_coup_coeur)
        }
    }

    private fun setupTypeDropdown() {
        // Before load fills the pairs there is nothing to index, and typeFilterPairs[idx] would
        // throw.
        if (typeFilterPairs.isEmpty()) return
        val ctx = requireContext()
        val drop = binding.dropdownFilterProductType
        // A null key listener makes the field pick-only; threshold 0 lets the list open without
        // typing.
        drop.keyListener = null
        drop.threshold = 0
        drop.setAdapter(ArrayAdapter(ctx, android.R.layout.simple_list_item_1, typeFilterPairs.map { it.second }))
        // A null filter is looked up as "", which matches the "all" entry at index 0; an id that
        // is not in the pairs also falls back to index 0.
        val idx = typeFilterPairs.indexOfFirst { it.first == (filterVm.typeFilterRecordId ?: "") }.takeIf { it >= 0 } ?: 0
        drop.setText(typeFilterPairs[idx].second, false)
        drop.setOnItemClickListener { _, _, position, _ ->
            filterVm.typeFilterRecordId = typeFilterPairs[position].first.takeIf { it.isNotEmpty() }
            updateMoreFiltersIconState()
            filter()
        }
    }

    private fun updateMoreFiltersIconState() {
        // The button is shown at full opacity only while some filter is active, and dimmed
        // otherwise.
        binding.buttonProductsMoreFilters.alpha = if (filterVm.hasAnyFilter()) 1f else 0.55f
    }

    /**
     * Whole numbers drop the decimal part, so 20.0 shows as "20", while 19.5 stays "19.5".
     */
    private fun formatPriceFilterField(v: Double): String =
        if (v % 1.0 == 0.0) v.toInt().toString() else v.toString()

    private fun parseUsdAmountForFilter(raw: String): Double? {
        // Commas become dots, then everything except digits, dots and minus is removed; for
        // example, " 12,5 $" becomes "12.5" and parses to 12.5.
        val cleaned = raw.trim().replace(",", ".").replace(Regex("[^0-9.-]"), "")
        if (cleaned.isBlank() || cleaned == "-" || cleaned == ".") return null
        return cleaned.toDoubleOrNull()
    }

    private fun parseProduitPrixUsd(p: ProduitLite): Double? {
        // Uses prixUsdValue when it has text and prixUsd otherwise, so both kinds of price field
        // can feed the price filter.
        val raw = p.prixUsdValue.ifBlank { p.prixUsd }
        return parseUsdAmountForFilter(raw)
    }

    private fun showMoreFiltersDialog() {
        // As for the type dropdown: before load fills the salon pairs there is nothing to index.
        if (salonFilterPairs.isEmpty()) return
        val dBinding = DialogProductsMoreFiltersBinding.inflate(layoutInflater)
        dBinding.editFilterPrixUsdMin.setText(filterVm.prixUsdMin?.let { formatPriceFilterField(it) } ?: "")
        dBinding.editFilterPrixUsdMax.setText(filterVm.prixUsdMax?.let { formatPriceFilterField(it) } ?: "")
        val ctx = requireContext()
        val salonDrop = dBinding.dropdownDialogSalon
        salonDrop.keyListener = null
        salonDrop.threshold = 0
        salonDrop.setAdapter(ArrayAdapter(ctx, android.R.layout.simple_list_item_1, salonFilterPairs.map { it.second }))
        // Same lookup as the type dropdown: no salon filter, or an unknown id, shows the "all"
        // label at index 0.
        val sIdx = salonFilterPairs.indexOfFirst { it.first == (filterVm.salonFilterRecordId ?: "") }.takeIf { it >= 0 } ?: 0
        salonDrop.setText(salonFilterPairs[sIdx].second, false)

        val dlg = MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.products_more_filters)
            .setView(dBinding.root)
            .setPositiveButton(R.string.apply_filters) { _, _ ->
                var lo = parseUsdAmountForFilter(dBinding.editFilterPrixUsdMin.text?.toString().orEmpty())
                var hi = parseUsdAmountForFilter(dBinding.editFilterPrixUsdMax.text?.toString().orEmpty())
                // A reversed range is swapped rather than rejected: min 50 and max 10 are stored
                // as 10..50. A bound left blank stays null.
                if (lo != null && hi != null && lo > hi) {
                    val t = lo
                    lo = hi
                    hi = t
                }
                filterVm.prixUsdMin = lo
                filterVm.prixUsdMax = hi
                // The salon is mapped back from the displayed label. Duplicate labels resolve to
                // the first matching id, and text that matches no label resolves to "all".
                val selLabel = dBinding.dropdownDialogSalon.text?.toString()?.trim().orEmpty()
                val sPos = salonFilterPairs.indexOfFirst { it.second == selLabel }.takeIf { it >= 0 } ?: 0
                filterVm.salonFilterRecordId = salonFilterPairs[sPos].first.takeIf { it.isNotEmpty() }
                updateMoreFiltersIconState()
                filter()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        // Resets everything and closes the dialog without reading its price fields. Clearing the
        // search text also fires the TextWatcher, which filters once on its own before the
        // explicit filter below.
        dBinding.buttonResetAllProductFilters.setOnClickListener {
            filterVm.clearAllFilters()
            binding.editSearchProduct.setText("")
            syncChipCoupCoeurFromViewModel()
            // Runs again so the type dropdown shows the "all" label after the reset.
            setupTypeDropdown()
            updateMoreFiltersIconState()
            filter()
            dlg.dismiss()
        }
        dlg.show()
    }

    private fun toCacheJson(p: ProduitLite) = JSONObject().apply {
        put("id", p.id)
        put("nom", p.nom)
        put("fournisseur", p.fournisseur)
        put("fournisseurRecordId", p.fournisseurRecordId)
        put("fournisseurLocalId", p.fournisseurLocalId)
        put("prixBrut", p.prixBrut)
        put("devise", p.devise)
        put("prixUsdValue", p.prixUsdValue)
        put("prixUsd", p.prixUsd)
        put("prixEur", p.prixEur)
        put("prixSocadis", p.prixSocadis); put("prixPublic", p.prixPublic); put("moq", p.moq); put("matiere", p.matiere); put("couleur", p.couleur); put("note", p.note); put("Commentaires : ", p.notes); put("coupDeCoeur", p.coupDeCoeur); put("estLocal", p.estLocal)
        put("tauxDouane", p.tauxDouane)
        put("coefApproche", p.coefApproche)
        put("typeProduitLinkIds", p.typeProduitLinkIds)
        put("salonLinkIds", p.salonLinkIds)
        put("idProduit", p.idProduit)
        put("photoUrl", p.photoUrl)
        put("localPhotoPath", p.localPhotoPath)
        put("salonTauxDollar", p.salonTauxDollar)
        put("airtableDateModification", p.airtableDateModification)
    }

    /**
     * The opt getters return "", 0 or false for missing keys, so older cache entries still parse.
     * An entry holding only "prix":"12" gets "12" in prixBrut, prixUsdValue and prixUsd.
     */
    private fun produitFromCache(json: JSONObject): ProduitLite {
        // blank price fields fall back to the single "prix" value
        val legacyPrix = json.optString("prix")
        return ProduitLite(
            id = json.optString("id"),
            nom = json.optString("nom"),
            fournisseur = json.optString("fournisseur"),
            fournisseurRecordId = json.optString("fournisseurRecordId"),
            prixBrut = json.optString("prixBrut").ifBlank { legacyPrix },
            devise = json.optString("devise"),
            prixUsdValue = json.optString("prixUsdValue").ifBlank { legacyPrix },
            prixUsd = json.optString("prixUsd").ifBlank { legacyPrix },
            prixEur = json.optString("prixEur"),
            prixSocadis = json.optString("prixSocadis"),
            prixPublic = json.optString("prixPublic"),
            moq = json.optString("moq"),
            matiere = json.optString("matiere"),
            couleur = json.optString("couleur"),
            note = json.optInt("note"),
            notes = json.optString("notes"),
            coupDeCoeur = json.optBoolean("coupDeCoeur"),
            estLocal = json.optBoolean("estLocal", false),
            tauxDouane = json.optString("tauxDouane"),
            coefApproche = json.optString("coefApproche"),
            typeProduitLinkIds = json.optString("typeProduitLinkIds"),
            salonLinkIds = json.optString("salonLinkIds"),
            idProduit = json.optInt("idProduit"),
            photoUrl = json.optString("photoUrl"),
            localPhotoPath = json.optString("localPhotoPath"),
            fournisseurLocalId = json.optString("fournisseurLocalId"),
            salonTauxDollar = json.optString("salonTauxDollar"),
            airtableDateModification = json.optString("airtableDateModification")
        )
    }

    private fun load() {
        val session = SessionManager(requireContext())
        // Tied to the view, so a load still running when the view goes away is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val token = session.getTokenForApi()
            // The first map holds product-type labels and the second holds salon labels; both are
            // stored before filtering so the search can match on labels.
            val (tMap, sMap) = FournisseurReferenceResolver.loadMergedReferenceData(token, app.localDataRepository)
            typeLabelMap = tMap
            salonLabelMap = sMap

            val fromRoom = app.localDataRepository.getAllProduits()
            // Products from the local repository take priority; the session cache is read only
            // when the repository returns nothing.
            if (fromRoom.isNotEmpty()) {
                products = fromRoom
            } else {
                // The cached string must be a JSON array of objects; JSONArray and getJSONObject
                // throw otherwise.
                val cached = JSONArray(session.getProduitsCache())
                products = (0 until cached.length()).map { produitFromCache(cached.getJSONObject(it)) }
            }

            // Prepending ("" to the "all" label) keeps the "no filter" choice at index 0, which
            // the dropdown lookups fall back to.
            typeFilterPairs = listOf("" to getString(R.string.filter_all))
                .plus(app.localDataRepository.getTypeProduitPickerPairsLocal())
            salonFilterPairs = listOf("" to getString(R.string.filter_all))
                .plus(app.localDataRepository.getSalonPickerPairsLocal())

            // Must come after the pairs are assigned, because setupTypeDropdown returns early
            // while typeFilterPairs is empty.
            setupTypeDropdown()
            updateMoreFiltersIconState()
            filter()
        }
    }

    private fun getFilteredProducts(): List<ProduitLite> {
        // The query is trimmed, so a search of only spaces matches every product.
        val query = filterVm.searchQuery.trim()
        val typeId = filterVm.typeFilterRecordId
        val salonId = filterVm.salonFilterRecordId
        return products.filter { p ->
            if (filterVm.coupDeCoeurOnly && !p.coupDeCoeur) return@filter false
            // The selected record id must be among the ids parsed from the product's link field.
            if (!typeId.isNullOrBlank() && typeId !in parseAirtableRecordIds(p.typeProduitLinkIds)) return@filter false
            if (!salonId.isNullOrBlank() && salonId !in parseAirtableRecordIds(p.salonLinkIds)) return@filter false
            val lo = filterVm.prixUsdMin
            val hi = filterVm.prixUsdMax
            if (lo != null || hi != null) {
                // With any price bound set, products whose price does not parse are dropped.
                // Bounds are inclusive: with min 10 and no max, "8" is dropped, "10" and "15" are
                // kept, and a blank price is dropped.
                val v = parseProduitPrixUsd(p) ?: return@filter false
                if (lo != null && v < lo) return@filter false
                if (hi != null && v > hi) return@filter false
            }
            // Case-insensitive match on name, supplier or the formatted type/salon line.
            val typeSalon = ProductLinkLabels.formatTypeSalonLine(p, typeLabelMap, salonLabelMap)
            query.isEmpty() ||
                p.nom.contains(query, true) ||
                p.fournisseur.contains(query, true) ||
                typeSalon.contains(query, true)
        }
    }

    private fun filter() {
        // Each row pairs the product with its type/salon line, built from the label maps that load
        // set.
        adapter.submitList(getFilteredProducts().map {
            ProductListItem(it, ProductLinkLabels.formatTypeSalonLine(it, typeLabelMap, salonLabelMap))
        })
    }

    /**
     * Drops the binding reference so the destroyed view can be collected; the load coroutine in
     * the view lifecycle scope is cancelled along with the view.
     */
    override fun onDestroyView() { super.onDestroyView(); _binding = null }
}
