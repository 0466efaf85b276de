/*
 * Inflates an image-area layout with a preview ImageView that starts on a default image. The
 * preview can be replaced from a Uri through Picasso or set directly from a Bitmap. Index, upload
 * flag and file fields are held for the caller.
 */
package com.renmemex.autovideo.viewgroup

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.renmemex.autovideo.R
import com.squareup.picasso.Picasso

import java.io.File

class ImageAreaVeiwGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    val view get() = vv
    lateinit var ac: Activity
    var areaType = "Image"
    var refIndex: Int = 0
    lateinit var img_preview: ImageView

    /**
     * Declared above init so bind can read it. It is inflated without attaching to this group.
     */
    var vv: View? = LayoutInflater.from(context).inflate(R.layout.layout_vg_image, this, false)

    var areaIndex:Int = 0
    var isUpload:Boolean =false

    var realFileURL:String ? = null
    var realFile:File ? =null


    init {
        bind()
    }

    fun setActivity(activity: Activity) {
        ac = activity
    }

    fun setVideoImg(s: Uri) {
        // Picasso loads the image asynchronously, so the default image stays visible until the
        // load completes.
        Picasso.get().load(s).into(img_preview)

    }

    fun setVideoBitmap(b: Bitmap) {
        // Sets the bitmap right away, with no loading step.
        img_preview.setImageBitmap(b)
    }

    fun bind() {
        img_preview = vv!!.rootView.findViewById(R.id.img_preview)
        // Sets a placeholder so the preview is never blank before an image is supplied.
        img_preview.setImageResource(R.mipmap.default_image);
    }
}
