/*
 * Caches the dotChecked image that DotAdapter shows or hides for each position.
 */
package com.solvivik.vpn.ui.adapters

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.solvivik.vpn.R

class ViewHolderDot(convertView: View) : RecyclerView.ViewHolder(convertView) {
    val dotChecked: ImageView = convertView.findViewById(R.id.dotChecked)
}
