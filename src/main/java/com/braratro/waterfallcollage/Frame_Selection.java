package com.braratro.waterfallcollage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

public class Frame_Selection extends Activity {

    // Index into the editor's myImages: 0 until a frame is chosen.
    static int collage_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_selection);
        GridLayout grid = findViewById(R.id.frames);
        // Three columns fill the screen width, and each cell is 2:3, so a 720 px screen gives
        // 240x360 cells.
        int size = getResources().getDisplayMetrics().widthPixels / 3;

        // The frames are waterfall1 to waterfall30, the order of the editor's myImages.
        for (int n = 0; n < 30; n++) {
            // A copy is fixed for each frame, because the listener must not see n after the loop
            // has moved on.
            final int id = n;
            ImageView frame = new ImageView(this);
            frame.setImageResource(getResources().getIdentifier("waterfall" + (n + 1), "drawable", getPackageName()));
            frame.setScaleType(ImageView.ScaleType.FIT_XY);
            frame.setPadding(4, 4, 4, 4);
            // Choosing a frame returns to the editor, whose onResume shows it.
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor reads this static after finish, so frame n + 1 maps to index n.
                    collage_id = id;
                    finish();
                }
            });
            grid.addView(frame, size, size * 3 / 2);
        }
    }
}
