/*
 * Checks that the home screen's two buttons start the editor and the saved-collage list, and that
 * "tut" is written as 1 only when the key is absent.
 */
package com.braratro.waterfallcollage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends CollageTestSupport {

    @Test
    public void homeButtonsOpenTheEditorAndTheSavedCollages() {
        MainActivity home = home();
        home.findViewById(R.id.start).performClick();
        // Reading this start removes it from the queue, so next() below finds the list's start.
        assertEquals(Waterfall_Photo_Blender.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.my_creations).performClick();
        next(home, MyCreationsActivity.class);
    }

    @Test
    public void onlyTheFirstStartArmsTheTutorial() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        pref.edit().clear().commit();
        home();
        assertEquals(1, pref.getInt("tut", 0));
        // A later start finds the key already there and leaves 2 in place.
        pref.edit().putInt("tut", 2).commit();
        home();
        assertEquals(2, pref.getInt("tut", 0));
    }
}
