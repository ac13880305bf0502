/*
 * Draws a row of page-indicator dots in which at most one shows its checked image, starting at
 * index 0. The caller moves the mark with updateSelected.
 */
package com.solvivik.vpn.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivik.vpn.R

class DotAdapter(size: Int) : RecyclerView.Adapter<ViewHolderDot>() {
    private val dataList = kotlin.BooleanArray(size)

    /**
     * Marks the first dot at start; size must be at least 1, or this index throws.
     */
    init {
        dataList[0] = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderDot {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_slide_dot, parent, false)
        return ViewHolderDot(v)
    }

    override fun onBindViewHolder(holder: ViewHolderDot, position: Int) {
        setHolderData(holder, position)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    private fun setHolderData(holder: ViewHolderDot, position: Int) {
        // INVISIBLE rather than GONE keeps the image's layout space when the dot is unchecked.
        holder.dotChecked.visibility = if (dataList[position]) View.VISIBLE else View.INVISIBLE
    }

    fun updateSelected(position: Int) {
        for (index in dataList.indices) {
            // Clears every flag except the one at position; a position outside the range leaves no
            // dot marked.
            dataList[index] = index == position
        }
        notifyDataSetChanged()
    }
}
