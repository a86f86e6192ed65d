package com.daldalix.musicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Hosts one fragment whose class name and arguments arrive in the launching intent; build that
 * intent with start().
 */
public class FragmentActivity1 extends FragmentActivity {
	protected static final String KEY_FRAGMENT_CLASS = "KEY_FRAGMENT_CLASS";
	protected static final String KEY_FRAGMENT_ARGS = "KEY_FRAGMENT_ARGS";
	private Fragment mFragment;
	/**
	 * Static so the static changeFragment helpers can reach it; it points at the manager of the
	 * instance that was created or resumed last, and is cleared when that instance is destroyed.
	 */
	public static FragmentManager fm;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_1);
        fm = getSupportFragmentManager();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String fragmentClassName;
		// A launch without extras makes bundle null and this throws before the try block.
		Bundle bundle = getIntent().getExtras();
		fragmentClassName = bundle.getString(KEY_FRAGMENT_CLASS);
		try {

			// The class needs a public no-argument constructor; any failure is only printed, which
			// leaves an empty screen.
			mFragment = (Fragment) Class.forName(fragmentClassName).newInstance();
			Bundle argsBundle = bundle.getBundle(KEY_FRAGMENT_ARGS);
			mFragment.setArguments(argsBundle);
			initFragment(mFragment);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		fm = getSupportFragmentManager();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fm == getSupportFragmentManager()) fm = null;
	}

	public static void start(Activity context, Class<?> clzss, Bundle args) {
		Intent intent = new Intent(context, FragmentActivity1.class);
		// The binary name, which Class.forName in onCreate takes, also for nested classes.
		intent.putExtra(KEY_FRAGMENT_CLASS, clzss.getName());
		intent.putExtra(KEY_FRAGMENT_ARGS, args);
		context.startActivity(intent);
	}
	public static void changeFragment(Fragment fragment) {
		changeFragment(fragment,false);
	}
	public static void initFragment(Fragment fragment) {
		changeFragment(fragment,true);
	}
	/**
	 * The first fragment is not put on the back stack, so Back finishes the activity instead of
	 * showing a blank container.
	 */
	private static void changeFragment(Fragment fragment,boolean init) {
		// Throws if called before any FragmentActivity1 has run onCreate, or once the instance it
		// points at is destroyed, because fm is then null.
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.simple_fragment,fragment);
		if (!init) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
