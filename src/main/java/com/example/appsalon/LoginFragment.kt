/*
 * Shows a token field and a login button; a click checks the trimmed token with
 * AirtableClient.validateToken in a coroutine, showing the progress view and disabling the button
 * until it finishes. Only a token that passes the check is stored through SessionManager, and the
 * screen then navigates to the dashboard. Any other outcome shows a toast and leaves the form
 * ready for another try.
 */
package com.example.appsalon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.example.appsalon.data.AirtableClient
import com.example.appsalon.data.SessionManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Écran de connexion : le token Airtable saisi est vérifié avant d'être enregistré.
 */
class LoginFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws at once if the layout lacks the id, rather than failing later on
        // a null view.
        val editToken = ViewCompat.requireViewById<EditText>(view, R.id.edit_token)
        val buttonLogin = ViewCompat.requireViewById<Button>(view, R.id.button_login)
        val progress = ViewCompat.requireViewById<View>(view, R.id.progress_login)
        // Hidden from the start, whatever the layout declares, so the progress view appears only
        // while a check runs.
        progress.visibility = View.GONE

        buttonLogin.setOnClickListener {
            val token = editToken.text?.toString()?.trim().orEmpty()
            // An empty token never reaches the network; the screen stays as it is.
            if (token.isEmpty()) {
                Toast.makeText(requireContext(), "Token Airtable obligatoire", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            progress.visibility = View.VISIBLE
            // The disabled button stops a second check from starting while one is running; both
            // the button and the progress view are restored before the result is used, in either
            // branch.
            buttonLogin.isEnabled = false
            // Tied to the view, so a check still running when the view goes away is cancelled.
            viewLifecycleOwner.lifecycleScope.launch {
                // A network failure counts as a refused token.
                val valid = try {
                    AirtableClient(token).validateToken()
                } catch (e: CancellationException) {
                    // Cancellation is rethrown rather than turned into false, so a cancelled check
                    // shows no "refused" toast.
                    throw e
                } catch (_: Exception) {
                    false
                }
                progress.visibility = View.GONE
                buttonLogin.isEnabled = true
                if (valid) {
                    // Only a check that returned true stores the token; a refused or failed check
                    // leaves the saved session as it was.
                    SessionManager(requireContext()).saveToken(token)
                    findNavController().navigate(R.id.action_LoginFragment_to_DashboardFragment)
                } else {
                    Toast.makeText(
                        requireContext(),
                        "Token refusé ou Airtable injoignable.",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
        }
    }
}
