/*
 * Builds a photo collage over a bundled waterfall picture and saves it as a JPEG. The picture from
 * Frame_Selection.collage_id fills the background view; each photo the user picks goes through the
 * CropImage cropper, then addImage stacks it in rel1 as a draggable layer with blurred edges and
 * partial transparency. The seek bars change the opacity and edge blur of selectedImageView, a
 * static field that the delete, opacity and seek bar handlers all read. An interstitial ad, when
 * loaded, is shown before cropping or saving, and the step then continues from onAdClosed. save_mg
 * captures rel, writes the file and opens ImageShare_Activity.
 */
package com.braratro.waterfallcollage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brouding.simpledialog.SimpleDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class Waterfall_Photo_Blender extends Activity {

    /**
     * Holds the waterfall background; onResume replaces its background resource from myImages.
     */
    ImageView image;
    Bitmap bitmap1;
    /**
     * Gates the done button: set only after a cropped photo decodes, and cleared again by delete
     * and by the start-over dialog.
     */
    boolean image_picked_gallery = false;
    private static final int IMAGE_CAPTURE = 2;
    private static final int IMAGE_PICK1 = 3;
    Animation bottomUp, bottomDown;
    /**
     * Indexed by Frame_Selection.collage_id in onResume, so that index must stay within 0 to 29
     * for these 30 entries.
     */
    int myImages[] = {R.drawable.waterfall1, R.drawable.waterfall2, R.drawable.waterfall3,
            R.drawable.waterfall4, R.drawable.waterfall5, R.drawable.waterfall6,
            R.drawable.waterfall7, R.drawable.waterfall8, R.drawable.waterfall9,
            R.drawable.waterfall10, R.drawable.waterfall11, R.drawable.waterfall12,
            R.drawable.waterfall13, R.drawable.waterfall14, R.drawable.waterfall15,
            R.drawable.waterfall16, R.drawable.waterfall17, R.drawable.waterfall18,
            R.drawable.waterfall19, R.drawable.waterfall20, R.drawable.waterfall21,
            R.drawable.waterfall22, R.drawable.waterfall23, R.drawable.waterfall24,
            R.drawable.waterfall25, R.drawable.waterfall26, R.drawable.waterfall27,
            R.drawable.waterfall28, R.drawable.waterfall29, R.drawable.waterfall30
    };

    static LinearLayout adjust_btn_opacity;
    static SeekBar opacity_seek;
    static SeekBar sideblur_seek;
    /**
     * True while seek_layout is hidden, so the next tap on the opacity button shows it; each
     * handler that hides the panel sets it back to true.
     */
    static Boolean opacbool = true;
    static Boolean bckbool = true;
    SharedPreferences ratePreferences;
    static SharedPreferences pref;

    static RelativeLayout seek_layout;
    /**
     * Holds the full-size decode from imageFromGallery until the blur listener replaces it with
     * the resized plain bitmap of the selected layer.
     */
    static Bitmap side_blur_bitmap;

    int i = 1;
    private InterstitialAd mInterstitialAd;


    static ImageView selectedImageView;
    private static final int IMAGE_PICK = 1;
    static LinearLayout gallery_btn;
    static LinearLayout backs;
    static Button done;
    static Button delete;
    static Button reset_btn;
    static Bitmap final_bitmap;
    Typeface ttf;
    Typeface ttf1;
    int backcolor = Color.WHITE;
    RelativeLayout rel, rel1;
    RelativeLayout forcalrel;
    static RelativeLayout tutrel;
    static RelativeLayout tutrel1;
    Intent intent;
    SeekBar.OnSeekBarChangeListener sideblurSeekBarChangeListener;
    /**
     * Last edge-blur radius applied; addImage recomputes it from each new photo's size.
     */
    int sbr = 150;

    ProgressBar prog;
    SharedPreferences appPreferences;
    boolean ratebool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_land);


        // The first ad is requested at creation so it may be ready by the first gallery or done
        // tap.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_ID));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        prog = findViewById(R.id.progressBar);
        image = findViewById(R.id.image);
        gallery_btn = findViewById(R.id.camgal);
        backs = findViewById(R.id.backs);
        adjust_btn_opacity = findViewById(R.id.opacity);
        done = findViewById(R.id.done);
        delete = findViewById(R.id.delete);
        reset_btn = findViewById(R.id.startover);
        forcalrel = findViewById(R.id.forcalrel);

        opacity_seek = findViewById(R.id.seek);
        // Opacity progress runs 0 to 255 and starts at 125; the listener inverts it, so 125 gives
        // an alpha of 130.
        opacity_seek.setMax(255);
        opacity_seek.setProgress(125);

        sideblur_seek = findViewById(R.id.sideblur_seek);
        // This 0 to 255 range only lasts until addImage sets a range from the photo's size.
        sideblur_seek.setMax(255);
        sideblur_seek.setProgress(sbr);

        rel = findViewById(R.id.rel);
        rel1 = findViewById(R.id.rel1);
        seek_layout = findViewById(R.id.seek_rel);
        tutrel = findViewById(R.id.tutrel);
        tutrel1 = findViewById(R.id.tutrel1);

        ttf = Typeface.createFromAsset(getAssets(), "kalinga.ttf");
        ttf1 = Typeface.createFromAsset(getAssets(), "PICOWA__.ttf");
        done.setTypeface(ttf);
        bottomUp = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bottom_down);
        ratePreferences = PreferenceManager.getDefaultSharedPreferences(this);
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Placeholder background until onResume applies the chosen collage picture.
        image.setBackgroundResource(R.drawable.waterfall2);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rel.setLayoutParams(params);
        rel.setBackgroundColor(0);

        // Hides the seek panel, then starts the cropper at once or, if an ad is ready, after the
        // ad closes; the crop result returns to onActivityResult.
        gallery_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                seek_layout.setVisibility(View.GONE);
                opacbool = true;
                bckbool = true;
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    CropImage.activity(null)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(Waterfall_Photo_Blender.this);
                }
                // The listener is attached on every tap after show() is called, which works
                // because the close callback arrives later on the main thread.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Load the next interstitial.
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(Waterfall_Photo_Blender.this);
                    }
                });
            }
        });

        backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Frame_Selection changes collage_id, and onResume applies it when this screen
                // returns.
                Intent intent = new Intent(Waterfall_Photo_Blender.this, Frame_Selection.class);
                startActivity(intent);
            }
        });

        adjust_btn_opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opacity and blur act on selectedImageView, so the panel only toggles once a
                // layer is selected.
                if (selectedImageView == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.selectim), Toast.LENGTH_LONG).show();
                } else {
                    if (opacbool) {
                        seek_layout.setVisibility(View.VISIBLE);
                        opacbool = false;
                        bckbool = true;
                    } else if (!opacbool) {
                        seek_layout.setVisibility(View.GONE);
                        opacbool = true;
                    }

                }

            }
        });

        opacity_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // After the first release of the thumb, the next touch on tutrel hides it and
                // shows tutrel1, and a touch on tutrel1 hides that too; returning true consumes
                // each touch.
                tutrel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        tutrel.setVisibility(View.GONE);
                        tutrel1.setVisibility(View.VISIBLE);
                        tutrel1.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                tutrel1.setVisibility(View.GONE);
                                return true;
                            }

                        });
                        return true;
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {

                // Inverted so dragging right makes the layer more see-through: progress 200 on the
                // max of 255 gives alpha 55.
                int opacity = opacity_seek.getMax() - progress;
                // Up to JELLY_BEAN the int setAlpha is used, and on later versions setImageAlpha;
                // both take 0 to 255 and act on the image, not the view's own alpha.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                    selectedImageView.setAlpha(opacity);
                } else {
                    selectedImageView.setImageAlpha(opacity);
                }


            }

        });

        // Kept in a field so addImage can detach it while resetting the range and attach it again
        // afterwards.
        sideblur_seek.setOnSeekBarChangeListener(sideblurSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tutrel.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        tutrel.setVisibility(View.GONE);
                        tutrel1.setVisibility(View.VISIBLE);
                        tutrel1.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                tutrel1.setVisibility(View.GONE);
                                return true;
                            }

                        });
                        return true;
                    }
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(
                    SeekBar seekBar, int progress, boolean fromUser) {

                // A progress of 0 is raised to 1 because the blur radius must be positive. sbr and
                // the content description record the radius actually used. The source is the plain
                // bitmap in the selected photo's own layout, not the picture that was added last.
                side_blur_bitmap = ((BitmapDrawable) ((ImageView) ((ViewGroup) selectedImageView.getParent()).getChildAt(0)).getDrawable()).getBitmap();
                if (progress == 0) {
                    selectedImageView.setImageBitmap(sideblur(side_blur_bitmap, 1));
                    selectedImageView.setContentDescription("1");
                    sbr = 1;
                } else {
                    selectedImageView.setImageBitmap(sideblur(side_blur_bitmap, progress));
                    selectedImageView.setContentDescription("" + progress);
                    sbr = progress;
                }
            }
        });

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation before anything is cleared.
                showDialog();
            }
        });

        // Delete Button
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the selected layer's RelativeLayout, removing both its hidden and its
                // visible image, and removes its drag listener. The empty layout itself stays in
                // rel1.
                if (selectedImageView != null) {
                    image_picked_gallery = false;
                    selectedImageView.setImageBitmap(null);
                    RelativeLayout parentLayout = (RelativeLayout) selectedImageView.getParent();
                    parentLayout.removeAllViews();
                    parentLayout.setOnTouchListener(null);
                    selectedImageView = null;
                    delete.setVisibility(View.INVISIBLE);
                    seek_layout.setVisibility(View.GONE);
                    opacbool = true;


                }

            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same ad gating as the gallery button: the save runs at once, or from
                // onAdClosed, before the next ad is requested.
                if (image_picked_gallery) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        save_mg();
                    }

                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            save_mg();
                            // Load the next interstitial.
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                } else {
                    Toast.makeText(Waterfall_Photo_Blender.this, "No image selected from gallery."
                            + "Please select an image!", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    //Function for creating a dialog to ask permission for clearing unsaved data
    private void showDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
        builder.setTitle("Clear All!")
                .setContent("Do you really want to start over? All unsaved" +
                        " work will be lost.", Gravity.LEFT)
                .setBtnConfirmText("Check!")
                .setBtnConfirmTextColor("#de413e")
                .setBtnCancelText("Cancel")
                .setBtnCancelTextColor("#de413e")
                .setCancelable(true)
                .setBtnConfirmText("Delete")
                .onConfirm(new SimpleDialog.BtnCallback() {
                    @Override
                    public void onClick(SimpleDialog dialog, SimpleDialog.BtnAction action) {
                        // Confirming removes every layer from rel1 and clears the image bitmap and
                        // the selection. The waterfall background resource on image is left in
                        // place.
                        image_picked_gallery = false;
                        seek_layout.setVisibility(View.GONE);
                        opacbool = true;
                        bckbool = true;
                        delete.setVisibility(View.INVISIBLE);
                        rel1.removeAllViews();
                        image.setImageBitmap(null);
                        rel.setBackgroundColor(0);
                        selectedImageView = null;
                        dialog.dismiss();

                    }
                })
                .setBtnCancelText("Cancel", false)
                .onCancel(new SimpleDialog.BtnCallback() {
                    @Override
                    public void onClick(SimpleDialog dialog, SimpleDialog.BtnAction action) {
                        dialog.dismiss();
                    }
                })
                .show();


    }

    ////////////////Code to Generate Image ////////////////////////
    public void save_mg() {
        // Resets the panel and toggle flags as the other handlers do before the capture.
        seek_layout.setVisibility(View.GONE);
        opacbool = true;
        bckbool = true;
        //Save image view content
        rel.setDrawingCacheEnabled(true);
        final_bitmap = Bitmap.createBitmap(rel.getDrawingCache());
        // Now free the memory
        rel.setDrawingCacheEnabled(false);


        // The capture is fitted to the screen bounds again by resizeBitmap before it is written.
        final_bitmap = resizeBitmap(final_bitmap);

        // The folder sits at the external storage root under MainActivity.FolderName; mkdirs has
        // no effect when the folder already exists.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "/" + MainActivity.FolderName);
        //create the folder if it does not exist
        folder.mkdirs();
        // The file name uses a random number from 0 to 9999. A name that an earlier save holds is
        // drawn again, so no saved collage is replaced.
        String photoname = "Image-" + new Random().nextInt(10000) + ".jpg";
        File file = new File(folder, photoname);
        while (file.exists()) {
            photoname = "Image-" + new Random().nextInt(10000) + ".jpg";
            file = new File(folder, photoname);
        }
        // A failed write is logged, and neither the toast nor the share screen below runs. compress
        // reports a failed write by returning false. The stream is closed either way.
        try (FileOutputStream fout = new FileOutputStream(file)) {
            if (!final_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout)) {
                throw new IOException("The JPEG could not be written");
            }
            fout.flush();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        Toast.makeText(getApplication(), "Image Saved", Toast.LENGTH_LONG).show();
        intent = new Intent(Waterfall_Photo_Blender.this, ImageShare_Activity.class);
        // The share screen gets the absolute file path under the key "uri" and this activity's
        // name under "activity".
        intent.putExtra("uri", file.getAbsolutePath());
        intent.putExtra("activity", "Waterfall_Photo_Blender");
        startActivity(intent);

    }

    ////////////////Image Pick from Gallery Code /////////////////////////////////

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Cancelled results and results without data are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (imageReturnedIntent != null) {
                switch (requestCode) {
                    case IMAGE_PICK:
                        // A photo picked through IMAGE_PICK is passed to the cropper, and its
                        // result comes back here under the crop request code.
                        CropImage.activity(imageReturnedIntent.getData())
                                .start(this);
                        break;
                    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                        CropImage.ActivityResult result = CropImage.getActivityResult(imageReturnedIntent);
                        if (resultCode == RESULT_OK) {
                            Uri resultUri = result.getUri();
                            try {
                                // The flag is set only after decoding succeeds, so done saves
                                // only a collage with a photo in it.
                                imageFromGallery(resultUri);
                                image_picked_gallery = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                            Exception error = result.getError();
                        }
                        break;
                }
            }
        }
    }

    /**
     * The same URI is decoded twice. bitmap1 is resized and shown, while side_blur_bitmap stays at
     * full size. Later re-blurring takes the photo's resized bitmap from its hidden inner view.
     */
    private void imageFromGallery(Uri resultUri) throws IOException {
        // getBitmap decodes the image at its full resolution, before any resizing.
        bitmap1 = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
        side_blur_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
        addImage(bitmap1);
        // When the stored "tut" value is 1, every button except opacity is disabled and the value
        // moves to 2. commit writes it synchronously, so this branch runs once.
        if (pref.getInt("tut", 0) == 1) {
            backs.setEnabled(false);
            gallery_btn.setEnabled(false);
            adjust_btn_opacity.setEnabled(true);
            reset_btn.setEnabled(false);
            delete.setEnabled(false);
            done.setEnabled(false);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("tut", 2);
            editor.commit();
        }
    }

    ////////////// ADD IMAGE ////////////
    public void addImage(Bitmap bitmap) {
        // Each layer is a RelativeLayout with two children in a fixed order: child 0 is the
        // hidden, unblurred resized photo, which the blur listener re-reads, and child 1 is the
        // visible blurred copy at alpha 125. Changing that order breaks the blur listener's cast.
        Bitmap resized_bitmap = resizeBitmap(bitmap);
        final RelativeLayout rl = new RelativeLayout(getApplicationContext());

        final ImageView imageView_inner = new ImageView(getApplicationContext());
        imageView_inner.setImageBitmap(resized_bitmap);

        imageView_inner.setVisibility(View.INVISIBLE);
        rl.addView(imageView_inner);


        final ImageView imageView = new ImageView(getApplicationContext());
        // Detach the listener while the seek bar range is reset for the new image
        sideblur_seek.setOnSeekBarChangeListener(null);
        int bitmap_width = resized_bitmap.getWidth();
        int bitmap_height = resized_bitmap.getHeight();
        // The blur limit is a third of the shorter side, and the start value is half of that. A
        // 1080x720 photo gets max 240 and progress and sbr 120. A square photo takes the last
        // branch, with the same result as the width branch.
        if (bitmap_height < bitmap_width) {
            sideblur_seek.setMax(bitmap_height / 3);
            sideblur_seek.setProgress(bitmap_height / 3 / 2);
            sbr = bitmap_height / 3 / 2;
        } else if (bitmap_width < bitmap_height) {
            sideblur_seek.setMax(bitmap_width / 3);
            sideblur_seek.setProgress(bitmap_width / 3 / 2);
            sbr = bitmap_width / 3 / 2;
        } else {
            sideblur_seek.setMax(bitmap_width / 3);
            sideblur_seek.setProgress(bitmap_width / 3 / 2);
            sbr = bitmap_width / 3 / 2;
        }
        // The visible copy starts with the midpoint blur that was just computed, and the content
        // description records that radius.
        imageView.setImageBitmap(sideblur(resized_bitmap, sbr));
        imageView.setContentDescription(sbr + "");
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setAlpha(125);
        } else {
            imageView.setImageAlpha(125);
        }

        rl.addView(imageView);

        imageView_inner.setVisibility(View.INVISIBLE);

        sideblur_seek.setOnSeekBarChangeListener(sideblurSeekBarChangeListener);
        // The touch listener sits on the layout, so both images in a layer move together.
        rl.setOnTouchListener(new MultiTouchListener());

        rel1.addView(rl);
    }

    ///////////// ADD IMAGE ENDS///////////////////

    Bitmap sideblur(Bitmap d, int blur) {
        // The output has the same size and config as the input. An opaque path is drawn, inset by
        // blur on every side and softened by a blur of that radius, which makes an alpha mask.
        // SRC_IN then keeps the photo's pixels only where that mask has alpha, so the edges fade.
        // For a 600x400 photo with blur 60, the solid area runs from (60,60) to (540,340). The
        // blur radius must be positive.
        Bitmap b = Bitmap.createBitmap(d.getWidth(), d.getHeight(), d.getConfig());
        Canvas c = new Canvas(b);
        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
        Path ourPath = new Path();
        ourPath.moveTo(blur, blur);
        ourPath.lineTo(c.getWidth() - blur, blur);
        ourPath.lineTo(c.getWidth() - blur, c.getHeight() - blur);
        ourPath.lineTo(blur, c.getHeight() - blur);
        ourPath.lineTo(blur, blur);
        ourPath.close();
        c.drawPath(ourPath, tempPaint);
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(d, 0, 0, tempPaint);
        return b;
    }

    Bitmap resizeBitmap(Bitmap bitmap) {
        // The available area is the screen size minus forcalrel's height; that height is 0 until
        // the layout has been measured.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float device_width = dm.widthPixels;
        float device_height = dm.heightPixels - forcalrel.getHeight();

        // Worked examples on a 1080x1720 area: 2000x1000 becomes 1080x540; 800x600 (ratio above
        // 0.75) becomes 1080x810; 500x1000 (height over width above 1.5) becomes 860x1720;
        // 700x1000 falls to the last branch and becomes 1080x1542.
        float bitmap_width = bitmap.getWidth();
        float bitmap_height = bitmap.getHeight();
        float width_h_ratio = bitmap_width / bitmap_height;
        float h_w_ratio = bitmap_height / bitmap_width;
        // An image wider than the screen is capped to the screen width first, keeping its aspect
        // ratio, and then to the available height if it is still too tall.
        if (bitmap_width > device_width) {
            bitmap_width = device_width;
            bitmap_height = bitmap_width * h_w_ratio;
            if (bitmap_height > device_height) {
                bitmap_height = device_height;
                bitmap_width = bitmap_height * width_h_ratio;
            }
        } else if (bitmap_height > device_height) {
            bitmap_height = device_height;
            bitmap_width = bitmap_height * width_h_ratio;
        } else if (width_h_ratio > 0.75f) {
            bitmap_height = device_width * h_w_ratio;
            bitmap_width = device_width;
        } else if (h_w_ratio > 1.5f) {
            bitmap_width = device_height * width_h_ratio;
            bitmap_height = device_height;
        } else {
            bitmap_width = device_width;
            bitmap_height = bitmap_width * h_w_ratio;
        }

        // The sizes are truncated to int. With filter set to false, scaling uses no bilinear
        // smoothing.
        return Bitmap.createScaledBitmap(bitmap, (int) bitmap_width, (int) bitmap_height, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return from Frame_Selection, so the background
        // always follows collage_id.
        image.setBackgroundResource(myImages[Frame_Selection.collage_id]);


        // Re-applies the full-size layout and transparent background set in onCreate.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rel.setLayoutParams(params);
        rel.setBackgroundColor(0);
    }


    @Override
    public void onBackPressed() {
        // Back keeps the default behavior and finishes the screen without saving.
        super.onBackPressed();

    }
}
