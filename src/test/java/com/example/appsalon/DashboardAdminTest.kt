/*
 * Checks the dashboard's navigation buttons and the admin screen's two switches. It reads the
 * stored values through a fresh `SessionManager`, so what is tested is persistence, not only the
 * state of the views.
 */
package com.example.appsalon

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.example.appsalon.data.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DashboardAdminTest : AppTest() {
    private fun open(button: Int, destination: Int) {
        click(button)
        waitUntil { nav.currentDestination?.id == destination }
    }

    @Test
    fun dashboardButtonsOpenTheirScreensAndLogoutClearsToken() {
        signIn()
        listOf(
            R.id.button_go_fournisseurs to R.id.FirstFragment,
            R.id.button_go_products to R.id.ProductsFragment,
            R.id.button_new_fournisseur to R.id.NewFournisseurFragment,
            R.id.button_new_produit to R.id.NewProduitFragment,
            R.id.button_go_admin to R.id.AdminFragment,
        ).forEach { (button, destination) ->
            open(button, destination)
            // System back must land on the dashboard each round, or the next button in the list
            // would not be on screen.
            activity.onBackPressedDispatcher.onBackPressed()
            waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }
        }
        open(R.id.button_logout, R.id.LoginFragment)
        assertEquals("", SessionManager(app).getToken())
        // After logout no back-stack entry remains below login, so back cannot reopen the
        // dashboard. The token field is also shown empty.
        assertNull(nav.previousBackStackEntry)
        assertEquals("", view<EditText>(R.id.edit_token).text.toString())
    }

    @Test
    fun adminSwitchesPersistAndDebugPanelFollowsTheSwitch() {
        signIn()
        open(R.id.button_go_admin, R.id.AdminFragment)
        // The debug panel stays hidden until its switch is on.
        assertEquals(View.GONE, view<TextView>(R.id.text_debug_sync_info).visibility)
        click(R.id.switch_connected_mode)
        click(R.id.switch_debug_sync_dates)
        val session = SessionManager(app)
        assertTrue(session.isConnectedModeEnabled)
        assertTrue(session.isDebugSyncDatesEnabled)
        // The panel fills in after the tap, so the test waits for its text before checking
        // visibility.
        waitUntil { view<TextView>(R.id.text_debug_sync_info).text.startsWith("Repère stocké (sync_meta) fournisseurs") }
        assertEquals(View.VISIBLE, view<TextView>(R.id.text_debug_sync_info).visibility)

        // Leaving and reopening the admin screen makes the switches reload from storage; both must
        // still be checked.
        open(R.id.button_admin_back, R.id.DashboardFragment)
        open(R.id.button_go_admin, R.id.AdminFragment)
        assertTrue(view<CompoundButton>(R.id.switch_connected_mode).isChecked)
        assertTrue(view<CompoundButton>(R.id.switch_debug_sync_dates).isChecked)
        click(R.id.switch_debug_sync_dates)
        assertFalse(session.isDebugSyncDatesEnabled)
        assertEquals(View.GONE, view<TextView>(R.id.text_debug_sync_info).visibility)
        click(R.id.switch_connected_mode)
        assertFalse(session.isConnectedModeEnabled)
    }
}
