/*
 * Runs the admin screen that drives Airtable synchronisation and two session flags. Both switches
 * write straight into SessionManager: one sets connected mode, and the other shows or hides a
 * panel of sync dates. The import, export and image buttons all go through runSync. runSync checks
 * the stored token, runs the sync call in lifecycleScope and prints the summary text that call
 * returns. The date panel reads the single sync_meta row and shows each stored marker next to its
 * IS_AFTER cutoff. _binding exists only between onCreateView and onDestroyView, so every coroutine
 * checks it again before writing to the view.
 */
package com.example.appsalon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appsalon.data.SessionManager
import com.example.appsalon.data.formatAirtableDateModificationForDisplay
import com.example.appsalon.data.isoUtcMinusBufferForIsAfter
import com.example.appsalon.databinding.FragmentAdminBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Écran d'administration — actions engendrant des appels API Airtable (synchronisation).
 */
class AdminFragment : Fragment() {

    /**
     * Non-null only while the view exists; coroutines read this field rather than binding so they
     * can tell that the view is gone.
     */
    private var _binding: FragmentAdminBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so only synchronous main-thread code that
     * runs while the view is alive uses it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentAdminBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the manifest application class to be AppSalonApplication, or it throws
        // ClassCastException.
        val app = requireContext().applicationContext as AppSalonApplication
        val session = SessionManager(requireContext())

        // The stored state is applied before the listener is attached, so restoring it neither
        // writes it back nor shows the toast.
        binding.switchConnectedMode.isChecked = session.isConnectedModeEnabled
        binding.switchConnectedMode.setOnCheckedChangeListener { _, isChecked ->
            session.isConnectedModeEnabled = isChecked
            Toast.makeText(
                requireContext(),
                if (isChecked) {
                    "Mode connecté : les appels API Airtable sont autorisés."
                } else {
                    "Mode local : uniquement la base SQLite (défaut)."
                },
                Toast.LENGTH_SHORT,
            ).show()
        }

        // Same order as above; this listener also redraws the panel at once, so switching on shows
        // the dates and switching off hides them.
        binding.switchDebugSyncDates.isChecked = session.isDebugSyncDatesEnabled
        binding.switchDebugSyncDates.setOnCheckedChangeListener { _, isChecked ->
            session.isDebugSyncDatesEnabled = isChecked
            refreshDebugSyncPanel()
            Toast.makeText(
                requireContext(),
                if (isChecked) "Debug dates : affichage activé sur les fiches." else "Debug dates : désactivé.",
                Toast.LENGTH_SHORT,
            ).show()
        }

        // Initial draw; onResume calls it again right after, so on first display the panel is
        // built twice.
        refreshDebugSyncPanel()

        binding.buttonAdminBack.setOnClickListener {
            findNavController().popBackStack()
        }

        // Import summary; the product detail line is added only when produitsImportDetail is
        // non-null.
        binding.buttonImportAirtable.setOnClickListener {
            runSync { token ->
                val r = app.localSyncService.importFromAirtable(token)
                buildString {
                    appendLine(r.message)
                    appendLine("Fournisseurs importés: ${r.importedFournisseurs} (ignorés dirty: ${r.skippedFournisseursDirty})")
                    appendLine("Produits importés: ${r.importedProduits} (ignorés dirty: ${r.skippedProduitsDirty})")
                    r.produitsImportDetail?.let { appendLine(it) }
                    appendLine(
                        "Réf. — INFO PAYS: ${r.importedInfoPays}, SALON: ${r.importedSalons}, TYPE PRODUIT: ${r.importedTypeProduit}",
                    )
                    appendLine("Réf. — EQUIPE: ${r.importedEquipe}, PARAMETTRE: ${r.importedParametre}")
                    appendLine("Images cache: ${r.imagesCached} OK, ${r.imageCacheErrors} erreurs")
                }
            }
        }

        binding.buttonExportAirtable.setOnClickListener {
            runSync { token ->
                val r = app.localSyncService.exportToAirtable(token)
                buildString {
                    appendLine(r.message)
                    appendLine("Export fournisseurs: ${r.exportedFournisseurs}, produits: ${r.exportedProduits}")
                    // The error count line appears only when it is positive, and each detail
                    // string gets its own bullet line after a blank line.
                    if (r.exportErrors > 0) {
                        appendLine("Nombre d’erreurs: ${r.exportErrors}")
                    }
                    if (r.exportErrorDetails.isNotEmpty()) {
                        appendLine()
                        appendLine("Détail :")
                        r.exportErrorDetails.forEach { appendLine("• $it") }
                    }
                }
            }
        }

        // Refreshes only the image cache and reports cached and failed counts in one line.
        binding.buttonSyncImages.setOnClickListener {
            runSync { token ->
                val r = app.localSyncService.syncImagesOnly(token)
                "Images: ${r.imagesCached} en cache, ${r.imageCacheErrors} erreurs."
            }
        }
    }

    /**
     * Rebuilds the panel each time the screen returns to the foreground, so markers moved while it
     * was hidden show up.
     */
    override fun onResume() {
        super.onResume()
        refreshDebugSyncPanel()
    }

    /**
     * Affiche la date locale du repère « modifié depuis » (UTC) et la coupure Airtable effective (−5 min) pour IS_AFTER.
     */
    private fun refreshDebugSyncPanel() {
        // The flag is read fresh on each call; when it is off the panel is hidden and the database
        // is not queried.
        val session = SessionManager(requireContext())
        if (!session.isDebugSyncDatesEnabled) {
            // Null-tolerant access, so a call made with no view only skips the visibility change.
            _binding?.textDebugSyncInfo?.visibility = View.GONE
            return
        }
        _binding?.textDebugSyncInfo?.visibility = View.VISIBLE
        val app = requireContext().applicationContext as AppSalonApplication
        // The DAO read suspends here, and each call launches its own coroutine that writes the
        // panel when it finishes.
        lifecycleScope.launch {
            val meta = app.database.syncMetaDao().getOne()
            // A missing row, a null field or a blank string all become empty, which shows "—
            // (vide)" for the marker and "—" for the cutoff.
            val tsF = meta?.fournisseurModifiedSinceIso?.trim().orEmpty()
            val tsP = meta?.produitModifiedSinceIso?.trim().orEmpty()
            val fLocalMeta = if (tsF.isEmpty()) "— (vide)" else formatAirtableDateModificationForDisplay(tsF)
            val pLocalMeta = if (tsP.isEmpty()) "— (vide)" else formatAirtableDateModificationForDisplay(tsP)
            val fIsAfterAirtable =
                if (tsF.isEmpty()) {
                    "—"
                } else {
                    // The shown cutoff is the stored marker shifted by the buffer used for the
                    // IS_AFTER filter, so records modified strictly after marker minus buffer
                    // count as new; for example a marker of 10:00 UTC shows a cutoff of 09:55.
                    formatAirtableDateModificationForDisplay(isoUtcMinusBufferForIsAfter(tsF))
                }
            // Product cutoff, derived from the product marker the same way as the supplier one.
            val pIsAfterAirtable =
                if (tsP.isEmpty()) {
                    "—"
                } else {
                    formatAirtableDateModificationForDisplay(isoUtcMinusBufferForIsAfter(tsP))
                }
            // The view may have been destroyed while the DAO call was running
            val b = _binding ?: return@launch
            // For each table the panel lists the stored marker, then the cutoff actually sent to
            // the IS_AFTER filter, then two fixed lines stating the import rule.
            b.textDebugSyncInfo.text =
                buildString {
                    appendLine("Repère stocké (sync_meta) fournisseurs :")
                    appendLine(fLocalMeta)
                    appendLine("Filtre effectif IS_AFTER (repère − 5 min) :")
                    appendLine(fIsAfterAirtable)
                    appendLine()
                    appendLine("Repère stocké produits :")
                    appendLine(pLocalMeta)
                    appendLine("Filtre effectif IS_AFTER (repère − 5 min) :")
                    appendLine(pIsAfterAirtable)
                    appendLine()
                    appendLine("Règle : import incrémental = lignes avec DATE MODIF. Airtable > filtre effectif.")
                    appendLine("Après export, la copie locale reprend la DATE MODIF. Airtable ; le repère n’avance qu’à l’import.")
                }
        }
    }

    /**
     * Shared entry for the three sync buttons: checks the stored token, shows a placeholder, then
     * runs the block in lifecycleScope and writes its returned text to the log view. Any exception
     * but the cancellation is shown as its message instead of crashing.
     */
    private fun runSync(block: suspend (token: String) -> String) {
        val session = SessionManager(requireContext())
        // The token is trimmed, so a whitespace-only token counts as missing and stops here with a
        // toast, before any coroutine starts.
        val token = session.getToken().trim()
        if (token.isEmpty()) {
            Toast.makeText(
                requireContext(),
                "Token Airtable manquant — connectez-vous depuis l’écran de connexion.",
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        // The placeholder stays until the block returns or throws, which also clears the previous
        // result.
        binding.textAdminLog.text = "…"
        lifecycleScope.launch {
            try {
                val text = block(token)
                // The view may have been destroyed while the sync was running
                val b = _binding ?: return@launch
                b.textAdminLog.text = text
                // A sync can move the sync_meta markers, so the panel is rebuilt after a
                // successful run.
                refreshDebugSyncPanel()
            } catch (e: CancellationException) {
                // Leaving the screen cancels the sync; there is no view left to report to.
                throw e
            } catch (e: Exception) {
                // The error path also checks that the view still exists; an exception with a null
                // message is shown through toString instead.
                val b = _binding ?: return@launch
                b.textAdminLog.text = e.message ?: e.toString()
                Toast.makeText(requireContext(), "Erreur synchro", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets any running sync or panel coroutine find null and drop its
        // result instead of touching a destroyed view.
        _binding = null
    }
}
