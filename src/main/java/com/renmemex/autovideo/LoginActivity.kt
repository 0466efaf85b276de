/*
 * Signs a member in against the remote API and keeps the returned profile in TinyDB. onCreate
 * wires the login button to login(), which reads the email and password fields and enqueues the
 * request. The Retrofit callback then either stores the first returned member under fixed keys and
 * hands over to MainActivity, or shows a failure toast. The forgot-password text opens a web page
 * in an external viewer. SplashActivity reads the same member_id key to decide whether this screen
 * is shown at all.
 */
package com.renmemex.autovideo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.renmemex.autovideo.api.AutoVideoApiManager
import com.renmemex.autovideo.helper.TinyDB
import com.renmemex.autovideo.vo.MemberDataClass
import com.renmemex.autovideo.vo.ResponseDataClass

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {
    /**
     * Base context captured in onCreate and later used as the source context of the MainActivity
     * intent, so the callback relies on onCreate having run first.
     */
    lateinit var ctx: Context
    lateinit var tinyDB: TinyDB

    /**
     * Loaded from TinyDB in onCreate and overwritten with the server's id after a successful
     * login.
     */
    var member_id:Int = 0
    var member_token:String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        ctx = getBaseContext()

        tinyDB = TinyDB(this)

        member_id = tinyDB.getInt("member_id")

        //Setup Button
        val loginButton = findViewById<Button>(R.id.loginButton)
        loginButton.setOnClickListener(View.OnClickListener {
            login()
        })
        val forgotTextView = findViewById<TextView>(R.id.forgotTextView)
        forgotTextView.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.portal.example/#!/login")  // missing 'http://' will cause crashed
            startActivity(intent)
        })
    }

    fun login(){
        try {
            val editTextEmail = findViewById<EditText>(R.id.editTextEmail)
            val email:String = editTextEmail.text.toString()

            val editTextPassword = findViewById<EditText>(R.id.editTextPassword)
            val password:String = editTextPassword.text.toString()


            // The request runs asynchronously, so its result arrives in the callback below after
            // login() has already returned.
            val call = AutoVideoApiManager.exe().login(email,password)
            call.enqueue(object : Callback<ResponseDataClass<MemberDataClass>> {
                override fun onFailure(call: Call<ResponseDataClass<MemberDataClass>>, t: Throwable) {
                    // Network or parsing failures only show a toast, so nothing is stored and the
                    // user stays on this screen.
                    Toast.makeText(getBaseContext(), "Something Wrong...!!!", Toast.LENGTH_LONG).show()
                }
                override fun onResponse(call: Call<ResponseDataClass<MemberDataClass>>, response: Response<ResponseDataClass<MemberDataClass>>) {
                    // Retrofit leaves body() null for non-2xx replies, so server errors and a
                    // missing or empty data field all end in Login Fail.
                    if (response != null && response.body() != null && !response.body()!!.data.isNullOrEmpty()) {
                        // Only the first member in the list is used, and any further entries are
                        // ignored.
                        val dataLogin:List<MemberDataClass> =  response.body()!!.data!!

                        Toast.makeText(getBaseContext(), "Login Complete", Toast.LENGTH_LONG).show()


                        member_id = dataLogin[0].member_id.toInt()
                        member_token = dataLogin[0].member_token
                        // These keys form the shared login record, and SplashActivity reads
                        // member_id from here on the next launch to skip this screen.
                        tinyDB.putInt("member_id",member_id)
                        tinyDB.putString("member_token",member_token)
                        tinyDB.putString("member_email",dataLogin[0].member_email)
                        tinyDB.putString("member_fullname",dataLogin[0].member_fullname)
                        tinyDB.putString("member_displayname",dataLogin[0].member_displayname)
                        tinyDB.putString("member_img_profile",dataLogin[0].member_img_profile)


                        // Logged in, go to the main screen
                        val intent = Intent(ctx, MainActivity::class.java)
                        startActivity(intent)
                        // Finishing removes the login screen from the task, so Back from
                        // MainActivity does not return here.
                        finish();

                    }else {

                        Toast.makeText(getBaseContext(), "Login Fail!!!", Toast.LENGTH_LONG).show()
                        Log.d("Tag","Msg")

                    }
                }
            })

        }catch (e : Exception){
            // Only exceptions raised while reading the fields or enqueueing are caught here,
            // because anything thrown inside the callback happens later, outside this try.
            Log.e("xx",e.toString())
        }




    }
}
