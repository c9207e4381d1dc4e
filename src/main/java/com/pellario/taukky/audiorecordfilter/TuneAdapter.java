/*
 * Lists nine bundled sound clips, each with a picture and a title taken from parallel arrays at
 * the same index. A row's play button starts the clip with a new MediaPlayer, hides itself and
 * links a bar-graph visualizer to the player until completion brings the button back. A row's use
 * button runs a background task that copies the raw clip to external storage. On success that task
 * records the file's path in Taukyrecorder.final_sound_path and updates static views on
 * TaukyRecord.
 */
package com.pellario.taukky.audiorecordfilter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellario.taukky.R;
import com.pellario.taukky.taukyRecordAudio.Taukyrecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TuneAdapter extends BaseAdapter {

	Context mcontext;
	LayoutInflater inflater;
	/**
	 * name, image and audio are matched by index and must keep the same length, because getCount
	 * uses audio's length and getView indexes all three arrays.
	 */
	String[] name = { "Donald Duck", "Peter griffin", "Lion roaring",
			"Boo laugh", "Cowboy", "Tarzan", "Bird word", "Angry cat",
			"Madagascar Move" };
	int image[] = { R.drawable.donald, R.drawable.peter, R.drawable.lion,
			R.drawable.boo, R.drawable.cow, R.drawable.tarze, R.drawable.bird,
			R.drawable.cat, R.drawable.meda };
	int audio[] = { R.raw.donald, R.raw.peter_griffin_fart,
			R.raw.lion_roaring, R.raw.boo_laugh, R.raw.cowboy, R.raw.tarzan,
			R.raw.bird_is_the_word, R.raw.angry_cat, R.raw.madagascar_move_it };

	public TuneAdapter(Activity activtiy) {
		mcontext = activtiy;
		inflater = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return audio.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.tuneadapter, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.tune_image);
			holder.name = (TextView) convertView.findViewById(R.id.Tune_name);
			holder.use = (TextView) convertView.findViewById(R.id.tune_use);
			holder.visualizer = (VisualizerView) convertView
					.findViewById(R.id.visualizerView1);
			holder.play = (ImageButton) convertView
					.findViewById(R.id.tune_play);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		holder.image.setImageResource(image[position]);
		holder.name.setText(name[position]);

		// Listeners are set again on every bind so that a recycled row captures its new position;
		// position is final so the anonymous classes can read it.
		holder.use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SvaeSDCard(audio[position], name[position])
						.execute(1);

			}
		});

		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				 // A new player is made on each tap, and it is released only in the completion
				 // callback.
				 MediaPlayer  mPlayer = MediaPlayer.create(mcontext,
						audio[position]);
				mPlayer.start();

				holder.play.setVisibility( ImageButton.INVISIBLE);
				holder.visualizer.setVisibility(VisualizerView.VISIBLE);
				holder.visualizer.link(mPlayer);

				Paint paint = new Paint();
				paint.setStrokeWidth(10f);
				paint.setAntiAlias(true);
				paint.setColor(Color.argb(255, 0, 0, 0));
				// Black, anti-aliased bars with stroke width 10 are drawn by a renderer that is
				// added on each tap.
				BarGraphRenderer barGraphRendererBottom = new BarGraphRenderer(
						3, paint, false);
				holder.visualizer.addRenderer(barGraphRendererBottom);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Only the play button is restored on completion; the visualizer stays
						// visible. The finished player is released.
						holder.play.setVisibility(ImageButton.VISIBLE);
						mp.release();
						
					}
				});

			}
		});
		return convertView;
	}

	/**
	 * Copies one raw audio resource to an .mp3 file named after the tune and reports the result on
	 * the UI thread: doInBackground returns 1 on success and 0 on any exception.
	 */
	public class SvaeSDCard extends AsyncTask<Integer, Integer, Integer> {
		String musicname;
		String path;
		int id;

		public SvaeSDCard(int id, String mname) {
			musicname = mname;
			this.id = id;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The folder Taukky/Tunes under external storage is created, with any missing parents,
			// on first use.
			File   myDir = new File(Environment.getExternalStorageDirectory()+"/Taukky/Tunes");
			if (!myDir.exists()) {
				myDir.mkdirs();
			}
			try {
				
				// Output stream
				File audio_file=new File(myDir.getPath()+File.separator+musicname+".mp3");
	           // path is set before copying; onPostExecute uses it only when the copy
	           // finished.
	           path=audio_file.getAbsolutePath();
			   OutputStream  fileOutput = new FileOutputStream(audio_file);

				Resources res = mcontext.getResources();
				// Input stream
				InputStream inputStream = res.openRawResource(id);
				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
				// stream; a 2500-byte clip takes writes of 1024, 1024 and 452.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
				}
				// close streams
				fileOutput.close();

			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}

			// The copy finished; a failed one returned 0 above.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A failed copy is not used as the sound.
			if (result == 0) {
				Toast.makeText(mcontext, "Tune not saved", Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the saved path becomes the shared sound path. Then the static views on
			// TaukyRecord switch: save is shown, the tune list is hidden with its animation, flag
			// is set to 1 and recording is enabled.
			Taukyrecorder.final_sound_path=path;
			TaukyRecord.savetaukky.setVisibility(View.VISIBLE);
			TaukyRecord.tune_container.setVisibility(View.INVISIBLE);
			TaukyRecord.tune_container.startAnimation(TaukyRecord.tune_down);
			TaukyRecord.flag = 1;
			TaukyRecord.start_stop_rec.setEnabled(true);
		}

	}

	class ViewHolder {
		ImageView image;
		TextView name, use;
		ImageButton play;
		VisualizerView visualizer;

	}
}
