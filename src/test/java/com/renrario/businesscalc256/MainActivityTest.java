package com.renrario.businesscalc256;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDefaultValueIntroAndClockTitle() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("0", ((TextView) activity.findViewById(R.id.txtDisplay)).getText().toString());
        String extras = ((TextView) activity.findViewById(R.id.txtExtras)).getText().toString();
        assertTrue(extras, extras.contains("version 1.1"));
        assertTrue(activity.getTitle().toString(), activity.getTitle().toString().startsWith("256 BC /on "));
    }
}
