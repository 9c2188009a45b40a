/*
 * Holds an upper-case country code, starting as the default locale's country, and turns it into an
 * English country name when asked.
 */
package com.obvavex.country.picker;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Picks the user's country. With auto-detection on it takes the network's country, then the
 * SIM's, then the locale's.
 */
public class CountryPicker {
    private final Context context;
    private String nameCode = Locale.getDefault().getCountry();

    public CountryPicker(Context context) {
        this.context = context;
    }

    public void setAutoDetectedCountry(boolean autoDetect) {
        if (!autoDetect)
            return;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephony != null ? telephony.getNetworkCountryIso() : null;
        // The SIM is asked only when the network code is null or empty and a TelephonyManager was
        // actually obtained.
        if ((code == null || code.isEmpty()) && telephony != null)
            code = telephony.getSimCountryIso();
        if (code == null || code.isEmpty())
            code = Locale.getDefault().getCountry();
        // Upper-casing with Locale.ENGLISH avoids locale-specific case rules, so a code such as
        // "us" always becomes "US".
        nameCode = code.toUpperCase(Locale.ENGLISH);
    }

    public String getSelectedCountryName() {
        return new Locale("", nameCode).getDisplayCountry(Locale.ENGLISH);
    }

    public String getSelectedCountryNameCode() {
        return nameCode;
    }
}
