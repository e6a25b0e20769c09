/*
 * Checks login: the `standIn` token opens the dashboard and is stored, while an empty or refused
 * token keeps the login screen and stores an empty token.
 */
package com.example.appsalon

import com.example.appsalon.data.SessionManager
import com.example.appsalon.stubs.AirtableStandIn
import org.junit.Assert.assertEquals
import org.junit.Test

class LoginTest : AppTest() {
    @Test
    fun signInWithStandInTokenOpensDashboardAndKeepsToken() {
        signIn()
        assertEquals(AirtableStandIn.TOKEN, SessionManager(app).getToken())
    }

    @Test
    fun refusedOrEmptyTokenStaysOnLogin() {
        launch()
        click(R.id.button_login)
        // Read right after the tap with no wait: an empty field is rejected before any remote
        // check.
        assertEquals("Token Airtable obligatoire", toast())
        type(R.id.edit_token, "patWrong")
        click(R.id.button_login)
        waitUntil { toast() == "Token refusé ou Airtable injoignable." }
        assertEquals(R.id.LoginFragment, nav.currentDestination?.id)
        assertEquals("", SessionManager(app).getToken())
    }
}
