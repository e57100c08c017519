/*
 * Lists the choices of one poll; clicking a row flips that choice's selection and reports the
 * choice to the poll. Each Choice builds its own row view, so convertView is never reused.
 * unsetPoll destroys those views and empties the list. Clicks need a poll to be set, because
 * onItemClick calls poll.onChecked.
 */
package com.lanneria.android.client.ui.fragment.video.polls;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanneria.android.client.controller.session.polls.Choice;
import com.lanneria.android.client.controller.session.polls.Poll;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class to display a poll passed items via {@link #setPoll}
 */
public class PollAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Poll poll;
    private List<Choice> choices = new ArrayList<>();

    public void setPoll(Poll poll) {
        this.poll = poll;
        choices = poll.getChoices();
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no poll is set.
     */
    public void unsetPoll() {
        if (poll != null) {
            for (Choice choice : poll.getChoices()) {
                choice.destroyView();
            }
            choices = new ArrayList<>();
            poll = null;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Choice getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the choices change.
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).createView(parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Choice choice = choices.get(position);
        choice.setSelected(!choice.isSelected());
        poll.onChecked(choice);
    }


}
