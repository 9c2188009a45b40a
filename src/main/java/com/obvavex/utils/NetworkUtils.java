/*
 * Reports whether an active network is connected, but only after confirming that the
 * network-state, Wi-Fi-state and internet permissions are all granted. checkNetwork explains a
 * false result with a toast for missing permissions or for no connection, and returns false
 * silently for a null context. isNetworkConnected returns the same answer without any toast.
 */
package com.obvavex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.coinmasterrewards.cmc.R;

public class NetworkUtils {

    public static boolean checkNetwork(Context context){

        if(context != null) {

            // All three permissions must be granted; if any is missing, the permission message is
            // shown and the network is not tested.
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context,
                              Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context,
                            Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {

                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = null;
                if (cm != null) {
                    netInfo = cm.getActiveNetworkInfo();
                }

                // A missing connectivity service or no active network counts as disconnected.
                if (netInfo != null && netInfo.isConnected()) {
                    return true;
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    return false;
                }
            }else{
                Toast.makeText(context, context.getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Unlike checkNetwork, this method does not check the context for null before the permission
     * checks.
     */
    public static boolean isNetworkConnected(Context context){
        boolean isNetwork = false;
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = null;
            if (cm != null) {
                netInfo = cm.getActiveNetworkInfo();
            }

            if (netInfo != null && netInfo.isConnected()) {
                isNetwork = true;
            }
        }
        return isNetwork;
    }
}
