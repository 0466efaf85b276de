/*
 * Shows the splash layout for one second, then opens MainActivity if TinyDB holds a nonzero
 * member_id and LoginActivity otherwise. It finishes itself either way so Back cannot return to
 * it.
 */
package com.renmemex.autovideo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.renmemex.autovideo.helper.TinyDB

class SplashActivity : AppCompatActivity() {
    lateinit var ctx: Context
    lateinit var tinyDB: TinyDB

    var member_id:Int = 0
    var member_token:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        setContentView(R.layout.activity_splash)

        ctx = getBaseContext()

        tinyDB = TinyDB(this)

        member_id = tinyDB.getInt("member_id")

        // Zero counts as signed out, and LoginActivity writes the server's id under this key after
        // a successful login.
        if(member_id == 0){
            // Handler() binds to this thread's looper, so the delayed start runs on the main
            // thread after 1000 ms.
            Handler().postDelayed({
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                startActivity(intent)
                finish()
            }, 1000)

        }else{
            Handler().postDelayed({
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }, 1000)

        }


    }
}
