/*
 * Shows product rows in a RecyclerView: name, supplier, the type/salon line, a price/MOQ/rating
 * line and an optional thumbnail loaded off the main thread. submitList replaces the whole list
 * and redraws every row, and a row click passes that row's ProduitLite to the listener registered
 * through setOnItemClickListener. Each view holder keeps its own thumbnail job, launched in the
 * adapter's scope and cancelled on every rebind, so a recycled row never receives an image meant
 * for the product it showed before.
 */
package com.example.appsalon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.appsalon.data.ProduitLite
import com.example.appsalon.databinding.ItemProductBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ProductAdapter(
    private val scope: CoroutineScope,
    private val app: AppSalonApplication,
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    private val items = mutableListOf<ProductListItem>()
    private var onItemClick: ((ProduitLite) -> Unit)? = null

    fun submitList(newItems: List<ProductListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (ProduitLite) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = ItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, scope, app)
        // The listener is read at click time, so one set after binding still applies, and a click
        // does nothing while none is set.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item.produit) }
    }

    override fun getItemCount(): Int = items.size

    class ProductViewHolder(
        private val binding: ItemProductBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private var loadJob: Job? = null

        fun bind(item: ProductListItem, scope: CoroutineScope, app: AppSalonApplication) {
            // A recycled holder may still have a load running for its previous product, so it is
            // cancelled before any view is touched.
            loadJob?.cancel()

            val p = item.produit
            binding.textProductName.text = p.nom.ifBlank { "Produit" }
            binding.textProductSupplier.text = p.fournisseur.ifBlank { "Fournisseur n/a" }
            binding.textProductLinks.text = item.typeSalonLine
            binding.textProductMeta.text = buildString {
                append("Prix \$: ")
                // The price falls back from prixUsdValue to prixUsd, and to "-" when both are
                // blank.
                append(p.prixUsdValue.ifBlank { p.prixUsd }.ifBlank { "-" })
                append(" | MOQ: ")
                append(p.moq.ifBlank { "-" })
                append(" | ")
                append(stars(p.note))
            }

            // Reset row thumbnail.
            binding.imageProductThumb.setImageDrawable(null)
            if (!ProductThumbnailLoader.hasPhotoSource(p)) {
                binding.imageProductThumb.visibility = View.GONE
                // With no local path and no usable URL, the row stays hidden and no load is
                // launched.
                return
            }
            binding.imageProductThumb.visibility = View.VISIBLE

            loadJob = scope.launch {
                val bmp = ProductThumbnailLoader.loadThumbnail(app, p)
                // A rebind that cancelled this job while the decode ran must not have its row
                // overwritten with this product's bitmap.
                if (!isActive) return@launch
                if (bmp != null) {
                    binding.imageProductThumb.setImageBitmap(bmp)
                    binding.imageProductThumb.visibility = View.VISIBLE
                } else {
                    binding.imageProductThumb.visibility = View.GONE
                }
            }
        }

        private fun stars(value: Int): String {
            // Out-of-range notes are clamped, so 7 gives five filled stars, -2 gives five empty
            // ones, and 3 gives "★★★☆☆".
            val safe = value.coerceIn(0, 5)
            return buildString {
                repeat(safe) { append("★") }
                repeat(5 - safe) { append("☆") }
            }
        }
    }
}
