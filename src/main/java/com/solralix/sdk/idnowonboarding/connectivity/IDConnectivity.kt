/*
 * Reports whether the active network is connected; when there is no active network the null-safe
 * comparison gives false instead of throwing.
 */
package com.solralix.sdk.idnowonboarding.connectivity

import android.content.Context
import android.net.ConnectivityManager

class IDConnectivity {
    companion object {
        /**
         * True when the device has a connected network.
         */
        @Suppress("DEPRECATION")
        fun isOnline(context: Context): Boolean {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
