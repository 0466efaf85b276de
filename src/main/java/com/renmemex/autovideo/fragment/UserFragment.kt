/*
 * Displays the signed-in member's stored profile and lets them log out. onCreateView reads the
 * member values from TinyDB and keeps the context and root view. onViewCreated puts the image,
 * email, full name and display name on screen and wires both logout controls. logout overwrites
 * those stored values, opens LoginActivity and finishes the host activity.
 */
package com.renmemex.autovideo.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.renmemex.autovideo.LoginActivity
import com.renmemex.autovideo.R
import com.renmemex.autovideo.helper.TinyDB
import com.squareup.picasso.Picasso

class UserFragment : Fragment() {
    var member_id: Int = 0
    var member_token: String = ""
    var member_fullname: String = ""
    var member_displayname: String = ""
    var member_email: String = ""
    var member_img_profile: String = ""

    lateinit var tinyDB: TinyDB
    lateinit var ctx: Context
    lateinit var vv: View
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.user_fragment, container, false)
        tinyDB = TinyDB(inflater.context)
        member_id = tinyDB.getInt("member_id")
        member_token = tinyDB.getString("member_token")
        member_fullname = tinyDB.getString("member_fullname")
        member_displayname = tinyDB.getString("member_displayname")
        member_email = tinyDB.getString("member_email")
        member_img_profile = tinyDB.getString("member_img_profile")
        ctx = inflater.context
        vv = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Picasso loads the stored profile image URL into imgUser asynchronously.
        Picasso.get().load(member_img_profile).into(view.findViewById<ImageView>(R.id.imgUser))
        view.findViewById<TextView>(R.id.userEmailTxt).text = member_email
        view.findViewById<TextView>(R.id.userName).text = member_fullname

        view.findViewById<TextView>(R.id.usDpName).text = member_displayname

        // The icon and the text both call the same logout.
        view.findViewById<ImageView>(R.id.logoutBtn).setOnClickListener {
           logout()
        }

        view.findViewById<TextView>(R.id.logoutTxt).setOnClickListener {
            logout()
        }

    }

    /**
     * Overwrites exactly the member keys read in onCreateView with 0 or empty strings;
     * template_type is left as stored.
     */
    fun logout(){
        tinyDB.putInt("member_id",0)
        tinyDB.putString("member_token","")
        tinyDB.putString("member_email","")
        tinyDB.putString("member_fullname","")
        tinyDB.putString("member_displayname","")
        tinyDB.putString("member_img_profile","")

        // Uses the context saved in onCreateView; the stored values are already overwritten before
        // the login screen starts.
        startActivity(Intent(this@UserFragment.ctx, LoginActivity::class.java))

        // Finishing the host removes it from the back stack, so Back from LoginActivity does not
        // return to this profile.
        activity?.finish()
    }
}
