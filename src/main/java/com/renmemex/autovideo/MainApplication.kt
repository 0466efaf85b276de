/*
 * An Application subclass whose onCreate only calls the superclass.
 */
package com.renmemex.autovideo

import android.app.Application

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
