/*
 * Collects the merchant ID, amount and optional receipt contacts before card entry. Fields are
 * filled from the session first and then from the launching intent's "judoId" and "amount" extras,
 * which overwrite them, and filled ID and amount fields are locked after 400 ms. Text watchers
 * switch each field's HelpButton between help and clear, and move focus from ID to amount to
 * mobile, looking up the merchant name on the way. Pressing pay runs submit on a worker thread,
 * which validates, warns once about missing receipt addresses and then opens the add-card screen.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentCardRequest;
import com.talrono.android.api.exception.InvalidDataException;
import com.talrono.android.api.exception.MissingDataException;
import com.talrono.android.api.util.DeviceUuidFactory;
import com.talrono.android.library.ui.HelpButton;
import com.talrono.android.library.ui.PriceTextView;
import com.talrono.android.library.utils.LatLon;

public abstract class PaymentValidationFragment extends PaymentFragment {

	/**
	 * Unlike the token screen, this activity is not finished here, so going back returns to the
	 * entered details.
	 */
	protected void goToAddCardActivity() {   

		startActivityWithSessionBundle(getAddCardActivityIntent());

	}

	@Override
	protected int getLayoutID() { return getResourceID("layout/validate"); }

	EditText mobileText;
	EditText emailText;

	View mobileContainer;
	View emailContainer;

	HelpButton infoButtonID;
	HelpButton infoButtonAmount;
	HelpButton infoButtonPhone;
	HelpButton infoButtonEmail;

	/**
	 * Set by the first submit that reaches the receipt check and cleared by any edit to mobile or
	 * email, so the warning shows once for each set of contact values.
	 */
	boolean receiptAddressesConfirmed = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

		merchantIdText = (EditText)v.findViewById(getResourceID("id/merchantIdText"));
		amountText = (PriceTextView)v.findViewById(getResourceID("id/amountText"));

		mobileText = (EditText)v.findViewById(getResourceID("id/mobileText"));
		emailText = (EditText)v.findViewById(getResourceID("id/emailText"));

		message = (TextView)v.findViewById(getResourceID("id/message"));

		String tmp = getSessionVar("amount");

		if (!BaseData.isBlank(tmp)) {

			amountText.setText(getAmountDisplay(tmp));

		}

		tmp = getSessionVar("judoId");

		if (!BaseData.isBlank(tmp)) {

			// Unlike the token screen, the session judoId is shown as stored, and the merchant
			// lookup starts at once.
			merchantIdText.setText(tmp);
			retrieveMerchantName();

		}

		tmp = getSessionVar("emailAddress");

		if (!BaseData.isBlank(tmp)) {

			emailText.setText(tmp);

		}

		tmp = getSessionVar("mobileNumber");

		if (!BaseData.isBlank(tmp)) {

			mobileText.setText(tmp);

		}

		if (BaseData.isBlank(getSessionVar("yourConsumerReference"))) {

			DeviceUuidFactory factory = new DeviceUuidFactory(getContext());
			setSessionVar("yourConsumerReference", factory.getDeviceUuid());

		}

		infoButtonID = (HelpButton)v.findViewById(getResourceID("id/infoButtonID"));
		infoButtonAmount = (HelpButton)v.findViewById(getResourceID("id/infoButtonAmount"));
		infoButtonPhone = (HelpButton)v.findViewById(getResourceID("id/infoButtonPhone"));
		infoButtonEmail = (HelpButton)v.findViewById(getResourceID("id/infoButtonEmail"));

		mobileContainer = v.findViewById(getResourceID("id/mobileContainer"));
		emailContainer = v.findViewById(getResourceID("id/emailContainer"));

		mobileContainer.setVisibility(isMobileNumberVisible() ? View.VISIBLE : View.GONE);
		emailContainer.setVisibility(isEmailVisible() ? View.VISIBLE : View.GONE);

		// Extras are read after the session values, so an extra replaces a pre-filled field and
		// triggers another lookup or payment message.
		String mID = getActivity().getIntent().getStringExtra("judoId");

		if (!BaseData.isBlank(mID)) {

			if (merchantIdText != null) merchantIdText.setText(mID);

			retrieveMerchantName();

		}

		String amt = getActivity().getIntent().getStringExtra("amount");

		if (!BaseData.isBlank(amt)) {

			if (amountText != null) amountText.setText(amt);

			showPaymentMessage();

		}

		merchantIdText.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s) {

				// At 13 or more characters the ID is treated as complete: the merchant is looked
				// up and focus jumps to the amount, and each further character starts another
				// lookup.
				if (s.toString().length() >= 13) {

					retrieveMerchantName();

					amountText.requestFocus();

				}

			}

		});

		amountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Leaving a non-empty amount shows the payment message, which appears only once a
				// merchant name is stored, and moves on to the mobile field.
				if (!hasFocus && !BaseData.isBlank(amountText.getText())) {

					showPaymentMessage();

					mobileText.requestFocus();

				}

			}

		});

		infoButtonID.setHelpClickListener(new HelpButton.HelpClickListener() {

			@Override 
			public void onClick(boolean isHelp) {        

				// isHelp is true while the field is blank, as set by the watcher below: the button
				// then opens help, and on a filled field it clears the text instead.
				if (isHelp) {

					LinearLayout v = new LinearLayout(getContext());            

					v.setOrientation(LinearLayout.VERTICAL);            
					v.setGravity(Gravity.CENTER);

					TextView tv = new TextView(getContext());

					int dp5 = toPixels(5f);

					tv.setPadding(dp5, dp5, dp5, dp5);
					tv.setText(getString(getResourceID("string/help_judo_text")));

					v.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					ImageView image = new ImageView(getContext());

					image.setPadding(dp5, dp5, dp5, dp5);
					image.setImageResource(getResourceID("drawable/ic_card_judo_id_lrg"));                
					image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

					// The image is 70% of the screen width, for example 756 px on a 1080 px
					// screen, with its height worked out from that width by getHeightAtWidth.
					int width = (int)(getScreenWidth() * .7f);
					int height = getHeightAtWidth(560, 361, width);

					v.addView(image, width, height);

					showConfirmation(getString(getResourceID("string/help_judo_header")), v);

				} else {  

					merchantIdText.setText(""); 

				}

			}

		});

		// A second watcher on the ID field, which runs on every change alongside the first and
		// only switches the help button's mode.
		merchantIdText.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s) {

				infoButtonID.setHelp(BaseData.isBlank(s));

			}

		});

		infoButtonAmount.setHelpClickListener(new HelpButton.HelpClickListener() {

			@Override 
			public void onClick(boolean isHelp) {

				if (isHelp) {

					showMessage(getString(getResourceID("string/help_amount_header")), getString(getResourceID("string/help_amount_text")));        

				} else {

					amountText.setText(""); 

				}

			}

		});

		amountText.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s) {

				infoButtonAmount.setHelp(BaseData.isBlank(s));

			}

		});

		infoButtonPhone.setHelpClickListener(new HelpButton.HelpClickListener() { @Override public void onClick(boolean isHelp) {

			if (isHelp) {

				showMessage(getString(getResourceID("string/help_mob_header")), getString(getResourceID("string/help_mob_text")));                       

			} else {

				mobileText.setText(""); 

			}

		} });

		mobileText.addTextChangedListener(new SimpleTextWatcher() {

		    @Override
		    public void onTextChanged(CharSequence s) {

		        infoButtonPhone.setHelp(BaseData.isBlank(s));
		        // Editing a contact re-arms the missing-receipt warning in submit.
		        receiptAddressesConfirmed = false;

		    }

		});

		infoButtonEmail.setHelpClickListener(new HelpButton.HelpClickListener() {

		    @Override 
			public void onClick(boolean isHelp) {

		        if (isHelp) {

		            showMessage(getString(getResourceID("string/help_email_header")), getString(getResourceID("string/help_email_text")));                       

		        } else {  

		            emailText.setText(""); 

		        }

		    }

		});

		emailText.addTextChangedListener(new SimpleTextWatcher() {

		    @Override
		    public void onTextChanged(CharSequence s) {

		        infoButtonEmail.setHelp(BaseData.isBlank(s));
		        receiptAddressesConfirmed = false;

		    }

		});

		Button payButton = (Button)v.findViewById(getResourceID("id/payButton"));

		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Progress is shown on the UI thread before submit starts on a worker thread, and
				// submit hides it again in its finally block.
				showProgress(true);

				new Thread(new Runnable() {

					@Override
					public void run() {

						submit();

					}

				}).start();

			}

		});

		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (!BaseData.isBlank(merchantIdText.getText())) merchantIdText.setEnabled(false);
					if (!BaseData.isBlank(amountText.getText())) amountText.setEnabled(false);
					mobileText.requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 400);

		return v;

	}

	private void submit() {

		try {

			// ID and amount go into the session before validation, so they survive a failed
			// submit.
			PaymentCardRequest request = new PaymentCardRequest(getContext());
			request.setJudoId(merchantIdText.getText());
			setSessionVar("judoId", merchantIdText.getText());
			request.setAmount(amountText.getText());
			setSessionVar("amount", amountText.getText());

			// Contacts are read only from visible fields and stored only when non-blank, so an
			// earlier session value stays when a field is left empty.
			if (isMobileNumberVisible()) {
				
				CharSequence mobileNumber = mobileText.getText();
				
				if (!BaseData.isBlank(mobileNumber)) {
				
					request.setMobileNumber(mobileNumber);
					setSessionVar("mobileNumber", request.getMobileNumber());
				
				}
			}

			if (isEmailVisible()) {
				
				CharSequence emailAddress = emailText.getText();
				
				if (!BaseData.isBlank(emailAddress)) {
				
					request.setEmailAddress(emailAddress);
					setSessionVar("emailAddress", request.getEmailAddress());
				
				}
			}

			// Location is optional; with none, the request carries no coordinates.
			LatLon loc = getLocation();

			if (loc != null) {

				request.setLatitude(loc.getLatitude());
				request.setLongitude(loc.getLongitude());

			}

			request.checkValidationValidity();
			
			// Warn once about a missing receipt address; a second submit goes ahead anyway
			if (!receiptAddressesConfirmed) {
				
				receiptAddressesConfirmed = true;
				
				// With both fields shown, one address is enough: a mobile number with no email
				// passes, and only both blank triggers the warning.
				if (isEmailVisible() && isMobileNumberVisible()) {
					
					if (BaseData.isBlank(request.getEmailAddress()) && BaseData.isBlank(request.getMobileNumber())) {
						
						// The warning is thrown as a plain Exception and reaches showError while
						// the flag stays true, so the next press goes on to the add-card screen.
						throw new Exception("You have not specified an email address or mobile number. Please note that this means you won't receive a receipt.");
					
					}
				} else if (isEmailVisible()) {
					
					if (BaseData.isBlank(request.getEmailAddress())) {

						throw new Exception("You have not specified an email address. Please note that this means you won't receive a receipt.");
						
					}
				} else if (isMobileNumberVisible()) {
					
					if (BaseData.isBlank(request.getMobileNumber())) {
						
						throw new Exception("You have not specified a mobile number. Please note that this means you won't receive a receipt.");
					
					}
				}
			}

			goToAddCardActivity();

		} catch (MissingDataException e) {

			String msg = null;

			// Only a missing judoId has its own text; other missing fields pass null to
			// showErrorMessage.
			if ("judoId".equals(e.getFieldName())) msg = "Please enter a Judo Merchant ID";

			showErrorMessage(msg, e);

		} catch (InvalidDataException e) {

			String msg = null;

			if ("amount".equals(e.getFieldName())) msg = "Please enter a valid amount";

			showErrorMessage(msg, e);

		} catch (Exception e) {

			showError(e);

		} finally {

			// Runs on every path, including the receipt warning, so the progress shown by the pay
			// button is cleared.
			showProgress(false);

		}

	}

	/**
	 * Both default to true; overriding either to false hides its container, skips that field in
	 * submit and limits the receipt warning to the other field.
	 */
	public boolean isMobileNumberVisible() {
		return true;
	}
	
	public boolean isEmailVisible() {
		return true;
	}

	/**
	 * Subclasses supply the add-card destination and a location, and a null location is accepted
	 * by submit.
	 */
	public abstract Intent getAddCardActivityIntent();

	public abstract LatLon getLocation();

}
