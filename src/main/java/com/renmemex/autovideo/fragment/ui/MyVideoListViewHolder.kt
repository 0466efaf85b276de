/*
 * Binds one list row: a name text, an optional detail text, a thumbnail loaded with Picasso, and
 * edit, view and render buttons whose visibility and click callbacks the caller sets. Each setter
 * looks its view up by id in the row each time it runs, so the row layout must contain nameText,
 * detailText, thumbnailImage, editBtn, viewBtn and renderBtn. RecyclerView reuses holders, so any
 * visibility or listener not set again on bind stays as the last row left it.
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

class MyVideoListViewHolder(
    override var containerView: View
) : RecyclerView.ViewHolder(containerView),
    LayoutContainer {

    /**
     * Looked up once when the holder is built; setImg looks up the same id again, so both point to
     * the same view.
     */
    var thumbnailImage: ImageView = containerView.findViewById<ImageView>(R.id.thumbnailImage)

    /**
     * A null name shows "-" rather than blank text.
     */
    fun setName(name: String?) = with(containerView) {
        findViewById<TextView>(R.id.nameText).text = name ?: "-"
    }

    fun setDetail(detail: String) = with(containerView){
        // An empty detail hides the view with GONE so it takes no layout space. A non-empty detail
        // sets VISIBLE again, which matters when the holder last showed an empty detail.
        if (detail == "") {
            findViewById<TextView>(R.id.detailText).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.detailText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detailText).text = detail
        }
    }

    fun setBtnText(txt: String) = with(containerView){
        findViewById<Button>(R.id.editBtn).text = txt
    }

    fun setRenderBtnDisplay(b: Boolean) = with(containerView) {
        if (b) {
            findViewById<Button>(R.id.renderBtn).visibility = Button.VISIBLE
        } else {
            findViewById<Button>(R.id.renderBtn).visibility = Button.GONE
        }
    }

    /**
     * Edit and view buttons move together; the render button is handled only by
     * setRenderBtnDisplay.
     */
    fun setBtnDisplay(b: Boolean) = with(containerView) {
        if (b) {
            findViewById<Button>(R.id.editBtn).visibility = Button.VISIBLE
            findViewById<Button>(R.id.viewBtn).visibility = Button.VISIBLE
        } else {
            findViewById<Button>(R.id.editBtn).visibility = Button.GONE
            findViewById<Button>(R.id.viewBtn).visibility = Button.GONE
        }
    }

    fun setImg(s: Uri?) = with(containerView){
         // Picasso loads the image asynchronously into the same view as thumbnailImage; null
         // cancels a pending load and clears the image.
         Picasso.get().load(s).into(findViewById<ImageView>(R.id.thumbnailImage))
    }

    fun setOnClickListener(onClick : () -> Unit){
        // Setting a listener replaces the one from the previous bind, so a reused holder calls
        // only the latest callback.
        itemView.setOnClickListener {
            onClick()
        }
    }

    fun setOnBtnClick(onItemBtnClick : () -> Unit){
        itemView.findViewById<Button>(R.id.editBtn).setOnClickListener {
            onItemBtnClick()
        }
    }

    fun setOnViewBtnClick(onItemViewBtnClick : () -> Unit){
        itemView.findViewById<Button>(R.id.viewBtn).setOnClickListener {
            onItemViewBtnClick()
        }
    }

    fun setOnRenderBtnClick(onItemRenderBtnClick : () -> Unit){
        itemView.findViewById<Button>(R.id.renderBtn).setOnClickListener {
            onItemRenderBtnClick()
        }
    }

    /**
     * Hides all three buttons; a later call to setBtnDisplay or setRenderBtnDisplay can show them
     * again.
     */
    fun hideAllButton(){
        itemView.findViewById<Button>(R.id.renderBtn).visibility = View.GONE
        itemView.findViewById<Button>(R.id.viewBtn).visibility = View.GONE
        itemView.findViewById<Button>(R.id.editBtn).visibility = View.GONE
    }
}
