/*
 * Collects app-wide helpers: timestamp parsing and display for text in "yyyy-MM-dd HH:mm:ss",
 * short counts such as "1.5k", and intents for the store, browser, share sheet and clipboard. The
 * link helpers read the download URL and package name from PrefsHelper, and an empty download URL
 * switches them to a Play Store link. Debug logging runs only while AppApplication.debugMode is
 * set.
 */
package com.obvavex.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.obvavex.AppApplication;
import com.coinmasterrewards.cmc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    /**
     * Indexed by how many times formatCount has divided by 1000: 0 for thousands, 1 for millions,
     * 2 for billions, 3 for trillions.
     */
    private static char[] SUFFIXES = { 'k', 'm', 'b', 't' };


    /**
     * Reads the text as UTC wall time and returns epoch millis. If the UTC parse fails, it reads
     * the text as device-local time instead. If that also fails, null included, it returns the
     * current time taken on entry.
     */
    public static long parseDateToMillis(String date){
        long millis = System.currentTimeMillis();
        try {
            SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date utc  = utcFormat.parse(date);

            // From here on the same format writes and reads in the device's zone.
            utcFormat.setTimeZone(TimeZone.getDefault());
            if(utc != null) {
                // Formatting and reparsing in one zone leads back to the parsed instant, so the
                // millis still describe the text read as UTC.
                Date deviceDate = utcFormat.parse(utcFormat.format(utc));
                if (deviceDate != null)
                    millis = deviceDate.getTime();
            }
        }catch (Exception e){
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                millis = df.parse(df.format(df.parse(date))).getTime();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return millis;
    }

    /**
     * Example: 1500 gives 15 hundreds, then 1.5, which is not whole, so "1.5k". 123456 gives
     * 123.4, which is above 99.9, so "123k". 1234567 gives 1234.5, which recurses at index 1 to
     * 1.2 and "1.2m".
     */
    private static String formatCount(double count, int index) {
        // Divides by 1000 keeping one decimal; moves on to the next suffix while still 1000 or more
        double counter = ((long) count / 100) / 10.0;
        // True when the tenths digit is zero; for example, 2000 gives 2.0 and prints "2k" rather
        // than "2.0k".
        boolean whole = (counter * 10) % 10 == 0;

        // From 100 up, the int cast drops the decimal without rounding, so 999999 gives 999.9 and
        // prints "999k".
        boolean truncate = (counter > 99.9d || whole);
        return counter < 1000 ? new StringBuilder()
                .append(truncate ? String.valueOf((int) counter) : String.valueOf(counter))
                .append(SUFFIXES[index]).toString()
                : formatCount(counter, index+1);

    }

    /**
     * viewCount must not be null, because the comparison unboxes it. Values below 1000, negatives
     * included, print unchanged, and Integer's range keeps the suffix at "b" or below.
     */
    public static String formatNumber(Integer viewCount) {
        if (viewCount >= 1000) {
            return formatCount(viewCount, 0);
        }
        else {
            return String.valueOf(viewCount);
        }
    }

    /**
     * A stored download URL is opened directly. Otherwise the store app is tried through the
     * market scheme, and the web store page is opened when no activity handles that scheme.
     */
    public static void openDownloadPage(Context context) {
        if(!PrefsHelper.getDownloadUrl().equals("")) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(PrefsHelper.getDownloadUrl())));
        }else{
            Uri uri = Uri.parse("market://details?id="+PrefsHelper.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen off the back stack once the user leaves it;
            // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" +PrefsHelper.getPackageName())));
            }
        }
    }

    /**
     * The clip is labelled "link". A missing clipboard service skips the copy and shows the
     * failure message instead of the success one.
     */
    public static void copyToClipboard(Context context,String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("link", text);
        if (clipboard != null)
            clipboard.setPrimaryClip(clip);

        Toast.makeText(context, context.getString(clipboard!= null?R.string.copy_to_clipboard:R.string.unable_to_copy),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs at error level with the title as tag, and only while AppApplication.debugMode is true.
     */
    public static void logDebug(String title, String value) {
        if (AppApplication.debugMode) {
            Log.e(title, " = " + value);
        }
    }

    /**
     * Converts UTC text to device-local time as "dd-MM-yyyy hh:mm a", a 12-hour clock with an
     * English AM/PM marker; for example, 13:05 UTC on a UTC+1 device shows 02:05 PM. If the UTC
     * parse fails, the text is read as local time and reformatted unchanged. If that fails too, an
     * empty string is returned.
     */
    public static String formatDate(String dateTime){

        String dateText = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = simpleDateFormat.parse(dateTime);

            simpleDateFormat.setTimeZone(TimeZone.getDefault());

            // This output format has no zone set, so it prints in the device zone, which is where
            // the shift from UTC shows.
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);

            if(date != null) {
                Date localDate = simpleDateFormat.parse(simpleDateFormat.format(date));
                if (localDate != null)
                    dateText = outputFormat.format(localDate);
            }
        } catch (Exception e) {
            try {
                SimpleDateFormat localFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                Date date = localFormat.parse(dateTime);
                SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
                dateText = outputFormat.format(date);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return dateText;
    }

    /**
     * Follows the same store path as openDownloadPage, but takes this app's own package name
     * rather than the stored one.
     */
    public static void openAppStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * A null or empty URL does nothing. A URL that no installed app can open is printed and
     * ignored.
     */
    public static void openUrl(Context context, String url) {
        try {
            if (url != null && !url.equals("")) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void shareApp(Context context) {
        String appUrl = "https://play.google.com/store/apps/details?id="+PrefsHelper.getPackageName();
        // When no download URL is stored, falls back to the store link built from the stored
        // package name.
        String linkToShare = !PrefsHelper.getDownloadUrl().equals("")?PrefsHelper.getDownloadUrl():appUrl ;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name)+" "+context.getString(R.string.share_string));
        share.putExtra(Intent.EXTRA_TEXT, linkToShare);
        share.setType("text/plain");
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_via)));
    }
}
