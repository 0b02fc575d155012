/*
 * Keeps a launch count, a first-launch time and a shown flag in private SharedPreferences, and
 * decides on each call whether to show a rate prompt. maybeShowRatePrompt returns at once if the
 * flag is set. Otherwise it shows the dialog from the second counted launch on, once a day has
 * passed since the first. showRateDialog stores the flag through the editor before it builds a
 * dialog with three buttons: open a link, send a message and cancel.
 */
package app.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import strings.ResourceStrings;

public class RateDialogHelper {

    /**
     * Example: on a second call 30 hours after the first, the count becomes 2, and the current
     * time is at least first + 86,400,000 ms, so the dialog is shown. On a second call after only
     * 5 hours, nothing is shown, but the count is still saved.
     */
    public static void maybeShowRatePrompt(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        if (prefs.getBoolean(ResourceStrings.decode(""), false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Increment launch counter
        long launch_count = prefs.getLong(decode(""), 0) + 1;
        editor.putLong(ResourceStrings.decode(""), launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong(decode(""), 0L);
        // A stored 0 means no first-launch time has been recorded yet, so the current time is
        // stored.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(ResourceStrings.decode(""), date_firstLaunch);
        }

        // Show after at least 2 launches and one day since the first launch
        if (launch_count >= 2) {
            if (System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24)) {
                showRateDialog(context, editor);
            }
        }
        // If showRateDialog ran, it has already committed this editor together with the flag. This
        // commit then writes whatever remains pending.
        editor.commit();
    }


    /**
     * Passing a null editor shows the dialog without storing the flag.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        if (editor != null) {
            editor.putBoolean(decode(""), true);
            editor.commit();
        }

        final Dialog dialog = new Dialog(context);
        dialog.setTitle(ResourceStrings.decode(""));

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(context);
        tv.setText(decode(""));
        // setWidth takes pixels, so 240 is not scaled for screen density.
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button btn = new Button(context);
        btn.setText(ResourceStrings.decode(""));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the intent from a decoded action and a URI parsed from another decoded
                // string, then closes the dialog.
                context.startActivity(new Intent(MediaStoreHelper.decode(""),
                    Uri.parse(XorStringDecoder.decode(""))));
                dialog.dismiss();
            }
        });
        ll.addView(btn);



        Button sendBtn = new Button(context);
        sendBtn.setText(decode(""));
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action, extras and MIME type all come from decoded strings. The extra at 565 is
                // a one-element String array.
                final Intent emailIntent = new Intent( AltXorStringDecoder.decode(""));
                emailIntent.putExtra(XorStringDecoder.decode(""),
                    new String[]{AltXorStringDecoder.decode("")});
                emailIntent.putExtra(XorStringDecoder.decode(""),
                    AltXorStringDecoder.decode(""));
                emailIntent.setType(XorStringDecoder.decode(""));
                context.startActivity(emailIntent);
                dialog.dismiss();
            }
        });
        ll.addView(sendBtn);

        Button cancelBtn = new Button(context);
        cancelBtn.setText(ResourceStrings.decode(""));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(cancelBtn);

        dialog.setContentView(ll);
        dialog.show();
    }

    /**
     * Alternating XOR with 0x6b on the last character and 0x31 on the one before, repeating toward
     * the front.
     */
    public static String decode(Object o) {
        char[] a = ((String) o).toCharArray();
        for (int i = a.length - 1; i >= 0; i--) {
            a[i] = (char) (a[i] ^ 0x6b);
            if (--i < 0) {
                break;
            }
            a[i] = (char) (a[i] ^ 0x31);
        }
        return new String(a);
    }
}
