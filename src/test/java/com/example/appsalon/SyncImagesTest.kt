/*
 * Checks that the first import fetches no attachment file, that only the image sync downloads
 * them, and that the product list later shows the cached thumbnail with no new download.
 */
package com.example.appsalon

import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

class SyncImagesTest : AirtableAppTest() {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun imagesAreDownloadedOnceAndTheProductThumbnailComesFromTheCache() {
        signIn()
        adminSync(R.id.button_import_airtable)
        assertEquals(0, standIn.downloads(null))
        assertEquals("Images: 2 en cache, 0 erreurs.", adminSync(R.id.button_sync_images).trim())
        // Running the sync a second time reports the same two cached images, and the total below
        // stays at 2, so nothing was fetched again.
        assertEquals("Images: 2 en cache, 0 erreurs.", adminSync(R.id.button_sync_images).trim())
        assertEquals(2, standIn.downloads(null))

        click(R.id.button_admin_back)
        click(R.id.button_go_products)
        val thumb = { row(R.id.recycler_products, "Coton bio · Blanc").findViewById<ImageView>(R.id.image_product_thumb) }
        waitUntil { thumb().drawable != null }
        assertEquals(View.VISIBLE, thumb().visibility)
        // A product without an image has its thumbnail view hidden.
        assertEquals(View.GONE, row(R.id.recycler_products, "Cuir de vachette · Camel").findViewById<ImageView>(R.id.image_product_thumb).visibility)
        assertEquals(2, standIn.downloads(null))
    }
}
