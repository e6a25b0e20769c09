/*
 * Shows one product's details, read from the local repository or else the session cache, and lets
 * the user fling sideways between products, edit, duplicate or delete it. The product id and an
 * optional ordered id list come from the fragment arguments; onViewCreated reads them and wires
 * the fling listener and the options menu, and each onResume calls loadDetail, which fills the
 * views and decodes the photo on the IO dispatcher. A fling changes produitId in place and
 * reloads. Duplicating writes a new local copy and opens the editor on it, while deleting removes
 * a purely local row at once and any other only after Airtable confirms. The binding exists only
 * between onCreateView and onDestroyView, so coroutines re-check it before writing.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.formatAirtableDateModificationForDisplay
import com.example.appsalon.data.local.LocalMappers
import com.example.appsalon.databinding.FragmentProductDetailBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductDetailFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; code that resumes after a suspension tests
     * this for null instead of using binding.
     */
    private var _binding: FragmentProductDetailBinding? = null

    /**
     * checkNotNull throws IllegalStateException when read outside the view's lifetime.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * May hold a local id or an Airtable record id, since the lookups try getById and then
     * getByAirtableId; blank means there is nothing to load.
     */
    private var produitId: String = ""

    /** Ordre de défilement horizontal entre produits. */
    private var orderedProduitIds: List<String> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        _binding = FragmentProductDetailBinding.inflate(inflater, container, false)
        return binding.root

    }

    /**
     * Builds the multi-line extra text, with "-" for each blank field; for example estLocal true,
     * prixEur "12" and salonTauxDollar "1.1" give "Prix € (calcul local): 12" followed by "Taux $
     * (salon): 1.1". trimEnd removes the final newline.
     */
    private fun formatProductMore(
        p: ProduitLite,
        typeMap: Map<String, String>,
        salonMap: Map<String, String>,
        showDebug: Boolean
    ): String {
        return buildString {
            // An idProduit of zero or below omits the line entirely.
            if (p.idProduit > 0) append("ID produit: ${p.idProduit}\n")
            append("Matière: ${p.matiere.ifBlank { "-" }}\n")
            append("Couleur: ${p.couleur.ifBlank { "-" }}\n")
            append("Devise: ${p.devise.ifBlank { "-" }}\n")
            append("Prix brut: ${p.prixBrut.ifBlank { "-" }}\n")
            // The label says whether prixEur was computed locally or came from Airtable; only
            // local rows also show the salon dollar rate.
            val prixEurLabel = if (p.estLocal) "Prix € (calcul local)" else "Prix € (Airtable)"
            append("$prixEurLabel: ${p.prixEur.ifBlank { "-" }}\n")
            if (p.estLocal) {
                append("Taux $ (salon): ${p.salonTauxDollar.ifBlank { "-" }}\n")
            }
            append("PRIX SOCADIS: ${p.prixSocadis.ifBlank { "-" }}\n")
            append("PRIX PUBLIC: ${p.prixPublic.ifBlank { "-" }}\n")
            append("Notes: ${p.notes.ifBlank { "-" }}\n")
            append("Coup de cœur: ${if (p.coupDeCoeur) "Oui" else "Non"}\n")
            append("% taux douane : ${p.tauxDouane.ifBlank { "-" }}\n")
            append("% coef. approche : ${p.coefApproche.ifBlank { "-" }}\n")
            // Link ids are turned into text with the maps from loadDetail, which are empty when
            // the reference load failed.
            append("Type(s) produit: ${FournisseurLinkLabels.formatLinkedLabels(p.typeProduitLinkIds, typeMap)}\n")
            append("Salon(s): ${FournisseurLinkLabels.formatLinkedLabels(p.salonLinkIds, salonMap)}\n")
            // The sync section appears only when the session's debug-dates setting is on.
            if (showDebug) {
                append("\n")
                append("— Debug synchro —\n")
                append("Id enregistrement: ${p.id}\n")
                append(
                    "DATE MODIF. (copie locale): ${
                        formatAirtableDateModificationForDisplay(p.airtableDateModification)
                    }\n"
                )
            }
        }.trimEnd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or blank id shows a toast and skips swipe and menu setup; loadDetail also
        // returns at once for a blank id.
        produitId = arguments?.getString("produitId").orEmpty()
        if (produitId.isBlank()) {
            Toast.makeText(requireContext(), "Produit introuvable", Toast.LENGTH_SHORT).show()
            return
        }

        // Without this argument the list stays empty and flinging is disabled.
        orderedProduitIds = arguments?.getStringArray("orderedProduitIds")?.toList().orEmpty()
        setupSwipeBetweenProducts()

        val menuHost: MenuHost = requireActivity()

        // Tied to viewLifecycleOwner with RESUMED, the items appear only while the view is resumed
        // and the provider goes away with the view.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_product_detail, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for other items leaves them to other menu providers.
                return when (menuItem.itemId) {
                    R.id.action_edit_product -> {
                        openEditProduit()
                        true
                    }

                    R.id.action_duplicate_product -> {
                        duplicateProduit()
                        true
                    }

                    R.id.action_delete_product -> {
                        showDeleteConfirmationDialog()
                        true
                    }

                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)


    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes changes saved in the edit screen appear on return.
        loadDetail()
    }

    private fun setupSwipeBetweenProducts() {
        val scroll = binding.productDetailScroll
        // With fewer than two ids there is no neighbour, so any earlier listener is removed.
        if (orderedProduitIds.size < 2) {
            scroll.setOnHorizontalFlingListener(null)
            return
        }
        // goNext true moves to the next id (delta +1), false to the previous one (delta -1).
        scroll.setOnHorizontalFlingListener { goNext ->
            goToAdjacentProduit(if (goNext) 1 else -1)
        }
    }

    private fun goToAdjacentProduit(delta: Int) {
        if (orderedProduitIds.isEmpty()) return
        val i = orderedProduitIds.indexOf(produitId)
        // If the current id is not in the list, the fling is ignored.
        if (i < 0) return
        val j = i + delta
        // Example: three ids, current index 2, next gives j = 3, outside 0..2, so the end toast
        // shows; from index 0, previous gives j = -1 and the start toast.
        if (j !in orderedProduitIds.indices) {
            Toast.makeText(
                requireContext(),
                if (delta > 0) R.string.product_swipe_end else R.string.product_swipe_start,
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // Only produitId changes (kept in the arguments, which a recreated view reads); the fragment
        // stays in place and the back stack is not touched.
        produitId = orderedProduitIds[j]
        arguments?.putString("produitId", produitId)
        loadDetail()
    }

    /**
     * Reloads whenever the fragment resumes (returning from edit) and after a swipe changes
     * produitId; does nothing when the view is gone or no product id was passed. A load whose id
     * is no longer the current one (a swipe started another) stops before writing to the view.
     */
    private fun loadDetail() {
        if (_binding == null || produitId.isBlank()) return
        // Snapshot used after each suspension to tell whether a swipe has since replaced the id.
        val requestedId = produitId

        lifecycleScope.launch {
            // The cast requires the application class to be AppSalonApplication.
            val app = requireContext().applicationContext as AppSalonApplication
            val session = SessionManager(requireContext())
            val token = session.getTokenForApi()
            // The local repository is tried first and the session cache only when it returns null.
            val p = app.localDataRepository.getProduitById(produitId)
                ?: session.findProduitByIdInCache(produitId)

            // When neither source knows the id, a toast shows and the views keep what they showed
            // before.
            if (p == null) {
                Toast.makeText(requireContext(), "Impossible de charger le produit", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // Any failure in the reference load is caught and replaced by empty maps; the third
            // element is not used here.
            val (typeMap, salonMap, _) = runCatching {
                FournisseurReferenceResolver.loadMergedReferenceData(token, app.localDataRepository)
            }.getOrDefault(Triple(emptyMap(), emptyMap(), emptyList()))

            // The view can be destroyed, or the id changed, while the repository lookups suspend,
            // so both are checked again before any UI write.
            if (_binding == null || produitId != requestedId) return@launch

            binding.textProductName.text = p.nom
            binding.textProductSupplier.text = p.fournisseur
            // "\$" yields a literal dollar sign rather than starting a template.
            binding.textProductPrice.text = "Prix \$: ${p.prixUsdValue.ifBlank { "-" }}"
            binding.textProductMoq.text = "MOQ: ${p.moq.ifBlank { "-" }}"
            binding.textProductNote.text = "Note: ${p.note}/5"
            binding.textProductMore.text =
                formatProductMore(p, typeMap, salonMap, session.isDebugSyncDatesEnabled)

            val photoUrl = p.photoUrl
            val localPath = p.localPhotoPath
            // With no photo source at all, the image view is hidden and nothing is decoded.
            if (photoUrl.isBlank() && localPath.isBlank()) {
                binding.imageProductPhoto.visibility = View.GONE
            } else {
                binding.imageProductPhoto.visibility = View.VISIBLE
                // Clearing first keeps the previous product's photo from showing while this one
                // decodes.
                binding.imageProductPhoto.setImageDrawable(null)
                val bmp = withContext(Dispatchers.IO) {
                    // Sources in order: an existing local file, then a cached download of photoUrl
                    // keyed by p.id, then one keyed by produitId when that differs; if none exists
                    // the result is null.
                    if (localPath.isNotBlank()) {
                        val f = File(localPath)
                        if (f.exists()) {
                            return@withContext BitmapFactory.decodeFile(f.absolutePath)
                        }
                    }
                    if (photoUrl.isNotBlank()) {
                        val cached = app.localDataRepository.getCachedProduitPhotoPath(p.id, photoUrl)
                            ?: if (produitId != p.id) {
                                app.localDataRepository.getCachedProduitPhotoPath(produitId, photoUrl)
                            } else {
                                null
                            }
                        if (cached != null && File(cached).exists()) {
                            return@withContext BitmapFactory.decodeFile(cached)
                        }
                    }
                    null
                }
                // Decoding ran off the main thread, so the view may have been destroyed, or the id
                // changed, meanwhile; the coroutine stops instead of touching a null binding.
                if (_binding == null || produitId != requestedId) return@launch
                // A null bitmap, from no readable file or a failed decode, hides the image view.
                if (bmp != null) {
                    binding.imageProductPhoto.setImageBitmap(bmp)
                    binding.imageProductPhoto.visibility = View.VISIBLE
                } else {
                    binding.imageProductPhoto.visibility = View.GONE
                }
            }
        }
    }

    /**
     * After a swipe produitId is the product on screen, so the editor opens that one.
     */
    private fun openEditProduit() {
        findNavController().navigate(
            R.id.action_ProductDetailFragment_to_EditProduitFragment,
            bundleOf("produitId" to produitId)
        )
    }

    /**
     * Copies the product under a fresh UUID: from the Room entity when one exists under either id,
     * otherwise from the ProduitLite found in the repository or cache. After the upsert it opens
     * the editor on the copy.
     */
    private fun duplicateProduit() {
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val prodDao = app.database.produitLocalDao()
            val srcEntity = prodDao.getById(produitId) ?: prodDao.getByAirtableId(produitId)
            val session = SessionManager(requireContext())
            // The ProduitLite fallback is looked up only when no Room entity was found.
            val srcLite = if (srcEntity == null) {
                app.localDataRepository.getProduitById(produitId) ?: session.findProduitByIdInCache(produitId)
            } else {
                null
            }
            if (srcEntity == null && srcLite == null) {
                Toast.makeText(
                    requireContext(),
                    R.string.duplicate_product_no_local,
                    Toast.LENGTH_LONG
                ).show()
                return@launch
            }
            val newId = UUID.randomUUID().toString()
            val newEntity = if (srcEntity != null) {
                LocalMappers.duplicateProduitLocal(srcEntity, newId)
            } else {
                // The !! holds because the check above returned when both sources were null.
                LocalMappers.duplicateProduitFromLite(srcLite!!, newId)
            }
            app.localDataRepository.upsertProduitLocal(newEntity)
            Toast.makeText(
                requireContext(),
                R.string.duplicate_product_toast,
                Toast.LENGTH_LONG
            ).show()
            // popUpTo ProductDetailFragment inclusive drops this screen, so back from the editor
            // skips the source product's detail.
            findNavController().navigate(
                R.id.action_ProductDetailFragment_to_EditProduitFragment,
                bundleOf("produitId" to newId),
                NavOptions.Builder()
                    .setPopUpTo(R.id.ProductDetailFragment, true)
                    .build()
            )
        }
    }

    /**
     * Deletion runs only on the positive button; the negative one just dismisses.
     */
    private fun showDeleteConfirmationDialog() {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.delete_product_confirm_title)
            .setMessage(R.string.delete_product_confirm_message)
            .setPositiveButton(R.string.button_oui) { _, _ -> performDeleteProduit() }
            .setNegativeButton(R.string.button_non, null)
            .show()
    }

    private fun performDeleteProduit() {
        // The token is read before launching; a blank token blocks only the Airtable path.
        val token = SessionManager(requireContext()).getTokenForApi()
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val prodDao = app.database.produitLocalDao()
            val entity = prodDao.getById(produitId)
                ?: prodDao.getByAirtableId(produitId)

            // A row with no airtableRecordId exists only locally, so it is deleted from Room
            // without any network call.
            if (entity != null && entity.airtableRecordId == null) {
                prodDao.deleteById(entity.id)
                Toast.makeText(requireContext(), "Produit supprimé", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }

            // A remote delete needs a token; the message tells whether connected mode is off or
            // only the connection is missing.
            if (token.isBlank()) {
                val session = SessionManager(requireContext())
                val message = if (!session.isConnectedModeEnabled) {
                    "Activez « Mode connecté » dans Administration pour supprimer sur Airtable."
                } else {
                    "Connexion requise pour supprimer sur Airtable."
                }
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                return@launch
            }

            val client = AirtableClient(token)
            // Airtable knows the record by its record id, whichever id the screen was opened with.
            val ok = client.deleteProduit(entity?.airtableRecordId ?: produitId)
            // The local row is removed only after Airtable reports success; on failure both copies
            // stay.
            if (ok) {
                // With no Room entity the product came from the repository or cache, so there is
                // no local row to remove.
                if (entity != null) prodDao.deleteById(entity.id)
                Toast.makeText(requireContext(), "Produit supprime", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
            } else {
                Toast.makeText(requireContext(), "Suppression impossible", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        // The fling lambda calls this fragment's methods, so it is removed before the binding is
        // dropped.
        binding.productDetailScroll.setOnHorizontalFlingListener(null)
        super.onDestroyView()
        // Nulling after super makes pending coroutines see the view as gone at their _binding
        // checks.
        _binding = null
    }
}
