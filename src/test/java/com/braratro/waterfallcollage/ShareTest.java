/*
 * Drives the share screen as reached from the saved-collage list. Each test writes its collages
 * into the folder before creations() builds the list, because the list reads the folder once at
 * creation. Share apps are registered with Robolectric's package manager so the screen can find
 * them or report them missing.
 */
package com.braratro.waterfallcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ShareTest extends CollageTestSupport {

    static MyCreationsActivity creations() {
        MainActivity home = home();
        home.findViewById(R.id.my_creations).performClick();
        return next(home, MyCreationsActivity.class);
    }

    /** A touch on the saved collage at {@code index}. */
    static ImageShare_Activity share(MyCreationsActivity creations, int index) {
        ((ViewGroup) creations.findViewById(R.id.creations)).getChildAt(index).performClick();
        return next(creations, ImageShare_Activity.class);
    }

    static void install(String packageName, String action, String type) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The component's class name is built from the package; only the filter below decides what
        // it answers.
        ComponentName component = new ComponentName(packageName, packageName + ".Receiver");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A null type leaves the filter with no MIME type, as used for ACTION_CHOOSER.
        if (type != null) {
            filter.addDataType(type);
        }
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void sharingToOneAppNeedsItInstalled() throws Exception {
        File image = picture(new File(folder(), "Image-1.jpg"), 40, 40, Color.RED);
        // Only this package is registered, so the Facebook button below finds nothing.
        install("com.whatsapp", Intent.ACTION_SEND, "image/*");
        ImageShare_Activity share = share(creations(), 0);

        share.findViewById(R.id.whtsappLayout).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, which is aimed at the registered package.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is offered as a content Uri rather than as a file path.
        assertEquals("content", stream.getScheme());

        share.findViewById(R.id.facebookLayout).performClick();
        assertEquals("Not Installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
        // A share to an app that is not registered starts nothing and leaves the collage on disk.
        assertTrue(image.exists());
    }

    @Test
    public void sharingToAnyAppOffersAContentUri() throws Exception {
        File image = picture(new File(folder(), "Image-1.jpg"), 40, 40, Color.RED);
        // Registering a chooser handler under the platform's package lets the "more" button's
        // chooser resolve.
        install("android", Intent.ACTION_CHOOSER, null);
        ImageShare_Activity share = share(creations(), 0);

        share.findViewById(R.id.moreLayout).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The read grant for the content Uri is the only flag set on the chooser.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, chooser.getFlags());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.braratro.waterfall.photocollage.overlay.imageblender.myfileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(MainActivity.FolderName + "/" + image.getName()));
    }

    @Test
    public void homeReturnsToTheHomeScreen() throws Exception {
        picture(new File(folder(), "Image-1.jpg"), 40, 40, Color.RED);
        ImageShare_Activity share = share(creations(), 0);

        share.findViewById(R.id.homebtn_img).performClick();
        // The main looper is advanced 500 ms before the check, so any work the button posted has
        // run.
        idle(500);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is started with CLEAR_TOP as its only flag, and the share screen
        // finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        assertTrue(share.isFinishing());
    }

    @Test
    public void aSavedCollageIsListedAndDeletedAfterAsking() throws Exception {
        File first = picture(new File(folder(), "Image-1.jpg"), 40, 40, Color.RED);
        File second = picture(new File(folder(), "Image-2.jpg"), 40, 40, Color.BLUE);
        MyCreationsActivity listed = creations();
        assertEquals(2, ((ViewGroup) listed.findViewById(R.id.creations)).getChildCount());
        ImageShare_Activity share = share(listed, 0);
        assertEquals(first.getAbsolutePath(), share.getIntent().getStringExtra("uri"));
        View delete = share.findViewById(R.id.del);
        // When reached from the list, the share screen shows its delete button.
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        // The confirm dialog is looked up only after the looper has run for 500 ms.
        idle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling keeps the file.
        assertTrue(first.exists());

        delete.performClick();
        idle(500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(first.exists());
        // Confirming deletes the file, and the first broadcast is a media scan.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        MyCreationsActivity creations = next(share, MyCreationsActivity.class);
        // The list is restarted with CLEAR_TOP; built anew, it reads the folder again and shows
        // only the remaining file.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, creations.getIntent().getFlags());
        ViewGroup list = creations.findViewById(R.id.creations);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).performClick();
        assertEquals(second.getAbsolutePath(), shadowOf(creations).getNextStartedActivity().getStringExtra("uri"));
    }
}
