/*
 * Shows three tabbed pages in a ViewPager: albums, the user's song lists and all files, with the
 * fragment's toolbar set as the activity's action bar. A static field keeps the selected tab
 * across view rebuilds. onPause saves it and onViewCreated restores it. The fragment is registered
 * on the default EventBus from onCreateView until onDestroyView. canBack lets the host ask the
 * file page to handle a back press first.
 */
package com.daldalix.musicplayer.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.main.fragment.AlbumFragment;
import com.daldalix.musicplayer.main.fragment.FileFragment;
import com.daldalix.musicplayer.main.fragment.MySongFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {

    @BindView(R.id.viewpager)
    ViewPager                   viewPager;
    @BindView(R.id.tabs)
    TabLayout                   tabs;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private View view;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Keeps pages and titles in two parallel lists; addFragment appends to both, so index i of
     * each list always belongs to the same page.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<String>   mFragmentTitles = new ArrayList<>();
        private final List<Fragment> mFragments      = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than a new one, so canBack can inspect the same
            // object the pager shows.
            return mFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(new AlbumFragment(), "专辑");
        adapter.addFragment(new MySongFragment(), "我的歌单");
        adapter.addFragment(new FileFragment(), "全部文件");
        viewPager.setAdapter(adapter);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        ButterKnife.bind(this, view);

        // The cast throws ClassCastException unless the host activity is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupViewPager(viewPager);
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current one
        // stays loaded.
        viewPager.setOffscreenPageLimit(0);
        tabs.setupWithViewPager(viewPager);

        // Unregistered in onDestroyView, so a second onCreateView can register again.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so a recreated view can register again without
        // EventBus throwing for a duplicate subscriber.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so every MainFragment instance shares it. It starts at 0, the albums tab, and
     * otherwise holds the tab that was showing at the last onPause.
     */
    static int current;
    @Override
    public void onPause() {
        super.onPause();
        current = viewPager.getCurrentItem();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MainFragment msg) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set the adapter, so the saved index names a page that
        // exists.
        viewPager.setCurrentItem(current);
    }

    /**
     * Returns true only when the visible page is the file page and its onBack returns true. Any
     * other page gives false, so the caller handles the back press itself.
     */
    public boolean canBack() {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        Fragment item = adapter.getItem(viewPager.getCurrentItem());
        return item instanceof FileFragment && ((FileFragment) item).onBack();
    }
}
