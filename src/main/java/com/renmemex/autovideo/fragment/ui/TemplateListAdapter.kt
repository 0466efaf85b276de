/*
 * Shows a list of templates in a RecyclerView, inflating layout_templatelist for each row and
 * filling its name, thumbnail and detail from a TemplateItemListDataClass. Tapping a row opens a
 * popup menu anchored to its thumbnail. The menu either starts EditorActivity in template mode
 * with the template's id, or plays the template's preview video full screen in a dialog. The
 * context for these actions is captured in onCreateViewHolder, so the menu and playVideo need at
 * least one holder to have been created. setTemplateList swaps in a new list and redraws every
 * row.
 */
package com.renmemex.autovideo.fragment.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.VideoView

import androidx.recyclerview.widget.RecyclerView

import com.renmemex.autovideo.EditorActivity
import com.renmemex.autovideo.R
import com.renmemex.autovideo.vo.TemplateItemListDataClass

import java.io.Serializable

class TemplateListAdapter : RecyclerView.Adapter<TemplateListViewHolder>() {

    /**
     * Null until setTemplateList is called; until then getItemCount reports 0 and no row is bound.
     */
    private var templateList: List<TemplateItemListDataClass>? = null
    private var onItemClick: ((TemplateItemListDataClass) -> Unit)? = null
    private var onItemBtnClick: ((TemplateItemListDataClass) -> Unit)? = null
    private var onItemViewBtnClick: ((TemplateItemListDataClass) -> Unit)? = null
    /**
     * Set in onCreateViewHolder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ctx : Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateListViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_templatelist, parent, false)
        ctx = parent.context
        return TemplateListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return templateList?.size ?: 0
    }

    override fun onBindViewHolder(holder: TemplateListViewHolder, position: Int) {
        // The item is captured per bind, so the click lambdas below act on the item this row held
        // when it was last bound.
        val tildc: TemplateItemListDataClass? = templateList?.get(position)
        if (tildc != null) {
            holder.setName(tildc.template_name)
            holder.setOnBtnClick {
                onItemBtnClick?.invoke(tildc)
            }
            holder.setOnViewBtnClick {
                onItemViewBtnClick?.invoke(tildc)
            }
            val uri = Uri.parse(tildc.template_thumbnail)
            holder.setImg(uri)
            holder.setDetail(tildc.template_detail ?: "")
            holder.hideAllButton()
            // Tapping an item opens a menu to create from the template or preview it
            holder.setOnClickListener {
                var menu = PopupMenu(ctx, holder.thumbnailImage)
                menu.inflate(R.menu.main_menu)
                menu.setOnMenuItemClickListener {
                    when (it.itemId) {
                         R.id.template_menu_create -> {
                            var intent = Intent(ctx, EditorActivity::class.java)
                            intent.putExtra("mode", "template")
                            // The id goes in under "template_id" next to mode "template"; the cast
                            // throws ClassCastException if the id's runtime type is not
                            // Serializable.
                            intent.putExtra("template_id", tildc.template_id as Serializable)
                            ctx.startActivity(intent)
                        }
                        R.id.template_menu_view -> {
                             var uri = Uri.parse(tildc.template_preview)
                            playVideo(uri)
                        }
                    }
                    // Returning false reports the menu click as not consumed by this listener.
                    false
                }
                menu.show()
            }

        }
    }

    fun playVideo(uri: Uri){
        val dialog = Dialog(ctx)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_view_vdo)
        dialog.show()
        val params = WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // copyFrom copies the window's current attributes into params, overwriting its size, so
        // width and height are set to MATCH_PARENT again afterwards.
        params.copyFrom(dialog.window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes = params
        // The hard cast throws if the dialog layout has no preview_vdo view.
        var vdo = dialog.findViewById(R.id.preview_vdo) as VideoView
        vdo.setVideoURI(uri)
        vdo.start()
    }

    fun setTemplateList(templateList: List<TemplateItemListDataClass>) {
        this.templateList = templateList
        // Every row is rebound, since no difference between the old and new lists is computed.
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClick: ((TemplateItemListDataClass) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    fun setOnItemBtnClickListener(onItemBtnClick: ((TemplateItemListDataClass) -> Unit)?) {
        this.onItemBtnClick = onItemBtnClick
    }

    fun setOnItemViewBtnClickListener(onItemBtnClick: ((TemplateItemListDataClass) -> Unit)?) {
        this.onItemViewBtnClick = onItemBtnClick
    }
}
