/*
 * Lists the categories under a parent id taken from the intent's "catid" extra, using 0 when there
 * are no extras, and titles the screen with "catname". Tapping a row opens menuitemActivity for a
 * last-level category, or another categoryActivity for its children, so nested category screens
 * stack up. The search box keeps a trimmed, lowercased keyword in searchString and passes it to
 * menuitemActivity. Footer shows the cart total, both in onCreate and on each restart. Back
 * finishes a nested screen to reveal its parent, while the top level goes to navigationActivity.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpCategories;
import com.elbetor.utils.clsCategory;
import com.elbetor.utils.globalfunction;

import java.util.ArrayList;

public class categoryActivity extends commonActivity {
	Databasehelper dbHelper;
	Typeface font = null;
	Typeface fontshoptotal = null;
	/**
	 * Holds the "catid" extra; onCreate and backEvent both set it.
	 */
	int prevCat = 0;
	ImageView btnSearchClear;
	EditText searchEditText;
	/**
	 * Holds the trimmed, lowercased search text. The text watcher updates it on every change and
	 * the editor action reads it.
	 */
	String searchString = "";
	private SharedPreferences prefs;

	@Override
	protected void onRestart() {
		super.onRestart();
		Footer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.categorylayout);
		PrefUtils.SaveCurrentActivityName(
				getSharedPreferences("currentActivity", Context.MODE_PRIVATE),
				"categoryActivity");

		dbHelper = new Databasehelper(this);

		font = Utils.AvenirNext_Condensed(this);
		fontshoptotal = Utils.AvenirNext(this);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(font);

		TextView txtAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtAmt.setTypeface(fontshoptotal);
		// Shows zero until Footer, called at the end of onCreate, writes the real cart total.
		txtAmt.setText(globalfunction.formatCurrency(0.0F, dbHelper));
		int parentcatid = 0;
		Bundle b;
		b = getIntent().getExtras();
		// Without extras, parentcatid stays 0 and the title keeps its layout text. Html.fromHtml
		// renders markup or entities in the category name.
		if (b != null) {
			Log.v("Category", "CatId: " + b.getInt("catid"));
			Log.v("Category", "Cat Name: " + b.getString("catname"));
			prevCat = b.getInt("catid");
			parentcatid = b.getInt("catid");
			txtTitle.setText(Html.fromHtml(b.getString("catname")));
		}

		// The click listener indexes this list directly by position, so the adapter must show rows
		// in list order.
		final ArrayList<clsCategory> objList = dbHelper
				.RetriveCategory(parentcatid);
		adpCategories adapter = new adpCategories(this,
				R.layout.listcategories, objList);

		ListView listview = (ListView) findViewById(R.id.lstCategory);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clsCategory objCat = (clsCategory) objList.get(position);
				// The child screen's title is the text shown in the tapped row, not a field of
				// objCat.
				TextView txtCategoryName = (TextView) view
						.findViewById(R.id.txtCatname);
				Intent myIntent = null;
				// A category with IsLast set opens its menu items. Any other category opens a new
				// category screen whose parent is this row's CategoryId.
				if (objCat.IsLast == true) {
					myIntent = new Intent(categoryActivity.this,
							menuitemActivity.class);
				} else {
					myIntent = new Intent(categoryActivity.this,
							categoryActivity.class);
				}
				Bundle extras = new Bundle();
				extras.putInt("catid", objCat.CategoryId);
				extras.putString("catname", txtCategoryName.getText().toString());
				myIntent.putExtras(extras);
				// This screen is not finished, so back from the child returns here.
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		
		init();
		Footer();
		setupUI(findViewById(R.id.maincategoryLayout));
		
	}

	/**
	 * btnSearchClear is assigned only at the end of this method. The text watcher uses it only
	 * when text changes, which happens after init has returned.
	 */
	private void init() {
		searchEditText = (EditText) findViewById(R.id.etSearch);
		searchEditText.setTypeface(font);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Because && binds tighter than ||, a search or done action is enough on its own.
				// The enter-key test applies only when event is non-null, which guards IME actions
				// that pass no event. For example, a hardware Enter key-down sets flag to true.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| event != null
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					flag = true;
					// searchString is already trimmed, so input made only of spaces counts as
					// empty and raises the alert. MessageBoxClick later puts focus back in the
					// field.
					if (searchString.toString().trim().length() > 0) {
						 InputMethodManager inputManager = (InputMethodManager)
						 getSystemService(Context.INPUT_METHOD_SERVICE); 
						 inputManager.hideSoftInputFromWindow(
						 getCurrentFocus().getWindowToken(),
						 InputMethodManager.HIDE_NOT_ALWAYS);
						 Intent intent= new Intent(categoryActivity.this,menuitemActivity.class);
						 intent.putExtra("searchString", searchString);
						 startActivity(intent);
						 // Clearing the field fires the watcher, which resets searchString to ""
						 // and hides the clear button.
						 searchEditText.setText("");
					} else {
						cm.showAlert(getString(R.string.Pleaseentersearchkeyword));
					}
				}
				return flag;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, "  Pizza " becomes "pizza".
				searchString = searchEditText.getText().toString().trim().toLowerCase();
				if (searchString.length() > 0) {
					btnSearchClear.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE keeps the button's layout space, so the search field does not
					// shift.
					btnSearchClear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});

		btnSearchClear = (ImageView) findViewById(R.id.btnSearchClear);
		btnSearchClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				searchEditText.setText("");
			}
		});
	}

	/**
	 * setOnClickListener replaces any earlier listener, so rebinding on each restart does not
	 * stack handlers.
	 */
	public void Footer() {
		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
		txtOrderAmt.setTypeface(fontshoptotal);
		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
		btnBackCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				backEvent();
			}
		});

		txtOrderAmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});

		ImageView btnShop = (ImageView) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});
	}

	/**
	 * Unlike backEvent, this sets no flags and does not finish, so the category screen stays on
	 * the stack under the order screen.
	 */
	private void orderEvent() {
		Intent myIntent = new Intent(categoryActivity.this, orderActivity.class);
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed through backEvent. The method returns false for every key.
			backEvent();

		}
		return false;
	}

	/**
	 * Reads catid from the extras again. A value above 0 marks a nested screen, which just
	 * finishes to reveal its parent. A catid of 0, or no extras at all, opens navigationActivity
	 * with clear-top, new-task and no-history, then finishes. For example, a screen opened with
	 * catid 12 finishes, while the top-level screen goes to navigation.
	 */
	private void backEvent() {
		Bundle b;
		int parentcatid = 0;
		b = getIntent().getExtras();
		if (b != null) {
			try {
				Log.v("Category", "CatId: " + b.getInt("catid"));
				Log.v("Category", "Cat Name: " + b.getString("catname"));
				prevCat = b.getInt("catid");
				parentcatid = b.getInt("catid");
				TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
				// Any exception while reading extras or setting the title is logged, and
				// navigation below still runs.
				txtTitle.setText(Html.fromHtml(b.getString("catname")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (parentcatid > 0) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				Intent myIntent = new Intent(getApplicationContext(),
						navigationActivity.class);

				try {
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				} catch (Exception e) {
					e.printStackTrace();
					// If setting the combined flags throws, only clear-top is applied.
					myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivityForResult(myIntent, 100);
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				finish();
			}
		} else {
			Intent myIntent = new Intent(getApplicationContext(),
					navigationActivity.class);

			try {
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			} catch (Exception e) {
				e.printStackTrace();
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			startActivityForResult(myIntent, 100);
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		}

	}

	/**
	 * Pressing OK on the empty-keyword alert hides it and puts focus back in the search field.
	 */
	@Override
	public void MessageBoxClick(View v) {
		globalfunction.ButtonClickEffect(v);
		cm.hide();
		if (v.getId() == R.id.btnOkPopup) {
			cm.hide();
			searchEditText.requestFocus();
		}
	}
}
