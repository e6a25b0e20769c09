/*
 * Edits one supplier whose id arrives as the "fournisseurId" navigation argument. onViewCreated
 * builds the dropdown helpers and calls load(). load() finds the supplier locally, fills the
 * pickers (from Airtable in parallel when a token exists, else from local data) and then fills the
 * form. save() validates the form, copies any picked card image into app storage and builds a
 * FournisseurDraft. With no token it stores that draft offline; otherwise it sends it to Airtable,
 * merges it locally and uploads the card. The binding and helpers exist only between onViewCreated
 * and onDestroyView, so coroutines check _binding after each suspension.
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
import com.example.appsalon.data.FournisseurDraft
import com.example.appsalon.data.FournisseurReferenceResolver
import com.example.appsalon.data.SessionManager
import com.example.appsalon.databinding.FragmentEditFournisseurBinding
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class EditFournisseurFragment : Fragment() {
    /**
     * Null outside the view's lifetime; reading binding then throws, which is why code that may
     * run after onDestroyView goes through _binding instead.
     */
    private var _binding: FragmentEditFournisseurBinding? = null
    private val binding get() = _binding!!
    /**
     * Set once from the arguments; load() and save() look the supplier up by it, and the copied
     * card file is named after it.
     */
    private var fournisseurId: String = ""
    /**
     * Set by the picker, cleared by load() after the form is filled; save() reads it once into
     * pickUri, so a later pick cannot change a save already running.
     */
    private var pendingCarteUri: Uri? = null
    /**
     * The five dropdown helpers are created in onViewCreated and nulled in onDestroyView, so every
     * use goes through ?. and does nothing once the view is gone.
     */
    private var paysDropdowns: FournisseurInfoPaysDropdowns? = null
    private var typeProduitDropdown: FournisseurLinkedRecordDropdown? = null
    private var salonDropdown: FournisseurLinkedRecordDropdown? = null
    private var prioriteDropdown: FournisseurOptionDropdown? = null
    private var statutDropdown: FournisseurOptionDropdown? = null

    /**
     * Registered as a property initializer because the Activity Result API needs the launcher in
     * place before the fragment is created. A cancelled pick delivers null, which clears an
     * earlier selection, and the callback may arrive with no view, hence _binding?.
     */
    private val pickCarteVisite = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        pendingCarteUri = uri
        _binding?.textCarteVisiteStatus?.text = if (uri != null) getString(R.string.photo_selected) else getString(R.string.no_photo_selected)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager attaches the root to the container
        // itself.
        _binding = FragmentEditFournisseurBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or blank id closes the screen before load() can run without one.
        fournisseurId = arguments?.getString("fournisseurId").orEmpty()
        if (fournisseurId.isBlank()) {
            Toast.makeText(requireContext(), "Fournisseur introuvable", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
            return
        }
        paysDropdowns = FournisseurInfoPaysDropdowns(
            context = requireContext(),
            tilPays = binding.tilDropdownPays,
            dropdownPays = binding.dropdownPays,
            tilRegion = binding.tilDropdownRegion,
            dropdownRegion = binding.dropdownRegion,
            tilFob = binding.tilDropdownFob,
            dropdownFob = binding.dropdownFob
        )
        typeProduitDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownTypeProduit)
        salonDropdown = FournisseurLinkedRecordDropdown(requireContext(), binding.dropdownSalon)
        prioriteDropdown = FournisseurOptionDropdown(requireContext(), binding.dropdownPriorite)
        statutDropdown = FournisseurOptionDropdown(requireContext(), binding.dropdownStatut)
        binding.buttonPickCarteVisite.setOnClickListener {
            pickCarteVisite.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        binding.buttonSaveFournisseur.setOnClickListener { save() }
        // Runs last because load() binds data into the helpers created above.
        load()
    }

    private fun load() {
        // Tied to the view: a load still running when the view goes away is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val session = SessionManager(requireContext())
            val token = session.getTokenForApi()
            val localRepo = app.localDataRepository
            // The local repository is tried before the session cache; if neither has the id, the
            // screen closes instead of showing an empty form.
            val f = localRepo.getFournisseurById(fournisseurId)
                ?: session.findFournisseurByIdInCache(fournisseurId)
                ?: run {
                Toast.makeText(requireContext(), "Fournisseur introuvable", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }
            // The lookups above suspend, so the view may already be gone.
            if (_binding == null) return@launch
            val defaultPriorites = FournisseurFieldDefaults.PRIORITE_OPTIONS
            // Loaded before the token check because it is the fallback list for the pays dropdowns
            // if the remote load below fails.
            val mergedPays = FournisseurReferenceResolver.loadMergedReferenceData(token, localRepo).third
            var pickersBound = false
            if (token.isNotBlank()) {
                try {
                    // The five requests run concurrently inside coroutineScope; if one throws, the
                    // others are cancelled and the exception reaches the catch below. Some
                    // dropdowns may already hold remote data by then, but the fallback rebinds all
                    // five from local data.
                    coroutineScope {
                        val client = AirtableClient(token)
                        val paysDef = async { client.listAllInfoPays() }
                        val typesDef = async { client.listAllTypeProduitForPicker() }
                        val salonsDef = async { client.listAllSalonForPicker() }
                        val prioDef = async { client.listFournisseurPrioriteOptions() }
                        val statutDef = async { client.listFournisseurStatutOptions() }
                        // Results are awaited in this fixed order, so a slow first request delays
                        // binding the later ones even if they have finished.
                        paysDropdowns?.bindAllRows(paysDef.await())
                        typeProduitDropdown?.bindRecords(typesDef.await())
                        salonDropdown?.bindRecords(salonsDef.await())
                        val prioOpts = prioDef.await()
                        prioriteDropdown?.bindOptions(FournisseurFieldDefaults.prioriteOptionsForUi(prioOpts))
                        val statList = FournisseurFieldDefaults.statutOptionsForUi(statutDef.await())
                        statutDropdown?.bindOptions(statList)
                    }
                    pickersBound = true
                } catch (_: Exception) {
                    pickersBound = false
                }
            }
            // Offline or remote load failed: use locally cached reference data
            if (!pickersBound) {
                paysDropdowns?.bindAllRows(mergedPays)
                typeProduitDropdown?.bindRecords(localRepo.getTypeProduitPickerPairsLocal())
                salonDropdown?.bindRecords(localRepo.getSalonPickerPairsLocal())
                prioriteDropdown?.bindOptions(defaultPriorites)
                statutDropdown?.bindOptions(FournisseurFieldDefaults.STATUT_OPTIONS)
            }
            // Leaving the screen while the lists load lands here too, its cancellation taken by
            // the catch above, with the view gone.
            if (_binding == null) return@launch
            binding.editNom.setText(f.nom)
            binding.editContact.setText(f.contact)
            binding.editEmail.setText(f.email)
            binding.editTel.setText(f.telephone)
            binding.editWechat.setText(f.wechat)
            binding.editSiteWeb.setText(f.siteWeb)
            binding.editVille.setText(f.ville)
            binding.editAdresse.setText(f.adresse)
            binding.editStyle.setText(f.style)
            binding.editCommentaire.setText(f.commentaire)
            prioriteDropdown?.applyValue(f.priorite)
            statutDropdown?.applyValue(f.statut)
            // A note of 0 or less shows as an empty field, and save() turns an empty field back
            // into 0; for example, a stored -3 is shown empty and saved as 0.
            binding.editNote.setText(if (f.note > 0) f.note.toString() else "")
            paysDropdowns?.applyFromPaysLinkIds(f.paysLinkIds)
            typeProduitDropdown?.applyFromLinkIds(f.typeProduitLinkIds)
            salonDropdown?.applyFromLinkIds(f.salonLinkIds)
            binding.editCarteVisiteUrl.setText(f.carteVisiteUrl)
            // The form now shows the stored record, so an image picked before the load finished is
            // dropped and the status text reset to match.
            pendingCarteUri = null
            binding.textCarteVisiteStatus.setText(R.string.no_photo_selected)
        }
    }

    private fun save() {
        // Trimmed before the length check: " A " becomes "A" (length 1) and is rejected, while
        // "Li" passes.
        val nom = binding.editNom.text?.toString()?.trim().orEmpty()
        if (nom.length < 2) {
            Toast.makeText(requireContext(), "Nom invalide", Toast.LENGTH_SHORT).show()
            return
        }
        // Any non-integer entry becomes 0; "4.5" gives null from toIntOrNull and so 0.
        val note = binding.editNote.text?.toString()?.trim()?.toIntOrNull() ?: 0
        binding.dropdownPriorite.clearFocus()
        binding.dropdownStatut.clearFocus()
        // A second tap while this save runs would send the update and the card twice and pop twice.
        binding.buttonSaveFournisseur.isEnabled = false
        // Uses the fragment's scope, not the view's, so a save keeps running after the view is
        // destroyed; that is why _binding is checked before the form is read.
        lifecycleScope.launch {
            val app = requireContext().applicationContext as AppSalonApplication
            val session = SessionManager(requireContext())
            val token = session.getTokenForApi()
            val localRepo = app.localDataRepository
            // The previous record is read again here because its link ids feed the merges below
            // and the offline save needs it.
            val fPrev = localRepo.getFournisseurById(fournisseurId)
                ?: session.findFournisseurByIdInCache(fournisseurId)
                ?: run {
                    Toast.makeText(requireContext(), "Fournisseur introuvable", Toast.LENGTH_SHORT).show()
                    // Every early exit that keeps the screen open re-enables the button so the
                    // user can retry.
                    _binding?.buttonSaveFournisseur?.isEnabled = true
                    return@launch
                }
            val pickUri = pendingCarteUri
            var pendingCarteNewPath = ""
            if (pickUri != null) {
                val picked = readPickedImage(requireContext(), pickUri)
                if (picked != null) {
                    // The picked image is copied to filesDir/pending_fournisseur_cartes under the
                    // supplier id, replacing any earlier pending card for this supplier. If the
                    // read fails, pendingCarteNewPath stays "" and no card is kept.
                    val dir = File(requireContext().filesDir, "pending_fournisseur_cartes").apply { mkdirs() }
                    // The extension comes from the picked file name: "card.png" gives "png",
                    // "card" gives the default "jpg", and "card." gives "", which ifBlank turns
                    // into "jpg".
                    val safeExt = picked.filename.substringAfterLast('.', "jpg").ifBlank { "jpg" }
                    val out = File(dir, "$fournisseurId.$safeExt")
                    out.writeBytes(picked.bytes)
                    pendingCarteNewPath = out.absolutePath
                }
            }
            // The view may have been destroyed while the lookup and the image read suspended.
            if (_binding == null) return@launch
            // With no new pick, the typed URL is kept (blank becomes null); with a new pick, the
            // draft carries null and the copied file path carries the card.
            val carteUrlDraft = if (pickUri == null) {
                binding.editCarteVisiteUrl.text?.toString()?.trim().orEmpty().ifEmpty { null }
            } else {
                null
            }
            val paysSel = paysDropdowns?.getPaysLinkIdsForSave().orEmpty()
            // A non-blank selection is combined with the previous ids by mergeCsvFirstId; an empty
            // selection saves "" for that link field, whatever ids the record held before. The
            // same rule applies to type and salon below.
            val paysMerged = if (paysSel.isNotBlank()) {
                FournisseurLinkLabels.mergeCsvFirstId(fPrev.paysLinkIds, paysSel)
            } else {
                ""
            }
            val typeSel = typeProduitDropdown?.getSelectedLinkId().orEmpty()
            val typeMerged = if (typeSel.isNotBlank()) {
                FournisseurLinkLabels.mergeCsvFirstId(fPrev.typeProduitLinkIds, typeSel)
            } else {
                ""
            }
            val salonSel = salonDropdown?.getSelectedLinkId().orEmpty()
            val salonMerged = if (salonSel.isNotBlank()) {
                FournisseurLinkLabels.mergeCsvFirstId(fPrev.salonLinkIds, salonSel)
            } else {
                ""
            }
            val draft = FournisseurDraft(
                nom = nom,
                contact = binding.editContact.text?.toString().orEmpty(),
                email = binding.editEmail.text?.toString().orEmpty(),
                telephone = binding.editTel.text?.toString().orEmpty(),
                wechat = binding.editWechat.text?.toString().orEmpty(),
                siteWeb = binding.editSiteWeb.text?.toString().orEmpty(),
                ville = binding.editVille.text?.toString().orEmpty(),
                adresse = binding.editAdresse.text?.toString().orEmpty(),
                style = binding.editStyle.text?.toString().orEmpty(),
                commentaire = binding.editCommentaire.text?.toString().orEmpty(),
                priorite = prioriteDropdown?.getValue().orEmpty(),
                statut = statutDropdown?.getValue().orEmpty(),
                note = note,
                paysLinkIds = paysMerged,
                typeProduitLinkIds = typeMerged,
                salonLinkIds = salonMerged,
                carteVisiteUrl = carteUrlDraft,
                fournisseurLocalId = fPrev.fournisseurLocalId
            )
            // A blank token means no Airtable call at all: the draft, the previous record and the
            // card path go to the offline store and the screen closes.
            if (token.isBlank()) {
                localRepo.saveFournisseurEditOffline(fPrev, draft, pendingCarteNewPath)
                Toast.makeText(
                    requireContext(),
                    "Modifications enregistrées localement. Synchronisez pour les envoyer vers Airtable.",
                    Toast.LENGTH_LONG
                ).show()
                findNavController().popBackStack()
                return@launch
            }
            val client = AirtableClient(token)
            // If the update fails, nothing is merged locally and the screen stays open with the
            // button re-enabled.
            if (!client.updateFournisseur(fournisseurId, draft)) {
                Toast.makeText(requireContext(), "Erreur mise a jour", Toast.LENGTH_SHORT).show()
                _binding?.buttonSaveFournisseur?.isEnabled = true
                return@launch
            }
            // The local copy takes the draft only after Airtable accepted it.
            localRepo.mergeFournisseurFromEditDraft(fournisseurId, draft)
            if (_binding == null) return@launch
            // Either no image was picked or copying it failed; in both cases no upload is
            // attempted.
            if (pickUri == null || pendingCarteNewPath.isBlank()) {
                Toast.makeText(requireContext(), "Fournisseur mis a jour", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }
            // The image is read again from the picker URI rather than from the copied file. If
            // that read fails, the record update stands and the screen closes without an upload.
            val picked = readPickedImage(requireContext(), pickUri)
            if (picked == null) {
                Toast.makeText(requireContext(), "Lecture image impossible", Toast.LENGTH_SHORT).show()
                Toast.makeText(requireContext(), "Fournisseur mis a jour", Toast.LENGTH_SHORT).show()
                findNavController().popBackStack()
                return@launch
            }
            // Returns a pair: on success msg is stored as the card URL; on failure msg, when
            // non-null, is the error text shown.
            val (ok, msg) = client.uploadFournisseurCarteVisiteBinary(
                recordId = fournisseurId,
                bytes = picked.bytes,
                filename = picked.filename,
                contentType = picked.contentType
            )
            // A failed upload still reports the supplier as updated, because the record update has
            // already succeeded and is not rolled back; the picked card stays pending for the next
            // export. After a successful one the local copy takes the uploaded card's URL.
            if (!ok) {
                Toast.makeText(requireContext(), msg ?: getString(R.string.photo_upload_failed), Toast.LENGTH_LONG).show()
                localRepo.saveFournisseurEditOffline(fPrev, draft, pendingCarteNewPath)
            } else {
                localRepo.mergeFournisseurFromEditDraft(fournisseurId, draft.copy(carteVisiteUrl = msg))
            }
            Toast.makeText(requireContext(), "Fournisseur mis a jour", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        }
    }

    /**
     * Releases the helpers and the binding; coroutines still running after this rely on the
     * _binding checks above.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        paysDropdowns = null
        typeProduitDropdown = null
        salonDropdown = null
        prioriteDropdown = null
        statutDropdown = null
        _binding = null
    }
}
