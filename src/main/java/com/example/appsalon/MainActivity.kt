package com.example.appsalon

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * Seule activité : la Toolbar sert de barre d'action (les MenuProvider des fragments y ajoutent
 * leurs menus) et le NavHostFragment porte le graphe de navigation.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This must come before the listener below, which writes the title and up arrow through
        // supportActionBar.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The cast throws if the layout's nav_host_fragment_content_main is not a NavHostFragment.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment
        navController = navHostFragment.navController
        // Up navigation by hand (navigation-ui is not available): only the graph's start
        // destination is top level, every other screen shows the up arrow; the title follows the
        // destination's label.
        navController.addOnDestinationChangedListener { controller, destination, _ ->
            supportActionBar?.setDisplayHomeAsUpEnabled(destination.id != controller.graph.startDestinationId)
            // A destination without a label keeps the previous title.
            destination.label?.let { supportActionBar?.title = it }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onSupportNavigateUp(): Boolean {
        // Falls back to the activity's own up handling when the controller has nothing to go back
        // to.
        return navController.navigateUp() || super.onSupportNavigateUp()
    }
}
