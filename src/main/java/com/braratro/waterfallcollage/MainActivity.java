package com.braratro.waterfallcollage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class MainActivity extends Activity {

    // The folder under external storage where collages are saved and listed.
    static String FolderName = "Waterfall Collage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On the first start "tut" is set to 1, so the first image added runs the tutorial once.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Only a missing key is written. This keeps a later value, such as 2 once the tutorial has
        // run, from being set back to 1.
        if (!pref.contains("tut")) {
            // commit writes before returning, so the editor opened next reads 1.
            pref.edit().putInt("tut", 1).commit();
        }

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Waterfall_Photo_Blender.class));
            }
        });

        findViewById(R.id.my_creations).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreationsActivity.class));
            }
        });
    }
}
