/*
 * Shows the menu items of one category, or of a keyword search when no category id is set, as rows
 * in a TableLayout, and lets the user like or dislike items and share a liked item to a Facebook
 * feed. Loading always goes through LoadMenuItems, which fills objList and objListTemp from
 * Databasehelper using the shared fields parentcatid, flgOrderBy and searchString, builds one
 * TableRow per adapter view, and then works out the previous and next category targets. A like is
 * stored locally first; then either postWall opens the feed dialog or updateMessage offers a
 * Facebook login whose listener calls postWall. A completed share by a logged-in customer is
 * posted to the server through HttpHelper with id 31, the id setBackApiResponse handles.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpMenuItem;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsCategory;
import com.elbetor.utils.clsMenuItem;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class menuitemActivity extends commonActivity implements
        View.OnClickListener {
    /**
     * The "restapp" preferences, from which the customer id and location are read for item
     * queries, like records and the sharing request.
     */
    private SharedPreferences prefs;
    /**
     * Rows are added in adapter order after removeAllViews, so a child's index equals its item's
     * position in objList; onActivityResult and the like handler look rows up by that index.
     */
    TableLayout lstMeniItem;
    Databasehelper dbHelper;
    private Typeface font = null;
    private Typeface fontshoptotal = null;

    /**
     * Category ids that btnPrev and btnNext load when tapped; navigationPrevBtn and
     * navigationNextBtn recompute them after every load.
     */
    int prevBtnCat = 0;
    int nextBtnCat = 0;
    /**
     * Sort flag, either "N" or "L", toggled by btnOrderby and passed as the second task parameter
     * on to RetriveMenuItem.
     */
    String flgOrderBy = "N";

    /**
     * Set from the item most recently liked and read by postWall, so a share started after a
     * Facebook login still describes that item; an empty shareLink makes postWall use the
     * restaurant logo instead.
     */
    String shareName = "";
    String shareDtls = "";
    String shareLink = "";

    /**
     * Zero means search mode: the title shows SEARCH and the query uses searchString.
     * LoadMenuItems reads this field rather than its first parameter, so it must hold the wanted
     * id before a load starts.
     */
    private int parentcatid = 0;
    /**
     * Used both as the loading indicator around each load and as the alert box for every message
     * this screen shows.
     */
    customLoaderDialog cm = new customLoaderDialog(this);
    /**
     * objList backs the adapter and maps row positions to items; objListTemp holds the same item
     * references, so setting isMyFav through it is also seen through objList. Both lists are
     * emptied at the start of each load.
     */
    ArrayList<clsMenuItem> objList = new ArrayList<clsMenuItem>();
    ArrayList<clsMenuItem> objListTemp = new ArrayList<clsMenuItem>();
    EditText searchEditText;
    ImageView btnSearchClear;
    /**
     * Application id given to the Facebook session object created in onCreate.
     */
    public static final String mAPP_ID = "YOUR_FACEBOOK_APP_ID";
    public Facebook mFacebook = null;
    String searchString = "";
    /**
     * Id of the item most recently liked; postWall's completion callback puts it in the sharing
     * request.
     */
    int menuItemId = 0;

    /**
     * Stays null until the first load finishes; onActivityResult only updates rows once it is set.
     */
    adpMenuItem adapter = null;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the cart total and its click handlers when the screen comes back into view
        // after another one.
        Footer();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes uncaught exceptions on threads without their own handler to ExceptionHandler,
        // built with this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
                menuitemActivity.this));
        setContentView(R.layout.menuitemlayout);
        // The session object must exist before any like, because the like handler calls
        // isSessionValid on it.
        mFacebook = new Facebook(this, mAPP_ID);

        // Records this screen's name under the "currentActivity" preferences.
        PrefUtils.SaveCurrentActivityName(
                getSharedPreferences("currentActivity", MODE_PRIVATE),
                "menuitemActivity");

        lstMeniItem = (TableLayout) findViewById(R.id.lstMeniItem);

        dbHelper = new Databasehelper(this);
        fontshoptotal = Utils.AvenirNextLTPro_DemiCn(this);
        font = Utils.AvenirNext_Condensed(this);
        prefs = getSharedPreferences("restapp", MODE_PRIVATE);

        // A missing extra becomes the empty string, so later trim and length calls on searchString
        // have a value to work on.
        searchString = getIntent().getStringExtra("searchString");
        if (searchString == null)
            searchString = "";
        // Without extras parentcatid keeps its default 0, which selects search mode.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            parentcatid = b.getInt("catid");
        }
        // Both branches run LoadMenuItems. For example, catid 5 leads to bindItemList(5, "N") and
        // execute("5", "N"), and the query uses the field value 5.
        if (parentcatid == 0)
            new LoadMenuItems().execute(searchString, flgOrderBy);
        else
            this.bindItemList(parentcatid, flgOrderBy);

        // init runs after the load has started, but onPostExecute only runs on the UI thread after
        // onCreate returns, so every view it touches has been set up by then.
        init();

        // Passes the root layout to setupUI, inherited from commonActivity.
        setupUI(findViewById(R.id.mainMenuLayout));
    }

    private void init() {
        Button btnNext = (Button) this.findViewById(R.id.btnNext);
        btnNext.setTypeface(font);
        Button btnPrev = (Button) this.findViewById(R.id.btnPrev);
        btnPrev.setTypeface(font);

        TextView txtNoRecord = (TextView) this.findViewById(R.id.txtNoRecord);
        txtNoRecord.setTypeface(font);

        Button btnOrderby = (Button) this.findViewById(R.id.btnOrderby);
        btnOrderby.setTypeface(font);

        searchEditText = (EditText) findViewById(R.id.etSearch);
        searchEditText.setTypeface(font);
        searchEditText
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        boolean handled = false;
                        // Accepts the keyboard's Search or Done action, or a hardware Enter
                        // key-down; because && binds tighter than ||, the three event checks form
                        // one alternative.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            // searchString is kept trimmed and lowercased by the text watcher
                            // below, so whitespace-only input counts as empty and gets the alert
                            // instead of a load.
                            if (searchString.toString().trim().length() > 0) {
                                // Resetting the category to 0 switches the task into search mode,
                                // so a search run while browsing a category searches rather than
                                // filtering that category.
                                parentcatid = 0;
                                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                inputManager.hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                new LoadMenuItems().execute(searchString,
                                        flgOrderBy);
                            } else
                                cm.showAlert(getString(R.string.Pleaseentersearchkeyword));
                            // The action is reported as handled even when the keyword was empty,
                            // so the editor takes no further default action.
                            handled = true;
                        }
                        return handled;
                    }
                });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Each change refreshes the keyword; for example, "  Pizza " becomes "pizza". The
                // list is only reloaded when the search action fires.
                searchString = searchEditText.getText().toString().trim()
                        .toLowerCase();
                // btnSearchClear is assigned further down in init, but this callback only runs on
                // later text changes, by which time it is set.
                if (searchString.length() > 0)
                    btnSearchClear.setVisibility(View.VISIBLE);
                else
                    btnSearchClear.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnSearchClear = (ImageView) findViewById(R.id.btnSearchClear);
        btnSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                // Clearing the text fires the watcher, which empties searchString and hides this
                // button; the list shown stays as it is.
                searchEditText.setText("");
            }
        });

        btnNext.setTypeface(font);
        btnPrev.setTypeface(font);
    }

    public void Footer() {
        // Reads the cart total from the database and shows it formatted; Footer also re-binds the
        // footer click handlers on every call.
        float totalAmt = dbHelper.RetriveCartTotal();
        TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
        txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
        txtOrderAmt.setTypeface(Utils.AvenirNext(this));

        ImageButton btnBackCat = (ImageButton) this
                .findViewById(R.id.btnBackCat);
        btnBackCat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                backEvent();
            }
        });

        // Tapping either the total or the shop icon opens the order screen.
        txtOrderAmt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                orderEvent();
            }
        });

        ImageView btnShop = (ImageView) this.findViewById(R.id.btnShop);
        btnShop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                orderEvent();
            }
        });
    }

    private void orderEvent() {
        Intent myIntent = new Intent(menuitemActivity.this,
                orderActivity.class);
        // Every activity started here uses request code 100, so onActivityResult treats a positive
        // result from any of them as a liked row position.
        startActivityForResult(myIntent, 100);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void backEvent() {
        // Closes this screen with the reverse slide animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Called on both gaining and losing focus, so the footer total is refreshed each time
        // either happens.
        Footer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backEvent so the slide animation matches the back button in the
        // header; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backEvent();
        }
        return false;
    }

    public void bindItemList(int parentcatid, String ordertype) {
        // The id travels as the first parameter, but the task reads the parentcatid field, so
        // callers set that field first, as onCreate and onClick do.
        new LoadMenuItems().execute(String.valueOf(parentcatid), ordertype);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a result code above RESULT_CANCELED carries the position, plus one, of the item liked in the details screen
        if (requestCode == 100 && resultCode > RESULT_CANCELED) {
            // For example, result code 4 gives liked 3, which marks objListTemp entry 3 and
            // updates table row 3.
            int liked = resultCode - 1;
            try {

                if (adapter != null) {
                    try {
                        // Because objListTemp shares item references with objList, this flag is
                        // also seen when the row is tapped again.
                        objListTemp.get(liked).isMyFav = true;

                        LinearLayout layMaster = (LinearLayout) lstMeniItem
                                .getChildAt(liked).findViewById(
                                        R.id.layMaster);
                        ImageView myfav = (ImageView) layMaster
                                .findViewById(R.id.ivmyfav);
                        myfav.setVisibility(View.VISIBLE);

                        TextView txtLike = (TextView) layMaster
                                .findViewById(R.id.txtLike);
                        // The like count text is parsed and increased by one, so "7" becomes "8";
                        // non-numeric text throws and is caught just below.
                        int qty = Integer.parseInt(txtLike.getText().toString());
                        txtLike.setText(String.valueOf((qty + 1)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void pageNavigation(int catid, String catname, boolean islast) {
        // Opens the category screen with the category id, its name and its islast flag, again with
        // request code 100.
        Intent myIntent = new Intent(menuitemActivity.this,
                categoryActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("catid", catid);
        extras.putString("catname", catname);
        extras.putBoolean("islast", islast);
        myIntent.putExtras(extras);
        startActivityForResult(myIntent, 100);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Runs the item query off the UI thread, then builds the table rows and updates the title, the
     * sort button and the navigation buttons on the UI thread.
     */
    private class LoadMenuItems extends AsyncTask<String, Integer, adpMenuItem> {
        @Override
        protected adpMenuItem doInBackground(String... params) {
            // Both lists are emptied first so a new load never shows rows from the previous
            // category, search or sort order.
            objListTemp.clear();
            objList.clear();

            TextView view = (TextView) findViewById(R.id.txtNoRecord);

            // Queries with the current category (0 for search), the sort flag from the second
            // parameter, the customer id, the keyword and the location.
            objList = dbHelper.RetriveMenuItem(parentcatid, params[1]
                    .toString(), PrefUtils.getUser(prefs), searchString,
                    PrefUtils.getLocation(prefs));
            // Copies references, not items, so isMyFav changes made through objListTemp apply to
            // the items in objList as well.
            for (int i = 0; i < objList.size(); i++) {
                objListTemp.add(objList.get(i));
            }

            // The adapter wraps objList itself, so row position i is always objList.get(i).
            adapter = new adpMenuItem(menuitemActivity.this,
                    R.layout.listmenuitem, objList, parentcatid);
            return adapter;
        }

        protected void onPreExecute() {
            // Shows the loader before the query starts; onPostExecute hides it.
            cm.show();
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(adpMenuItem adapter_) {
            adapter = adapter_;
            cm.hide();
            TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
            TextView txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
            txtTitle.setTypeface(font);

            // In search mode the title is SEARCH, unless the lookup below finds a category for id
            // 0, whose title then replaces it.
            if (parentcatid == 0)
                txtTitle.setText(getString(R.string.SEARCH));
            clsCategory objCat = dbHelper.RetriveCategoryById(parentcatid);
            if (objCat != null) {
                txtTitle.setText(objCat.CategoryTitle);
                // TextView.length() is the text length; a title longer than 25 characters is cut
                // to its first 25 plus "...", so a 30-character title shows as 28 characters.
                if (txtTitle.length() > 25) {
                    txtTitle.setText(txtTitle.getText().toString()
                            .substring(0, 25)
                            + "...");
                }
            }
            // Old rows are removed only when there are new ones; on an empty result they stay in
            // the table, which is hidden instead.
            if (adapter.getCount() > 0) {
                lstMeniItem.removeAllViews();
                // add all of your row views into this layout.
                for (int i = 0; i < adapter.getCount(); i++) {
                    TableRow tr = new TableRow(menuitemActivity.this);
                    // Passing a null convertView and parent asks the adapter for a fresh view for
                    // every row.
                    tr.addView(adapter.getView(i, null, null));
                    // The tag carries the row position that the click handler parses back to find
                    // the item.
                    tr.setTag(i);
                    tr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = Integer.parseInt(v.getTag()
                                    .toString());
                            // Picks the tapped item from objList and opens its detail screen with
                            // the item id and whether it is already a favourite.
                            clsMenuItem objMenuItem = objList.get(position);
                            Intent myIntent = new Intent(menuitemActivity.this,
                                    menuitemdtlsActivity.class);
                            myIntent.putExtra("itemId", objMenuItem.MenuItemId);
                            myIntent.putExtra("isFromFav", objMenuItem.isMyFav);
                            // The details screen can send this position, plus one, back as its
                            // result code, which onActivityResult uses to mark the row as liked.
                            myIntent.putExtra("position", position);
                            // start the second Activity
                            startActivityForResult(myIntent, 100);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    });
                    lstMeniItem.addView(tr);
                }
                // Shows the sort button again and makes it clickable, undoing the
                // setClickable(false) done in onClick while the load ran.
                Button btnOrderby = (Button) menuitemActivity.this
                        .findViewById(R.id.btnOrderby);
                btnOrderby.setVisibility(View.VISIBLE);
                lstMeniItem.setVisibility(View.VISIBLE);
                txtNoRecord.setVisibility(View.GONE);
                btnOrderby.setClickable(true);
            } else {
                // With no items both navigation buttons are disabled first; navigationNextBtn and
                // navigationPrevBtn below may enable them again.
                Button btnNext = (Button) menuitemActivity.this
                        .findViewById(R.id.btnNext);
                btnNext.setEnabled(false);
                Button btnPrev = (Button) menuitemActivity.this
                        .findViewById(R.id.btnPrev);
                btnPrev.setEnabled(false);
                lstMeniItem.setVisibility(View.GONE);
                txtNoRecord.setVisibility(View.VISIBLE);
                txtNoRecord
                        .setText("No Result. Make sure all words are spelled correctly or try searching with other keyword(s).");
                Button btnOrderby = (Button) menuitemActivity.this
                        .findViewById(R.id.btnOrderby);
                btnOrderby.setVisibility(View.INVISIBLE);
                // The sort button is made clickable again even though it is hidden, so it works
                // once a later load shows it.
                btnOrderby.setClickable(true);
            }
            // Navigation targets are recomputed from the category just loaded, after every load
            // including searches.
            navigationNextBtn(parentcatid);
            navigationPrevBtn(parentcatid);
        }
    }

    /**
     * Takes the next category when it is flagged IsLast; otherwise getNextlast keeps walking
     * forward. With no next category it climbs to the parent and retries, so from category 12 with
     * parent 3 it calls navigationNextBtn(3), and only at id 0 is the button disabled.
     */
    public void navigationNextBtn(int catid) {
        Button btnNext = (Button) this.findViewById(R.id.btnNext);
        clsCategory objNext = dbHelper.RetriveNextCategoryById(catid);
        if (objNext != null) {
            if (objNext.IsLast) {
                btnNext.setEnabled(true);
                btnNext.setTextAppearance(this, R.style.navigationButton);
                nextBtnCat = objNext.CategoryId;
            } else
                getNextlast(objNext.CategoryId);
        } else {
            if (catid != 0) {
                clsCategory objCat = dbHelper.RetriveCategoryById(catid);
                // Each step up uses CategoryParentId, so the climb ends when a parent has a next
                // category or the chain reaches 0.
                navigationNextBtn(objCat.CategoryParentId);
            } else {
                btnNext.setTextAppearance(this, R.style.disableButton);
                btnNext.setEnabled(false);
                // At the root catid is 0 here, so the stored target is 0.
                nextBtnCat = catid;
            }
        }
        btnNext.setTypeface(font);
    }

    /**
     * Walks forward with RetriveNNextCategoryById until it finds a category flagged IsLast or runs
     * out. For example, getNextlast(8) finds 9 not flagged and calls getNextlast(9); if nothing
     * follows 9, 9 becomes the target.
     */
    public void getNextlast(int catid) {
        Button btnNext = (Button) this.findViewById(R.id.btnNext);
        clsCategory objNNext = dbHelper.RetriveNNextCategoryById(catid);
        if (objNNext != null) {
            if (objNNext.IsLast) {
                btnNext.setEnabled(true);
                btnNext.setTextAppearance(this, R.style.navigationButton);
                nextBtnCat = objNNext.CategoryId;
            } else
                getNextlast(objNNext.CategoryId);
        } else {
            // When nothing follows, the category walked to last is still used as the target and
            // the button is enabled.
            btnNext.setEnabled(true);
            btnNext.setTextAppearance(this, R.style.navigationButton);
            nextBtnCat = catid;
        }
        btnNext.setTypeface(font);
    }

    /**
     * Mirrors navigationNextBtn for the previous direction, climbing to the parent when there is
     * no previous category and disabling the button only at id 0.
     */
    public void navigationPrevBtn(int catid) {
        Button btnPrev = (Button) this.findViewById(R.id.btnPrev);
        clsCategory objPrev = dbHelper.RetrivePrevCategoryById(catid);
        if (objPrev != null) {
            if (objPrev.IsLast) {
                btnPrev.setEnabled(true);
                btnPrev.setTextAppearance(this, R.style.navigationButton);
                prevBtnCat = objPrev.CategoryId;
            } else
                getPrevlast(objPrev.CategoryId);
        } else {
            if (catid != 0) {
                clsCategory objCat = dbHelper.RetriveCategoryById(catid);
                navigationPrevBtn(objCat.CategoryParentId);
            } else {
                btnPrev.setTextAppearance(this, R.style.disableButton);
                btnPrev.setEnabled(false);
                prevBtnCat = catid;
            }
        }
        btnPrev.setTypeface(font);
    }

    /**
     * Walks backward with RetrivePPrevCategoryById in the same way getNextlast walks forward; when
     * nothing precedes, the current category becomes the target.
     */
    public void getPrevlast(int catid) {
        Button btnPrev = (Button) this.findViewById(R.id.btnPrev);
        clsCategory objPPrev = dbHelper.RetrivePPrevCategoryById(catid);
        if (objPPrev != null) {
            if (objPPrev.IsLast) {
                btnPrev.setEnabled(true);
                btnPrev.setTextAppearance(this, R.style.navigationButton);
                prevBtnCat = objPPrev.CategoryId;
            } else
                getPrevlast(objPPrev.CategoryId);
        } else {
            btnPrev.setEnabled(true);
            btnPrev.setTextAppearance(this, R.style.navigationButton);
            prevBtnCat = catid;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id, covering navigation, back, sorting and the like and
        // dislike controls inside the rows.
        globalfunction.ButtonClickEffect(v);
        if (v.getId() == R.id.btnNext) {
            Button btnNext = (Button) this.findViewById(R.id.btnNext);
            // Disabling the button blocks repeated taps until the load's navigation calls enable
            // it again; parentcatid must be set before bindItemList because the task reads that
            // field.
            btnNext.setEnabled(false);
            btnNext.setTypeface(font);
            parentcatid = nextBtnCat;
            this.bindItemList(parentcatid, flgOrderBy);
        } else if (v.getId() == R.id.btnPrev) {
            Button btnPrev = (Button) this.findViewById(R.id.btnPrev);
            btnPrev.setEnabled(false);
            btnPrev.setTypeface(font);
            parentcatid = prevBtnCat;
            this.bindItemList(parentcatid, flgOrderBy);
        } else if (v.getId() == R.id.btnBackCat) {
            backEvent();
        } else if (v.getId() == R.id.btnOrderby) {
            try {
                Button btnOrderby = (Button) menuitemActivity.this
                        .findViewById(R.id.btnOrderby);
                btnOrderby.setTypeface(font);
                // Toggles between "N" and "L"; the button text then names the other sort, for
                // example sortbyorder while sorting by likes.
                if (flgOrderBy == "N") {
                    flgOrderBy = "L";
                    btnOrderby.setText(getString(R.string.sortbyorder));
                } else {
                    flgOrderBy = "N";
                    btnOrderby.setText(getString(R.string.sortbylikes));
                }
                // Sorting is blocked until onPostExecute makes the button clickable again.
                btnOrderby.setClickable(false);
                this.bindItemList(parentcatid, flgOrderBy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.relbgLikeDis) {

            // The tag locates the table row, while the item index comes from the txtPosition text
            // inside that row.
            int position = Integer.parseInt(v.getTag().toString());

            // Today's date in day/month/year form goes into the like record.
            SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
            String format = s.format(new Date());
            try {

                LinearLayout laymain = (LinearLayout) lstMeniItem
                        .getChildAt(position).findViewById(R.id.layMaster);
                ImageView myfav = (ImageView) laymain
                        .findViewById(R.id.ivmyfav);
                TextView txtid = (TextView) laymain
                        .findViewById(R.id.txtPosition);

                clsMenuItem i = objList
                        .get(Integer.parseInt(txtid.getText().toString()));
                menuItemId = i.MenuItemId;

                ImageView imgHeart = (ImageView) laymain
                        .findViewById(R.id.imgHeart);
                // Grows the heart to 1.5 times its size around its centre over 400 ms; with
                // fillAfter false it snaps back when the animation ends.
                ScaleAnimation ani = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                ani.setDuration(400);
                ani.setFillAfter(false);
                imgHeart.startAnimation(ani);

                // Builds the like record: likes 1, dislikes 0, issend 0 and isFacebookShare 0,
                // with the customer id and location from preferences.
                JSONObject objj = new JSONObject("{\"menuItemId\":\""
                        + i.MenuItemId + "\",\"customerId\":\""
                        + PrefUtils.getUser(prefs) + "\",\"likes\":\"1\","
                        + "\"dislikes\":\"0\",\"date\":\"" + format
                        + "\",\"issend\":\"0\",\"locationid\":\""
                        + PrefUtils.getLocation(prefs)
                        + "\",\"isFacebookShare\":\"0\"}");

                // Share details are set before both branches so that postWall, whether called now
                // or after a login, describes this item.
                shareName = i.MenuItemName;
                shareDtls = i.Description;
                shareLink = i.ThumbimgURL;

                // A new like is shown at once, stored locally and flagged on the item; when one is
                // already stored nothing is stored again, and the user is still offered sharing.
                if (!dbHelper.ExistLikeDislike(objj, 1)) {
                    myfav.setVisibility(View.VISIBLE);
                    Log.d("System out",
                            "position: " + txtid.getText().toString());
                    // The index comes from the row's txtPosition text, the same index used to
                    // fetch the item above.
                    objListTemp.get(
                            Integer.parseInt(txtid.getText().toString())).isMyFav = true;
                    dbHelper.InsertLikeDislike(objj);
                    dbHelper.UpdateMenuItem(i.MenuItemId, true);

                    // The count is looked up under the tapped view v, not the whole row, and
                    // increased by one, so "3" becomes "4".
                    TextView txtLike = (TextView) v.findViewById(R.id.txtLike);
                    txtLike.setText(String.valueOf((Integer.parseInt(txtLike
                            .getText().toString()) + 1)));

                    // Without a valid Facebook session the prompt from updateMessage(0) offers a
                    // login; with one, the feed dialog opens directly.
                    if (!mFacebook.isSessionValid()) {
                        updateMessage(0);
                    } else {
                        postWall();
                    }
                } else {
                    if (!mFacebook.isSessionValid()) {
                        // Flag 1 picks the text for an item that was already liked.
                        updateMessage(1);
                    } else {
                        postWall();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.imgDislike) {
            // The row layout is found two parents above the dislike icon, so this depends on the
            // row's view nesting.
            LinearLayout laymain = (LinearLayout) v.getParent().getParent();
            TextView txtid = (TextView) laymain
                    .findViewById(R.id.txtPosition);

            clsMenuItem i = objList
                    .get(Integer.parseInt(txtid.getText().toString()));

            SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
            String format = s.format(new Date());
            try {
                JSONObject objj = new JSONObject("{\"menuItemId\":\""
                        + i.MenuItemId + "\",\"customerId\":\""
                        + PrefUtils.getUser(prefs) + "\",\"likes\":\"0\","
                        + "\"dislikes\":\"1\",\"date\":\"" + format
                        + "\",\"issend\":\"0\",\"locationid\":\""
                        + PrefUtils.getLocation(prefs)
                        + "\",\"isFacebookShare\":\"0\"}");
                // A dislike is stored only when none matches, but the thank-you message below is
                // shown either way.
                if (!dbHelper.ExistLikeDislike(objj, 0)) {
                    dbHelper.InsertLikeDislike(objj);
                }

                // The text comes from the stored "dislike-successful" message; when it is missing
                // or empty the built-in text is used.
                clsAlertMessage objAltMsg = dbHelper
                        .RetriveMessage("dislike-successful");
                if (objAltMsg != null) {
                    if (!"".equals(objAltMsg.Message))
                        cm.showAlert(objAltMsg.Message);
                    else
                        cm.showAlert("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback.");
                } else
                    cm.showAlert("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback.");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void MessageBoxClick(View v) {
        // Handles the buttons of the boxes shown through cm, including the Facebook prompt built
        // by updateMessage; OK and Cancel only close the box.
        globalfunction.ButtonClickEffect(v);
        cm.hide();
        if (v.getId() == R.id.btnOkPopup) {
            cm.hide();
        } else if (v.getId() == R.id.btnCancelFB) {
            cm.hide();
        } else if (v.getId() == R.id.btnUpdateFB) {
            cm.hide();

            // Update starts a Facebook login asking for publish_stream when there is no session;
            // LoginDialogListener then posts once the session is valid.
            if (globalfunction.isOnline()) {
                if (!mFacebook.isSessionValid()) {
                    mFacebook.authorize(menuitemActivity.this,
                            new String[] { "publish_stream" }, -1,
                            new LoginDialogListener());
                } else {
                    postWall();
                }
            } else {
                cm.showAlert("Internet connection is not available.");
            }
        }
    }

    public void postWall() {
        // An empty link is replaced by the logo URL of the restaurant loaded with id 96.
        if (shareLink.length() == 0) {
            clsRestaurant objrest = dbHelper.GetRestaurant(96);
            shareLink = objrest.Logourl;
        }

        Bundle parameters = new Bundle();
        parameters.putString("description", shareName + " is my favourite at "
                + getString(R.string.app_name));
        // A non-blank link becomes the post picture; otherwise the fbpicturelink string resource
        // is used.
        if (shareLink != null && !shareLink.trim().equalsIgnoreCase(""))
            parameters.putString("picture", shareLink);
        else
            parameters.putString("picture",
                    "" + getString(R.string.fbpicturelink));

        parameters.putString("name", shareName);
        // The post's action is a JSON object naming the app and linking to the fbwebsitelink
        // resource.
        parameters.putString("actions", "{\"name\":\""
                + getString(R.string.app_name) + "\","

                + "\"link\":\"" + getString(R.string.fbwebsitelink) + "\"}");

        // Opens the feed dialog; only a completion that returns a post_id goes on to a reward
        // request or a success alert.
        mFacebook.dialog(menuitemActivity.this, "feed", parameters,
                new Facebook.DialogListener() {

                    @Override
                    public void onFacebookError(FacebookError e) {
                        cm.showAlert(e.getMessage());
                    }

                    @Override
                    public void onError(DialogError e) {
                        cm.showAlert(e.getMessage());
                    }

                    @Override
                    public void onComplete(Bundle values) {
                        Log.d("System out", "menuitem: values: " + values);
                        if (!values.isEmpty()) {
                            if (values.containsKey("post_id")) {
                                // Customers with an id above 0 get a server request, whose reply
                                // arrives in setBackApiResponse; others only see the local success
                                // message.
                                if (PrefUtils.getUser(prefs) > 0) {
                                    try {
                                        // The markers are replaced as plain text, not by
                                        // String.format; for example, menuItemId 42 and location 5
                                        // give menuitemid=42 and locationid=5.
                                        String url = "http://api.example/AppPostingData.ashx?appref=menuitemsharing&restaurantid=%d1&menuitemid=%d2&locationid=%d3"
                                                .replace("%d1", "96")
                                                .replace("%d2",
                                                        "" + menuItemId)
                                                .replace(
                                                        "%d3",
                                                        ""
                                                                + PrefUtils
                                                                        .getLocation(prefs));
                                        Log.d("System out", "url : " + url);
                                        List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
                                        objvaluepair
                                                .add(new BasicNameValuePair(
                                                        "customerId",
                                                        ""
                                                                + PrefUtils
                                                                        .getUser(prefs)));
                                        // The creation date is sent as month/day/year, a different
                                        // order from the day/month/year used in like records.
                                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                                "MM/dd/yyyy");
                                        objvaluepair
                                                .add(new BasicNameValuePair(
                                                        "creationdate",
                                                        ""
                                                                + simpleDateFormat
                                                                        .format(new Date())));
                                        Log.d("System out", "objvaluepair: "
                                                + objvaluepair);
                                        // Id 31 tags this request so that setBackApiResponse can
                                        // pick out its reply.
                                        HttpHelper httpHelper = new HttpHelper(
                                                menuitemActivity.this,
                                                31,
                                                "Loading..",
                                                objvaluepair);
                                        httpHelper.execute("POSTPAIR", url,
                                                null);
                                    } catch (Exception e) {
                                    }
                                } else {
                                    try {
                                        clsAlertMessage objAltMsg = dbHelper
                                                .RetriveMessage("fb-share-success");
                                        if (objAltMsg != null) {
                                            // "\\n" is a backslash followed by n, so stored
                                            // messages holding that text get real line breaks; the
                                            // built-in text contains none and is unchanged.
                                            if (!"".equals(objAltMsg.Message))
                                                cm.showAlert(objAltMsg.Message
                                                        .replace(
                                                                "\\n",
                                                                System.getProperty("line.separator")));
                                            else
                                                cm.showAlert("Post successfully shared on facebook"
                                                        .replace(
                                                                "\\n",
                                                                System.getProperty("line.separator")));
                                        } else
                                            cm.showAlert("Post successfully shared on facebook"
                                                    .replace(
                                                            "\\n",
                                                            System.getProperty("line.separator")));

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void setBackApiResponse(String strResult, int APIID) {
        Log.d("System out", "in api response");
        switch (APIID) {
        case 31:
            try {
                Log.d("System out", "user detail: " + strResult.toString());
                JSONObject jsonObject = new JSONObject(strResult);

                // A "success" status shows the points earned from the result object; any other
                // status shows the result text. A reply without a status shows nothing.
                if (jsonObject.has("status")) {
                    if (jsonObject.getString("status").equalsIgnoreCase(
                            "success")) {
                        if (jsonObject.has("result")) {
                            JSONObject object = jsonObject
                                    .getJSONObject("result");

                            // points arrives as a string; for example "3" gives "you have earned 3
                            // reward point(s)", and 0 gives the plain thanks. Bad JSON or a
                            // non-numeric value is caught below.
                            if (Integer.parseInt(object.getString("points")) > 0)
                                cm.showAlert("Thanks for sharing, you have earned %d reward point(s)."
                                        .replace("%d", "" + (object.getString("points"))));
                            else
                                cm.showAlert("Thanks for sharing.");
                        }
                    } else
                        cm.showAlert(jsonObject.getString("result"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Receives the outcome of the login started from the Facebook prompt; only a completed login
     * with a valid session goes on to postWall.
     */
    public final class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
            try {
                if (mFacebook.isSessionValid()) {
                    postWall();
                }
            } catch (Exception error) {
                // If posting throws, the session is logged out and the error text is shown in a
                // toast.
                clearCredentials();
                Toast.makeText(menuitemActivity.this, error.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Errors and cancellation of the login are ignored, so the user just stays on this screen.
         */
        public void onFacebookError(FacebookError error) {
        }

        public void onError(DialogError error) {
        }

        public void onCancel() {
        }

        private void clearCredentials() {
            try {
                // logout declares both exceptions caught here; they are only printed.
                mFacebook.logout(menuitemActivity.this);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the Facebook login prompt and shows it through cm: flag 1 means the item was already
     * liked, any other value means it was just liked.
     */
    public void updateMessage(int flg) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Closes any open box before the prompt replaces it.
        cm.hide();
        // These local fonts hide the font field for the rest of this method.
        Typeface font = Utils.AvenirNextLTPro_Medium(this);
        Typeface fontbtn = Utils.AvenirNext(this);
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.facebookmessagelayout, null);
        view.setLayoutParams(lp);

        TextView txtMessage = (TextView) view.findViewById(R.id.txtMessageFB);
        txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        txtMessage.setTypeface(font);
        txtMessage.setLayoutParams(lp);
        if (flg == 1) {
            // The text is taken from the stored message with this key when one exists and is
            // non-empty, otherwise from the built-in text; Html.fromHtml(...).toString() turns it
            // into plain text.
            clsAlertMessage objAltMsg = dbHelper
                    .RetriveMessage("login_with_fb_to_share_already");
            if (objAltMsg != null) {
                if (!"".equals(objAltMsg.Message))
                    txtMessage
                            .setText(Html
                                    .fromHtml(
                                            objAltMsg.Message.replace(
                                                    "\\n",
                                                    System.getProperty("line.separator")))
                                    .toString());
                else
                    txtMessage
                            .setText(Html
                                    .fromHtml(
                                            "You have already liked this item today.\nLogin with facebook to earn reward points."
                                                    .replace(
                                                            "\\n",
                                                            System.getProperty("line.separator")))
                                    .toString());
            } else
                txtMessage
                        .setText(Html
                                .fromHtml(
                                        "You have already liked this item today.\nLogin with facebook to earn reward points."
                                                .replace(
                                                        "\\n",
                                                        System.getProperty("line.separator")))
                                .toString());
        } else {
            // Same lookup as above with the "just liked" key and its own built-in text.
            clsAlertMessage objAltMsg = dbHelper
                    .RetriveMessage("login_with_fb_to_share");
            if (objAltMsg != null) {
                if (!"".equals(objAltMsg.Message))
                    txtMessage
                            .setText(Html
                                    .fromHtml(
                                            objAltMsg.Message.replace(
                                                    "\\n",
                                                    System.getProperty("line.separator")))
                                    .toString());
                else
                    txtMessage
                            .setText(Html
                                    .fromHtml(
                                            "Item liked successfully.\n Login with facebook to earn reward points."
                                                    .replace(
                                                            "\\n",
                                                            System.getProperty("line.separator")))
                                    .toString());
            } else
                txtMessage
                        .setText(Html
                                .fromHtml(
                                        "Item liked successfully.\n Login with facebook to earn reward points."
                                                .replace(
                                                        "\\n",
                                                        System.getProperty("line.separator")))
                                .toString());

        }

        // These ids are the ones MessageBoxClick handles: Cancel just closes the box, while Update
        // checks the connection and starts the login.
        Button btnCancel = (Button) view.findViewById(R.id.btnCancelFB);
        btnCancel.setText(getString(R.string.cancel));
        btnCancel.setTypeface(fontbtn);

        Button btnUpdate = (Button) view.findViewById(R.id.btnUpdateFB);
        btnUpdate.setText(getString(R.string.login));
        btnUpdate.setTypeface(fontbtn);

        cm.showAlert(view);
    }
}
