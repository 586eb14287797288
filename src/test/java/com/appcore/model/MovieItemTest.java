/*
 * Round-trips a MovieItem through a Parcel and compares every declared String field by reflection.
 * A field left out of writeToParcel or CREATOR therefore fails, with the field's name as the
 * message.
 */
package com.appcore.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieItemTest {

    @Test
    public void everyFieldSurvivesAParcel() throws Exception {
        MovieItem item = new MovieItem();
        item.setSeasonSid("s1");
        // sid is skipped so the value set through setSeasonSid stays, and getSid can check it
        // after the round trip.
        for (Field f : MovieItem.class.getDeclaredFields()) {
            if (f.getType() == String.class && !f.getName().equals("sid")) {
                f.setAccessible(true);
                f.set(item, "v-" + f.getName());
            }
        }
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Reading must start where writing began.
        parcel.setDataPosition(0);
        MovieItem copy = MovieItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("s1", copy.getSid());
        for (Field f : MovieItem.class.getDeclaredFields()) {
            if (f.getType() == String.class) {
                f.setAccessible(true);
                assertEquals(f.getName(), f.get(item), f.get(copy));
            }
        }
    }
}
