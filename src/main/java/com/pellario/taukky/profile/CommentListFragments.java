/*
 * Shows a dialog that lists the comments on one item and lets the viewer post a new one. onCreate
 * reads the item id, the key type and the viewer id from the arguments. onCreateView publishes the
 * loading overlay, adapter and text box through static fields, then builds a CommentListadapter.
 * That adapter's fetch task shows and hides the overlay through its static reference. Sending a
 * comment starts a SetComments task and raises the count shown on ProfileVideo or
 * ProfileTaukkyVideo; tapping a row opens ProfileApp for that commenter.
 */
package com.pellario.taukky.profile;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellario.taukky.R;
import com.pellario.taukky.model.CommentModel;

public class CommentListFragments extends DialogFragment {

	String me_user_id, tauky_id,user_id, type;
	public static RelativeLayout commentload;
	ListView commentlist;
	String comment;
	CommentModel model;
	public static CommentListadapter adapter;
	public static EditText commentsbox;
	ImageButton back_button;
	int where = 0;
	Button addcommnets;
	public static FragmentManager manager;
	TextView dialog_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "type" argument is more than a label: the adapter uses it as the name of the POST
		// field that carries tauky_id, and a type containing "blauky_id" sends count updates to
		// ProfileVideo.
		tauky_id = getArguments().getString("tauky_id");
		user_id = getArguments().getString("user_id");
		type = getArguments().getString("type");
		where = getArguments().getInt("where");
		me_user_id = getArguments().getString("me_user_id");
		manager = getFragmentManager();
	}

	@Override
	public void onStart() {
		super.onStart();
		// getDialog() is null when this fragment is shown embedded rather than as a dialog, so the
		// fade animation is set only in the dialog case.
		if (getDialog() != null) {
			getDialog().getWindow().setWindowAnimations(
					R.style.dialog_animation_fade);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Window features must be requested before the dialog's content is set, which is why this
		// runs here rather than in onStart.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.commentlist, null);
		// Assigned before the adapter is built a few lines below, because the adapter's
		// constructor starts a fetch whose onPreExecute shows this static overlay at once; the
		// overlay starts hidden and is hidden again when the fetch ends.
		commentload = (RelativeLayout) view.findViewById(R.id.commentload);
		commentload.setVisibility(View.GONE);
		commentlist = (ListView) view.findViewById(R.id.commentlist);
		adapter = new CommentListadapter(getActivity(), tauky_id,me_user_id, type);
		back_button = (ImageButton) view.findViewById(R.id.back_custom_buttom);
		dialog_title = (TextView) view.findViewById(R.id.actionbar_text);
		commentsbox = (EditText) view.findViewById(R.id.Commentbox);
		addcommnets = (Button) view.findViewById(R.id.sendComments);
		commentlist.setAdapter(adapter);

		dialog_title.setText("COMMENTS");
		addcommnets.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				InputMethodManager keyboard = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(commentsbox.getWindowToken(),
						0);
				// Text of a single character is not sent, while "ok" (length 2) is; the keyboard
				// is hidden in both cases.
				if (commentsbox.getText() != null
						&& commentsbox.getText().length() > 1) {
					new SetComments(me_user_id, tauky_id,type, commentsbox.getText().toString()).execute(1);
					// The visible counter on the matching video screen is raised locally by one,
					// so "7" becomes "8"; the new value is not read back from the server.
					if(type.contains("blauky_id")){
						int cmtcnt = Integer.parseInt(ProfileVideo.comment_count_button.getText().toString());
						ProfileVideo.comment_count_button.setText(""+ (cmtcnt+1));
					}else{
						int cmtcnt = Integer.parseInt(ProfileTaukkyVideo.comment_count_button.getText().toString());
						ProfileTaukkyVideo.comment_count_button.setText(""+ (cmtcnt+1));
					}
					
				}
			}
		});

		commentlist.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The model is taken from the adapter by position, so the profile opened belongs
				// to the commenter of the tapped row.
				model = (CommentModel) adapter.getItem(position);
				Intent intent = new Intent(getActivity(), ProfileApp.class);
				intent.putExtra("user_id", model.getUserID());
				startActivity(intent);				
			}
		});

		back_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		return view;
	}

	public void CallProfile() {

	}
}
