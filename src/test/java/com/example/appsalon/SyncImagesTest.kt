package com.example.appsalon

import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test

class SyncImagesTest : AirtableAppTest() {
    @Test
    fun imagesAreDownloadedOnceAndTheProductThumbnailComesFromTheCache() {
        signIn()
        adminSync(R.id.button_import_airtable)
        assertEquals(0, standIn.downloads(null))
        assertEquals("Images: 2 en cache, 0 erreurs.", adminSync(R.id.button_sync_images).trim())
        assertEquals("Images: 2 en cache, 0 erreurs.", adminSync(R.id.button_sync_images).trim())
        assertEquals(2, standIn.downloads(null))

        click(R.id.button_admin_back)
        click(R.id.button_go_products)
        val thumb = { row(R.id.recycler_products, "T-shirt coton bio").findViewById<ImageView>(R.id.image_product_thumb) }
        waitUntil { thumb().drawable != null }
        assertEquals(View.VISIBLE, thumb().visibility)
        assertEquals(View.GONE, row(R.id.recycler_products, "Sac cuir").findViewById<ImageView>(R.id.image_product_thumb).visibility)
        assertEquals(2, standIn.downloads(null))
    }
}
