/*
 * Hosts the app's screens in the main_area container and switches between them from a row of three
 * image buttons. fragmentState holds the current screen code (0 home, 1 template, 2 my videos, 3
 * profile), and displayBtnState repaints the buttons to match it. Each switch pops the current
 * back-stack entry and then commits the next fragment with addToBackStack. This keeps the stack at
 * a single entry, so onBackPressed can use the entry count to decide when to leave. backToHome and
 * changeToTemplate are public entry points for the same switching.
 */
package com.renmemex.autovideo

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager

import com.renmemex.autovideo.fragment.HomeFragment
import com.renmemex.autovideo.fragment.MyvideoFragment
import com.renmemex.autovideo.fragment.TemplateFragment
import com.renmemex.autovideo.fragment.UserFragment
import com.renmemex.autovideo.helper.TinyDB

class MainActivity : AppCompatActivity() {
    var fragmentState:Int = 0
    lateinit var tinyDB: TinyDB
    /**
     * Taken at construction from the activity's support fragment manager and reused for every
     * transaction.
     */
    var fragmantManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (supportActionBar !=null){
            supportActionBar!!.hide()
        }

        setContentView(R.layout.activity_main)


        this.tinyDB = TinyDB(this.baseContext)

        //////// Request multiple permissions at once
        val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Storage read and write are requested together with request code 0, and the screen is
        // built without waiting for the answer.
        ActivityCompat.requestPermissions(this, PERMISSIONS ,0)



        this.fragmentState = 0
        // The first screen uses add rather than replace because the container is still empty, and
        // it still goes on the back stack so the single-entry pattern holds from the start.
        fragmantManager.beginTransaction().add(R.id.main_area, HomeFragment()).addToBackStack(null).commit()


        //Setup Button
        var btn_template  = findViewById<ImageView>(R.id.btn_template)
        btn_template.setOnClickListener(View.OnClickListener {
            this.fragmentState = 0
            displayBtnState(this.fragmentState)
            // Popping first means the replace below leaves one entry instead of a growing stack of
            // screens.
            fragmantManager.popBackStack()
            fragmantManager.beginTransaction().replace(R.id.main_area, HomeFragment()).addToBackStack(null).commit()
        })

        var btn_myvideo  = findViewById<ImageView>(R.id.btn_myvideo)
        btn_myvideo.setOnClickListener(View.OnClickListener {
            this.fragmentState = 2
            displayBtnState(this.fragmentState)
            fragmantManager.popBackStack()
            fragmantManager.beginTransaction().replace(R.id.main_area, MyvideoFragment()).addToBackStack(null).commit()
        })

        var btn_profile  = findViewById<ImageView>(R.id.btn_profile)
        btn_profile.setOnClickListener(View.OnClickListener {
            this.fragmentState = 3
            displayBtnState(this.fragmentState)
            fragmantManager.popBackStack()
            fragmantManager.beginTransaction().replace(R.id.main_area, UserFragment()).addToBackStack(null).commit()
        })
    }

    fun backToHome(){
        this.fragmentState = 0
        displayBtnState(this.fragmentState)
        fragmantManager.popBackStack()
        fragmantManager.beginTransaction().replace(R.id.main_area, HomeFragment()).addToBackStack(null).commit()
    }

    fun changeToTemplate(template_type:Int){
        // The template_type value is stored under that key before TemplateFragment is committed.
        this.tinyDB.putInt("template_type",template_type)
        // There is no displayBtnState call here, so the icons keep their previous highlight.
        this.fragmentState = 1
        fragmantManager.popBackStack()
        fragmantManager.beginTransaction().add(R.id.main_area, TemplateFragment()).addToBackStack(null).commit()
    }


    //Back Button
    override fun onBackPressed() {
        // Every screen keeps one entry on the stack, so with one entry or none Back leaves.
        val count = fragmantManager.getBackStackEntryCount()

        if (count <= 1) {
            // With more than one entry the press is consumed without popping anything, because
            // super.onBackPressed is never called.
            finish()
        }
    }

    fun removeOldFragment(f:FragmentManager,state:Int){
        if(state==0) {
            f.beginTransaction().remove(HomeFragment()).commit()
        }else if(state==1) {
            f.beginTransaction().remove(TemplateFragment()).commit()
        }else if(state==2) {
            f.beginTransaction().remove(MyvideoFragment()).commit()
        }else if(state==3) {
            f.beginTransaction().remove(UserFragment()).commit()
        }
    }

    /**
     * Resets all three icons to grey and then colours one purple, with states 0 and 1 both
     * lighting the template icon. For example, state 2 leaves template and profile grey and shows
     * file_purple, while any other value leaves all three grey.
     */
    fun displayBtnState(state:Int){
        findViewById<ImageView>(R.id.btn_template).setImageResource(R.mipmap.template_grey)
        findViewById<ImageView>(R.id.btn_myvideo).setImageResource(R.mipmap.file_grey)
        findViewById<ImageView>(R.id.btn_profile).setImageResource(R.mipmap.user_grey)

        if(state==0) {
            findViewById<ImageView>(R.id.btn_template).setImageResource(R.mipmap.template_purple)
        }
        else if(state==1) {
            findViewById<ImageView>(R.id.btn_template).setImageResource(R.mipmap.template_purple)
        }
        else if(state==2) {
            findViewById<ImageView>(R.id.btn_myvideo).setImageResource(R.mipmap.file_purple)
        }
        else if(state==3) {
            findViewById<ImageView>(R.id.btn_profile).setImageResource(R.mipmap.user_purple)
        }
    }
}
