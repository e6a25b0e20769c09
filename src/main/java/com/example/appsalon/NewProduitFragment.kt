/*
 * Shows a form for creating a product that is saved only on the device. When the view is created,
 * the type and salon dropdowns are filled from Airtable if a token exists, falling back to locally
 * stored picker pairs. A picked photo's URI is kept in pendingPhotoUri until save copies the image
 * into app storage. Save resolves the supplier, builds a dirty local entity, upserts it and pops
 * back. The binding, the dropdowns and the pending URI are shared by the callbacks; onDestroyView
 * clears the first two, so coroutines check _binding before touching views.
 */
package com.example.appsalon

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.local.ProduitLocalEntity
import com.example.appsalon.databinding.FragmentNewProduitBinding
import java.io.File
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class NewProduitFragment : Fragment() {
    private var _binding: FragmentNewProduitBinding? = null
    /**
     * Throws after onDestroyView, so code that may run after the view is gone must check _binding
     * first.
     */
    private val binding get() = _binding!!
    /**
     * Null when the picker was cancelled or nothing was picked; read once by save.
     */
    private var pendingPhotoUri: Uri? = null
    var typeProduitDropdown: FournisseurLinkedRecordDropdown? = null
    var salonDropdown: FournisseurLinkedRecordDropdown? = null

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the activity result API requires.
     */
    private val pickPhoto =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            pendingPhotoUri = uri
            // Safe calls because the result can arrive while no view exists.
            _binding?.textPhotoStatus?.setText(
                if (uri != null) R.string.photo_selected else R.string.no_photo_selected
            )
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentNewProduitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or blank argument leaves the supplier field as the layout has it.
        val prefill = arguments?.getString("fournisseurId") ?: ""
        if (prefill.isNotBlank()) binding.editFournisseurId.setText(prefill)

        // Both dropdowns must exist before loadPickers runs, since it binds records into them.
        typeProduitDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownTypeProduit)
        salonDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownSalon)
        loadPickers()

        binding.buttonPickPhoto.setOnClickListener {
            pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        binding.buttonSaveProduit.setOnClickListener { save() }
    }

    private fun loadPickers() {
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val session = SessionManager(requireContext())
            val token = session.getTokenForApi()
            if (_binding == null) return@launch
            if (token.isNotBlank()) {
                try {
                    // Both lists load concurrently; if either call throws, coroutineScope cancels
                    // the other and the catch falls through to local data for both dropdowns.
                    coroutineScope {
                        val client = AirtableClient(token)
                        val deferredTypes = async { client.listAllTypeProduitForPicker() }
                        val deferredSalons = async { client.listAllSalonForPicker() }
                        typeProduitDropdown?.bindRecords(deferredTypes.await())
                        salonDropdown?.bindRecords(deferredSalons.await())
                    }
                    // Skips the local fallback once both remote lists are bound.
                    return@launch
                } catch (_: Exception) { }
            }
            // No token or remote loading failed: use the locally stored picker data.
            typeProduitDropdown?.bindRecords(app.localDataRepository.getTypeProduitPickerPairsLocal())
            salonDropdown?.bindRecords(app.localDataRepository.getSalonPickerPairsLocal())
        }
    }

    private fun save() {
        val fournisseurIdInput = binding.editFournisseurId.text?.toString()?.trim().orEmpty()
        if (fournisseurIdInput.isBlank()) {
            Toast.makeText(requireContext(), "Fournisseur ID obligatoire", Toast.LENGTH_SHORT).show()
            return
        }
        // Empty or non-numeric input becomes 0, for example "abc" gives 0.
        val noteInt = binding.editNote.text?.toString()?.trim()?.toIntOrNull() ?: 0
        // A second tap while this save runs would insert a second product and pop twice.
        binding.buttonSaveProduit.isEnabled = false
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            // The same id names the entity and its copied photo file.
            val id = UUID.randomUUID().toString()
            var pendingPath = ""
            pendingPhotoUri?.let { uri ->
                val loaded = readPickedImage(requireContext(), uri)
                // If the image cannot be read, pendingPath stays empty and no file is written.
                if (loaded != null) {
                    val dir = File(requireContext().filesDir, "pending_produit_photos").apply { mkdirs() }
                    // "photo.png" gives "png"; "photo" with no dot or "photo." gives "jpg".
                    val ext = loaded.filename.substringAfterLast('.', "jpg").ifBlank { "jpg" }
                    val out = File(dir, "$id.$ext")
                    out.writeBytes(loaded.bytes)
                    pendingPath = out.absolutePath
                }
            }

            // The view may have been destroyed while the image read suspended.
            if (_binding == null) return@launch
            // A picked photo takes precedence, so the typed URL is kept only when no photo was
            // picked.
            val photoUrlField = if (pendingPhotoUri == null) (binding.editPhotoUrl.text?.toString()?.trim().orEmpty()) else ""
            val matiere = binding.editMatiere.text?.toString().orEmpty()
            val couleur = binding.editCouleur.text?.toString().orEmpty()
            // For example "Coton" and "Bleu" give "Coton · Bleu"; if both are blank the name is
            // "Produit (local)".
            val nomAuto = listOf(matiere.trim(), couleur.trim())
                .filter { it.isNotEmpty() }
                .joinToString(" · ")
                .ifBlank { "Produit (local)" }

            val fournisseurDao = app.database.fournisseurLocalDao()
            // The input may be either the local id or the Airtable id; the local id is tried
            // first.
            val fournisseur =
                fournisseurDao.getById(fournisseurIdInput)
                    ?: fournisseurDao.getByAirtableId(fournisseurIdInput)
            if (fournisseur == null) {
                Toast.makeText(
                    requireContext(),
                    "Fournisseur introuvable (vérifiez l’identifiant).",
                    Toast.LENGTH_LONG
                ).show()
                // Re-enabled so the user can correct the id and retry; the disabled state only
                // guards a save in progress.
                _binding?.buttonSaveProduit?.isEnabled = true
                return@launch
            }
            if (_binding == null) return@launch

            // The record starts with no Airtable id and dirty set, so it exists only locally
            // until a sync sends it.
            val entity = ProduitLocalEntity(
                id = id,
                airtableRecordId = null,
                nom = nomAuto,
                fournisseur = fournisseur.nom,
                fournisseurRecordId = fournisseur.airtableRecordId.orEmpty(),
                fournisseurLocalId = fournisseur.fournisseurLocalId,
                prixBrut = binding.editPrixBrut.text?.toString().orEmpty(),
                devise = binding.editDevise.text?.toString().orEmpty(),
                prixUsd = binding.editPrixUsd.text?.toString().orEmpty(),
                prixUsdValue = binding.editPrixUsd.text?.toString().orEmpty(),
                moq = binding.editMoq.text?.toString().orEmpty(),
                matiere = matiere,
                couleur = couleur,
                note = noteInt,
                notes = binding.editNotes.text?.toString().orEmpty(),
                coupDeCoeur = binding.checkCoupCoeur.isChecked,
                typeProduitLinkIds = typeProduitDropdown?.getSelectedLinkId().orEmpty(),
                salonLinkIds = salonDropdown?.getSelectedLinkId().orEmpty(),
                photoUrl = photoUrlField,
                pendingPhotoLocalPath = pendingPath,
                dirty = true,
                estLocal = true,
                updatedAtMs = System.currentTimeMillis()
            )
            // The button stays disabled on success because the screen is popped right after.
            app.localDataRepository.upsertProduitLocal(entity)
            Toast.makeText(
                requireContext(),
                "Produit enregistré localement. Synchronisez pour l'envoyer vers Airtable.",
                Toast.LENGTH_LONG
            ).show()
            findNavController().popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared with the binding so the dropdowns, which hold views of this layout, are not kept
        // past the view's life.
        typeProduitDropdown = null
        salonDropdown = null
        _binding = null
    }
}
