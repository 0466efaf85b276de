/*
 * Binds one template row in a RecyclerView list. It fills the name and detail text, loads a
 * thumbnail from a Uri through Picasso, and forwards a tap anywhere on the row to a callback the
 * caller supplies. Each setter looks up its child view by id on every call, so a recycled holder
 * can be rebound in any order.
 */
package com.renmemex.autovideo.fragment.ui

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.R
import com.squareup.picasso.Picasso

import kotlinx.android.extensions.LayoutContainer

class TemplateListViewHolder(override var containerView: View) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {
    /**
     * Resolved once when the holder is built, while setImg looks up the same id again on each
     * call.
     */
    var thumbnailImage: ImageView = containerView.findViewById(R.id.thumbnailImage)

    fun setName(name: String?) {
        val txtName = containerView.findViewById<TextView>(R.id.nameText)
        // A null name is shown as "-" rather than leaving the previous row's text.
        txtName.text = name ?: "-"
    }

    fun setDetail(detail: String) {
        // An empty detail uses GONE, so the view takes no space. The other branch must reset
        // VISIBLE because a recycled holder may have been hidden by an earlier bind.
        if (detail.equals("")) {
            val txtDetail = containerView.findViewById<TextView>(R.id.detailText)
            txtDetail.visibility = View.GONE
        } else {
            val txtDetail = containerView.findViewById<TextView>(R.id.detailText)
            txtDetail.visibility = View.VISIBLE
            txtDetail.text = detail
        }
    }

    fun setImg(s: Uri) {
        Picasso.get().load(s).into(containerView.findViewById<ImageView>(R.id.thumbnailImage))
    }

    fun setOnClickListener(onClick: () -> Unit) {
        // Replaces any listener set by an earlier bind and calls the callback with no arguments.
        itemView.setOnClickListener { onClick() }
    }

    // No-op: the edit button is not wired to the callback.
    fun setOnBtnClick(onItemBtnClick: () -> Unit) {
    }

    // No-op: the view button is not wired to the callback.
    fun setOnViewBtnClick(onItemViewBtnClick: () -> Unit) {
    }

    /**
     * GONE, not INVISIBLE, so the buttons release their layout space.
     */
    fun hideAllButton() {
        itemView.findViewById<Button>(R.id.viewBtn).setVisibility(View.GONE)
        itemView.findViewById<Button>(R.id.editBtn).setVisibility(View.GONE)
    }
}
