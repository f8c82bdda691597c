/*
 * Tests SelectActivity, the picker that sets what a slot shows. open starts the activity with the
 * slot name in the "view" extra. cells flattens the grid under R.id.rv, two items per row, into
 * grid order. The test checks that there are six choices and that the slot's current choice is
 * marked. It then checks that tapping another choice stores it through SettingsStore and finishes
 * the screen, and that reopening marks the new one.
 */
package com.example.hanwenmao.flashlight1010.clean.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blue.froty.flashlight.R;
import com.example.hanwenmao.flashlight1010.utils.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {

    /** The item views in grid order. */
    private static List<View> cells(SelectActivity activity) {
        List<View> cells = new ArrayList<>();
        // The first child of rv holds the rows; each row must have exactly two items, so six
        // choices fill three rows.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rv)).getChildAt(0);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            assertEquals(2, row.getChildCount());
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(row.getChildAt(c));
            }
        }
        return cells;
    }

    private static SelectActivity open(String slot) {
        return Robolectric.buildActivity(SelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectActivity.class).putExtra("view", slot)).setup().get();
    }

    @Test
    public void listsSixChoicesMarksTheCurrentOneAndKeepsTheTappedOne() {
        SelectActivity activity = open("boost");
        List<View> cells = cells(activity);
        assertEquals(6, cells.size());
        // Index 3 is "Boost", and it is the choice marked for the "boost" slot on first open.
        assertEquals("Boost", ((TextView) cells.get(3).findViewById(R.id.tv_select_name)).getText().toString());
        assertTrue(((RadioButton) cells.get(3).findViewById(R.id.rb_select)).isChecked());
        assertFalse(((RadioButton) cells.get(5).findViewById(R.id.rb_select)).isChecked());

        cells.get(5).performClick();

        // Tapping index 5 stores "battery" as the boost slot's item.
        assertEquals("battery", SettingsStore.getSlotItem(activity, "boost"));
        assertTrue(activity.isFinishing());
        SelectActivity again = open("boost");
        // A fresh activity reads the stored choice back, so the mark moves from index 3 to index
        // 5.
        assertTrue(((RadioButton) cells(again).get(5).findViewById(R.id.rb_select)).isChecked());
        assertFalse(((RadioButton) cells(again).get(3).findViewById(R.id.rb_select)).isChecked());
    }
}
