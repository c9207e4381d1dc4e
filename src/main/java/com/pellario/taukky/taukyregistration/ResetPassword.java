/*
 * Inflates the reset-password layout and wires its e-mail button to put a new ResetbyEmail into
 * display_frame. Before committing, the step "Resetpwdemail" is recorded on the hosting
 * Taukylogin.
 */
package com.pellario.taukky.taukyregistration;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pellario.taukky.R;

/**
 * The "forgot password" step shown in Taukylogin's display_frame. Reset by e-mail opens
 * ResetbyEmail there, and Taukylogin's back then returns here.
 */
public class ResetPassword extends Fragment {

	Button resetbyemail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With no parent given, the layout parameters of the layout's root are not applied.
		View view = inflater.inflate(R.layout.resetpassword, null);

		resetbyemail = (Button) view.findViewById(R.id.resetbyemail);
		resetbyemail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				// The host must be a Taukylogin, or the cast below throws ClassCastException.
				ResetbyEmail byemail = new ResetbyEmail();
				((Taukylogin) getActivity()).setBack_button_stack("Resetpwdemail");
				// replace takes out whatever display_frame holds, this fragment included; the
				// transaction is not added to the back stack.
				fragmentTransaction.replace(R.id.display_frame, byemail);
				fragmentTransaction.commit();
			}
		});

		return view;
	}
}
