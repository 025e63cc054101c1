/*
 * Drives the collage editor through a user's steps: choosing a frame, adding photos through the
 * crop flow, and selecting, moving and scaling them by touch. It also covers feathering and fading
 * the selected photo with the seek bars, deleting, starting over, saving, the first-run tutorial
 * and resizeBitmap's fit. Photos are reached as rel1's children, each a wrapper whose child 1 is
 * the visible feathered view, the layout MultiTouchListener also uses.
 */
package com.braratro.waterfallcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

public class EditorTest extends CollageTestSupport {

    /**
     * Takes child 1 of a photo's wrapper, the view MultiTouchListener hands to the seek bars.
     */
    static ImageView feathered(Waterfall_Photo_Blender editor, int photo) {
        return (ImageView) ((ViewGroup) editor.rel1.getChildAt(photo)).getChildAt(1);
    }

    static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void select(Waterfall_Photo_Blender editor, int photo) {
        View layout = editor.rel1.getChildAt(photo);
        // A down selects the photo through MultiTouchListener; (50, 50) lies inside a 320 by 240
        // photo.
        touch(layout, MotionEvent.ACTION_DOWN, 50, 50);
        touch(layout, MotionEvent.ACTION_UP, 50, 50);
    }

    @Test
    public void choosingAFrameShowsItBehindThePhotos() {
        MainActivity home = home();
        home.findViewById(R.id.start).performClick();
        ActivityController<Waterfall_Photo_Blender> controller =
                Robolectric.buildActivity(Waterfall_Photo_Blender.class, shadowOf(home).getNextStartedActivity()).setup();
        Waterfall_Photo_Blender editor = controller.get();

        editor.findViewById(R.id.backs).performClick();
        Frame_Selection frames = next(editor, Frame_Selection.class);
        ViewGroup grid = frames.findViewById(R.id.frames);
        assertEquals(30, grid.getChildCount());
        // Child 4 sets collage_id to 4, which is waterfall5, since frame n shows waterfall n+1.
        grid.getChildAt(4).performClick();
        assertTrue(frames.isFinishing());
        // Resuming lets the editor pick up the chosen frame, as it would on returning from the
        // frame screen.
        controller.pause().resume();

        int frameColor = BitmapFactory.decodeResource(editor.getResources(), R.drawable.waterfall5).getPixel(0, 0);
        assertEquals(frameColor, ((BitmapDrawable) editor.image.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void aPickedPhotoIsCroppedAndAddedFeatheredAtAlpha125() throws Exception {
        Waterfall_Photo_Blender editor = editor();
        addPhoto(editor, Color.BLUE);

        assertEquals(1, editor.rel1.getChildCount());
        ImageView photo = feathered(editor, 0);
        assertEquals(125, photo.getImageAlpha());
        // 200x150 cropped to 160x120, then scaled to the screen's width: 320x240.
        assertEquals(320, bitmap(photo).getWidth());
        // The feather bar's maximum is a third of the shorter side, 240 / 3 = 80. The photo starts
        // at radius 40, kept as text in its content description.
        assertEquals(80, Waterfall_Photo_Blender.sideblur_seek.getMax());
        assertEquals("40", photo.getContentDescription());
        // A nearly transparent corner shows the feathering was applied when the photo was added.
        assertTrue(Color.alpha(bitmap(photo).getPixel(0, 0)) < 8);
    }

    @Test
    public void sideblurKeepsTheCentreAndClearsTheCorners() {
        Waterfall_Photo_Blender editor = editor();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);

        // At radius 33 on 300 by 200, the centre pixel stays untouched while both corners fade to
        // an alpha under 8.
        Bitmap feathered = editor.sideblur(picture, 33);
        assertEquals(Color.GREEN, feathered.getPixel(150, 100));
        assertTrue(Color.alpha(feathered.getPixel(0, 0)) < 8);
        assertTrue(Color.alpha(feathered.getPixel(299, 199)) < 8);
    }

    @Test
    public void touchingAPhotoSelectsItToFeatherAndMove() throws Exception {
        Waterfall_Photo_Blender editor = editor();
        addPhoto(editor, Color.RED);
        addPhoto(editor, Color.BLUE);
        select(editor, 0);

        assertSame(feathered(editor, 0), Waterfall_Photo_Blender.selectedImageView);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete).getVisibility());
        editor.findViewById(R.id.opacity).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.seek_rel).getVisibility());

        // Feathering re-blurs the selected photo from its own picture.
        Waterfall_Photo_Blender.sideblur_seek.setProgress(10);
        assertEquals("10", feathered(editor, 0).getContentDescription());
        // (160, 120) is the centre of the 320 by 240 photo, and it stays exact red with no
        // tolerance.
        assertColor(Color.RED, bitmap(feathered(editor, 0)).getPixel(160, 120), 0);
        assertEquals("40", feathered(editor, 1).getContentDescription());
        // A progress of 0 is used as radius 1.
        Waterfall_Photo_Blender.sideblur_seek.setProgress(0);
        assertEquals("1", feathered(editor, 0).getContentDescription());
        // A photo added later leaves the selected photo feathered from its own picture.
        addPhoto(editor, Color.GREEN);
        editor.findViewById(R.id.opacity).performClick();
        Waterfall_Photo_Blender.sideblur_seek.setProgress(20);
        // After a third, green, photo is added, both the width and the centre colour stay those of
        // the red photo's own picture.
        assertEquals(320, bitmap(feathered(editor, 0)).getWidth());
        assertColor(Color.RED, bitmap(feathered(editor, 0)).getPixel(160, 120), 0);

        View layout = editor.rel1.getChildAt(0);
        touch(layout, MotionEvent.ACTION_DOWN, 50, 50);
        touch(layout, MotionEvent.ACTION_MOVE, 80, 70);
        // MultiTouchListener maps points through the view's matrix into the parent's frame. With
        // no transform yet, the move from (50, 50) to (80, 70) adds 30 and 20.
        assertEquals(30, layout.getTranslationX(), 0.01);
        assertEquals(20, layout.getTranslationY(), 0.01);
        // Two fingers twice as far apart double its size.
        touch(layout, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, 70, 120, 70);
        touch(layout, MotionEvent.ACTION_MOVE, 80, 70, 160, 70);
        assertEquals(2, layout.getScaleX(), 0.01);
    }

    @Test
    public void fadingNeedsASelectedPhoto() throws Exception {
        Waterfall_Photo_Blender editor = editor();
        addPhoto(editor, Color.RED);
        View opacity = editor.findViewById(R.id.opacity);

        opacity.performClick();
        assertEquals(editor.getString(R.string.selectim), ShadowToast.getTextOfLatestToast());
        // Without a selection the opacity button only shows a toast, and the bar stays hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.seek_rel).getVisibility());

        select(editor, 0);
        opacity.performClick();
        Waterfall_Photo_Blender.opacity_seek.setProgress(55);
        // MultiTouchListener reads the bar as 255 minus the image alpha, so a progress of 55 goes
        // with alpha 200.
        assertEquals(200, feathered(editor, 0).getImageAlpha());
        opacity.performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.seek_rel).getVisibility());
    }

    @Test
    public void deleteRemovesTheSelectedPhoto() throws Exception {
        Waterfall_Photo_Blender editor = editor();
        addPhoto(editor, Color.RED);
        select(editor, 0);

        editor.findViewById(R.id.delete).performClick();
        // Delete empties the photo's wrapper, which stays as rel1's child 0; it also clears the
        // selection and hides the delete button.
        assertEquals(0, ((ViewGroup) editor.rel1.getChildAt(0)).getChildCount());
        assertNull(Waterfall_Photo_Blender.selectedImageView);
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void startOverAsksBeforeClearing() throws Exception {
        Waterfall_Photo_Blender editor = editor();
        addPhoto(editor, Color.RED);
        addPhoto(editor, Color.BLUE);

        editor.findViewById(R.id.startover).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, editor.rel1.getChildCount());

        editor.findViewById(R.id.startover).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, editor.rel1.getChildCount());
        editor.findViewById(R.id.done).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No image selected"));
    }

    @Test
    public void doneSavesTheCollageAsAJpegAndOpensTheShareScreen() throws Exception {
        Waterfall_Photo_Blender editor = editor();
        editor.findViewById(R.id.done).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No image selected"));
        // While the editor holds no photo, nothing is saved and no screen is started.
        assertNull(shadowOf(editor).getNextStartedActivity());

        addPhoto(editor, Color.BLUE);
        editor.findViewById(R.id.done).performClick();
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        // The saved file is the only one in the folder and is named Image- followed by digits and
        // .jpg.
        assertTrue(saved[0].getName().matches("Image-\\d+\\.jpg"));

        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        int frame = BitmapFactory.decodeResource(editor.getResources(), R.drawable.waterfall1).getPixel(0, 0);
        // Five pixels above the bottom edge the frame shows through, compared within a tolerance
        // of 8 for JPEG.
        assertColor(frame, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() - 5), 8);
        // The photo's centre: blue at alpha 125 over the frame.
        int centre = jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getWidth() * 240 / 320 / 2);
        // Blending alpha 125 over the frame keeps 130/255 of each frame channel and adds 125/255
        // of blue's 255. For example, a frame channel of 255 gives 130 in red, and in blue gives
        // 130 + 125 = 255.
        assertColor(Color.rgb(Color.red(frame) * 130 / 255, Color.green(frame) * 130 / 255,
                (Color.blue(frame) * 130 + 255 * 125) / 255), centre, 12);

        ImageShare_Activity share = next(editor, ImageShare_Activity.class);
        assertEquals(saved[0].getAbsolutePath(), share.getIntent().getStringExtra("uri"));
        // When opened from the editor, the share screen hides its delete button.
        assertEquals(View.GONE, share.findViewById(R.id.del).getVisibility());

        // Earlier saves hold every other name; the next save takes the free one and replaces none.
        int free = (Integer.parseInt(saved[0].getName().replaceAll("\\D", "")) + 1) % 10000;
        for (int n = 0; n < 10000; n++) {
            if (n != free) {
                new File(folder(), "Image-" + n + ".jpg").createNewFile();
            }
        }
        editor.findViewById(R.id.done).performClick();
        // A non-empty file at the free name shows the save went there.
        assertTrue(new File(folder(), "Image-" + free + ".jpg").length() > 0);
    }

    @Test
    public void nothingIsSavedWhenThePhotoOrTheWriteFails() throws Exception {
        Waterfall_Photo_Blender editor = editor();
        editor.findViewById(R.id.camgal).performClick();
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        File broken = new File(editor.getCacheDir(), "broken.png");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a picture");
        }
        // A text file handed back as the crop result cannot be decoded by ShadowMedia, so no photo
        // is added.
        shadowOf(editor).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        editor.findViewById(R.id.done).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No image selected"));

        // A plain file stands where the folder should be.
        folder().getParentFile().mkdirs();
        // With a plain file standing at the folder's path, Done neither shows the success toast
        // nor opens the share screen.
        assertTrue(folder().createNewFile());
        addPhoto(editor, Color.BLUE);
        editor.findViewById(R.id.done).performClick();
        assertNotEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void theFirstPhotoEverAddedRunsTheTutorial() throws Exception {
        // Clearing the preferences lets MainActivity write "tut" as 1, so the first photo added
        // starts the tutorial, which moves "tut" to 2.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().clear().commit();
        Waterfall_Photo_Blender editor = editor();
        addPhoto(editor, Color.RED);

        // While the tutorial runs, every button in this list is disabled, and only the opacity
        // button stays enabled.
        for (int id : new int[]{R.id.backs, R.id.camgal, R.id.startover, R.id.delete, R.id.done}) {
            assertFalse(editor.findViewById(id).isEnabled());
        }
        assertTrue(editor.findViewById(R.id.opacity).isEnabled());
        assertEquals(2, Waterfall_Photo_Blender.pref.getInt("tut", 0));

        View tutrel = editor.findViewById(R.id.tutrel);
        View tutrel1 = editor.findViewById(R.id.tutrel1);
        touch(tutrel, MotionEvent.ACTION_DOWN, 5, 5);
        // Touching the first overlay before the seek bar has been used leaves that overlay
        // showing.
        assertEquals(View.VISIBLE, tutrel.getVisibility());

        select(editor, 0);
        editor.findViewById(R.id.opacity).performClick();
        idle(0);
        drag(editor.findViewById(R.id.seek));
        touch(tutrel, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, tutrel.getVisibility());
        // After the bar is dragged, a touch moves the tutorial on from the first overlay to the
        // second.
        assertEquals(View.VISIBLE, tutrel1.getVisibility());
        idle(0);
        touch(tutrel1, MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(View.GONE, tutrel1.getVisibility());
    }

    @Test
    public void resizeBitmapFitsTheDrawingArea() {
        Waterfall_Photo_Blender editor = editor();
        float width = editor.getResources().getDisplayMetrics().widthPixels;
        // The drawing area is the full screen width and the screen height less forcalrel's height.
        float height = editor.getResources().getDisplayMetrics().heightPixels - editor.forcalrel.getHeight();

        Bitmap wide = editor.resizeBitmap(Bitmap.createBitmap(640, 100, Bitmap.Config.ARGB_8888));
        // On a 320-wide screen, 640 by 100 is halved on both sides to 320 by 50.
        assertEquals(320, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = editor.resizeBitmap(Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888));
        // 100 by 1000 is limited by the height, and its width keeps the 1:10 ratio.
        assertEquals((int) height, tall.getHeight());
        assertEquals((int) (height / 10), tall.getWidth());
        Bitmap small = editor.resizeBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A 100 by 100 picture is enlarged to fill the width and stays square.
        assertEquals((int) width, small.getWidth());
        assertEquals((int) width, small.getHeight());
    }
}
