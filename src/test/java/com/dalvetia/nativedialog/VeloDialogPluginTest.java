/*
 * Robolectric tests that call VeloDialogPlugin.show and dismiss against a real activity, then
 * check the built view tree, the callback record and any started intents. setUp puts a fresh
 * activity into UnityPlayer.currentActivity, where the plug-in looks for its host, and tearDown
 * clears it. Each callback appends one text line to calls, so a single list comparison checks both
 * which callbacks fired and their order. Tests that cancel or dismiss idle the main looper before
 * asserting, because those effects only show after queued work runs.
 */
package com.dalvetia.nativedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VeloDialogPluginTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> calls = new ArrayList<>();
    private final VeloDialogPlugin.Callback cb = new VeloDialogPlugin.Callback() {
        @Override public void onButtonClicked(int dialogId, int index, String inputs) {
            // inputs is recorded exactly as received, so the test sees the separator the plug-in
            // puts between field values.
            calls.add("button " + dialogId + " " + index + " " + inputs);
        }
        @Override public void onDismissed(int dialogId) { calls.add("dismissed " + dialogId); }
        @Override public void onLinkClicked(int dialogId, String url) { calls.add("link " + dialogId + " " + url); }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @After
    public void tearDown() {
        UnityPlayer.currentActivity = null;
    }

    /**
     * Every dialog here has two fields, hinted "Name" and "Password", with only the first
     * prefilled ("Bob") and types {0, 1}, of which the second must come out as a password field.
     * The result is the latest dialog Robolectric saw, which is null when nothing was shown.
     */
    private Dialog show(int id, String message, String[] buttons, boolean cancellable, boolean allowLinks) {
        VeloDialogPlugin.show(id, "Title", message, buttons, 2, cancellable,
                new String[] {"Name", "Password"}, new String[] {"Bob"}, new int[] {0, 1}, allowLinks, cb);
        return ShadowDialog.getLatestDialog();
    }

    // The dialog's root: title, scroll view holding message and inputs, button row.
    private static LinearLayout root(Dialog dialog) {
        return (LinearLayout) dialog.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
    }

    /**
     * The message TextView is child 0, followed by one EditText per field in the order given to
     * show.
     */
    private static LinearLayout content(Dialog dialog) {
        return (LinearLayout) ((ScrollView) root(dialog).getChildAt(1)).getChildAt(0);
    }

    @Test
    public void showBuildsTheDialogAndAButtonClosesItWithTheInputs() {
        // The embedded newline checks that the message text keeps line breaks as given.
        Dialog dialog = show(7, "Hello\nworld", new String[] {"Cancel", "OK"}, true, false);
        assertTrue(dialog.isShowing());
        assertEquals("Title", ((TextView) root(dialog).getChildAt(0)).getText().toString());
        LinearLayout content = content(dialog);
        assertEquals("Hello\nworld", ((TextView) content.getChildAt(0)).getText().toString());
        EditText name = (EditText) content.getChildAt(1);
        EditText password = (EditText) content.getChildAt(2);
        assertEquals("Name", name.getHint().toString());
        assertEquals("Bob", name.getText().toString());
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so class and flag bits
        // don't change the comparison.
        assertNotEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
                name.getInputType() & InputType.TYPE_MASK_VARIATION);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
                password.getInputType() & InputType.TYPE_MASK_VARIATION);
        password.setText("pw");

        LinearLayout buttons = (LinearLayout) root(dialog).getChildAt(2);
        assertEquals(LinearLayout.HORIZONTAL, buttons.getOrientation());
        // The second button is clicked, so index 1 is expected in the callback.
        buttons.getChildAt(1).performClick();

        assertFalse(dialog.isShowing());
        // "Bob" comes from the prefill and "pw" from setText above; they are joined in field order
        // with U+001F between them.
        assertEquals(List.of("button 7 1 Bob\u001fpw"), calls);
    }

    @Test
    public void threeButtonsStackVertically() {
        // A null message is accepted here; only the button layout is checked.
        Dialog dialog = show(1, null, new String[] {"A", "B", "C"}, true, false);
        LinearLayout buttons = (LinearLayout) root(dialog).getChildAt(2);
        // Three buttons switch the row to vertical, where two stayed horizontal in the test above.
        assertEquals(LinearLayout.VERTICAL, buttons.getOrientation());
        assertEquals(3, buttons.getChildCount());
    }

    @Test
    public void backPressCancelsOnlyACancellableDialog() {
        Dialog fixed = show(2, "m", new String[] {"OK"}, false, false);
        // A non-cancellable dialog ignores back: it stays open and no callback fires.
        fixed.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fixed.isShowing());
        assertTrue(calls.isEmpty());

        Dialog dialog = show(3, "m", new String[] {"OK"}, true, false);
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancelling by back is reported through onDismissed with that dialog's id.
        assertEquals(List.of("dismissed 3"), calls);
    }

    private void clickLink(Dialog dialog) {
        TextView message = (TextView) content(dialog).getChildAt(0);
        Spanned text = (Spanned) message.getText();
        // This calls the first ClickableSpan directly, as a tap would; the cast needs the HTML
        // anchor to have been turned into spans.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
    }

    @Test
    public void linkIsReportedAndOpenedOnlyWhenAllowed() {
        String message = "See <a href=\"https://example.com/x\">here</a>";
        clickLink(show(4, message, new String[] {"OK"}, true, false));
        // With allowLinks false no activity is started, yet the assertion below shows the link is
        // still reported.
        assertNull(shadowOf(activity).getNextStartedActivity());

        clickLink(show(5, message, new String[] {"OK"}, true, true));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/x", opened.getDataString());
        // Both clicks reach the callback, dialog 4 before dialog 5, whether or not the link was
        // opened.
        assertEquals(List.of("link 4 https://example.com/x", "link 5 https://example.com/x"), calls);
    }

    @Test
    public void dismissClosesTheDialogWithNoCallback() {
        Dialog dialog = show(6, "m", new String[] {"OK"}, true, false);
        // A dismiss by id closes the dialog without calling onDismissed, unlike a back press.
        VeloDialogPlugin.dismiss(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void showWithNoActivityOpensNothing() {
        UnityPlayer.currentActivity = null;
        // With no activity the plug-in shows nothing, so no dialog is found.
        assertNull(show(8, "m", new String[] {"OK"}, true, false));
    }
}
