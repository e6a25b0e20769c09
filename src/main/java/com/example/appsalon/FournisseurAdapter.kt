/*
 * Displays FournisseurListItem rows in a RecyclerView. submitList replaces the whole list and
 * redraws every row. Each bound row passes its Fournisseur to the single click listener. The view
 * holder fills in the name, the city and priority, the links line, and a five-star rating next to
 * the status, and shows placeholder text for blank fields.
 */
package com.example.appsalon

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.appsalon.data.Fournisseur
import com.example.appsalon.databinding.ItemFournisseurBinding

class FournisseurAdapter : RecyclerView.Adapter<FournisseurAdapter.FournisseurViewHolder>() {

    /**
     * Holds copies of the submitted elements, so the caller changing its own list later has no
     * effect until the next submitList.
     */
    private val items = mutableListOf<FournisseurListItem>()
    /**
     * Stays null until a listener is set, and clicks do nothing in the meantime. Because it is
     * read at click time, a listener set after binding still applies to rows already shown.
     */
    private var onItemClick: ((Fournisseur) -> Unit)? = null

    fun submitList(newItems: List<FournisseurListItem>) {
        items.clear()
        items.addAll(newItems)
        // Every row is rebound without diffing or item animations.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Fournisseur) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FournisseurViewHolder {
        val binding = ItemFournisseurBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FournisseurViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FournisseurViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        // The lambda captures the item bound at this position, so a recycled holder reports its
        // newest item.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item.fournisseur) }
    }

    override fun getItemCount(): Int = items.size

    class FournisseurViewHolder(
        private val binding: ItemFournisseurBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: FournisseurListItem) {
            val fournisseur = item.fournisseur
            binding.textName.text = fournisseur.nom.ifBlank { "-" }
            binding.textMeta.text =
                "${fournisseur.ville.ifBlank { "Ville n/a" }} · ${fournisseur.priorite.ifBlank { "Priorite n/a" }}"
            binding.textLinks.text = item.linksLine
            binding.textStatus.text =
                "${stars(fournisseur.note)}  ${fournisseur.statut.ifBlank { "Statut n/a" }}"
        }

        private fun stars(value: Int): String {
            // The note is clamped to 0..5 and always yields five symbols. For example, 3 gives
            // "★★★☆☆", 7 gives five filled stars, and -2 gives five empty ones.
            val safe = value.coerceIn(0, 5)
            val plein = "★".repeat(safe)
            val vide = "☆".repeat(5 - safe)
            return plein + vide
        }
    }
}
