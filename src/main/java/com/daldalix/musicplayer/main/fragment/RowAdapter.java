/*
 * Base adapter for the app's icon, title and subtitle lists: it inflates each row, finds its three
 * views once and turns taps and long presses into onRowClick and onRowLongClick with the row's
 * current adapter position. Subclasses supply binding, item count and tap handling; long presses
 * do nothing unless overridden.
 */
package com.daldalix.musicplayer.main.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.utils.ViewUtils;

/**
 * Rows of song_item_list_layout (icon, title, subtitle) for the lists of the tabs and pages.
 */
public abstract class RowAdapter extends RecyclerView.Adapter<RowAdapter.Row> {

    /**
     * Holds the three views so binding needs no view lookups.
     */
    public static class Row extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;

        Row(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.albumArt);
            title = (TextView) itemView.findViewById(R.id.song_title);
            subtitle = (TextView) itemView.findViewById(R.id.song_artist);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        final Row row = new Row(ViewUtils.inflate(parent, R.layout.song_item_list_layout));
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it reflects inserts or removals made
                // after the row was created.
                onRowClick(row.getAdapterPosition());
            }
        });
        row.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onRowLongClick(row.getAdapterPosition());
            }
        });
        return row;
    }

    public abstract void onRowClick(int position);

    public boolean onRowLongClick(int position) {
        // false leaves the long press unconsumed.
        return false;
    }
}
