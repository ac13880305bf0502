/*
 * Looks up the slide image, title and text views once per inflated item_onboarding row, so
 * OnBoardingAdapter can fill them on each bind.
 */
package com.solvivik.vpn.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivik.vpn.R

class ViewHolderOnBoarding(convertView: View) : RecyclerView.ViewHolder(convertView) {
    val slide: ImageView = convertView.findViewById(R.id.slide)
    val title: TextView = convertView.findViewById(R.id.title)
    val text: TextView = convertView.findViewById(R.id.text)
}
