package com.lanneria.android.client.util;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The conference list puts the next-event row before the conferences: positions run through the
 * parts in order and a change in any part refreshes the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MergeAdapterTest {

    @Test
    public void positionsRunThroughThePartsInOrder() {
        ArrayAdapter<String> head = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("next")));
        ArrayAdapter<String> list = new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
        MergeAdapter merged = new MergeAdapter(head, list);
        final int[] changes = {0};
        merged.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });

        assertEquals(3, merged.getCount());
        assertEquals("next", merged.getItem(0));
        assertEquals("a", merged.getItem(1));
        assertEquals("b", merged.getItem(2));
        assertEquals(2, merged.getViewTypeCount());
        assertEquals(0, merged.getItemViewType(0));
        assertEquals(1, merged.getItemViewType(2));

        list.add("c");
        head.notifyDataSetInvalidated();
        assertEquals(2, changes[0]);
        assertEquals("c", merged.getItem(3));
    }
}
