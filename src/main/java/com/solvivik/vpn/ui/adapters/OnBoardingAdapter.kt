/*
 * Feeds the onboarding pager: each list entry is a slide number, and binding maps that number to a
 * fixed image, title and text resource. Rows take no clicks here, and the list is only read by
 * position and size.
 */
package com.solvivik.vpn.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.solvivik.vpn.R

/**
 * The default gives five slides in order; a caller may reorder or repeat numbers, and each
 * position simply shows its number's slide.
 */
class OnBoardingAdapter(private val items: ArrayList<Int> = arrayListOf(1, 2, 3, 4, 5)) :
    RecyclerView.Adapter<ViewHolderOnBoarding>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderOnBoarding {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_onboarding, parent, false)
        return ViewHolderOnBoarding(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolderOnBoarding, position: Int) {
        val slideNumber = items[position]
        when (slideNumber) {
            1 -> {
                viewHolder.slide.setImageResource(R.drawable.slide_1)
                viewHolder.title.setText(R.string.slide1_title)
                viewHolder.text.setText(R.string.slide1_text)
            }
            2 -> {
                viewHolder.slide.setImageResource(R.drawable.slide_2)
                viewHolder.title.setText(R.string.slide2_title)
                viewHolder.text.setText(R.string.slide2_text)
            }
            3 -> {
                viewHolder.slide.setImageResource(R.drawable.slide_3)
                viewHolder.title.setText(R.string.slide3_title)
                viewHolder.text.setText(R.string.slide3_text)
            }
            4 -> {
                viewHolder.slide.setImageResource(R.drawable.slide_4)
                viewHolder.title.setText(R.string.slide4_title)
                viewHolder.text.setText(R.string.slide4_text)
            }
            else -> {
                viewHolder.slide.setImageResource(R.drawable.slide_5)
                viewHolder.title.setText(R.string.slide5_title)
                viewHolder.text.setText(R.string.slide5_text)
            }
        }
    }

    override fun getItemCount() = items.size
}
