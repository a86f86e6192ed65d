/*
 * Lists one remote directory, whose path comes from the arguments as a String or from an
 * AlbumModel. While a progress HUD shows, it posts a file-list command on EventBus and repeats it
 * every 6 seconds. A FileBase, IsoFile or CueFile reply replaces the listing and dismisses the
 * HUD, which ends the repeats. Tapping a row either changes dir and requests a new listing, or
 * posts a play command. The fragment is registered on EventBus from onCreate to onDestroy.
 */
package com.daldalix.musicplayer.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.daldalix.musicplayer.R;
import com.daldalix.musicplayer.model.AlbumModel;
import com.daldalix.musicplayer.model.CueFile;
import com.daldalix.musicplayer.model.FileBase;
import com.daldalix.musicplayer.model.IsoFile;
import com.daldalix.musicplayer.socket.cmd.ControlCmd;
import com.daldalix.musicplayer.socket.cmd.WebControlCmd;
import com.daldalix.musicplayer.utils.ViewUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Shows the folders / files of a directory in a list view
public class SongListFragment extends Fragment {
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	/**
	 * Null until the first reply arrives, which getItemCount turns into an empty list; each reply
	 * replaces it.
	 */
	FileBase fileRoot;
	@BindView(R.id.listview)
	RecyclerView recyclerView;
	/**
	 * Current directory. play changes it when the user navigates, so the retry handler always asks
	 * for the latest one.
	 */
	private String dir;

	private SVProgressHUD mProgressHUD;
	private AlbumModel albumModel;

	/**
	 * The argument must be an AlbumModel or a String; any other Serializable makes the cast in
	 * onCreate throw ClassCastException.
	 */
	public static Fragment newFragment(Serializable dir) {
		SongListFragment fragment = new SongListFragment();

		Bundle args = new Bundle();
		args.putSerializable("model", dir);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mProgressHUD = new SVProgressHUD(getContext());
		Serializable model = getArguments().getSerializable("model");
		if (model instanceof AlbumModel) {
			albumModel = (AlbumModel) model;
			dir = albumModel.dir();
		} else {
			dir = ((String) model);
		}
	}

	// Re-requests the file list every 6 seconds while the progress HUD is still showing
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Reschedules only while the HUD is visible, so any reply handler or onDestroy that
			// dismisses it ends the 6000 ms loop at its next tick.
			if (mProgressHUD != null && mProgressHUD.isShowing()) {
				EventBus.getDefault().post(WebControlCmd.fileCmd(dir));
				handler.sendEmptyMessageDelayed(0, 6000);
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {

		View layout = ViewUtils.inflate(inflater, container, R.layout.fragment_songlist);
		ButterKnife.bind(this, layout);

		AppCompatActivity activity = (AppCompatActivity) getActivity();
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

		recyclerView.setAdapter(new RecyclerView.Adapter<VH>() {
			@Override
			public VH onCreateViewHolder(ViewGroup parent, int viewType) {
				return new VH(ViewUtils.inflate(parent, R.layout.song_item_list_layout));
			}

			@Override
			public void onBindViewHolder(VH holder, int position) {
				holder.number.setVisibility(View.VISIBLE);
				// Row numbers are 1-based: position 0 shows "1".
				holder.number.setText(String.valueOf(position + 1));
				// Each entry is a list of strings: index 0 is the name and index 1 the type. For
				// cue or iso ranges, indexes 2 and 3 are the start and end.
				holder.setFile(fileRoot.getVal().get(position));
			}

			@Override
			public int getItemCount() {
				if (fileRoot == null || fileRoot.getVal() == null) return 0;
				return fileRoot.getVal().size();
			}
		});

		// Shows the HUD before the first request, so the handler's isShowing check keeps retrying
		// until a reply dismisses it.
		mProgressHUD.showWithStatus("");
		EventBus.getDefault().post(WebControlCmd.fileCmd(dir));
		handler.sendEmptyMessageDelayed(0, 6000);
		return layout;
	}

	public class VH extends RecyclerView.ViewHolder {
		@BindView(R.id.number)
		TextView number;
		@BindView(R.id.song_title)
		TextView folder_title;
		@BindView(R.id.song_artist)
		TextView song_artist;
		@BindView(R.id.albumArt)
		ImageView album_art;

		public VH(final View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// The artist line stays hidden because rows here show only a name.
			song_artist.setVisibility(View.GONE);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the file field at click time, so a recycled holder plays whatever
					// entry setFile gave it last.
					play(file);
				}
			});
		}

		/**
		 * Null stands for the ".." parent row, which setFile and play both check for before
		 * reading any index.
		 */
		List<String> file;

		private boolean isCueOrIso() {
			return file.get(1).equals("item");
		}

		private boolean isWav() {
			return file.get(1).equalsIgnoreCase("wav");
		}

		private boolean isIso() {
			return file.get(1).equalsIgnoreCase("iso");
		}

		private boolean isCue() {
			return file.get(1).equalsIgnoreCase("cue");
		}

		private boolean isDir() {
			return file.get(1).equalsIgnoreCase("dir");
		}

		private boolean isCueRoot() {
			return fileRoot.getDirname().endsWith("cue");
		}

		private boolean isIsoRoot() {
			return fileRoot.getDirname().endsWith("iso");
		}

		private String fileName() {
			return file.get(0);
		}

		private String start() {
			return file.get(2);
		}

		private String end() {
			return file.get(3);
		}

		public void setFile(List<String> file) {
			this.file = file;

			folder_title.setText(file == null ? ".." : fileName());
			// The null check has to come first, since isDir and the other type checks call
			// file.get(1) and would throw on null. The type checks ignore case, so "DIR" and "dir"
			// both get the folder icon.
			if (file == null) {
				album_art.setImageResource(R.drawable.ic_folder_parent_dark);
			} else if (isDir()) {
				album_art.setImageResource(R.drawable.ic_folder_open_black_24dp);
			} else if (isIso()) {
				album_art.setImageResource(R.drawable.iso);
			} else if (isCue()) {
				album_art.setImageResource(R.drawable.cue);
			} else {
				album_art.setImageResource(R.drawable.ic_file_music_dark);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing the HUD makes the pending handler message stop rescheduling when it next
		// fires.
		mProgressHUD.dismissImmediately();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFileEvent(FileBase fileBase) {
		// Any of the three reply types replaces the whole listing, redraws the list and dismisses
		// the HUD, which stops the retry loop.
		this.fileRoot = fileBase;
		recyclerView.getAdapter().notifyDataSetChanged();
		mProgressHUD.dismissImmediately();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onISOEvent(IsoFile fileBase) {
		this.fileRoot = fileBase;
		recyclerView.getAdapter().notifyDataSetChanged();
		mProgressHUD.dismissImmediately();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCueEvent(CueFile fileBase) {
		this.fileRoot = fileBase;
		recyclerView.getAdapter().notifyDataSetChanged();
		mProgressHUD.dismissImmediately();
	}

	/**
	 * The ".." row lists the parent folder and a folder row lists that folder, in place. Else the
	 * parent directory's name picks the command: names ending in cue or iso play the range
	 * file.get(2) to file.get(3), and anything else plays the file by its joined path.
	 */
	public void play(List<String> file) {
		ControlCmd cmd;
		// The null test short-circuits first, so the ".." row never reaches file.get(1).
		if (file == null || file.get(1).equalsIgnoreCase("dir")) {
			// With dirname "/music/a", the ".." row gives "/music" and folder "b" gives
			// "/music/a/b". At "/", getParent returns null, so dir becomes null.
			dir = file == null ? new File(fileRoot.getDirname()).getParent() : fileRoot.getDirname() + File.separator + file.get(0);
			EventBus.getDefault().post(WebControlCmd.fileCmd(dir));
			return;
		}
		// endsWith is case-sensitive. With dirname "/m/a" and file "s.flac", this posts
		// playSong("/m/a/s.flac"). "/m/x.cue" goes to playCue and "/m/d.iso" to playISO, but
		// "/m/X.CUE" goes to playSong.
		if (!fileRoot.getDirname().endsWith("cue") && !fileRoot.getDirname().endsWith("iso")) {
			cmd = ControlCmd.playSong(fileRoot.getDirname() + File.separator + file.get(0));
		} else {
			String start = file.get(2);
			String end = file.get(3);
			if (fileRoot.getDirname().endsWith("cue")) {
				cmd = ControlCmd.playCue(fileRoot.getDirname(), start, end);
			} else {
				cmd = ControlCmd.playISO(fileRoot.getDirname(), start, end);
			}
		}

		EventBus.getDefault().post(cmd);
	}
}
