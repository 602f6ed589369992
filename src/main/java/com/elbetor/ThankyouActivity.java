/*
 * Shows the payment confirmation and reports the payment result to the server. onCreate greets the
 * stored customer and reads the order saved as JSON in the "restapp" preferences. It fills the
 * receipt and amount labels, clears that stored JSON and posts a TransactionInfo request tagged
 * with API id 146, whose reply setBackApiResponse only logs. The two buttons lead to
 * navigationActivity or to orderdetailsActivity, which gets the order fields parsed here.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.globalfunction;

import org.json.JSONObject;

public class ThankyouActivity extends commonActivity 
{
	SharedPreferences prefs;
	Typeface font,font1;
	Databasehelper dbHelper;
	int order_Id,orderLocationId;
	String orderType = "",orderDate = "",orderNo = "";
	double orderAmt;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thankyou);
		
		prefs = getSharedPreferences("restapp",Context.MODE_PRIVATE);
		dbHelper = new Databasehelper(this);
		font=Utils.AvenirNextLTPro_DemiCn(this);
		
		font1=Utils.AvenirNext_Condensed(this);
		
		((TextView) findViewById(R.id.txtTitle)).setTypeface(font,Typeface.BOLD);
		((TextView) findViewById(R.id.lblcustomer)).setTypeface(font);
		
		((TextView) findViewById(R.id.lbldesc)).setTypeface(font);
		((TextView) findViewById(R.id.lblTranscationID)).setTypeface(font1);
		((TextView) findViewById(R.id.lblTranscationValue)).setTypeface(font1);
		((TextView) findViewById(R.id.lblAmount)).setTypeface(font1);
		((TextView) findViewById(R.id.lblAmountValue)).setTypeface(font1);
		
		// This call sits outside the try block and firstname is read directly from its result, so
		// a missing customer record isn't caught here.
		clsUser objExitUser = dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));
		((TextView) findViewById(R.id.lblcustomer)).setText("Dear "+objExitUser.firstname+",");
		((Button) findViewById(R.id.btnOk)).setTypeface(font1);
		((Button) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent myIntent = new Intent(ThankyouActivity.this, navigationActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		((Button) findViewById(R.id.btnViewOrder)).setTypeface(font1);
		((Button) findViewById(R.id.btnViewOrder)).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				try{
					Intent myIntent = new Intent(ThankyouActivity.this, orderdetailsActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					Bundle bundle = new Bundle();
	                // These fields are filled by the try block below; if parsing failed, they keep
	                // their defaults of 0, "" and 0.0.
	                bundle.putInt("orderId", order_Id);
	                bundle.putString("orderType",orderType);
	                bundle.putString("orderDate",orderDate);
	                bundle.putDouble("orderAmt",orderAmt);
	                bundle.putInt("orderLocationId",orderLocationId);
	                bundle.putString("orderNo",orderNo);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, 100);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					// Exceptions are swallowed, so a failed launch leaves the user on this screen.
					finish();
				}catch(Exception e){}
			}
		});
		
		try
		{
			// Any missing key or unparsable number throws into the catch, which skips both the
			// clear and the POST; for example, "orderLocationId":"abc" throws a
			// NumberFormatException.
			JSONObject jobj = PrefUtils.getPaymentDetail(prefs);
			String orderId = jobj.getString("orderID");
			String amount = jobj.getString("total");
			
			order_Id = Integer.parseInt(orderId);
			orderType = jobj.getString("orderType");
			orderDate = jobj.getString("orderDate");
			orderAmt = Double.parseDouble(jobj.getString("orderAmt"));
			orderLocationId = Integer.parseInt(jobj.getString("orderLocationId"));
			orderNo = jobj.getString("orderNo");
			
			Bundle b = getIntent().getExtras();
			// receiptId is null when the intent carries no extras.
			String receiptId = (b == null ? null : b.getString("TalroNo-receiptId"));
			Log.d("System out", "receipe_id:"+receiptId+", amount:"+amount);
			
			((TextView) findViewById(R.id.lblTranscationValue)).setText(receiptId);
			Log.d("System out", "after currencyformat:"+globalfunction.formatCurrency(Float.valueOf(amount), dbHelper));
			((TextView) findViewById(R.id.lblAmountValue)).setText(globalfunction.formatCurrency(Float.valueOf(amount), dbHelper));
			
			// The status depends only on whether extras exist, so extras without
			// "TalroNo-receiptId" still report "success".
			String status = (b == null?"fail":"success");
			JSONObject transactionInfo = new JSONObject();
			transactionInfo.put("orderId", orderId);
			transactionInfo.put("paymentstatus", status);
			// A null receiptId is sent as the four-letter text "null", because String.valueOf
			// converts the null object that way.
			transactionInfo.put("transactionID", String.valueOf(receiptId));
			transactionInfo.put("response", "");
			transactionInfo.put("transactionfrom", "2");
			JSONObject jobjRequest = new JSONObject();
			// The body takes the form
			// {"TransactionInfo":{"orderId":"42","paymentstatus":"success",...}}.
			jobjRequest.put("TransactionInfo", transactionInfo);
			
			// The stored details are cleared before the request is sent, whatever its outcome.
			PrefUtils.clearPaymentDetail(prefs);
			
			Log.d("System out", "request:"+jobjRequest.toString());
			// Id 146 is the value that setBackApiResponse checks to recognise this reply.
			HttpHelper httpHelper = new HttpHelper(this, 146, "Loading..",null);
			httpHelper.execute(new String[] {"POST","http://restaurant-api.example/restaurantapi.asmx/addPaymentDetail",jobjRequest.toString()});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void setBackApiResponse(String result, int APIID) 
	{
		super.setBackApiResponse(result, APIID);
		if(APIID==146)
		{
			Log.d("System out", "api_result:"+result);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		Log.d("System out", "on key down");
		// The back key is consumed and does nothing, while every other key goes to super.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
