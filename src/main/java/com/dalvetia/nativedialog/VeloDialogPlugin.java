package com.dalvetia.nativedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public final class VeloDialogPlugin {
    private static final String TAG = "VeloDialogPlugin";
    // Unit Separator placed between input values passed to the callback.
    private static final String INPUT_SEPARATOR = "\u001f";
    private static final SparseArray<Dialog> sDialogs = new SparseArray<>();

    private static final int ACCENT_FALLBACK_DARK = 0xFFD0BCFF;
    private static final int ACCENT_FALLBACK_LIGHT = 0xFF6750A4;
    private static final int SURFACE_DARK = 0xFF2B2930;
    private static final int SURFACE_LIGHT = 0xFFECE6F0;
    private static final int ON_SURFACE_DARK = 0xFFE6E1E5;
    private static final int ON_SURFACE_LIGHT = 0xFF1D1B20;
    private static final int ON_SURFACE_VARIANT_DARK = 0xFFCAC4D0;
    private static final int ON_SURFACE_VARIANT_LIGHT = 0xFF49454F;

    public interface Callback {
        void onButtonClicked(int dialogId, int index, String inputs);
        void onDismissed(int dialogId);
        void onLinkClicked(int dialogId, String url);
    }

    private VeloDialogPlugin() {}

    private static int dp(DisplayMetrics dm, int value) {
        return Math.round(value * dm.density);
    }

    private static String joinInputs(ArrayList<EditText> inputs) {
        if (inputs.isEmpty()) return "";
        ArrayList<String> values = new ArrayList<>(inputs.size());
        for (EditText et : inputs) values.add(et.getText().toString());
        return TextUtils.join(INPUT_SEPARATOR, values);
    }

    private static int resolveAccentColor(Activity activity, boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return activity.getColor(isDark
                    ? android.R.color.system_accent1_200
                    : android.R.color.system_accent1_600);
        }
        return isDark ? ACCENT_FALLBACK_DARK : ACCENT_FALLBACK_LIGHT;
    }

    private static CharSequence buildMessage(
            final int dialogId, String text, final boolean openLinks,
            final Callback cb, final Activity activity) {
        if (text == null) return "";
        Spanned parsed = Html.fromHtml(text.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
        // Force mutable Spannable's
        SpannableStringBuilder sb = new SpannableStringBuilder(parsed);
        // Swap existing URLSpan's with ClickableSpan's
        for (URLSpan old : sb.getSpans(0, sb.length(), URLSpan.class)) {
            int start = sb.getSpanStart(old);
            int end = sb.getSpanEnd(old);
            int flags = sb.getSpanFlags(old);
            final String url = old.getURL();
            sb.removeSpan(old);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    cb.onLinkClicked(dialogId, url);
                    //Open automatically only if allowed.
                    if (openLinks) {
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to open link: " + url, e);
                        }
                    }
                }
            }, start, end, flags);
        }
        return sb;
    }

    public static void show(
            final int dialogId,
            final String title,
            final String message,
            final String[] buttons,
            final int maxInputs,
            final boolean cancellable,
            final String[] inputHints,
            final String[] inputPrefills,
            final int[] inputMaskedFlags,
            final boolean allowLinks,
            final Callback cb) {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            Log.e(TAG, "UnityPlayer.currentActivity is null, cannot show dialog " + dialogId);
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                int uiMode = activity.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                boolean isDark = uiMode == Configuration.UI_MODE_NIGHT_YES;

                // Resolve colors once for usage
                int surfaceColor = isDark ? SURFACE_DARK : SURFACE_LIGHT;
                int onSurfaceColor = isDark ? ON_SURFACE_DARK : ON_SURFACE_LIGHT;
                int onSurfaceVariantColor = isDark ? ON_SURFACE_VARIANT_DARK : ON_SURFACE_VARIANT_LIGHT;
                int accentColor = resolveAccentColor(activity, isDark);

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);

                // Dialog root details
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(surfaceColor);
                bg.setCornerRadius(dp(metrics, 28));
                root.setBackground(bg);
                root.setPadding(dp(metrics, 24), dp(metrics, 24), dp(metrics, 24), dp(metrics, 12));

                // Title
                if (title != null && title.length() > 0) {
                    TextView titleView = new TextView(activity);
                    titleView.setText(title);
                    titleView.setTextColor(onSurfaceColor);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    root.addView(titleView);
                }

                // Scroll content container
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                final ArrayList<EditText> inputFields = new ArrayList<>();

                // Message
                if (message != null && message.length() > 0) {
                    TextView messageView = new TextView(activity);
                    messageView.setText(buildMessage(dialogId, message, allowLinks, cb, activity));
                    messageView.setTextColor(onSurfaceVariantColor);
                    messageView.setLinkTextColor(accentColor);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    messageView.setLineSpacing(0, 1.25f);
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    messageParams.topMargin = dp(metrics, 16);
                    content.addView(messageView, messageParams);
                }

                // Text inputs
                if (inputHints != null) {
                    for (int i = 0; i < inputHints.length; i++) {
                        EditText input = new EditText(activity);
                        input.setHint(inputHints[i]);
                        input.setTextColor(onSurfaceColor);
                        input.setHintTextColor(onSurfaceVariantColor);
                        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        if (inputPrefills != null && i < inputPrefills.length && inputPrefills[i] != null) {
                            input.setText(inputPrefills[i]);
                        }
                        if (inputMaskedFlags != null && i < inputMaskedFlags.length && inputMaskedFlags[i] != 0) {
                            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        }
                        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        inputParams.topMargin = dp(metrics, 12);
                        content.addView(input, inputParams);
                        inputFields.add(input);
                    }
                }

                final ScrollView scroll = new ScrollView(activity);
                scroll.setVerticalScrollBarEnabled(false);
                scroll.addView(content);
                root.addView(scroll, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                // 3 or more buttons should be stacked
                LinearLayout buttonRow = new LinearLayout(activity);
                buttonRow.setOrientation(buttons.length <= 2
                        ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
                buttonRow.setGravity(Gravity.END);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = dp(metrics, 20);
                root.addView(buttonRow, rowParams);

                for (int i = 0; i < buttons.length; i++) {
                    final int buttonIndex = i;
                    TextView button = new TextView(activity);
                    button.setText(buttons[i]);
                    button.setTextColor(accentColor);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    button.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    button.setGravity(Gravity.CENTER);
                    button.setMinWidth(dp(metrics, 48));
                    button.setPadding(dp(metrics, 12), dp(metrics, 10), dp(metrics, 12), dp(metrics, 10));
                    button.setClickable(true);
                    TypedValue ripple = new TypedValue();
                    activity.getTheme().resolveAttribute(
                            android.R.attr.selectableItemBackground, ripple, true);
                    button.setBackgroundResource(ripple.resourceId);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sDialogs.remove(dialogId);
                            dialog.dismiss();
                            cb.onButtonClicked(dialogId, buttonIndex, joinInputs(inputFields));
                        }
                    });
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Space out side-by-side buttons
                    if (buttonRow.getOrientation() == LinearLayout.HORIZONTAL && buttonIndex > 0) {
                        buttonParams.leftMargin = dp(metrics, 8);
                    }
                    buttonRow.addView(button, buttonParams);
                }

                // Dialog show logic
                dialog.setContentView(root);
                dialog.setCancelable(cancellable);
                dialog.setCanceledOnTouchOutside(cancellable);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        sDialogs.remove(dialogId);
                        cb.onDismissed(dialogId);
                    }
                });

                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setDimAmount(0.5f);
                }
                dialog.show();
                if (window != null) {
                    int maxWidth = dp(metrics, 360);
                    int screenWidth = (int) (metrics.widthPixels * 0.9f);
                    window.setLayout(Math.min(screenWidth, maxWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                sDialogs.put(dialogId, dialog);
            }
        });
    }

    public static void dismiss(final int dialogId) {
        final Activity activity = UnityPlayer.currentActivity;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog d = sDialogs.get(dialogId);
                if (d == null) return;
                sDialogs.remove(dialogId);
                d.dismiss();
            }
        });
    }
}
