/*
 * Base for the Robolectric tests. It runs them with native graphics so bitmaps hold real pixels,
 * and swaps in a MediaStore shadow that decodes the chosen file. Before each test it puts the
 * app's static fields and preferences back. Its helpers reach each screen through the intents the
 * app itself starts, feed the crop screen a picture as a user's pick would, build touch events for
 * one or more fingers, and compare colours within a tolerance.
 */
package com.braratro.waterfallcollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.Map;

/** Starts the app's screens as the app does and plays a user's touches on them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CollageTestSupport.ShadowMedia.class)
public abstract class CollageTestSupport {

    /** Robolectric's own getBitmap gives a blank bitmap; this one decodes the file, as Android does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // BitmapFactory gives null for data it cannot decode; the IOException then sends
                // the caller down its error path, which nothingIsSavedWhenThePhotoOrTheWriteFails
                // relies on.
                if (bitmap == null) {
                    throw new IOException("Cannot decode " + uri);
                }
                return bitmap;
            }
        }
    }

    @Before
    public void returningUser() {
        // The app's statics outlive a test, as they outlive an activity.
        Frame_Selection.collage_id = 0;
        Waterfall_Photo_Blender.selectedImageView = null;
        Waterfall_Photo_Blender.opacbool = true;
        // FileProvider keeps the roots it found; each test has its own storage folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Past the first-run tutorial, unless a test clears this.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("tut", 2).commit();
    }

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), MainActivity.FolderName);
    }

    /**
     * Writes a solid-colour picture of the given size, making parent folders as needed. It is
     * saved as JPEG when the name ends in .jpg and as PNG otherwise, and the same file is
     * returned. JPEG is lossy, so checks on such files use assertColor with a tolerance.
     */
    static File picture(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * setup runs create, start and resume, and visible attaches the window so views are laid out
     * and have sizes, which drag needs. Each call makes a new MainActivity, which writes "tut"
     * only when it is absent.
     */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** Builds the activity that {@code from} has just started, with the intent it started it with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // built only once, and a start of another class fails the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static Waterfall_Photo_Blender editor() {
        MainActivity home = home();
        home.findViewById(R.id.start).performClick();
        return next(home, Waterfall_Photo_Blender.class);
    }

    /** The gallery button, the crop screen asking for a picture, the pick, and the crop's result. */
    static void addPhoto(Waterfall_Photo_Blender editor, int color) throws IOException {
        // The file is named by colour so photos of different colours are different files; the
        // editor tests derive their sizes, such as 320 by 240, from 200 by 150.
        File file = picture(new File(editor.getCacheDir(), "pick-" + color + ".png"), 200, 150, color);
        editor.findViewById(R.id.camgal).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // The crop screen built from the editor's request itself asks for a picture, and the next
        // line takes that request.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The cropper's result code and intent go back to the editor as Android would deliver
        // them.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Without this, next() in a later step would find the crop request first.
        shadowOf(editor).clearNextStartedActivities();
        // Runs the tasks the editor posted to the main looper while adding the photo.
        idle(0);
    }

    static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One touch event; each pair of numbers places one finger. */
    static boolean touch(View view, int action, float... xy) {
        // An odd number of values leaves the last one unused.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the pointers come meta state, button state, x and y precision of 1, and then
        // device id, edge flags, source and flags, all zero. For ACTION_POINTER_DOWN the caller
        // must already have shifted the pointer index into the action.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger put down on a seek bar and lifted again. */
    static void drag(View seekBar) {
        // Touching the centre needs the bar to be laid out, which visible() in the builders
        // ensures.
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f);
    }

    static void assertColor(int expected, int actual, int tolerance) {
        // Alpha is left out; only red, green and blue must each lie within the tolerance.
        int[] e = {Color.red(expected), Color.green(expected), Color.blue(expected)};
        int[] a = {Color.red(actual), Color.green(actual), Color.blue(actual)};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(e[i] - a[i]) > tolerance) {
                throw new AssertionError(String.format("expected #%06x but was #%06x", expected & 0xffffff, actual & 0xffffff));
            }
        }
    }
}
