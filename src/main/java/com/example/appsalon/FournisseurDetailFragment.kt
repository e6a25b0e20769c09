/*
 * Shows one supplier's detail screen and lets the user move to neighbouring suppliers, edit the
 * supplier, delete it, or add a product to it. Every resume and every swipe runs loadDetail. It
 * reads the supplier from the local repository or the session cache, resolves the linked type,
 * salon and country labels, shows the business-card image, and lists the products that point to
 * this supplier. Swiping reuses this fragment: only fournisseurId changes, and it moves through
 * the ordered id list passed in the arguments. Each load remembers the id it started for and stops
 * writing to the view once the view is gone or another id has become current.
 */
package com.example.appsalon

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.Fournisseur
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.InfoPays
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.formatAirtableDateModificationForDisplay
import com.example.appsalon.data.parseAirtableRecordIds
import com.example.appsalon.databinding.FragmentFournisseurDetailBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FournisseurDetailFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the binding accessor throws if used
     * outside that window, which is why the asynchronous paths test _binding first.
     */
    private var _binding: FragmentFournisseurDetailBinding? = null
    private val binding get() = _binding!!

    /**
     * Created in onViewCreated, so it must not be touched before the view exists.
     */
    private lateinit var linkedProductAdapter: ProductAdapter

    /**
     * Id of the supplier on screen; a swipe changes it. The delete path looks it up both as a
     * local row id and as an Airtable id.
     */
    private var fournisseurId: String = ""
    /**
     * Order for swipe navigation, taken from the arguments; with fewer than two entries, swiping
     * is switched off.
     */
    private var orderedFournisseurIds: List<String> = emptyList()
    /**
     * Ids of the linked products in the order the list shows them, handed to the product detail
     * screen. It stays empty until a load reaches the product list.
     */
    private var orderedLinkedProduitIds: List<String> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFournisseurDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes blank, and a blank id closes the screen at once with a toast.
        fournisseurId = arguments?.getString("fournisseurId").orEmpty()
        if (fournisseurId.isBlank()) {
            Toast.makeText(requireContext(), "Fournisseur introuvable", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
            return
        }

        // A missing array gives an empty list, which turns swiping off below.
        orderedFournisseurIds = arguments?.getStringArray("orderedFournisseurIds")?.toList().orEmpty()

        // Must run after orderedFournisseurIds is set, because it decides from that list's size.
        setupSwipeBetweenFournisseurs()

        val menuHost: MenuHost = requireActivity()
        val app = requireContext().applicationContext as AppSalonApplication
        // The adapter gets the view's lifecycle scope, so its work is cancelled when the view is
        // destroyed.
        linkedProductAdapter = ProductAdapter(viewLifecycleOwner.lifecycleScope, app)
        binding.recyclerLinkedProducts.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerLinkedProducts.adapter = linkedProductAdapter
        // The list sits inside the detail scroll, and that outer scroll does the scrolling instead
        // of the list.
        binding.recyclerLinkedProducts.isNestedScrollingEnabled = false

        // The product ids are read when the item is clicked, so they match the last list that was
        // loaded.
        linkedProductAdapter.setOnItemClickListener { item ->
            findNavController().navigate(
                R.id.action_FournisseurDetailFragment_to_ProductDetailFragment,
                bundleOf(
                    "produitId" to item.id,
                    "orderedProduitIds" to orderedLinkedProduitIds.toTypedArray()
                )
            )
        }

        // Tied to the view lifecycle at RESUMED, so the edit and delete items show only while this
        // screen is resumed and are removed with the view.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_fournisseur_detail, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return when (menuItem.itemId) {
                    R.id.action_delete_fournisseur -> {
                        showDeleteConfirmationDialog()
                        true
                    }
                    R.id.action_edit_fournisseur -> {
                        openEditFournisseur()
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)

        // Passes the current id, which after a swipe is the neighbour's, not the id the screen was
        // opened with.
        binding.buttonAddProduct.setOnClickListener {
            findNavController().navigate(
                R.id.action_FournisseurDetailFragment_to_NewProduitFragment,
                bundleOf("fournisseurId" to fournisseurId)
            )
        }
    }

    private fun setupSwipeBetweenFournisseurs() {
        val scroll = binding.fournisseurDetailScroll
        // With zero or one id there is no neighbour, and any earlier listener is cleared.
        if (orderedFournisseurIds.size < 2) {
            scroll.setOnHorizontalFlingListener(null)
            return
        }
        // A fling toward the next item moves by +1, and one the other way moves by -1.
        scroll.setOnHorizontalFlingListener { toNext ->
            goToAdjacentFournisseur(if (toNext) 1 else -1)
        }
    }

    /**
     * Example: with ids [a, b, c] and current b, delta 1 gives j = 2, so c is shown. With current
     * c, delta 1 gives j = 3, which is out of range, so the end-of-list toast appears.
     */
    private fun goToAdjacentFournisseur(delta: Int) {
        if (orderedFournisseurIds.isEmpty()) return
        val i = orderedFournisseurIds.indexOf(fournisseurId)
        // If the current id is not in the list, nothing happens and no toast is shown.
        if (i < 0) return
        val j = i + delta
        if (j !in orderedFournisseurIds.indices) {
            Toast.makeText(
                requireContext(),
                if (delta > 0) R.string.fournisseur_swipe_end else R.string.fournisseur_swipe_start,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The fragment is reused for the neighbour: only the id changes (kept in the arguments, which
        // a recreated view reads) and the view is reloaded in place, with no new navigation entry.
        fournisseurId = orderedFournisseurIds[j]
        arguments?.putString("fournisseurId", fournisseurId)
        loadDetail()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes changes made on the edit or new-product screens appear
        // when the user comes back.
        loadDetail()
    }

    private fun openEditFournisseur() {
        findNavController().navigate(
            R.id.action_FournisseurDetailFragment_to_EditFournisseurFragment,
            bundleOf("fournisseurId" to fournisseurId)
        )
    }

    private fun showDeleteConfirmationDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delete_fournisseur_confirm_title)
            .setMessage(R.string.delete_fournisseur_confirm_message)
            .setPositiveButton(R.string.button_oui) { _, _ ->
                performDeleteFournisseur()
            }
            .setNegativeButton(R.string.button_non, null)
            .show()
    }

    /**
     * A row that exists only locally (no Airtable record id) is deleted with no network call. Any
     * other case needs an API token, a successful Airtable delete, and only then the removal of
     * the local row.
     */
    private fun performDeleteFournisseur() {
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val fourDao = app.database.fournisseurLocalDao()
            // The screen may have been opened with either a local id or an Airtable id, so both
            // lookups are tried.
            val row = fourDao.getById(fournisseurId) ?: fourDao.getByAirtableId(fournisseurId)
            if (row != null && row.airtableRecordId == null) {
                fourDao.deleteById(row.id)
                Toast.makeText(requireContext(), "Fournisseur supprimé", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }
            val session = SessionManager(requireContext())
            val token = session.getTokenForApi()
            // A blank token stops the delete; the message depends on whether connected mode is
            // turned off or merely not logged in.
            if (token.isBlank()) {
                val msg = if (!session.isConnectedModeEnabled) {
                    "Activez « Mode connecté » dans Administration pour supprimer sur Airtable."
                } else {
                    "Connexion requise pour supprimer sur Airtable."
                }
                Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                return@launch
            }
            val client = AirtableClient(token)
            // Airtable knows the record by its record id, whichever id the screen was opened with.
            val deleted = client.deleteFournisseur(row?.airtableRecordId ?: fournisseurId)
            // On failure the local row is kept, so the screen and the remote data stay consistent.
            if (!deleted) {
                Toast.makeText(requireContext(), "Suppression impossible", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // row is null when no local row matched either id; then only the remote record was
            // deleted.
            row?.let { fourDao.deleteById(it.id) }
            Toast.makeText(requireContext(), "Fournisseur supprime", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        }
    }

    /**
     * Builds the multi-line "more" text. Blank fields are shown as "-". Each linked country id is
     * matched against infoPaysList, and ids with no match are printed raw with a hint to sync the
     * reference tables.
     */
    private fun formatFournisseurMore(
        f: Fournisseur,
        infoPaysList: List<InfoPays>,
        typesProduitLabels: String,
        salonLabels: String,
        showDebug: Boolean
    ): String {
        val sb = StringBuilder()
        // An empty result prints a single "Pays: —" line instead of the country block.
        val paysIds = parseAirtableRecordIds(f.paysLinkIds)
        if (paysIds.isEmpty()) {
            sb.appendLine("Pays: —")
        } else {
            sb.appendLine("Pays (INFO PAYS):")
            paysIds.forEach { pid ->
                val ip = infoPaysList.firstOrNull { it.id == pid }
                if (ip != null) {
                    sb.appendLine("  • ${ip.pays.ifBlank { "-" }}")
                    sb.appendLine("    Région: ${ip.region.ifBlank { "-" }}")
                    sb.appendLine("    FOB: ${ip.fob.ifBlank { "-" }}")
                } else {
                    sb.appendLine(
                        "  • $pid (libellé non disponible — synchronisez les tables de référence)"
                    )
                }
            }
        }
        sb.appendLine()
        sb.appendLine("WeChat: ${f.wechat.ifBlank { "-" }}")
        sb.appendLine("Site: ${f.siteWeb.ifBlank { "-" }}")
        sb.appendLine("Adresse: ${f.adresse.ifBlank { "-" }}")
        sb.appendLine("Style: ${f.style.ifBlank { "-" }}")
        sb.appendLine("Commentaire: ${f.commentaire.ifBlank { "-" }}")
        sb.appendLine("Priorité: ${f.priorite.ifBlank { "-" }}")
        sb.appendLine("Statut: ${f.statut.ifBlank { "-" }}")
        // A note of 0 or below is left out rather than printed as "0/5".
        if (f.note > 0) sb.appendLine("Note fournisseur: ${f.note}/5")
        sb.appendLine("Types produit: $typesProduitLabels")
        sb.appendLine("Salon: $salonLabels")
        // The debug block shows the record id and the locally stored modification date only when
        // the session's debug-dates setting is on.
        if (showDebug) {
            sb.appendLine()
            sb.appendLine("— Debug synchro —")
            sb.appendLine("Id enregistrement: ${f.id}")
            sb.appendLine(
                "DATE MODIF. (copie locale): ${formatAirtableDateModificationForDisplay(f.airtableDateModification)}"
            )
        }
        // trimEnd drops the newline that the last appendLine leaves behind.
        return sb.toString().trimEnd()
    }

    /**
     * Reloads everything for the current id. The guard covers calls made after the view is
     * destroyed and a blank id, which would match no record. A load whose id is no longer the
     * current one (a swipe started another) stops before writing to the view.
     */
    private fun loadDetail() {
        if (_binding == null || fournisseurId.isBlank()) return
        // Captured so the checks after each suspension can tell whether a swipe has made another
        // id current.
        val requestedId = fournisseurId
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            // The repository is tried first, then the session cache; if neither has the record, a
            // toast is shown and nothing on screen changes.
            val fournisseur = app.localDataRepository.getFournisseurById(fournisseurId)
                ?: SessionManager(requireContext()).findFournisseurByIdInCache(fournisseurId)
                ?: run {
                Toast.makeText(requireContext(), "Impossible de charger la fiche", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // The merged reference data supplies the type map, the salon map and the full INFO
            // PAYS list; the token is passed along with the local repository.
            val (typeMap, salonMap, infoPaysAll) =
                FournisseurReferenceResolver.loadMergedReferenceData(
                    SessionManager(requireContext()).getTokenForApi(),
                    app.localDataRepository
                )
            val typesLabels = FournisseurLinkLabels.formatLinkedLabels(
                fournisseur.typeProduitLinkIds,
                typeMap
            )
            val salonsLabels = FournisseurLinkLabels.formatLinkedLabels(
                fournisseur.salonLinkIds,
                salonMap
            )
            val fid = fournisseur.id
            val flocal = fournisseur.fournisseurLocalId
            // All products are loaded and filtered in memory against this supplier.
            val allProduits = app.localDataRepository.getAllProduits()
            // The view may have been destroyed, or the id changed, while the lookups above suspended.
            if (_binding == null || fournisseurId != requestedId) return@launch
            // A product matches by supplier record id, or by local id only when this supplier's
            // local id is non-blank. Without that check, products whose local id is blank would
            // all match a supplier whose local id is also blank.
            val products = allProduits.filter { p ->
                p.fournisseurRecordId == fid ||
                    (flocal.isNotBlank() && p.fournisseurLocalId == flocal)
            }

            binding.textNom.text = fournisseur.nom
            binding.textMeta.text = "${fournisseur.ville} · ${fournisseur.priorite} · ${fournisseur.statut}"
            binding.textContact.text = "Contact: ${fournisseur.contact.ifBlank { "-" }}"
            binding.textEmail.text = "Email: ${fournisseur.email.ifBlank { "-" }}"
            binding.textTel.text = "Telephone: ${fournisseur.telephone.ifBlank { "-" }}"
            binding.textFournisseurMore.text = formatFournisseurMore(
                fournisseur,
                infoPaysAll,
                typesLabels,
                salonsLabels,
                SessionManager(requireContext()).isDebugSyncDatesEnabled
            )

            // A cached file path is preferred, then the attachment cache looked up by URL; if both
            // are blank, the label and image are hidden.
            val attachmentUrl = fournisseur.carteVisiteUrl
            val cachedFilePath = fournisseur.localCarteVisitePath
            if (attachmentUrl.isBlank() && cachedFilePath.isBlank()) {
                binding.labelCarteVisite.isVisible = false
                binding.imageCarteVisite.isVisible = false
                binding.imageCarteVisite.setImageDrawable(null)
            } else {
                binding.labelCarteVisite.isVisible = true
                binding.imageCarteVisite.isVisible = true
                // Cleared before decoding so the previous supplier's card does not stay visible
                // after a swipe.
                binding.imageCarteVisite.setImageDrawable(null)
                // Decoding runs off the main thread; the result is null when no readable file
                // exists.
                val bmp = withContext(Dispatchers.IO) {
                    if (cachedFilePath.isNotBlank()) {
                        val cachedFile = File(cachedFilePath)
                        if (cachedFile.exists()) {
                            return@withContext BitmapFactory.decodeFile(cachedFile.absolutePath)
                        }
                    }
                    if (attachmentUrl.isNotBlank()) {
                        val path = app.localDataRepository.getCachedAttachmentPathOrNull(attachmentUrl)
                        if (path != null && File(path).exists()) {
                            return@withContext BitmapFactory.decodeFile(path)
                        }
                    }
                    null
                }
                // The view may have been destroyed, or the id changed, while decoding, so both are
                // checked again before use.
                if (_binding == null || fournisseurId != requestedId) return@launch
                // When the bitmap is null, the image view stays visible but empty.
                if (bmp != null) {
                    binding.imageCarteVisite.setImageBitmap(bmp)
                }
            }

            val productItems = products.map { p ->
                ProductListItem(
                    p,
                    ProductLinkLabels.formatTypeSalonLine(p, typeMap, salonMap)
                )
            }
            // Built from the same list, in the same order as the adapter items, so the product
            // detail screen's ordering matches what was tapped.
            orderedLinkedProduitIds = products.map { it.id }
            if (productItems.isEmpty()) {
                binding.textProductsEmpty.isVisible = true
                binding.recyclerLinkedProducts.isVisible = false
                // Submitting an empty list clears the items left over from an earlier supplier.
                linkedProductAdapter.submitList(emptyList())
            } else {
                binding.textProductsEmpty.isVisible = false
                binding.recyclerLinkedProducts.isVisible = true
                linkedProductAdapter.submitList(productItems)
            }
        }
    }

    override fun onDestroyView() {
        // The listener is removed before the binding is dropped, so the scroll view no longer
        // calls back into this fragment.
        binding.fournisseurDetailScroll.setOnHorizontalFlingListener(null)
        super.onDestroyView()
        _binding = null
    }
}
