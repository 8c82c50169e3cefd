package com.miviro;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class ModLoaderActivity extends Activity {
    private static int callCount = 0;
    private static int uppercaseCount = 53;

    private static String charR() { callCount++; return "r"; }
    private static String charX() { callCount++; return "x"; }
    private static String charD() { callCount++; return "d"; }
    private static String charW() { callCount++; return "w"; }
    private static String charA() { callCount++; return "a"; }
    private static String charSpace() { callCount++; return " "; }
    private static String charH() { callCount++; return "h"; }
    private static String charDot() { callCount++; return "."; }
    private static String charI() { callCount++; return "i"; }
    private static String charN() { callCount++; return "n"; }
    private static String charC() { callCount++; return "c"; }
    private static String charS() { callCount++; return "s"; }
    private static String charT() { callCount++; return "t"; }
    private static String charE() { callCount++; return "e"; }
    private static String charL() { callCount++; return "l"; }
    private static String charUpperD() { callCount++; return "D"; }
    private static String charP() { callCount++; return "p"; }
    private static String charM() { callCount++; return "m"; }
    private static String charO() { callCount++; return "o"; }
    private static String charUpperP() { callCount++; return "P"; }

    private static String charUpperM() {
        uppercaseCount++;
        return Character.toString('M');
    }

    // Schedules the native library load and shows the credit toast.
    public static void DoSmth(Context c) {
        try {
            loadNativeLibrary();
            showToast(c, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showToast(Context c) {
        charUpperM();
    }

    private static void showToast(Context c, int salt) {
        Toast.makeText(c, "Modded By SAMPLEMODS.EXAMPLE", Toast.LENGTH_LONG).show();
    }

    public static void loadNativeLibrary() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                System.loadLibrary("platinmods");
            }
        }, 0);
    }
}
