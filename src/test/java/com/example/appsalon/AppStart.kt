package com.example.appsalon

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): launches MainActivity against the Airtable stand-in, shows the login screen,
 * signs in, and writes what each screen shows to target/start-login.png and target/start-dashboard.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart : AppTest() {
    @Test
    fun startShowsLoginThenSignsInToDashboard() {
        launch()
        idle()
        assertEquals(R.id.LoginFragment, nav.currentDestination?.id)
        snapshot("start-login")
        signIn()
        snapshot("start-dashboard")
    }

    private fun snapshot(name: String) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
