/*
 * Fragment that shows the selected taukies in a grid through SelectedTaukyAdapter and saves them
 * as a blauky. It reads the tauky ids, the status list and the caption from its arguments. A hint
 * popup slides in one second after the view is created, and any item selection hides it through
 * isitemselect. Done starts Bitmapmerge, which stitches the first three images of the static
 * SelectedTaukyAdapter.taukies list side by side in the background, then saves a 400x150 JPEG and
 * records the blauky in the database. Afterwards it always clears the shared list and opens
 * MyTaukyBlaukyAction.
 */
package com.pellario.taukky.createblauky;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pellario.taukky.R;
import com.pellario.taukky.database.Taukydatabase;
import com.pellario.taukky.model.LocalTaukyModel;
import com.pellario.taukky.taukkyblaukky.MyTaukyBlaukyAction;
import com.pellario.taukkymusicplayer.Mylistner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class SelectedTaukies extends Fragment implements Mylistner,TaukyImagechangelistner,Griditemselect{

	SelectedTaukyAdapter adapter;
	GridView selectedtauky;
	RelativeLayout popupwindow;
	ArrayList<Integer> statusmode;
	ArrayList<Integer> selected;
	Button done;
	String caption;
	Runnable mRunnable;
	Handler handler;
	Taukydatabase database;
	Animation layout_up;
	ByteArrayOutputStream merge_image_byte_array;
	private  AlertDialog.Builder malertbox;
	String blaukythumbnails_file_name ;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		selected = new ArrayList<Integer>();
		// The empty list made on the line above is replaced here. getArguments() must be non-null,
		// so the fragment needs an arguments bundle.
		selected = getArguments().getIntegerArrayList("taukies");
		statusmode = getArguments().getIntegerArrayList("status");
		caption = getArguments().getString("blauky caption");
		adapter = new SelectedTaukyAdapter(getActivity(),selected);
		// The fragment receives both the change callback, which refreshes the grid, and the
		// item-select callback, which hides the popup.
		adapter.registerlistner(this);
		adapter.registeritemselectlistner(this);
		
		database = new Taukydatabase(getActivity());
		malertbox = new AlertDialog.Builder(getActivity());
		
		handler = new Handler();
		layout_up = AnimationUtils.loadAnimation(getActivity(), R.anim.messagelayout_slidedown);
		// Shows the popup with a slide-down animation; it is posted in onCreateView, after
		// popupwindow has been assigned.
		mRunnable = new Runnable() {
			
			@Override
			public void run() {
				popupwindow.setVisibility(View.VISIBLE);
				popupwindow.startAnimation(layout_up);
			}
		};
		
	}
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(R.layout.selected_taukies, null);
		done = (Button) rootView.findViewById(R.id.cbDone);
		selectedtauky = (GridView) rootView.findViewById(R.id.selectedblauky_gridview);
		popupwindow = (RelativeLayout) rootView.findViewById(R.id.CBSDpopup_window);
		
		// Shows the popup 1000 ms after the view is built; if an item is selected first,
		// isitemselect hides it, and this runnable can still show it afterwards.
		handler.postDelayed(mRunnable, 1000);
		
		selectedtauky.setAdapter(adapter);
		
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.gc();
					// A new task is created on each tap, because an AsyncTask instance can run
					// only once.
					Bitmapmerge merge = new Bitmapmerge();
					merge.execute("hello");
				
				
			}
		});
		
		return rootView;
		
	}	
	
	/**
	 * Clears the static list shared with the adapter and drops the adapter's model and image disc
	 * cache, so that a later screen starts empty.
	 */
	public void onDestroy() {
		super.onDestroy();

		// This static list is shared with the adapter. It is cleared when the fragment goes,
		// together with the adapter's model and disc cache.
		SelectedTaukyAdapter.taukies.clear();
		SelectedTaukyAdapter.taukies.clear();
		adapter.model = null;
		adapter.load.getDiscCache().clear();
		System.gc();
	}
	
	@Override
	public void change() {
		
		adapter.notifyDataSetChanged();
		
	}
	
	
	 /**
	  * Writes the bitmap into the field merge_image_byte_array at JPEG quality 100;
	  * save_blaukyTothefolder reads that field afterwards.
	  */
	 public void generatebytefor_themergeImage(Bitmap imagebitmap){
	    	
	    	
	    		merge_image_byte_array = new ByteArrayOutputStream();
	    		 imagebitmap.compress(Bitmap.CompressFormat.JPEG , 100, merge_image_byte_array);
	    		 
	    	}
	 
	 
	 	/**
	 	 * Sets blaukythumbnails_file_name to a path under BLAUKY/PICTURE on external storage,
	 	 * named IMAGE_ plus a yyyyMMdd_HHmmss timestamp and .jpg, and creates the folders if
	 	 * needed. If storage is not mounted, it shows an alert and leaves the name unchanged.
	 	 */
	 	@SuppressLint("SimpleDateFormat")
		public void GettheFiletoWrite(){
				 
				 	String state = Environment.getExternalStorageState();
				 
				 	File mediaStorage = new File(
				    		Environment.getExternalStorageDirectory() + "/BLAUKY/PICTURE"
				    		);
				 	
				 	if( state.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ){
				 		
				    	if (! mediaStorage.exists()){
				            mediaStorage.mkdirs();
				        }
				    	
				    	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				        File blaukythumbnails_file = new File(mediaStorage.getPath() + File.separator + "IMAGE_"+ timeStamp + ".jpg");
				        
				        blaukythumbnails_file_name =  blaukythumbnails_file.getAbsolutePath();
				        
				   }else{
				    	
				    	malertbox.setTitle("NO SDCARD");
		                malertbox.setMessage("CHECK FOR SDCARD");
		                malertbox.setCancelable(true);
		                      //setting neutral button
		                malertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
		                          public void onClick(DialogInterface arg0, int arg1) {
		                          
		                          }
		                      });
		                
		                //creating alert dialog
		                AlertDialog malert = malertbox.create();
		                malert.show();
		                
				    }
				 
			 }
	 
	 /**
	  * A null filename or stream shows an alert instead of writing. IO errors are only logged.
	  * Returns true only when the file was written.
	  */
	 public boolean save_blaukyTothefolder( String filename, ByteArrayOutputStream merge_image_byte_array ){
		 	
		 
		 	if( filename != null && merge_image_byte_array != null){
		 		
		 		try {
		 			
					FileOutputStream fos = new FileOutputStream(filename);
					try {
						fos.write(merge_image_byte_array.toByteArray());
						 // The stream is closed only after a successful write; on an exception the
						 // method falls through and returns false.
						 fos.close();
						 return true;
					} catch (IOException e) {
						
						e.printStackTrace();
					}
			       
				} catch (FileNotFoundException e) {
													
					e.printStackTrace();
					}
		 		
		 	}else{
		 		
		 		malertbox.setTitle("NO SUCH FILE!!");
    			malertbox.setMessage("NO SUCH FILE!!");
    			malertbox.setCancelable(true);
                      //setting neutral button
    			malertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface arg0, int arg1) {
                          
                          }
                      });
                
                //creating alert dialog
                AlertDialog malert = malertbox.create();
                malert.show();
		 		
		 	}
		 	return false;
		 
	 }
	
	/**
	 * Builds the blauky thumbnail in the background, then saves it, updates the database and
	 * navigates away on the UI thread.
	 */
	public class Bitmapmerge extends AsyncTask<String, Integer, Bitmap>{
		
			    Bitmap bmp1;
			    Bitmap bmp2;
			    Bitmap bmp3;
			    int width;
			    int height;
			    
			    ProgressDialog pdialog;
			    float duration = 0;
			    Bitmap comboBitmap = null;
			    // The screen and the arranged taukies as Done found them: the fragment may be
			    // paused or gone before the save ends.
			    Activity activity = getActivity();
			    ArrayList<LocalTaukyModel> taukies = new ArrayList<LocalTaukyModel>(SelectedTaukyAdapter.taukies);
			    
			protected Bitmap doInBackground(String... params) {
				
					try{	
						BitmapFactory.Options options=new BitmapFactory.Options();
			        	options.inPurgeable = true;
			        	// get(2) throws when the list holds fewer than three taukies; the catch
			        	// below swallows that and leaves comboBitmap null, which onPostExecute
			        	// reports as an error.
			        	LocalTaukyModel model1 = taukies.get(0);
			    		bmp1 = BitmapFactory.decodeFile(model1.GetImagePath());
			    		LocalTaukyModel model2 = taukies.get(1);
			    		bmp2 = BitmapFactory.decodeFile(model2.GetImagePath());
		
			    		LocalTaukyModel model3 = taukies.get(2);
			    		bmp3 = BitmapFactory.decodeFile(model3.GetImagePath());
			    		
			    		
			    		// The canvas is as wide as the three images together and as tall as the
			    		// first. For example, widths 200, 300 and 250 give 750, with the second
			    		// image drawn at x=200 and the third at x=500.
			    		width = bmp1.getWidth() + bmp2.getWidth()  + bmp3.getWidth();
			    		height = bmp1.getHeight();
			    		
			    		comboBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			    		
			    		Canvas comboImage = new Canvas(comboBitmap);
			    		
			    		
			    		Paint p = new Paint();
			    		p.setColor(Color.WHITE);
			    		p.setMaskFilter(new BlurMaskFilter(100, BlurMaskFilter.Blur.NORMAL));
			    		comboImage.drawBitmap(bmp1, 0, 0, p);
			    		comboImage.drawBitmap(bmp2, bmp1.getWidth(), 0, p);
			    		comboImage.drawBitmap(bmp3, bmp1.getWidth()+bmp2.getWidth(), 0, p);
			    	}catch(Exception e){
			    		
			    		e.printStackTrace();
			    		
			    	}
			    	
			return comboBitmap;
		}
		@Override
		protected void onPreExecute() {
			
				super.onPreExecute();
				pdialog = new ProgressDialog(getActivity());
				pdialog.setMessage("Saving");
				pdialog.setCanceledOnTouchOutside(false);
				pdialog.show();
				// Blocks the host's back key until onPostExecute resets the flag.
				CreateBlaukies.isCreating = true;
			
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			
			super.onPostExecute(result);
			
			int blauky_duration = 0;
			ArrayList<Integer> taukyids = new ArrayList<Integer>();
			// Duration and id are summed and collected over every tauky in the copied list, not
			// only the three that are drawn; both are stored as strings and parsed as integers.
			for( int i = 0; i < taukies.size() ; i ++){
				LocalTaukyModel model = taukies.get(i);
				blauky_duration = blauky_duration + Integer.parseInt(model.getTauky_duration_second());
				taukyids.add(Integer.parseInt(model.GetTaukyID()));
			}
			
			if(result != null){
    			
				TimeZone tz = TimeZone.getTimeZone("UTC");
				SimpleDateFormat df = new SimpleDateFormat("m:s");
				df.setTimeZone(tz);
				// Formats the total seconds as minutes:seconds in UTC without padding. For
				// example, 75 seconds gives "1:15" and 65 seconds gives "1:5".
				String time_blauky = df.format(new Date(blauky_duration*1000));
				
				BitmapFactory.Options options = new BitmapFactory.Options();
    			options.inJustDecodeBounds = true;
    		    // Scales to a fixed 400x150 whatever the source size, so a 750x200 merge is
    		    // squeezed to that shape.
    		    Bitmap bmp = Bitmap.createScaledBitmap(result, 400, 150, false);	
				generatebytefor_themergeImage(bmp);
				GettheFiletoWrite();
				// The database rows are written only when the file was saved; a null file name or
				// a write error skips them without a toast.
				if(save_blaukyTothefolder(blaukythumbnails_file_name,merge_image_byte_array)){
				
					// The new blauky id links its tauky rows, and the taukies are then updated
					// through UpdateTauky_BREF.
					int blauky_id = (int) database.Insertblauky(caption, blaukythumbnails_file_name,time_blauky, blauky_duration);
					database.InsertBalukyTauky(taukyids, blauky_id);
					database.UpdateTauky_BREF(taukyids);
					Toast.makeText(activity, "Blauky Saved Successfully", Toast.LENGTH_SHORT).show();
				}
    			
			}else{
				
				Toast.makeText(activity, "Blauky Creation Error!! Select atleast three tauky", Toast.LENGTH_SHORT).show();
				
			}
			
			pdialog.hide();
			
			// Fewer than three taukies or a failed decode leave some bitmaps unset
			if( bmp1 != null ) bmp1.recycle();
			if( bmp2 != null ) bmp2.recycle();
			if( bmp3 != null ) bmp3.recycle();
			
			
			if( comboBitmap != null || bmp1 != null || bmp2 != null || bmp3 != null ){
			  
				comboBitmap = null;
				bmp1 = null;
				bmp2 = null;
				bmp3 = null;
				
			}
			// Runs on success and failure alike: it empties the shared list, opens
			// MyTaukyBlaukyAction with "blauky"=1 and finishes the activity captured when the task
			// was created.
			SelectedTaukyAdapter.taukies.clear();
			adapter.model = null;
			adapter.load.getDiscCache().clear();
			System.gc();
			Intent intent = new Intent(activity,MyTaukyBlaukyAction.class);
			intent.putExtra("blauky", 1);
			activity.startActivity(intent);
			activity.finish();
			// Reset last, so the back key stays blocked until navigation has been started.
			CreateBlaukies.isCreating = false;
			
		}
	}


	@Override
	public void isitemselect() {
		
		// Clearing the animation as well stops a running slide-in from keeping the popup visible
		// on screen.
		popupwindow.setVisibility(View.GONE);
		popupwindow.clearAnimation();
		
	}

}
