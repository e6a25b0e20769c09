/*
 * Edits one product chosen by the "produitId" argument. It loads the product from the local
 * repository or the session cache, then fills the form and two linked-record dropdowns, which bind
 * remote lists when a token exists and local lists otherwise. Saving writes a dirty local row
 * first. When a token and a remote record id exist, it also pushes the update and any picked
 * photo, and only then marks the row synced. The binding, the two dropdowns and pendingPhotoUri
 * are shared between view setup, load and save, and are released in onDestroyView.
 */
package com.example.appsalon

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.ProduitUpdate
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.parseAirtableRecordIds
import com.example.appsalon.databinding.FragmentEditProduitBinding
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class EditProduitFragment : Fragment() {
    private var _binding: FragmentEditProduitBinding? = null
    /**
     * Throws once the view is destroyed, so code running after a suspension checks _binding before
     * it reaches this getter.
     */
    private val binding get() = _binding!!
    private var produitId = ""
    /**
     * Set by the picker and read twice by save: once to copy the image into app storage and once
     * to upload it. It stays null when the picker is cancelled.
     */
    private var pendingPhotoUri: Uri? = null
    private var typeProduitDropdown: FournisseurLinkedRecordDropdown? = null
    private var salonDropdown: FournisseurLinkedRecordDropdown? = null
    /**
     * Registered as a field so it exists before the fragment starts. The callback uses _binding?.
     * because the result can arrive while no view exists.
     */
    private val pickPhoto: ActivityResultLauncher<PickVisualMediaRequest> = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        pendingPhotoUri = uri
        _binding?.textPhotoStatus?.text = if (uri != null) getString(R.string.photo_selected) else getString(R.string.no_photo_selected)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEditProduitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or blank argument leaves nothing to edit, so the screen closes at once.
        produitId = arguments?.getString("produitId").orEmpty()
        if (produitId.isBlank()) {
            Toast.makeText(requireContext(), "Produit introuvable", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
            return
        }
        binding.buttonPickPhoto.setOnClickListener {
            pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }

        // Created for each new view because each one wraps widgets of the current binding. load
        // and save reach them only through safe calls.
        typeProduitDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownTypeProduit)
        salonDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownSalon)

        load()
        // The listener is set while load may still be running, so a save can read dropdowns that
        // have no records bound yet.
        binding.buttonSaveProduit.setOnClickListener { save() }
    }

    private fun load() {
        // Tied to the view: a load still running when the view goes away is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val manager = SessionManager(requireContext())
            val token = manager.getTokenForApi()

            // Only the first two maps of the result are used. If loading fails, empty maps are
            // used instead, so the multi-link hint is built with no label pairs.
            val (typePairs, salonPairs) = runCatching {
                FournisseurReferenceResolver.loadMergedReferenceData(token, app.localDataRepository)
            }.getOrElse {
                Triple(emptyMap(), emptyMap(), emptyList())
            }

            // The local repository is tried first. The session cache is the fallback when the
            // repository has no row for this id.
            val p = app.localDataRepository.getProduitById(produitId) ?: manager.findProduitByIdInCache(produitId)
            if (p == null) {
                Toast.makeText(requireContext(), "Produit introuvable", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }
            // The lookups above suspend, so the view may be gone by the time they return.
            if (_binding == null) return@launch
            val fourDao = app.database.fournisseurLocalDao()
            // The remote supplier id is tried first, then the local supplier id. A missing or
            // blank name falls back to the product's own supplier text, and then to "—". For
            // example, a record id whose supplier row has an empty name shows p.fournisseur.
            val fournisseurNom = when {
                p.fournisseurRecordId.isNotBlank() -> app.localDataRepository.getFournisseurById(p.fournisseurRecordId)?.nom
                p.fournisseurLocalId.isNotBlank() -> fourDao.getByFournisseurLocalId(p.fournisseurLocalId)?.nom
                else -> null
            }?.takeIf { it.isNotBlank() } ?: p.fournisseur.ifBlank { "—" }
            binding.textFournisseurResolved.text = "Fournisseur lié : " + fournisseurNom
            // Without a token the remote lists cannot be asked for, so both dropdowns use local
            // picker pairs.
            if (token.isBlank()) {
                typeProduitDropdown?.bindRecords(app.localDataRepository.getTypeProduitPickerPairsLocal())
                salonDropdown?.bindRecords(app.localDataRepository.getSalonPickerPairsLocal())
            } else {
                try {
                    // Both lists are fetched in parallel. If either request fails, the scope
                    // cancels the other and rethrows, so both dropdowns fall back to local data
                    // together.
                    coroutineScope {
                        val client = AirtableClient(token)
                        val dTypes = async { client.listAllTypeProduitForPicker() }
                        val dSalons = async { client.listAllSalonForPicker() }
                        typeProduitDropdown?.bindRecords(dTypes.await())
                        salonDropdown?.bindRecords(dSalons.await())
                    }
                } catch (_: Exception) {
                    // Remote lists unavailable: fall back to the local picker data
                    typeProduitDropdown?.bindRecords(app.localDataRepository.getTypeProduitPickerPairsLocal())
                    salonDropdown?.bindRecords(app.localDataRepository.getSalonPickerPairsLocal())
                }
            }
            // Leaving the screen while the lists load lands here too, its cancellation taken by
            // the catch above, with the view gone.
            if (_binding == null) return@launch
            // Runs after bindRecords so the stored link ids are matched against records that are
            // already loaded.
            typeProduitDropdown?.applyFromLinkIds(p.typeProduitLinkIds)
            salonDropdown?.applyFromLinkIds(p.salonLinkIds)
            val typeLinkIds = parseAirtableRecordIds(p.typeProduitLinkIds)
            val salonLinkIds = parseAirtableRecordIds(p.salonLinkIds)
            // The hint appears when either link field parses to more than one id. It lists every
            // linked type and salon using the labels from the reference data.
            if (typeLinkIds.size > 1 || salonLinkIds.size > 1) {
                binding.textTypeSalonMultiHint.visibility = View.VISIBLE
                binding.textTypeSalonMultiHint.text = ProductLinkLabels.formatTypeSalonLine(p, typePairs, salonPairs)
            } else {
                binding.textTypeSalonMultiHint.visibility = View.GONE
            }
            // Shows the supplier's remote record id when the product has one. Otherwise it shows
            // the id of the local supplier row found by local id, or stays empty, which save then
            // rejects.
            binding.editFournisseurId.setText(
                when {
                    p.fournisseurRecordId.isNotBlank() -> p.fournisseurRecordId
                    p.fournisseurLocalId.isNotBlank() ->
                        fourDao.getByFournisseurLocalId(p.fournisseurLocalId)?.id.orEmpty()
                    else -> ""
                }
            )
            binding.editMatiere.setText(p.matiere)
            binding.editCouleur.setText(p.couleur)
            binding.editPrixBrut.setText(p.prixBrut)
            binding.editPrixUsd.setText(p.prixUsdValue)
            binding.editDevise.setText(p.devise)
            binding.editMoq.setText(p.moq)
            // A rating of zero or less shows as an empty field. save turns an empty or non-numeric
            // entry back into 0.
            binding.editNote.setText(if (p.note > 0) p.note.toString() else "")
            binding.editNotes.setText(p.notes)
            binding.editPhotoUrl.setText(p.photoUrl)
            binding.checkCoupCoeur.isChecked = p.coupDeCoeur
        }
    }

    private fun save() {
        // Checked before any coroutine starts so the button is never disabled for an input that
        // cannot be saved.
        val fournisseurId = binding.editFournisseurId.text?.toString()?.trim().orEmpty()
        if (fournisseurId.isBlank()) {
            Toast.makeText(requireContext(), "Fournisseur ID requis", Toast.LENGTH_SHORT).show()
            return
        }
        val note = binding.editNote.text?.toString()?.trim()?.toIntOrNull() ?: 0
        // A second tap while this save runs would send the update and the photo twice and pop twice.
        binding.buttonSaveProduit.isEnabled = false
        // Uses the fragment's scope rather than the view's, so a save keeps running after the view
        // is destroyed. That is why the later steps check _binding and isAdded.
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val session = SessionManager(requireContext())
            val pPrev = app.localDataRepository.getProduitById(produitId) ?: session.findProduitByIdInCache(produitId)
            val typeNew = typeProduitDropdown?.getSelectedLinkId().orEmpty()
            // A new selection is merged with the previous comma-separated links through
            // mergeCsvFirstId. With no selection the links are saved as an empty string.
            val typeLinksFinal = if (typeNew.isNotBlank()) {
                FournisseurLinkLabels.mergeCsvFirstId(pPrev?.typeProduitLinkIds.orEmpty(), typeNew)
            } else ""
            val salonNew = salonDropdown?.getSelectedLinkId().orEmpty()
            val salonLinksFinal = if (salonNew.isNotBlank()) {
                FournisseurLinkLabels.mergeCsvFirstId(pPrev?.salonLinkIds.orEmpty(), salonNew)
            } else ""

            val dao = app.database.produitLocalDao()
            // produitId may hold either the local id or the remote id, so both lookups are tried.
            val existing = dao.getById(produitId) ?: dao.getByAirtableId(produitId)
            if (existing == null) {
                Toast.makeText(requireContext(), "Produit introuvable en base locale", Toast.LENGTH_SHORT).show()
                _binding?.buttonSaveProduit?.isEnabled = true
                return@launch
            }
            // The picked image is copied into app storage, named after the local id, so a later
            // export can still find it. Any earlier pending file is deleted first. The extension
            // comes from the picked file name: "a.png" gives png, and a name without a dot gives
            // jpg.
            var pendingPath = existing.pendingPhotoLocalPath
            pendingPhotoUri?.let { uri ->
                val picked = readPickedImage(requireContext(), uri)
                if (picked != null) {
                    pendingPath?.takeIf { it.isNotBlank() }?.let { old ->
                        runCatching { File(old).delete() }
                    }
                    val dir = File(requireContext().filesDir, "pending_produit_photos").apply { mkdirs() }
                    val ext = picked.filename.substringAfterLast('.', "jpg").ifBlank { "jpg" }
                    val out = File(dir, "${existing.id}.$ext")
                    out.writeBytes(picked.bytes)
                    pendingPath = out.absolutePath
                }
            }
            // The view may have been destroyed while the lookups and the image read suspended.
            if (_binding == null) return@launch
            // When a new photo is picked, the stored URL is kept and the URL field is ignored. The
            // upload result replaces the URL later.
            val photoForDb = if (pendingPhotoUri != null) {
                existing.photoUrl
            } else {
                binding.editPhotoUrl.text?.toString()?.trim().orEmpty()
            }
            // The name joins material and colour, so "Coton" and "Bleu" give "Coton · Bleu". When
            // both are empty, the existing name is kept.
            val nom = listOf(binding.editMatiere.text?.toString().orEmpty().trim(), binding.editCouleur.text?.toString().orEmpty().trim())
                .filter { it.isNotEmpty() }
                .joinToString(" · ")
                .ifBlank { existing.nom }
            // The supplier field may hold a local id or a remote id, so it is resolved both ways
            // before the supplier is trusted as a link.
            val fournisseurRef = app.database.fournisseurLocalDao().getById(fournisseurId)
                ?: app.database.fournisseurLocalDao().getByAirtableId(fournisseurId)
            if (fournisseurRef == null) {
                Toast.makeText(requireContext(), "Fournisseur introuvable", Toast.LENGTH_SHORT).show()
                _binding?.buttonSaveProduit?.isEnabled = true
                return@launch
            }
            if (_binding == null) return@launch
            val fournisseurName = fournisseurRef.nom.orEmpty()
                .ifBlank { existing.fournisseur }
            // Empty when the supplier has no remote record. This same value is sent as the remote
            // supplier link.
            val fournisseurRecordId = fournisseurRef.airtableRecordId.orEmpty()
            val fournisseurLocalId = fournisseurRef.fournisseurLocalId
            // Every save starts as dirty with a fresh timestamp. Only a full remote success below
            // clears the dirty flag.
            val updatedLocal = existing.copy(
                nom = nom,
                fournisseur = fournisseurName,
                fournisseurRecordId = fournisseurRecordId,
                fournisseurLocalId = fournisseurLocalId,
                prixBrut = binding.editPrixBrut.text?.toString().orEmpty(),
                devise = binding.editDevise.text?.toString().orEmpty(),
                prixUsdValue = binding.editPrixUsd.text?.toString().orEmpty(),
                moq = binding.editMoq.text?.toString().orEmpty(),
                matiere = binding.editMatiere.text?.toString().orEmpty(),
                couleur = binding.editCouleur.text?.toString().orEmpty(),
                notes = binding.editNotes.text?.toString().orEmpty(),
                note = note,
                coupDeCoeur = binding.checkCoupCoeur.isChecked,
                typeProduitLinkIds = typeLinksFinal,
                salonLinkIds = salonLinksFinal,
                photoUrl = photoForDb,
                pendingPhotoLocalPath = pendingPath,
                dirty = true,
                updatedAtMs = System.currentTimeMillis()
            )
            val token = session.getTokenForApi()
            val recId = existing.airtableRecordId
            // Without a token or a remote record id, the save is local only and stays flagged
            // dirty.
            if (token.isBlank() || recId == null) {
                dao.upsert(updatedLocal)
                Toast.makeText(requireContext(), "Produit enregistré localement.", Toast.LENGTH_SHORT).show()
                if (isAdded) findNavController().popBackStack()
                return@launch
            }
            val client = AirtableClient(token)
            // A blank URL field is sent as null instead of an empty string.
            val photoUrlOptional = binding.editPhotoUrl.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
            // updateProduit answers with a success flag and a message. A thrown exception is
            // turned into false with the exception's message, so failures all take the offline
            // branch.
            val (syncOk, syncErr) = runCatching {
                val u = ProduitUpdate(
                    fournisseurId = fournisseurRecordId,
                    prixBrut = binding.editPrixBrut.text?.toString().orEmpty(),
                    prixUsd = binding.editPrixUsd.text?.toString().orEmpty(),
                    devise = binding.editDevise.text?.toString().orEmpty(),
                    moq = binding.editMoq.text?.toString().orEmpty(),
                    matiere = binding.editMatiere.text?.toString().orEmpty(),
                    couleur = binding.editCouleur.text?.toString().orEmpty(),
                    notes = binding.editNotes.text?.toString().orEmpty(),
                    note = note,
                    typeProduitLinkIds = typeLinksFinal,
                    salonLinkIds = salonLinksFinal,
                    coupDeCoeur = binding.checkCoupCoeur.isChecked,
                    photoUrl = photoUrlOptional,
                    fournisseurLocalId = fournisseurLocalId
                )
                client.updateProduit(recId, u)
            }.getOrElse { false to it.message }
            // The local row is written either way: synced after a successful update, still marked
            // for export while a photo is pending (its upload failed or was not tried).
            if (syncOk) {
                var synced = updatedLocal
                // The image is read again from the picked URI, not from the copy saved above. If
                // it cannot be read, the pending path stays set.
                pendingPhotoUri?.let { uri ->
                    val picked = readPickedImage(requireContext(), uri)
                    if (picked != null) {
                        val (okPhoto, photoErr) = runCatching {
                            client.uploadProductPhotoBinary(
                                recId,
                                picked.bytes,
                                picked.filename,
                                picked.contentType
                            )
                        }.getOrElse { false to it.message }
                        if (!okPhoto) {
                            Toast.makeText(requireContext(), photoErr ?: getString(R.string.photo_upload_failed), Toast.LENGTH_LONG).show()
                        } else {
                            // On success the second value is the uploaded file's URL, when the answer has one.
                            synced = synced.copy(photoUrl = photoErr ?: synced.photoUrl, pendingPhotoLocalPath = "")
                        }
                    } else {
                        Toast.makeText(requireContext(), "Lecture photo impossible", Toast.LENGTH_SHORT).show()
                    }
                }
                // True only when no local photo is waiting, either because the upload succeeded or
                // because none was pending. A path left over from an earlier save with no new pick
                // keeps the row dirty and unsynced.
                val photoSent = synced.pendingPhotoLocalPath.isBlank()
                dao.upsert(synced.copy(synchro = photoSent, dirty = !photoSent))
                Toast.makeText(requireContext(), "Produit mis a jour", Toast.LENGTH_SHORT).show()
            } else {
                // On a failed update the dirty row is still written, and the error message, when
                // present, is added under the offline notice.
                dao.upsert(updatedLocal)
                Toast.makeText(
                    requireContext(),
                    buildString {
                        append("Hors ligne ou erreur — enregistré localement.")
                        if (!syncErr.isNullOrBlank()) append('\n').append(syncErr)
                    },
                    Toast.LENGTH_LONG
                ).show()
            }
            // The fragment may have been detached while the requests ran. Popping without it
            // attached would fail.
            if (isAdded) findNavController().popBackStack()
        }
    }

    /**
     * Dropping the dropdowns and the binding lets a load or save that is still running see a null
     * _binding and stop touching views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        typeProduitDropdown = null
        salonDropdown = null
        _binding = null
    }
}
