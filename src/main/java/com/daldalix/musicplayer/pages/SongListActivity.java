/*
 * Hosts SongListFragment in a FrameLayout built in code, passing it the path given to go(). The
 * fragment is added only on a fresh start, because after recreation the fragment manager restores
 * it.
 */
package com.daldalix.musicplayer.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.main.SongListFragment;

/**
 * Shows SongListFragment for one folder, cue or ISO of the device.
 */
public class SongListActivity extends AppCompatActivity {

    /**
     * The path travels as the "path" extra, which onCreate reads back.
     */
    public static void go(Context context, String path) {
        Intent intent = new Intent(context, SongListActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        setContentView(container);
        // Skipping the transaction on restore keeps a second fragment from being stacked on the
        // restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SongListFragment.newFragment(getIntent().getStringExtra("path")))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button only finishes this activity and does not navigate to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
