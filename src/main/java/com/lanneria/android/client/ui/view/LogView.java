/*
 * Displays log messages in a list as they are reported through Debug. It is built only in code,
 * with a filter and optional saved state. The constructor restores earlier lines from the bundle
 * and registers itself as a listener. onLog posts each accepted message to the handler's thread,
 * and saveState writes the current lines back under the same key.
 */
package com.lanneria.android.client.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.util.BaseListAdapter;
import com.lanneria.android.client.util.Debug;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class LogView extends FrameLayout implements Debug.LogListener {

    /**
     * Bound to the looper of the thread that runs the constructor; onLog uses it so adapter
     * changes happen there, whatever thread logs.
     */
    private final Handler handler = new Handler();
    private final LogAdapter adapter = new LogAdapter();
    private final Filter filter;

    public LogView(final Context context, final Filter filter, final Bundle savedInstanceState) {
        super(context);

        this.filter = filter;

        LayoutInflater.from(context).inflate(R.layout.view_log, this);
        ((ListView) findViewById(R.id.listLog)).setAdapter(adapter);

        // Copied into a new list, so lines added later do not change the list held by the bundle.
        if (savedInstanceState != null && savedInstanceState.containsKey(TAG)) {
            adapter.setItems(new ArrayList<>(savedInstanceState.getStringArrayList(TAG)));
        }

        Debug.addLogListener(this);
    }

    @Override
    public void onLog(final Class clazz, final String message) {
        // The filter runs on the logging thread; only the add and the refresh are posted.
        if (filter.accept(clazz, message)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.getItems().add(message);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void saveState(final Bundle bundle) {
        bundle.putStringArrayList(TAG, new ArrayList<>(adapter.getItems()));
    }

    public interface Filter {
        boolean accept(Class clazz, String message);
    }

    private class LogAdapter extends BaseListAdapter<String> {

        @Override
        protected View createView(final View parent, final int position) {
            TextView textView = new TextView(LogView.this.getContext());
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            return textView;
        }

        @Override
        protected void updateView(final String item, final View convertView) {
            ((TextView) convertView).setText(item);
        }
    }

    private static final String TAG = "log_view_list";
}
