/*
 * Runs a game's path by hand: the mod loader at start, then one dialog shown and dismissed by id.
 * It asserts nothing and only prints the toast text and whether the dialog is showing, but the
 * looper idle still fails it if the native library can't load.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.dalvetia.nativedialog.VeloDialogPlugin;
import com.miviro.ModLoaderActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The project's start, not a test: it does Unity's part under Robolectric, which hosts the Android
// code here, and prints what it sees. Run it with: mvn test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This must be set before show, since with no activity the plug-in shows nothing.
        UnityPlayer.currentActivity = activity;

        // the game's activity calls the mod loader at start
        ModLoaderActivity.DoSmth(activity);
        // Runs the work DoSmth posted, including the library load.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // a Unity script shows a dialog, then dismisses it by the same id
        VeloDialogPlugin.show(1, "Hello", "A dialog from <a href=\"https://example.com\">Unity</a>",
                new String[] {"OK"}, 1, true, new String[] {"Name"}, null, null, false,
                new VeloDialogPlugin.Callback() {
                    @Override public void onButtonClicked(int dialogId, int index, String inputs) {
                        System.out.println("onButtonClicked " + dialogId + " " + index + " " + inputs);
                    }
                    @Override public void onDismissed(int dialogId) {
                        System.out.println("onDismissed " + dialogId);
                    }
                    @Override public void onLinkClicked(int dialogId, String url) {
                        System.out.println("onLinkClicked " + dialogId + " " + url);
                    }
                });
        // This is null if show opened nothing, hence the null checks in the prints.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog 1 showing: " + (dialog != null && dialog.isShowing()));
        // Dismissing by id fires no callback, so no onDismissed line is expected in the output.
        VeloDialogPlugin.dismiss(1);
        // The dismiss takes effect only after the looper runs, so the second print is made after
        // this idle.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog 1 showing after dismiss: " + (dialog != null && dialog.isShowing()));
    }
}
