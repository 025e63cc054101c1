/*
 * Shows a saved collage image and lets the user share it, delete it, or go back home. onCreate
 * reads the image path and the caller name from the launching intent, loads the image with Glide
 * and routes every button tap to onClick. Share taps build ACTION_SEND intents through shareImage
 * or shareCompat, and each tap also plays a short Tada animation on the pressed view. Home and
 * delete act only once their animation ends: home reopens MainActivity, and delete asks for
 * confirmation in showDialog before delete_image removes the file.
 */
package com.braratro.waterfallcollage;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brouding.simpledialog.SimpleDialog;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

@SuppressWarnings("ALL")
public class ImageShare_Activity extends Activity implements View.OnClickListener {

    /**
     * FileProvider.getUriForFile only builds a content URI when this authority matches a provider
     * declared for the app; otherwise the call throws.
     */
    private static final String SHARED_PROVIDER_AUTHORITY = "com.braratro.waterfall.photocollage.overlay.imageblender.myfileprovider";
    private Bitmap mbitmap;
    /**
     * Filesystem path from the "uri" extra, set once in onCreate; both the share methods and the
     * delete path depend on it.
     */
    private String imagePath;
    private ImageView imageView;

    private LinearLayout facebook, whatsapp, twitter;
    private ImageView homebtn_img, deletebtn_img;
    /**
     * Prefix for the text sent with every share; getPackageName() is appended to it to form the
     * app's listing address.
     */
    private String URLshare = "https://play.google.com/store/apps/details?id=";
    private LinearLayout more;
    /**
     * Name of the screen that launched this one, from the "activity" extra; it decides whether
     * deleting is offered.
     */
    private String isCreation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.setwallpaper);

        // The listener shows the ad view only after an ad has actually loaded.
        final AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        imageView = findViewById(R.id.savedImg);
        facebook = findViewById(R.id.facebookLayout);
        whatsapp = findViewById(R.id.whtsappLayout);
        twitter = findViewById(R.id.twitterLayout);
        more = findViewById(R.id.moreLayout);
        homebtn_img = findViewById(R.id.homebtn_img);
        deletebtn_img = findViewById(R.id.del);

        facebook.setOnClickListener(this);
        whatsapp.setOnClickListener(this);
        twitter.setOnClickListener(this);
        more.setOnClickListener(this);
        homebtn_img.setOnClickListener(this);
        deletebtn_img.setOnClickListener(this);

        // Both extras must be present: getExtras() and isCreation are dereferenced with no null
        // check, so starting this screen without them throws.
        imagePath = getIntent().getExtras().getString("uri");
        isCreation = getIntent().getExtras().getString("activity");

        // Images opened from the creations list can be deleted, so only that caller shows the
        // delete button; for any other caller value its visibility is left as the layout set it.
        if (isCreation.equals("Waterfall_Photo_Blender"))
            deletebtn_img.setVisibility(View.GONE);
        else if (isCreation.equals("MyCreationsActivity"))
            deletebtn_img.setVisibility(View.VISIBLE);
        Log.e("imagePath", "" + imagePath);
        Glide.with(getApplicationContext()).load(imagePath).into(imageView);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // For each share target the share intent starts first and the Tada animation plays on
            // the tapped view at the same time, so sharing is never delayed by the animation.
            case R.id.whtsappLayout:
                shareImage("com.whatsapp");
                YoYo.with(Techniques.Tada).duration(200).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator()).playOn(whatsapp);
                break;

            case R.id.facebookLayout:
                shareImage("com.facebook.katana");
                YoYo.with(Techniques.Tada).duration(200).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator()).playOn(facebook);
                break;

            case R.id.twitterLayout:
                shareImage("com.twitter.android");
                YoYo.with(Techniques.Tada).duration(200).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator()).playOn(twitter);
                break;

            case R.id.moreLayout:
                shareCompat();
                YoYo.with(Techniques.Tada).duration(200).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator()).playOn(more);
                break;

            // Navigation waits for onAnimationEnd, so the 200 ms Tada finishes before MainActivity
            // opens; CLEAR_TOP removes the screens stacked above an existing MainActivity, and
            // finish() also closes this one.
            case R.id.homebtn_img:
                YoYo.with(Techniques.Tada).duration(200).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        Intent intent = new Intent(ImageShare_Activity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(homebtn_img);

                break;

            // The confirmation dialog likewise appears only after the 200 ms animation ends, and
            // the file is not touched until the user confirms.
            case R.id.del:
                YoYo.with(Techniques.Tada).duration(200).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                        .interpolate(new AccelerateDecelerateInterpolator()).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                        showDialog();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(deletebtn_img);
                break;

        }
    }

    private void shareImage(String packageName) {

        File file = new File(imagePath);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, URLshare + getPackageName());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
        intent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? FileProvider.getUriForFile(this, SHARED_PROVIDER_AUTHORITY, file) : Uri.parse("file://" + imagePath));
        intent.setType("image/*");
        // setPackage limits matching to the given app, so the chooser holds at most that app's
        // share targets.
        intent.setPackage(packageName);
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(Intent.createChooser(intent, "Choose Your choice"));
        else
            Toast.makeText(getApplicationContext(), "Not Installed", Toast.LENGTH_SHORT).show();
    }

    /**
     * General share across all installed apps, with two branches that differ by API level.
     */
    public void shareCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // new File(imagePath) must sit under a path the provider exposes, otherwise
            // getUriForFile throws.
            Uri screenShot_uri = FileProvider.getUriForFile(this,
                    SHARED_PROVIDER_AUTHORITY, new File(imagePath));
            Intent intent = ShareCompat.IntentBuilder.from(this)
                    .setType("image/*")
                    .setText(URLshare + getPackageName())
                    .addStream(screenShot_uri)
                    .createChooserIntent();
            // setFlags replaces any flags already on the chooser intent with just the read grant,
            // so the receiving app can open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, URLshare + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
            shareIntent.setType("image/*");
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(shareIntent, "Choose Your choice"));
            }
        }
    }


    /**
     * Does nothing unless the file exists and delete() returns true; on failure the user stays on
     * this screen with no feedback.
     */
    public void delete_image(String imagePath) {

        File imgFile = new File(imagePath);
        if (imgFile.exists()) {

            if (imgFile.delete()) {
                // The media scan broadcast for the deleted path lets the media store drop its
                // entry, so gallery listings stop showing the image.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
                // Reopens the creations list with CLEAR_TOP and finishes this screen, so Back does
                // not return to a deleted image.
                Intent intent = new Intent(this, MyCreationsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Tapping outside closes the dialog because it is cancelable; confirming calls delete_image
     * with the current imagePath field.
     */
    private void showDialog() {

        new SimpleDialog.Builder(this)
                .setTitle("Alert !")
                .setContent("Do you want to delete this image?", Gravity.LEFT)
                .setBtnConfirmText("Check!")
                .setBtnConfirmTextColor("#de413e")
                .setBtnCancelText("Cancel")
                .setBtnCancelTextColor("#de413e")
                .setCancelable(true)
                .setBtnConfirmText("Delete").onConfirm(new SimpleDialog.BtnCallback() {
            @Override
            public void onClick(SimpleDialog dialog, SimpleDialog.BtnAction which) {

                delete_image(imagePath);
            }
        })
                .setBtnCancelText("Cancel", false)
                .onCancel(new SimpleDialog.BtnCallback() {
                    @Override
                    public void onClick(SimpleDialog dialog, SimpleDialog.BtnAction which) {

                        dialog.dismiss();
                    }
                }).show();
    }

    private void shareFacebookIntent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
        intent.setType("image/jpeg");
        startActivity(Intent.createChooser(intent, "Choose choice"));

    }
}
