/*
 * Fetches the Facebook friends of the user and lets them pick some to receive an app request.
 * onCreate shows a progress dialog and checks the connection. It logs in if needed, then requests
 * friends; the reply fills the FbModel list and builds the adapter, with this fragment registered
 * as its count listener. Typing in the search box filters the adapter, and the select-all box sets
 * a static flag that both the adapter and the send button read. Send collects friend ids, either
 * the adapter's recorded selection or every friend, and opens a request dialog whose callback
 * reports the outcome in a toast.
 */
package com.pellario.taukky.findfriend;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pellario.taukky.R;
import com.pellario.taukky.checkinternet.ConnectionDetector;
import com.pellario.taukky.model.FbModel;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import java.util.ArrayList;
import java.util.List;

public class ShowFriend extends Fragment implements TextWatcher,ChangeUIListner{

    EditText searchfriend;
	ProgressDialog prgdialog;
	ConnectionDetector netdetector;
	SimpleFacebook mfacebook;
	ArrayList<FbModel> model;
	ListView friendlistview;
	private CustomListAdapter listadapter;
	TextView friend_select_count;
	Button send_requestbut;
	CheckBox select_friend;
	/**
	 * Static so CustomListAdapter can read it. While it is true, the adapter stops recording new
	 * checks and send targets every friend.
	 */
	public static boolean isselectedall=false;
	ImageButton remove_text;
	/**
	 * Singleton image loader; onCreate initialises it before any adapter uses it.
	 */
	ImageLoader loader=ImageLoader.getInstance();
	/**
	 * Stays null until send is pressed. While null, the dialog gets no "to" parameter.
	 */
	private String[] suggested_id;
	DisplayImageOptions options;
	
	
	/**
	 * On success this goes on to fetch friends. Each failure path dismisses the progress dialog so
	 * it does not stay on screen.
	 */
	private SimpleFacebook.OnLoginListener loginlistner=new SimpleFacebook.OnLoginListener() {
		
		@Override
		public void onThinking() {	
		}
		
		@Override
		public void onNotAcceptingPermissions() {
			prgdialog.dismiss();
		}
		
		@Override
		public void onLogin() {
			callforfriendetails();
		}
		
		@Override
		public void onFail(String reason) {
			prgdialog.dismiss();
			Toast.makeText(getActivity(), "LOGIN FAILED "+reason, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onException(Throwable throwable) {
			// Exceptions are reported through onFail using their message.
			onFail(throwable.getMessage());
		}
	};
	
	private SimpleFacebook.OnFriendsRequestListener friendrequestlistner =new SimpleFacebook.OnFriendsRequestListener() {
		
		@Override
		public void onThinking() {
		}
		
		@Override
		public void onFail(String reason) {
			prgdialog.dismiss();
			Toast.makeText(getActivity(), "GETTING FRIEND INFO FAILED "+reason, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onException(Throwable throwable) {
			onFail(throwable.getMessage());
		}
		
		// Uses friendlistview, which onCreateView sets.
		@Override
		public void onComplete(List<Profile> friends) {
			for (Profile profile : friends){
				// The picture URL is built from the profile id on the Graph API, at 200 by 200
				// pixels.
				String fbpicture_url="https://graph.facebook.com/"+profile.getId()+"/picture?width=200&height=200";
				// Every friend starts unselected.
				model.add( new FbModel(profile.getName(),fbpicture_url,profile.getId(),false) );   
			}
			// The adapter shares this model list, so the selection flags set by the adapter live
			// on the same objects that send-all reads.
			listadapter=new CustomListAdapter(getActivity(),model,loader,options);
			listadapter.registerUIupdateListener(ShowFriend.this);
			friendlistview.setAdapter(listadapter);
			prgdialog.dismiss();
		}
	};
	
	private SimpleFacebook.OnInviteListener invitelistner=new SimpleFacebook.OnInviteListener() {
		
		@Override
		public void onFail(String reason) {
			Toast.makeText(getActivity(), "INVITATION SENT FAILED"+reason, Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onException(Throwable throwable) {
		}
		
		@Override
		public void onComplete() {
			Toast.makeText(getActivity(), "INVITATION SENT SUCCESSFULLY", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onCancel() {
			Toast.makeText(getActivity(), "INVITATION SENT CANCEL", Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses a placeholder image for an empty URL and while loading, caches in memory and on
		// disk, and decodes as RGB_565, which uses 2 bytes per pixel instead of 4.
		options=new  DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.action_people)
				.showStubImage(R.drawable.action_people)
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Must run before any adapter calls displayImage.
		loader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		mfacebook=SimpleFacebook.getInstance(getActivity());
		// Shown before the friend request starts. It is dismissed when the friend list arrives or
		// the login or request fails, or at once when there is no connection.
		prgdialog=new ProgressDialog(getActivity(), 0);
		prgdialog.setMessage("Getting Friend Info..");
		prgdialog.show();
		model=new ArrayList<>();
		// The select-all box of a new screen starts unticked.
		isselectedall=false;
		netdetector=new ConnectionDetector(getActivity());
		// There are three paths: already logged in fetches friends now, not logged in fetches
		// after onLogin, and no connection dismisses the dialog at once.
		if(netdetector.isConnectingToInternet())
		{
			if(mfacebook.isLogin())
            {
				callforfriendetails();
            }
			else{
				mfacebook.login(loginlistner);
			}
		}else
		{
			Toast.makeText(getActivity(), "NO INTERNET CONNECTION", Toast.LENGTH_LONG).show();
			prgdialog.dismiss();
		}
		
	}

	/**
	 * Reached both directly from onCreate and from loginlistner.onLogin.
	 */
	private void callforfriendetails() {
		mfacebook.getFriends(friendrequestlistner);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.selecting_login, null);
		friend_select_count=(TextView)view.findViewById(R.id.friend_count_textview);
		friendlistview=(ListView)view.findViewById(R.id.friend_listview);
		searchfriend = (EditText)view.findViewById(R.id.fb_searcheditText);
		select_friend=(CheckBox)view.findViewById(R.id.select_all_checkbox);
		remove_text=(ImageButton)view.findViewById(R.id.backspace_button);
		send_requestbut=(Button)view.findViewById(R.id.submit_button);
		
		searchfriend.addTextChangedListener(this);
		
		// Clearing the text fires onTextChanged with an empty string, which restores the full
		// list.
		remove_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchfriend.getText().clear();
			}
		});
		
		// Only sets the flag; it neither ticks the row checkboxes nor changes the displayed count.
		select_friend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{
					isselectedall=true;
				}
				else{
					isselectedall=false;
				}
				
			}
		});
		
		send_requestbut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without select-all, recipients are the recorded uids in the order they were
				// checked. For example, ticking friend 3 and then friend 1 gives their ids in that
				// order.
				if(!isselectedall) {
					
					// Sized from the position list; the adapter keeps the uid list the same
					// length.
					suggested_id = new String[CustomListAdapter.selected_friend_pos.size()];
					for(int i=0;i<CustomListAdapter.selected_friend_pos.size();i++)
					{
						suggested_id[i]=CustomListAdapter.selected_friend_uid.get(i);
					}
					sendRequestDialog();
				}else
				{
					// With select-all on, every friend in the full list is a recipient.
					suggested_id = new String[model.size()];
					for(int i=0;i<model.size();i++)
					{
						suggested_id[i]=model.get(i).getFriend_id();
					}
					sendRequestDialog();
				}
							}
		});
		
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * These accessors read and write the static flag shared with the adapter.
	 */
	public boolean isIsselectedall() {
		return isselectedall;
	}

	public void setIsselectedall(boolean isselectedall) {
		ShowFriend.isselectedall = isselectedall;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the SimpleFacebook instance against the current activity.
		mfacebook=SimpleFacebook.getInstance(getActivity());
	}
	
	public void afterTextChanged(Editable arg0) {
	  }

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	   }

	/**
	 * Filters on every keystroke, using the full current text.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	   // the adapter only exists once the friend list has been loaded
	   if(listadapter!=null)
	   {
	   listadapter.getFilter().filter(s);
	   }
	  }

	@Override
	public void UpdateUi(int friend_counter) {
		// Shows the count exactly as the adapter reports it.
		friend_select_count.setText(String.valueOf(friend_counter));
	}
	
/**
 * The recipients go in as one comma-joined "to" string, so {"12","34"} becomes "12,34".
 */
private void sendRequestDialog() {
	 Bundle params = new Bundle();
	    params.putString("message", "WELCOME TO TAUKY");
	    if (suggested_id != null) {
	    params.putString("to",  TextUtils.join(",", suggested_id));
	    }
	    
 
 // Uses the currently active Facebook Session.
 WebDialog requestDialog = (new WebDialog.RequestsDialogBuilder(getActivity(),
	        Session.getActiveSession(),
	        params)
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                // An error is either a cancel or something else, shown as a network error.
	                // With no error, a request id means the request was sent, and a missing id
	                // means the user closed the dialog.
	                if (error != null) {
	                    if (error instanceof FacebookOperationCanceledException) {
	                        Toast.makeText(getActivity().getApplicationContext(), 
	                            "Request cancelled", 
	                            Toast.LENGTH_SHORT).show();
	                    } else {
	                        Toast.makeText(getActivity().getApplicationContext(), 
	                            "Network Error", 
	                            Toast.LENGTH_SHORT).show();
	                    }
	                } else {
	                    final String requestId = values.getString("request");
	                    if (requestId != null) {
	                        Toast.makeText(getActivity().getApplicationContext(), 
	                            "Request sent", 
	                            Toast.LENGTH_SHORT).show();
	                    } else {
	                        Toast.makeText(getActivity().getApplicationContext(), 
	                            "Request cancel by user", 
	                            Toast.LENGTH_SHORT).show();
	                    }               
	                }   
	            }

	        }))
	        .build();
	    requestDialog.show();
}

}
