/*
 * Inflates the home screen, reads the stored member profile values through TinyDB, and lets a tap
 * on either of two template images ask the hosting MainActivity to switch to template 1 or 2.
 * onCreateView runs before onViewCreated, so the root view and member fields are set before the
 * image listeners are wired.
 */
package com.renmemex.autovideo.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.renmemex.autovideo.MainActivity
import com.renmemex.autovideo.R
import com.renmemex.autovideo.helper.TinyDB

class HomeFragment : Fragment() {
    /**
     * Holds the same root view that onCreateView returns.
     */
    lateinit var vv : View
    lateinit var tinyDB : TinyDB
    /**
     * These keep their 0 and empty defaults until onCreateView loads the saved values.
     */
    var member_id: Int = 0
    var member_token: String = ""
    var member_fullname: String = ""
    var member_displayname: String = ""
    var member_email: String = ""
    var member_img_profile: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView: View = inflater.inflate(R.layout.home_fragment, container, false)
        vv = rootView

        tinyDB = TinyDB(inflater.context)
        member_id = tinyDB.getInt("member_id")
        member_token = tinyDB.getString("member_token")
        member_fullname = tinyDB.getString("member_fullname")
        member_displayname = tinyDB.getString("member_displayname")
        member_email = tinyDB.getString("member_email")
        member_img_profile = tinyDB.getString("member_img_profile")
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is non-null here because onCreateView returned it, and the cast to MainActivity
        // throws if another activity hosts this fragment.
        val templateSelect1 : ImageView = this.view!!.findViewById(R.id.tp_type_1)
        templateSelect1.setOnClickListener {
            (activity as MainActivity).changeToTemplate(1)
        }

        val templateSelect2 : ImageView = this.view!!.findViewById(R.id.tp_type_2)
        templateSelect2.setOnClickListener {
            (activity as MainActivity).changeToTemplate(2)
        }
    }

}
