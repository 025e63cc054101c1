/*
 * Lists the saved collages in the app's folder as a grid of square thumbnails, each loaded by
 * Glide from its file. Tapping a thumbnail opens the share screen with the file's absolute path as
 * "uri" and "MyCreationsActivity" as "activity".
 */
package com.braratro.waterfallcollage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Arrays;

public class MyCreationsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_creations);
        GridLayout grid = findViewById(R.id.creations);
        // Each cell is a third of the screen width on both sides, by integer division: a
        // 1080-pixel-wide screen gives 360 by 360.
        int size = getResources().getDisplayMetrics().widthPixels / 3;

        // The saved collages are read once here; a delete returns with CLEAR_TOP, which
        // recreates this screen. A missing folder lists nothing.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "/" + MainActivity.FolderName);
        // listFiles gives null when the path is not a readable directory, so the empty array below
        // then lists nothing.
        File[] images = folder.listFiles();
        if (images == null) {
            images = new File[0];
        }
        // Files compare by pathname as strings, so Image-10.jpg lists before Image-2.jpg.
        Arrays.sort(images);

        for (final File file : images) {
            ImageView thumbnail = new ImageView(this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setPadding(4, 4, 4, 4);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyCreationsActivity.this, ImageShare_Activity.class);
                    intent.putExtra("uri", file.getAbsolutePath());
                    intent.putExtra("activity", "MyCreationsActivity");
                    startActivity(intent);
                }
            });
            grid.addView(thumbnail, size, size);
            // The thumbnail is already in the grid when Glide fills it, and the request uses the
            // application context rather than this screen.
            Glide.with(getApplicationContext()).load(file.getAbsolutePath()).into(thumbnail);
        }
    }
}
