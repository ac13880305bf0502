/*
 * Holds a country row's name, status and icon views, found once when the holder is created, so
 * binding a row needs no further lookups.
 */
package com.solvivik.vpn.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solvivik.vpn.R

class ViewHolderCountry(convertView: View) : RecyclerView.ViewHolder(convertView) {
    val name: TextView = convertView.findViewById(R.id.name)
    val status: TextView = convertView.findViewById(R.id.status)
    val icon: ImageView = convertView.findViewById(R.id.icon)
}
