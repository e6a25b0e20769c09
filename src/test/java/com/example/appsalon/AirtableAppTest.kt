package com.example.appsalon

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.Base64
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Screen steps shared by the Airtable / sync tests; an exception the app leaves uncaught fails the test. */
abstract class AirtableAppTest : AppTest() {
    private val crashes = mutableListOf<Throwable>()
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    @Before
    fun catchCrashes() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }
    }

    @After
    fun noCrash() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler)
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }

    /** From the dashboard or the admin screen: taps an admin sync button and returns the log it writes. */
    fun adminSync(button: Int): String {
        if (nav.currentDestination?.id != R.id.AdminFragment) click(R.id.button_go_admin)
        click(button)
        val log = { view<TextView>(R.id.text_admin_log).text.toString() }
        waitUntil { log().isNotBlank() && log() != "…" }
        return log()
    }

    /** Taps a pick button and answers the photo picker with a PNG file, the app being in the background meanwhile. */
    fun pickPng(button: Int, name: String) {
        val file = File(app.cacheDir, name).apply { writeBytes(PNG) }
        click(button)
        val a = shadowOf(activity)
        controller.pause().stop()
        a.receiveResult(a.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        controller.restart().start().resume()
        idle()
    }

    private fun View.shows(text: String): Boolean =
        (this is TextView && this.text.toString() == text) || (this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(text) })

    /** Lays out the list until a row shows [text], and returns that row. */
    fun row(recycler: Int, text: String): View {
        var found: View? = null
        waitUntil {
            val rv = activity.findViewById<RecyclerView?>(recycler) ?: return@waitUntil false
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 5000)
            found = (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.shows(text) }
            found != null
        }
        return found!!
    }

    /** Taps the row showing [text], then waits for [screen]. */
    fun open(recycler: Int, text: String, screen: Int) {
        row(recycler, text).performClick()
        waitUntil { nav.currentDestination?.id == screen }
    }

    /** Waits until the field [id] on screen shows [text] (a form has loaded). */
    fun waitText(id: Int, text: String) = waitUntil { activity.findViewById<TextView?>(id)?.text.toString() == text }

    fun menu(item: Int) {
        shadowOf(activity).clickMenuItem(item)
        idle()
    }

    /** Answers "yes" to the confirmation dialog on screen. */
    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    companion object {
        val PNG: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4oaEBRwzEcQDRQxGBSNLB6wAAAABJRU5ErkJggg==")
    }
}
