package com.example.appsalon

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.example.appsalon.data.AirtableConfig
import com.example.appsalon.stubs.AirtableStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs the app as a user does: MainActivity under Robolectric, taps and typing, Airtable replaced by the stand-in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var standIn: AirtableStandIn
    lateinit var activity: MainActivity
    val app get() = RuntimeEnvironment.getApplication() as AppSalonApplication
    val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment).navController

    @Before
    fun startStandIn() {
        standIn = AirtableStandIn.start()
        AirtableConfig.API_ROOT = standIn.rootUrl()
    }

    @After
    fun stopStandIn() = standIn.stop()

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get().also { activity = it }

    /** Launches the app and signs in through the login screen. */
    fun signIn(token: String = AirtableStandIn.TOKEN) {
        launch()
        type(R.id.edit_token, token)
        click(R.id.button_login)
        waitUntil { nav.currentDestination?.id == R.id.DashboardFragment }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets background work and the main looper run for [rounds] short rounds, with no condition to wait for. */
    fun settle(rounds: Int = 50) = repeat(rounds) { Thread.sleep(20); idle() }

    /** The nav host's fragment manager, to run a navigation's transaction at once. */
    val screens get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)!!.childFragmentManager

    /** Lets the main looper and the app's background work run until [done] holds. */
    fun waitUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out; screen ${nav.currentDestination?.label}, toast ${toast()}")
            Thread.sleep(20)
        }
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun click(id: Int) {
        waitUntil { activity.findViewById<View>(id) != null }
        view<View>(id).performClick()
        idle()
    }

    fun type(id: Int, text: String) {
        waitUntil { activity.findViewById<View>(id) != null }
        view<EditText>(id).setText(text)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun <T> db(block: suspend com.example.appsalon.data.local.AppDatabase.() -> T): T = runBlocking { app.database.block() }

    /** The launched activity's lifecycle, e.g. to send the app to the background while a picker is shown. */
    lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>
}
