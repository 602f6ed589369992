/*
 * Keeps the app's local data in one SQLite file: locations and their opening hours, categories,
 * menu items with their prices, toppings and option groups, status badges, restaurant settings,
 * alert messages, the user record, likes and the shopping cart. createDatabase must run before
 * anything else, because it puts the file in place by copying the bundled asset of the same name
 * when no file exists yet. The data methods then open a read-write handle into the shared
 * myDataBase field, run their queries, close it again and mostly ask SQLite to release memory, so
 * a handle normally lives for one call only. Most readers copy cursor rows into the cls model
 * objects and print exceptions instead of passing them on, while the cart methods join cart and
 * cartTopping rows with price_toppings or, for offer lines, read prices from the cart JSON string
 * that PrefUtils.getCart returns.
 */
package com.elbetor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper only for the file creation step in createDatabase; after that, every
 * query goes through the handle that openDatabase opens directly at the fixed path, not through
 * getReadableDatabase or getWritableDatabase.
 */
public class Databasehelper extends SQLiteOpenHelper {

    /**
     * Kept for asset access in copyDataBase and for the "restapp" SharedPreferences that the cart
     * and topping readers consult for the current location and the cart JSON.
     */
    private Context context;
    /**
     * Used both as the file name under the databases folder and as the name of the asset that
     * copyDataBase reads, so the asset must carry exactly this name.
     */
    private static final String DATABASE_NAME = "local_db.sqlite";
    /**
     * Version handed to SQLiteOpenHelper. Because openDatabase bypasses the helper and onUpgrade
     * is empty, raising this number alone changes nothing in a file that already exists.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Handle shared by all data methods: openDatabase replaces it with a fresh read-write
     * connection and closeDataBase closes it, so between calls it points to a closed database and
     * must not be used without another openDatabase.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Only records the context; no file is opened or created until createDatabase and openDatabase
     * are called.
     */
    public Databasehelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Makes sure the database file exists before any other method opens it. When checkDataBase
     * finds no file, the bundled asset is copied into place; when a file exists it is kept as it
     * is, so later changes to the asset do not reach devices that already hold a copy.
     */
    public void createDatabase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // Opening through the helper creates an empty database file, and the databases folder
            // around it, at the helper's location, which is the fixed path when the package is
            // com.elbetor; without that folder the FileOutputStream in copyDataBase would have
            // nowhere to write.
            this.getReadableDatabase();
            try {
                // Closes the helper's connection before the file is overwritten, so no open handle
                // sits on the empty file while the asset bytes replace it.
                this.close();
                copyDataBase();
            } catch (IOException e) {
                // An IOException from the copy is rethrown as an unchecked Error, so a failed copy
                // reaches callers as an Error rather than as the declared IOException.
                throw new Error("Error copying database");
            }
        }

    }

    /**
     * Reports whether a database file already exists at the fixed path; a SQLiteException while
     * building the File is printed and counted as not existing, which makes createDatabase copy
     * the asset.
     */
    private boolean checkDataBase() {
        boolean strBool = false;
        try {
            // The same literal path is built again in copyDataBase and openDatabase, so the
            // package segment has to be changed in all three places together.
            String myPath = "/data/data/" + "com.elbetor"
                    + "/databases/" + DATABASE_NAME;
            File dbFile = context.getDatabasePath(myPath);
            strBool = dbFile.exists();

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return strBool;
    }

    /**
     * Streams the asset named DATABASE_NAME into the fixed database path, replacing whatever file
     * is there; it is reached only from createDatabase, after the helper has created the folder.
     */
    private void copyDataBase() throws IOException {
        String outFileName = "/data/data/" + "com.elbetor"
                + "/databases/" + DATABASE_NAME;
        // FileOutputStream truncates an existing file, so the empty database the helper just made
        // is replaced, not appended to.
        OutputStream myOutput = new FileOutputStream(outFileName);
        InputStream myInput = context.getAssets().open(DATABASE_NAME);

        // Copies in 1024-byte chunks: a 2500-byte asset is read as 1024, 1024 and 452 bytes, and
        // the next read returns -1, which ends the loop.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myInput.close();
        myOutput.flush();
        myOutput.close();
    }

    /**
     * Opens the copied file directly in read-write mode and stores the handle in myDataBase.
     * SQLiteDatabase.openDatabase throws a SQLiteException when the file cannot be opened, so
     * createDatabase must have run at least once on the device.
     */
    public void openDatabase() throws SQLException {
        String myPath = "/data/data/" + "com.elbetor"
                + "/databases/" + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null,
                SQLiteDatabase.OPEN_READWRITE);

    }

    /**
     * Closes the handle opened by the matching openDatabase call; called before any openDatabase,
     * myDataBase is still null and this throws a NullPointerException.
     */
    public void closeDataBase() throws SQLException {

        myDataBase.close();
    }

    /**
     * Left empty: the tables come from the copied asset, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Left empty, so a version change runs no migration; openDatabase does not go through the
     * helper in any case.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Removes every Location row; a null where clause in delete matches all rows. Errors are
     * logged and printed so the close below still runs.
     */
    public void DeleteLocation() {
        openDatabase();
        try {
            myDataBase.delete("Location", null, null);
        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        // releaseMemory is a static SQLiteDatabase call that asks SQLite to free memory it does
        // not need, so calling it after the close is valid; most methods below end with the same
        // close-then-release pair.
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Inserts one Location row from the fields of clsloc, one column per field. No existing row is
     * checked, so repeating a LocationId adds another row unless the table's schema rejects it;
     * DeleteLocation is what clears the table before a full reload.
     */
    public void InsertLocation(clsLocation clsloc) {
        openDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("LocationId", clsloc.LocationId);
            cv.put("Location_name", clsloc.Location_name);
            cv.put("Address", clsloc.Address);
            cv.put("Country", clsloc.Country);
            cv.put("State", clsloc.State);
            cv.put("City", clsloc.City);
            cv.put("Latitude", clsloc.Latitude);
            cv.put("Longitude", clsloc.Longitude);
            cv.put("Phone", clsloc.Phone);
            cv.put("Mobile", clsloc.Mobile);
            cv.put("Fax", clsloc.Fax);
            cv.put("Zipcode", clsloc.Zipcode);
            cv.put("Email", clsloc.Email);
            cv.put("bookingtimelimit", clsloc.bookingtimelimit);
            cv.put("ordersubmittime", clsloc.ordersubmittime);
            cv.put("minorder", clsloc.minorder);
            cv.put("takeawayextratime", clsloc.takeawayextratime);
            cv.put("islocationactive", clsloc.islocationactive);

            // Logs the whole ContentValues before the insert, which shows the values to be written
            // even when the insert then fails.
            Log.i("Database", " " + cv);
            // insert reports failure by returning -1 rather than throwing, so a rejected row shows
            // up only in this log line.
            long id = myDataBase.insert("Location", null, cv);
            Log.i("insert Location : ", String.valueOf(id));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Clears the opening-time rows of every location; InsertLocationTime adds rows without
     * replacing any, so this is how old hours are removed.
     */
    public void DeleteLocationTime() {

        openDatabase();

        try {
            myDataBase.delete("locationTime", null, null);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Inserts one opening-hours row; RetriveLocationTime and RetriveLocationTime1 read these
     * columns back in the same order and sort them by nameday.
     */
    public void InsertLocationTime(clsLocationTime clsloctime) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("locationid", clsloctime.LocationId);
            cv.put("nameday", clsloctime.NameDay);
            cv.put("openingtime", clsloctime.OpeningTime);
            cv.put("openingtimemeridian", clsloctime.OpeningTimeMeridian);
            cv.put("closingtime", clsloctime.ClosingTime);
            cv.put("closingtimemeridian", clsloctime.ClosingTimeMeridian);
            cv.put("weekname", clsloctime.WeekName);

            long id = myDataBase.insert("locationTime", null, cv);
            Log.i("insert Location Time: ", String.valueOf(id));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Returns the number of category rows. If the query throws, for example when the table is
     * missing, the error is logged and 0 is returned, so 0 does not tell an empty table apart from
     * a failure.
     */
    public int GetCategoryCount() {
        openDatabase();
        int cnt = 0;
        try {


            String sql = "select count(*) from category";
            Cursor cr = myDataBase.rawQuery(sql, null);
            // count(*) always yields exactly one row, holding 0 for an empty table, so this branch
            // is taken whenever the query succeeds.
            if (cr != null && cr.getCount() > 0) {
                cr.moveToPosition(0);
                cnt = cr.getInt(0);
            }
            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return cnt;
    }

    /**
     * Deletes every category row; the category readers find nothing until InsertCategory runs
     * again.
     */
    public void DeleteCategory() {
        openDatabase();

        try {
            myDataBase.delete("category", null, null);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    public void InsertCategory(clsCategory clscat) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();
            // row_id decides display order: RetriveCategory sorts siblings by it, and the next and
            // previous category lookups choose among siblings by it.
            cv.put("row_id", clscat.RowId);
            cv.put("cat_id", clscat.CategoryId);
            cv.put("cat_name", clscat.CategoryTitle);
            cv.put("description", clscat.CategoryDescription);
            cv.put("cat_parent_id", clscat.CategoryParentId);

            // A Java Boolean is bound as 1 or 0, which the category readers turn back into true
            // only for 1.
            cv.put("isLast", clscat.IsLast);

            long id = myDataBase.insert("category", null, cv);
            Log.i("insert Category : ", String.valueOf(id));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Returns the menuItem row count, with the same 0-on-failure rule as GetCategoryCount.
     */
    public int GetMenuItemCount() {
        openDatabase();
        int cnt = 0;
        try {


            String sql = "select count(*) from menuItem";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToPosition(0);
                cnt = cr.getInt(0);
            }
            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return cnt;
    }

    /**
     * Deletes every menu item but leaves rows that refer to them, such as cart, status and
     * price_toppings entries; DeleteMenuItemById is the call that removes those as well.
     */
    public void DeleteMenuItem() {
        openDatabase();

        try {

            myDataBase.delete("menuItem", null, null);


        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Inserts one menuItem row; the insert result is neither logged nor returned, so a rejected
     * row leaves no trace here.
     */
    public void InsertMenuItem(clsMenuItem clsmenuitem) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();
            // menuitemId, not this row_id, is the key every join and lookup below uses for menu
            // items.
            cv.put("row_id", clsmenuitem.RowId);
            cv.put("menuitemId", clsmenuitem.MenuItemId);
            cv.put("catId", clsmenuitem.CategoryId);
            cv.put("description", clsmenuitem.Description);
            cv.put("imgurl", clsmenuitem.ImgURL);
            cv.put("menuItemName", clsmenuitem.MenuItemName);
            cv.put("thumbimgurl", clsmenuitem.ThumbimgURL);
            cv.put("totaldislikes", clsmenuitem.Totaldislikes);
            cv.put("totallikes", clsmenuitem.Totallikes);
            cv.put("rewardpoints", clsmenuitem.rewardpoints);

            myDataBase.insert("menuItem", null, cv);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Removes one menu item together with its cart lines, cart toppings, likes, status entries and
     * prices, clearing the dependent tables first and menuItem last. The deletes share one handle
     * but no transaction, so if one throws, the earlier deletes stay applied, the later ones are
     * skipped and the error is only logged.
     */
    public void DeleteMenuItemById(int Id) {
        openDatabase();

        try {
            // SQLite column names are case-insensitive, so MenuItemId, menuItemId and menuitemId
            // all name the same column in these where clauses.
            myDataBase.delete("cartTopping", " MenuItemId=" + Id, null);
            myDataBase.delete("cart", " MenuItemId=" + Id, null);
            myDataBase.delete("likeDislike", " menuItemId=" + Id, null);
            myDataBase.delete("status", " menuitemId=" + Id, null);
            myDataBase.delete("price_toppings", " menuitemId=" + Id, null);
            myDataBase.delete("menuItem", " menuitemId=" + Id, null);
        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Updates price, type and flag columns of existing price_toppings rows for one menu item and
     * type id; it never inserts, so an unknown pair changes no rows. LocationId only selects rows
     * and is not written, and option columns such as labelText keep their stored values.
     */
    public void UpdatePriceTopping(clsPriceToppings clspricetop) {
        openDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("menuitemId", clspricetop.menuitemId);
            cv.put("price", clspricetop.price);
            cv.put("type", clspricetop.type);
            cv.put("typeid", clspricetop.typeid);
            cv.put("isToppings", clspricetop.isToppings);

            // LocationId 0 selects every location's row for the pair: with menuitemId 12 and
            // typeid 3 the where clause is "menuitemId=12 and typeid=3". With LocationId 5 it adds
            // "and LocationId=5", touching only that location's row.
            if (clspricetop.LocationId == 0) {
                long l = myDataBase.update("price_toppings", cv, " menuitemId=" + clspricetop.menuitemId + " and typeid=" + clspricetop.typeid, null);
            } else {
                long l = myDataBase.update("price_toppings", cv, " menuitemId=" + clspricetop.menuitemId + " and LocationId=" + clspricetop.LocationId + " and typeid=" + clspricetop.typeid, null);
            }

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Despite the name, returns how many price_toppings rows exist, not a price; 0 also means the
     * query failed.
     */
    public int GetPriceTopping() {
        openDatabase();
        int cnt = 0;
        try {


            String sql = "select count(*) from price_toppings";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToPosition(0);
                cnt = cr.getInt(0);
            }
            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return cnt;
    }

    /**
     * Empties price_toppings for every item and location.
     */
    public void DeletePriceTopping() {
        openDatabase();

        try {

            myDataBase.delete("price_toppings", null, null);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Inserts one price, topping or option row for a menu item. Unlike UpdatePriceTopping it
     * writes LocationId and the option-group columns, so these can only be set through a fresh
     * insert.
     */
    public void InsertPriceTopping(clsPriceToppings clspricetop) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();

            cv.put("menuitemId", clspricetop.menuitemId);
            cv.put("price", clspricetop.price);
            cv.put("type", clspricetop.type);
            cv.put("typeid", clspricetop.typeid);
            cv.put("isToppings", clspricetop.isToppings);
            cv.put("LocationId", clspricetop.LocationId);

            // labelText separates the row kinds for the readers below: rows with an empty
            // labelText are plain prices (isToppings 0) or toppings (isToppings 1), while a
            // non-empty labelText puts the row into that named option group. A NULL labelText
            // matches neither test, since SQL comparisons with NULL are never true.
            cv.put("isMultiselect", clspricetop.isMultiselect);
            cv.put("labelText", clspricetop.labelText);
            cv.put("parameterId", clspricetop.parameterId);
            cv.put("isSelectAll", clspricetop.isSelectAll);
            cv.put("selectallmsg", clspricetop.selectallmsg);


            myDataBase.insert("price_toppings", null, cv);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Deletes the status rows of all menu items.
     */
    public void DeleteStatus() {
        openDatabase();

        try {
            myDataBase.delete("status", null, null);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Adds one status entry; RetriveStatus returns an item's entries in insertion order through
     * SQLite's rowid.
     */
    public void InsertStatus(clsStatus clsstatus) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();

            cv.put("menuitemId", clsstatus.MenuitemId);
            cv.put("title", clsstatus.Title);
            cv.put("iconurl", clsstatus.Iconurl);

            myDataBase.insert("status", null, cv);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Clears the restaurant table; GetRestaurant, GetISDCode and RewardPointValue return null or
     * an empty string until a row is inserted again.
     */
    public void DeleteRestaurant() {
        openDatabase();

        try {
            myDataBase.delete("restaurant", null, null);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Inserts one restaurant row. RewardPointValue reads whichever restaurant row SQLite returns
     * first, with no restaurantId filter, so with more than one row its value depends on row
     * order.
     */
    public void InsertRestaurant(clsRestaurant clsrest) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();

            cv.put("restaurantId", clsrest.RestaurantId);
            cv.put("ownerId", clsrest.OwnerId);
            cv.put("restaurantName", clsrest.RestaurantName);
            cv.put("logourl", clsrest.Logourl);
            cv.put("AboutUs", clsrest.AboutUs);
            cv.put("updateddate", clsrest.Updateddate);
            cv.put("currencycode", clsrest.Currencycode);
            cv.put("currencysymbol", clsrest.Currencysymbol);
            // These Java booleans are stored as 1 or 0, which is what GetRestaurant compares
            // against.
            cv.put("hasmultipleprice", clsrest.Hasmultipleprice);
            cv.put("iswaiting", clsrest.Iswaiting);
            cv.put("isdelivery", clsrest.Isdelivery);
            cv.put("istakeaway", clsrest.Istakeaway);
            cv.put("cultureName", clsrest.CultureName);
            cv.put("ISDCode", clsrest.ISDCode);
            cv.put("facebook", clsrest.Facebook);
            cv.put("twitter", clsrest.Twitter);
            cv.put("linkedin", clsrest.Linkedin);
            cv.put("rewardvalue", clsrest.rewardvalue);
            cv.put("firstorderdiscount", clsrest.firstorderdiscount);


            myDataBase.insert("restaurant", null, cv);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Clears every alert message.
     */
    public void DeleteMessage() {
        openDatabase();

        try {
            myDataBase.delete("alertMessages", null, null);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Appends a message without checking messageId; InsertAlertMessages is the variant that
     * updates an existing messageId instead.
     */
    public void InsertMessage(clsAlertMessage clsmsg) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();

            cv.put("messageId", clsmsg.MessageId);
            cv.put("title", clsmsg.Title);
            cv.put("message", clsmsg.Message);

            myDataBase.insert("alertMessages", null, cv);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Adds an item to the cart or merges it into a matching line, returning a string of the form
     * "id::canMaxLimit". A line matches when it has the same menu item, price type and offer flag
     * and exactly the same set of toppings; a match gets its quantity raised, otherwise a new line
     * with a new cartid and its topping rows is written. id is the matched cartid after a merge,
     * the row id SQLite returns for the new row after an insert, or 0 when a SQLException stops
     * the work first.
     */
    public String InsertCart(clsCart clscart, List<HashMap<String, String>> objListTopping, int isOffer) {


        Log.d("System out", "objListTopping:insert: " + objListTopping.toString() + ", isOffer: " + isOffer);

        long id = 0;
        int maxid = 1;

        openDatabase();

        boolean canMaxLimit = false;

        try {

            //Check for maximum cart id
            Cursor c1 = myDataBase.rawQuery("select max(cartid) as cartid from cart", null);
            c1.moveToFirst();
            if (c1 != null) {
                maxid = maxid + c1.getInt(0);
            }
            c1.close();

            //calculate quantity, check for item price and its toppings
            int qty = clscart.Quantity;

            // Candidate lines share menu item, price type and offer flag; location, user and
            // category are not compared here.
            String sl = "select quantity,cartid from cart where menuitemid= " + clscart.MenuItemId + " and price_typeid=" + clscart.PriceTypeId + " and IsOffer=" + (clscart.IsOffer ? 1 : 0);
            Log.d("System out", "sl :" + sl + "\n ENTERD: clscart.MenuItemId" + clscart.MenuItemId);

            Cursor c = myDataBase.rawQuery(sl, null);
            c.moveToFirst();
            int cntItem = 0;
            boolean flg = false;
            if (c != null && c.getCount() > 0) {

                for (int i = 0; i < c.getCount(); i++) {

                    int cnt = 0;

                    c.moveToPosition(i);

                    // With toppings requested, a line matches only on the same topping set: cnt
                    // counts stored topping rows whose id equals a requested id, and both the
                    // request size and the stored count must equal cnt. Requesting {4, 7}: a line
                    // holding 4 and 7 gives cnt 2 and matches; one holding 4, 7 and 9 gives cnt 2
                    // against 3 stored rows and does not; one holding only 4 gives cnt 1 and does
                    // not.
                    if (objListTopping.size() > 0) {
                        Cursor cTop = myDataBase.rawQuery("select top_typeId from cartTopping where menuitemid=" + clscart.MenuItemId + " and cartid=" + c.getInt(1), null);
                        cTop.moveToFirst();
                        if (cTop != null && cTop.getCount() > 0) {
                            for (int j = 0; j < cTop.getCount(); j++) {
                                cTop.moveToPosition(j);
                                for (HashMap<String, String> k : objListTopping) {
                                    // The ids are compared as integers, so "07" equals "7". This
                                    // try catches only SQLException, so a non-numeric id throws a
                                    // NumberFormatException that leaves the method.
                                    if (Integer.parseInt(cTop.getString(0)) == Integer.parseInt(k.get("id"))) {
                                        cnt++;
                                    }
                                }
                            }
                        }

                        // On the first full match the new quantity is added to the stored one,
                        // maxid switches to that line's cartid, and the search stops.
                        if (objListTopping.size() == cnt && cTop.getCount() == cnt) {
                            flg = true;
                            qty = (clscart.Quantity) + c.getInt(0);
                            Log.d("System out", "clscart.Quantity: " + clscart.Quantity + ", c.getInt(0): " + c.getInt(0));
                            maxid = c.getInt(1);
                            cTop.close();
                            break;
                        }
                        cTop.close();
                    } else {
                        // Without requested toppings, a line matches only if it has no cartTopping
                        // rows at all. The loop does not stop here, so when several topping-free
                        // lines match, the last one in cursor order supplies the cartid and
                        // quantity.
                        String ss = "select count(*) as cnt from cartTopping where menuitemid=" + clscart.MenuItemId + " and cartid=" + c.getInt(1);
                        Log.d("System out", "ss: " + ss);
                        Cursor ChkTop = myDataBase.rawQuery(ss, null);
                        ChkTop.moveToFirst();
                        if (ChkTop.getInt(0) == 0) {
                            maxid = c.getInt(1);
                            flg = true;
                            qty = (clscart.Quantity) + c.getInt(0);
                            cntItem++;
                        }
                        ChkTop.close();
                    }
                }

            }


            //Prepare content value
            ContentValues cv = new ContentValues();

            // cartid is either the fresh maxid or the matched line's id, so the same ContentValues
            // serve both the update and the insert branches.
            cv.put("cartid", maxid);
            cv.put("MenuItemId", clscart.MenuItemId);
            cv.put("catId", clscart.CategoryId);
            cv.put("price_typeId", clscart.PriceTypeId);
            cv.put("locationId", clscart.LocationId);
            cv.put("userId", clscart.UserId);
            cv.put("date", clscart.date);
            cv.put("IsOffer", clscart.IsOffer);

            // Quantity is capped at 999 and the cap is reported: a stored 995 plus 10 more gives
            // 1005, so 999 is written and the result ends in "::true".
            if (qty > 999) {
                cv.put("quantity", 999);
                canMaxLimit = true;
            } else {
                cv.put("quantity", qty);
            }


            // The update rewrites every column put above, so a merged line also takes the new
            // date, user, location and category. Its topping rows are kept because they already
            // equal the request.
            if (flg == true) {

                id = myDataBase.update("cart", cv, "menuitemid= " + clscart.MenuItemId + " and cartid=" + maxid, null);
                Log.i("System out", "update Cart : " + String.valueOf(id) + ", cartid: " + maxid);
                id = maxid;

            } else {
                // Only a new line gets topping rows below; a merged line already holds the same
                // toppings.
                id = (int) myDataBase.insert("cart", null, cv);
                Log.i("insert Cart : ", String.valueOf(id));


                //Prepare Topping
                for (HashMap<String, String> j : objListTopping) {

                    // Each requested topping becomes a cartTopping row tied to the new cartid,
                    // storing the id and price strings from the map as given; RetriveWholeCart and
                    // the topping readers later join these rows with price_toppings by menu item
                    // and type id.
                    ContentValues cv1 = new ContentValues();

                    cv1.put("cartid", maxid);
                    cv1.put("menuItemId", clscart.MenuItemId);
                    cv1.put("top_typeId", j.get("id"));
                    cv1.put("price", j.get("price"));

                    myDataBase.insert("cartTopping", null, cv1);
                    Log.i("insert Cart Topping : ", String.valueOf(id));


                }
            }
            c.close();


        } catch (SQLException e) {
            e.printStackTrace();
        }

        closeDataBase();
        myDataBase.releaseMemory();

        return id + "::" + canMaxLimit;
    }

    /**
     * Stores an offer detail string against a cart line and returns the row id from insert, or -1
     * if the insert is rejected. There is no try block, so any other exception passes to the
     * caller, and releaseMemory is not called.
     */
    public int InsertCartOfferMenu(int cartid, String offermenuresStr) {


        openDatabase();
        ContentValues values = new ContentValues();
        values.put("cartid", cartid);
        // Concatenating with "" turns a null offermenuresStr into the text "null" rather than a
        // SQL NULL.
        values.put("offerdtl", offermenuresStr + "");
        int res = (int) myDataBase.insert("cartOfferMenu", null, values);

        closeDataBase();
        return res;
    }

    /**
     * Removes one cart line and its topping rows by cartid; its cartOffer row, if any, stays,
     * whereas DeleteCart removes that too. The deleted row counts are only logged.
     */
    public void deleteCartItem(int cartid) {
        openDatabase();

        int cartnoofrow = myDataBase.delete("cart", "cartid=" + cartid, null);
        Log.d("System out", "cartnoofrow: " + cartnoofrow);
        int carttoppingnoofrow = myDataBase.delete("cartTopping", "cartid=" + cartid, null);
        Log.d("System out", "carttoppingnoofrow: " + carttoppingnoofrow);

        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Toggles one topping: if a cartTopping row already exists for the menu item and topping type
     * it is deleted, otherwise a row is inserted for the given cartid.
     */
    public void InsertUpdateCartTopping(clsCartTopping clscarttopping) {
        openDatabase();

        try {
            // Both the existence check and the delete match on menu item and topping type only,
            // not cartid, so a row on any cart line of that item counts, and every such row is
            // removed.
            Cursor c = myDataBase.rawQuery("select count(*) from cartTopping where menuitemid= " + clscarttopping.MenuItemId + " and top_typeId=" + clscarttopping.top_typeId, null);
            c.moveToFirst();
            if (c.getInt(0) == 0) {
                ContentValues cv = new ContentValues();

                cv.put("cartid", clscarttopping.cartid);
                cv.put("menuItemId", clscarttopping.MenuItemId);
                cv.put("top_typeId", clscarttopping.top_typeId);
                cv.put("price", clscarttopping.price);

                myDataBase.insert("cartTopping", null, cv);

                c.close();
            } else {
                myDataBase.delete("cartTopping", "menuitemid= " + clscarttopping.MenuItemId + " and top_typeId=" + clscarttopping.top_typeId, null);
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Adds an offer item to the cart or raises the quantity of the existing offer line. Lines
     * match on menu item, location and IsOffer=1, with no price type or topping comparison. Only a
     * new line gets a cartOffer row holding the offer's title, details and redeem points, which
     * RetriveCartOffer later joins back by cartid. SQL errors are printed and the method returns
     * normally.
     */
    public void InsertCartOffer(clsCart clscart, clsOffer clsoffer) {

        int maxid = 1;
        openDatabase();

        try {
            Cursor c1 = myDataBase.rawQuery("select max(cartid) as cartid from cart", null);
            c1.moveToFirst();
            if (c1 != null) {
                maxid = maxid + c1.getInt(0);
            }

            int qty = clscart.Quantity;
            boolean flg = false;

            Cursor c = myDataBase.rawQuery("select quantity,cartid from cart where menuitemid= " + clscart.MenuItemId + " and locationId=" + clscart.LocationId + " and IsOffer=1", null);
            c.moveToFirst();
            // Only the first matching row is used: an existing offer line with cartid 3 and
            // quantity 1, added to with quantity 2, is updated to quantity 3 under cartid 3.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                maxid = c.getInt(1);
                qty = qty + c.getInt(0);
                flg = true;
            }

            ContentValues cv = new ContentValues();

            cv.put("cartid", maxid);
            cv.put("MenuItemId", clscart.MenuItemId);
            cv.put("catId", clscart.CategoryId);
            cv.put("price_typeId", clscart.PriceTypeId);
            cv.put("locationId", clscart.LocationId);
            cv.put("quantity", qty);
            cv.put("userId", clscart.UserId);
            cv.put("date", clscart.date);
            // The stored IsOffer comes from clscart, while the lookup above finds only rows with
            // IsOffer=1.
            cv.put("IsOffer", clscart.IsOffer);


            if (flg == true) {
                long l = myDataBase.update("cart", cv, "menuitemid= " + clscart.MenuItemId + " and cartid=" + maxid, null);
                Log.i("update Cart : ", String.valueOf(l));
            } else {
                long id = (int) myDataBase.insert("cart", null, cv);
                Log.i("insert Cart Offer : ", String.valueOf(id));

                ContentValues cvOffer = new ContentValues();

                cvOffer.put("cartid", maxid);
                cvOffer.put("offertitle", clsoffer.OfferTitle);
                cvOffer.put("description", clsoffer.OfferDtls);
                cvOffer.put("redeempoint", clsoffer.OfferPoint);

                myDataBase.insert("cartOffer", null, cvOffer);
                Log.i("insert Cart Offer : ", String.valueOf(id));
            }

            c.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Returns the sum of price over every cartTopping row, across all lines and locations and not
     * multiplied by line quantity. sum is NULL when there are no rows, which getFloat reads as 0.
     */
    public float GetTotalToppingPrice() {
        openDatabase();
        float result = 0;
        try {


            String sql = "select sum(price) as price from cartTopping";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToPosition(0);
                result = cr.getFloat(0);
            }
            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return result;
    }

    /**
     * Lists the regular, non-offer cart lines for one location with item name, image, chosen price
     * and reward points, most expensive first, and marks each as favourite when custId has a like
     * for it there. Returns null, not an empty list, when there are no lines or the query fails.
     */
    public ArrayList<clsShopCart> RetriveCart(int locid, int custId) {
        openDatabase();
        ArrayList<clsShopCart> arrlist = null;
        try {


            // A price row for the location and a shared row with LocationId 0 both qualify; when
            // an item has both for the same type id, the join yields the cart line once for each.
            String sql = "select c.menuitemid,m.menuItemName,p.price,c.price_typeid,c.quantity,m.imgurl,P.type,c.cartid,m.rewardpoints from cart c inner join menuItem m on c.menuitemid=m.menuitemid inner join price_toppings p on p.menuitemid=c.menuitemid and p.typeid=c.price_typeid where c.IsOffer=0 and (p.LocationId=" + locid + " or p.LocationId=0) and c.locationId=" + locid + " order by p.price desc";
            Log.d("System out", "current order sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsShopCart>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsShopCart objCart = new clsShopCart();

                    objCart.MenuItemId = cr.getInt(0);
                    objCart.MenuItemName = cr.getString(1);
                    objCart.price = (float) cr.getDouble(2);
                    objCart.typeid = cr.getInt(3);
                    objCart.qty = cr.getInt(4);
                    objCart.ImgURL = cr.getString(5);
                    objCart.type = cr.getString(6);
                    objCart.cartid = cr.getInt(7);
                    objCart.rewardpoints = cr.getInt(8);
                    try {
                        // Favourite check per line: any likeDislike row with likes=1 for this
                        // customer, item and location. A failure here is printed and the line is
                        // still added.
                        String query = "select menuItemId from likeDislike  where customerId=" + custId + " and likes=1 and menuItemId=" + objCart.MenuItemId + " and locationid=" + locid;
                        Cursor cursor = myDataBase.rawQuery(query, null);
                        if (cursor.getCount() > 0) {
                            objCart.isMyFav = true;
                        } else {
                            objCart.isMyFav = false;
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    arrlist.add(objCart);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Lists offer cart lines in ascending date order, building each from the cart JSON in prefs
     * through cartOfferMenu; lines with no JSON entry are left out. The query filters on IsOffer
     * only. Returns null when there are no offer lines or the query fails.
     */
    public ArrayList<clsShopCart> RetriveCartOfferMenu(int locid, int custId, SharedPreferences prefs) {
        openDatabase();
        ArrayList<clsShopCart> arrlist = null;
        try {

            String sql = "select c.cartid,c.quantity from cart c  where c.IsOffer=1 order by c.date";
            Log.d("System out", "current order sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            int n = cr.getCount();
            Log.d("System out", "current order sql: n: " + n);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsShopCart>();
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    // Quantity comes from the database row, while everything else comes from the
                    // JSON entry with the same cartid.
                    clsShopCart cart = cartOfferMenu(prefs, cr.getInt(0), cr.getInt(1));
                    if (cart != null) {
                        arrlist.add(cart);
                    }
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Builds the display object for one offer line by searching the cart JSON array for an entry
     * whose cartid equals the given one. The loop does not stop at a match, so if several entries
     * share the cartid the last one wins. Returns null when there is no match.
     */
    private clsShopCart cartOfferMenu(SharedPreferences prefs, int cartid,
                                      int qty) {
        Log.d("System out", "cartOfferMenu: cartid: " + cartid);
        clsShopCart cart = null;
        // res must be a JSON array string; if it does not parse, the JSONException below is
        // printed and null is returned.
        String res = PrefUtils.getCart(prefs);
        Log.d("System out", "cartOfferMenu: getCart: " + res);
        try {
            JSONArray jsonArray = new JSONArray(res);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // cartid, MenuItemId, PriceTypeId, Price, isOffer, Topping and ExtraTopping are
                // required; if any is missing, the JSONException is printed and the partly filled
                // cart built so far is returned instead of null.
                if (jsonObject.getInt("cartid") == cartid) {
                    cart = new clsShopCart();
                    cart.cartid = jsonObject.getInt("cartid");
                    cart.MenuItemId = jsonObject.getInt("MenuItemId");
                    // MenuItemName and priceType default to an empty string, while imgurl and
                    // isMultiplePrice stay at their field defaults when absent.
                    cart.MenuItemName = jsonObject.has("MenuItemName") ? jsonObject.getString("MenuItemName") : "";
                    cart.typeid = jsonObject.getInt("PriceTypeId");
                    cart.price = (float) jsonObject.getDouble("Price");
                    cart.qty = qty;
                    if (jsonObject.has("imgurl")) {
                        cart.ImgURL = jsonObject.getString("imgurl");
                    }
                    if (jsonObject.has("priceType")) {
                        cart.type = jsonObject.getString("priceType");
                    } else {
                        cart.type = "";
                    }
                    if (jsonObject.has("isMultiplePrice")) {
                        cart.isMultiplePrice = jsonObject.getBoolean("isMultiplePrice");
                    }
                    cart.isMyFav = false;
                    cart.isOffer = jsonObject.getInt("isOffer");

                    List<HashMap<String, String>> objtopping = new ArrayList<HashMap<String, String>>();
                    Log.d("System out", "topping: " + jsonObject.getString("Topping"));
                    // Topping is read as a string and parsed again, so it may be held either as a
                    // nested JSON array or as a string containing one; each element needs id,
                    // price and type.
                    JSONArray topping = new JSONArray(jsonObject.getString("Topping"));
                    for (int k = 0; k < topping.length(); k++) {
                        JSONObject object = topping.getJSONObject(k);
                        HashMap<String, String> objtopping_ = new HashMap<String, String>();
                        objtopping_.put("id", object.getString("id"));
                        objtopping_.put("price", object.getString("price"));
                        objtopping_.put("type", object.getString("type"));
                        objtopping.add(objtopping_);
                    }
                    Log.d("System out", "objtopping: " + objtopping.toString());
                    cart.objtopping = objtopping;

                    //ExtraTopping
                    List<HashMap<String, String>> objtoppingExtraTopping = new ArrayList<HashMap<String, String>>();
                    Log.d("System out", "ExtraTopping: " + jsonObject.getString("ExtraTopping"));
                    // ExtraTopping follows the same pattern, but each element also needs
                    // parameterId and labelText, the same fields RetriveWholeCart writes for
                    // options.
                    JSONArray ExtraTopping = new JSONArray(jsonObject.getString("ExtraTopping"));
                    for (int k = 0; k < ExtraTopping.length(); k++) {
                        JSONObject object = ExtraTopping.getJSONObject(k);
                        HashMap<String, String> objtopping_ = new HashMap<String, String>();
                        objtopping_.put("id", object.getString("id"));
                        objtopping_.put("price", object.getString("price"));
                        objtopping_.put("type", object.getString("type"));
                        objtopping_.put("parameterId", object.getString("parameterId"));
                        objtopping_.put("labelText", object.getString("labelText"));
                        objtoppingExtraTopping.add(objtopping_);
                    }
                    Log.d("System out", "objtoppingExtraTopping: " + objtoppingExtraTopping.toString());
                    cart.objtoppingExtraTopping = objtoppingExtraTopping;
                }
            }
            return cart;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cart;
    }

    /**
     * Lists the offer lines of one location with their stored offer title, description and redeem
     * points, in ascending date order. The inner join leaves out offer lines without a cartOffer
     * row. Returns null when nothing matches or the query fails.
     */
    public ArrayList<clsShopcartOffer> RetriveCartOffer(int locid) {

        openDatabase();
        ArrayList<clsShopcartOffer> arrlist = null;
        try {


            String sql = "select c.cartid,c.menuitemid,co.offertitle,co.redeempoint,c.quantity,co.description from cart c inner join cartOffer co on co.cartId=c.cartId  where c.IsOffer=1 and c.LocationId=" + locid + " order by c.date";
            Log.d("System out", "cartoffer:sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsShopcartOffer>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsShopcartOffer objCartOffer = new clsShopcartOffer();

                    objCartOffer.cartId = cr.getInt(0);
                    // offerId receives the cart line's menuitemid, the second selected column.
                    objCartOffer.offerId = cr.getInt(1);
                    objCartOffer.offerTitle = cr.getString(2);
                    objCartOffer.rewardPoint = cr.getInt(3);
                    objCartOffer.qty = cr.getInt(4);
                    objCartOffer.description = cr.getString(5);

                    arrlist.add(objCartOffer);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;

    }

    /**
     * Totals the reward points of the regular cart lines at one location as rewardpoints times
     * quantity per line: items worth 10 points at quantity 2 and 5 points at quantity 3 give 20 +
     * 15 = 35. Returns 0 for an empty cart; after a failure partway, the lines summed so far are
     * returned.
     */
    public int RetriveMenuItemRewardPointInCart(int locid) {
        openDatabase();

        int rewardtotal = 0;

        try {
            String sql = "select co.rewardpoints,c.quantity, c.cartid,c.menuitemid from cart c inner join menuItem co on co.menuitemid=c.menuitemid  where c.IsOffer=0 and c.LocationId=" + locid + " order by c.date";
            Log.d("System out", "rewardtotal from cart :sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    int rewardpointnum = cr.getInt(0);
                    int cartqtynum = cr.getInt(1);


                    int _rewardtotal = rewardpointnum * cartqtynum;
                    rewardtotal += _rewardtotal;

                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return rewardtotal;

    }

    /**
     * Lists the toppings (isToppings=1) stored for one cart line, with names and prices from
     * price_toppings, sorted by name. The location comes from the "restapp" preferences: above 0,
     * only that location's or shared LocationId 0 prices qualify, otherwise rows for all locations
     * are joined. Returns null when there are none.
     */
    public ArrayList<clsCartTopping> RetriveCartTopping(int cartid) {


        openDatabase();

        SharedPreferences prefs = context.getSharedPreferences("restapp", Context.MODE_PRIVATE);
        int locationid = PrefUtils.getLocation(prefs);

        String locStr = "";
        if (locationid > 0) {
            locStr = "  and (pt.locationid=" + PrefUtils.getLocation(prefs) + " or pt.locationid=0) ";
        }

        ArrayList<clsCartTopping> arrlist = null;
        try {


            // DISTINCT collapses duplicate join rows only when menu item, type id, price and type
            // all agree, so a location price that differs from the shared price can appear twice.
            String sql = "select DISTINCT pt.menuitemid,pt.typeid,pt.price,pt.type from cartTopping c inner join price_toppings pt on c.menuitemid=pt.menuitemid and c.top_typeid=pt.typeid where c.cartid=" + cartid + " and isToppings=1 " + locStr + "  order by pt.type";
            Log.d("System out", "topping:sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsCartTopping>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsCartTopping objCart = new clsCartTopping();

                    objCart.MenuItemId = cr.getInt(0);
                    objCart.top_typeId = cr.getInt(1);
                    objCart.price = (float) cr.getDouble(2);
                    objCart.cartid = cartid;
                    objCart.toptypename = cr.getString(3);

                    arrlist.add(objCart);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Same as RetriveCartTopping but selects option rows, those with a non-empty labelText,
     * instead of isToppings=1.
     */
    public ArrayList<clsCartTopping> RetriveCartExtraTopping(int cartid) {
        openDatabase();

        SharedPreferences prefs = context.getSharedPreferences("restapp", Context.MODE_PRIVATE);
        int locationid = PrefUtils.getLocation(prefs);

        String locStr = "";
        if (locationid > 0) {
            locStr = "  and (pt.locationid=" + PrefUtils.getLocation(prefs) + " or pt.locationid=0)";
        }

        ArrayList<clsCartTopping> arrlist = null;
        try {
            String sql = "select DISTINCT pt.menuitemid,pt.typeid,pt.price,pt.type from cartTopping c inner join price_toppings pt on c.menuitemid=pt.menuitemid and c.top_typeid=pt.typeid where c.cartid=" + cartid + " and   labelText!='' " + locStr + "  order by pt.type";
            Log.d("System out", "topping:sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsCartTopping>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsCartTopping objCart = new clsCartTopping();

                    objCart.MenuItemId = cr.getInt(0);
                    objCart.top_typeId = cr.getInt(1);
                    objCart.price = (float) cr.getDouble(2);
                    objCart.cartid = cartid;
                    objCart.toptypename = cr.getString(3);

                    arrlist.add(objCart);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Reports whether a cart line with this item, category and price type already holds the given
     * toppings. For one line, result ends true only when every requested topping id has at least
     * one cartTopping row on that line and the line has at least as many topping rows as were
     * requested. Each line overwrites result, so the returned value is the one worked out for the
     * last line in cursor order.
     */
    public boolean chkPurchasedItem(int MenuItemId, int CategoryId, int price_typeId, List<HashMap<String, String>> top_typeId) {

        openDatabase();

        boolean result = false;

        try {
            Cursor c = myDataBase.rawQuery("select cartid from cart where menuitemid= " + MenuItemId + " and catid=" + CategoryId + " and price_typeId=" + price_typeId, null);
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                for (int j = 0; j < c.getCount(); j++) {
                    c.moveToPosition(j);

                    for (HashMap<String, String> i : top_typeId) {
                        Cursor c1 = myDataBase.rawQuery("select Count(*) from cartTopping where menuitemid= " + MenuItemId + " and top_typeId=" + i.get("id") + " and cartid=" + c.getInt(0), null);
                        c1.moveToFirst();
                        // The first requested id with no row ends the check for this line with
                        // false.
                        if (c1 != null && c1.getInt(0) > 0) {
                            result = true;
                        } else {
                            result = false;
                            c1.close();
                            break;
                        }
                        c1.close();
                    }

                    //Check existing topping
                    Cursor c2 = myDataBase.rawQuery("select Count(*) as cnt from cartTopping where menuitemid= " + MenuItemId + " and cartid=" + c.getInt(0), null);
                    c2.moveToFirst();
                    int totalTopping = c2.getInt(0);
                    c2.close();
                    // Extra stored toppings still pass: requesting {4, 7} against a line holding
                    // 4, 7 and 9 gives 3 stored rows against 2 requested, and result stays true.
                    if (totalTopping < top_typeId.size()) {
                        result = false;
                    }
                }
            }

            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return result;
    }

    /**
     * Returns the number of cartTopping rows as a float; the column alias says price but the value
     * is a count.
     */
    public float getCartTop() {
        openDatabase();
        float result = 0;
        try {


            String sql = "select count(*) as price from cartTopping";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToPosition(0);
                result = cr.getFloat(0);
            }
            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return result;
    }

    /**
     * Returns the customer's totalrewardpoints as text, or an empty string when no user row
     * matches. There is no try block, so a query error passes to the caller, and releaseMemory is
     * not called.
     */
    public String TotalRewardPoint(int custId) {
        openDatabase();

        String totalRP = "";

        String sql = "select totalrewardpoints from user where customerId=" + custId;
        Cursor cursor = myDataBase.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            int TotalRPoint = cursor.getInt(0);
            totalRP = TotalRPoint + "";
        }
        cursor.close();

        closeDataBase();

        return totalRP + "";
    }

    /**
     * Loads one customer by id, turning isGuest and isActive into true only when the stored value
     * is 1. Returns null when the id is not found or the query fails; password is not selected.
     */
    public clsUser RetriveCustomerDtls(int custId) {
        openDatabase();
        clsUser objUser = null;
        try {


            String sql = "select customerId,firstname,lastname,deliveryaddress,totalrewardpoints,emailid,mobile,phone,fax,isGuest,isActive from user where customerId=" + custId;
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();

                objUser = new clsUser();
                objUser.customerId = cr.getInt(0);
                objUser.firstname = cr.getString(1);
                objUser.lastname = cr.getString(2);
                objUser.deliveryaddress = cr.getString(3);
                objUser.totalrewardpoints = cr.getInt(4);
                objUser.emailid = cr.getString(5);
                objUser.mobile = cr.getString(6);
                objUser.phone = cr.getString(7);
                objUser.fax = cr.getString(8);
                if (cr.getInt(9) == 1) {
                    objUser.isGuest = true;
                } else {
                    objUser.isGuest = false;
                }
                if (cr.getInt(10) == 1) {
                    objUser.isActive = true;
                } else {
                    objUser.isActive = false;
                }
            }


            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objUser;
    }

    /**
     * Overwrites every column of the matching user row, including password and the reward total,
     * with the values in clsuser, so unset object fields in clsuser are written as NULL.
     */
    public void UpdateCustomer(clsUser clsuser) {
        openDatabase();

        try {
            ContentValues cv = new ContentValues();

            cv.put("customerId", clsuser.customerId);
            cv.put("firstname", clsuser.firstname);
            cv.put("lastname", clsuser.lastname);
            cv.put("deliveryaddress", clsuser.deliveryaddress);
            cv.put("totalrewardpoints", clsuser.totalrewardpoints);
            cv.put("emailid", clsuser.emailid);
            cv.put("mobile", clsuser.mobile);
            cv.put("phone", clsuser.phone);
            cv.put("fax", clsuser.fax);
            cv.put("isGuest", clsuser.isGuest);
            cv.put("password", clsuser.password);
            cv.put("isActive", clsuser.isActive);

            long l = myDataBase.update("user", cv, " customerId=" + clsuser.customerId, null);
            Log.i("update User : ", String.valueOf(l));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Replaces the stored reward total with rp rather than adding to it, so the caller passes the
     * new total.
     */
    public void UpdateCustomerRP(int rp, int customerId) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();

            cv.put("totalrewardpoints", rp);

            long l = myDataBase.update("user", cv, " customerId=" + customerId, null);
            Log.i("update User : ", String.valueOf(l));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();

    }

    /**
     * Marks the customer active by writing isActive as true, which is bound as 1.
     */
    public void UpdateCustomerVerification(int custId) {
        openDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("isActive", true);
            long l = myDataBase.update("user", cv, " customerId=" + custId, null);
            Log.i("update User : ", String.valueOf(l));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();

    }

    /**
     * Inserts a new user row without checking for an existing customerId; RetriveCustomer reads
     * whichever user row comes first.
     */
    public void InsertCustomer(clsUser clsuser) {

        openDatabase();

        try {
            ContentValues cv = new ContentValues();

            cv.put("customerId", clsuser.customerId);
            cv.put("firstname", clsuser.firstname);
            cv.put("lastname", clsuser.lastname);
            cv.put("deliveryaddress", clsuser.deliveryaddress);
            cv.put("totalrewardpoints", clsuser.totalrewardpoints);
            cv.put("emailid", clsuser.emailid);
            cv.put("mobile", clsuser.mobile);
            cv.put("phone", clsuser.phone);
            cv.put("fax", clsuser.fax);
            cv.put("isGuest", clsuser.isGuest);
            cv.put("password", clsuser.password);
            cv.put("isActive", clsuser.isActive);

            long id = myDataBase.insert("user", null, cv);
            Log.i("insert User : ", String.valueOf(id));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();

    }

    /**
     * Returns true when the cart holds no regular lines at the current location and
     * RetriveCartTotal for that location is not above 0. With no regular lines and one offer line
     * whose JSON Price is 0, with no toppings and no discount, the total is 0 and the result is
     * true; a Price of 2.50 makes it false.
     */
    public boolean isOrderHasOnlyOffer(SharedPreferences prefs) {
        boolean flag = false;
        openDatabase();
        String sql = "select count(cartid) as count from cart where IsOffer=0 and locationId=" + PrefUtils.getLocation(prefs);
        Cursor cursor = myDataBase.rawQuery(sql, null);
        Log.d("System out", "isOrderHasOnlyOffer: sql: " + sql);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int cnt = (cursor.getInt(0));
            Log.d("System out", "cnt: " + cnt);
            if (cnt == 0) {
                flag = true;
            }

        }
        cursor.close();
        // The handle is closed before RetriveCartTotal runs, because that method opens and closes
        // myDataBase itself and would otherwise replace the handle this method holds.
        closeDataBase();
        if (flag && RetriveCartTotal() > 0.0f) {
            flag = false;
        }
        return flag;
    }

    /**
     * Serialises the regular cart lines at the current location into one JSON object with two
     * keys: cartstr, the comma-joined item objects as one string without enclosing brackets, and
     * total, the sum of (price plus toppings plus options) times quantity with two decimals. Each
     * item carries name, price object, quantity, menu item id, reward points, ToppingsList and
     * OptionList.
     */
    public String RetriveWholeCart() {
        JSONObject jsonObject = new JSONObject();
        float total = 0.0f;

        String result = "";

        // Formats with a dot as decimal separator whatever the device locale, so Float.parseFloat
        // can read the text back; at least two integer digits and exactly two decimals are
        // written, with DecimalFormat's default half-even rounding: 5.5 becomes "05.50" and 7.125
        // becomes "07.12".
        DecimalFormat decimalFormat = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
        openDatabase();

        SharedPreferences prefs = context.getSharedPreferences("restapp", Context.MODE_PRIVATE);
        int locationid = PrefUtils.getLocation(prefs);

        String locStr = "";
        String locStr1 = "";
        String locStr2 = "";

        // With a location above 0, the three filters restrict prices, toppings and options to that
        // location or to shared LocationId 0 rows, and also require an empty labelText for the
        // base price and isToppings=0 for options. With no location set, none of these extra
        // conditions apply.
        if (locationid > 0) {
            locStr = " and labelText ='' and (p.locationid=" + PrefUtils.getLocation(prefs) + " or p.locationid=0) ";
            locStr1 = "  and (pt.locationid=" + PrefUtils.getLocation(prefs) + " or pt.locationid=0) ";
            locStr2 = " and pt.isToppings=0 and (pt.locationid=" + PrefUtils.getLocation(prefs) + " or pt.locationid=0) ";
        }

        try {


            // One row per regular line and its chosen price type, in ascending date order;
            // c.IsOffer=0 in the join condition has the same effect as in the where clause for an
            // inner join.
            String sql = new StringBuilder("select DISTINCT c.menuitemid,m.menuItemName,p.price,c.price_typeid,c.quantity,m.imgurl,P.type,c.cartid, m.rewardpoints, c.offerDiscount from cart c inner join menuItem m on c.menuitemid=m.menuitemid inner join price_toppings p on p.menuitemid=m.menuitemid and p.typeid=c.price_typeid and c.IsOffer=0 where isToppings=0 ").append(locStr).append(" order by c.date").toString();
            Log.d("System out", "RetriveWholeCart: sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                for (int i = 0; i < cr.getCount(); i++) {
                    float topping = 0.0f;
                    cr.moveToPosition(i);

                    // Each item is written with the placeholders ##TOPPING## and ##EXTRATOPPING##,
                    // which the two lookups below replace in the same iteration. Because
                    // String.replace changes every occurrence, they must be filled before the next
                    // item is appended, so only the newest item still carries them.
                    if (result != "") {
                        result = result + "," + "{\"itemname\":\"" + globalfunction.replaceSpecialCharacter(cr.getString(1)) + "\",\"price\":{\"price\":\"" + Float.parseFloat(decimalFormat.format(cr.getDouble(2))) + "\",\"type\":\"" + globalfunction.replaceSpecialCharacter(cr.getString(6)) +
                                "\",\"typeid\":" + cr.getInt(3) + ",\"customeOfferDiscount\":" + cr.getFloat(9) + "},\"qty\":" + cr.getInt(4) + ",\"orderitemId\":" + cr.getInt(0) + ",\"rewardpoints\":" + cr.getInt(8) + " ##TOPPING##" + " ##EXTRATOPPING##" + "}";
                    } else {
                        result = "{\"itemname\":\"" + globalfunction.replaceSpecialCharacter(cr.getString(1)) + "\",\"price\":{\"price\":\"" + Float.parseFloat(decimalFormat.format(cr.getDouble(2))) + "\",\"type\":\"" + globalfunction.replaceSpecialCharacter(cr.getString(6)) +
                                "\",\"typeid\":" + cr.getInt(3) + ",\"customeOfferDiscount\":" + cr.getFloat(9) + "},\"qty\":" + cr.getInt(4) + ",\"orderitemId\":" + cr.getInt(0) + ",\"rewardpoints\":" + cr.getInt(8) + " ##TOPPING##" + " ##EXTRATOPPING##" + "}";
                    }
                    int qty = cr.getInt(4);
                    // The base price is rounded through the two-decimal format before use, so the
                    // total is built from the same values written into the JSON.
                    float price = Float.parseFloat(decimalFormat.format(cr.getDouble(2)));
                    Log.d("System out", "retriveWholeCart: price: " + price + ", qty: " + qty);
                    // Toppings for this line: cartTopping rows for its menu item and cartid joined
                    // with price_toppings on type id, restricted to isToppings=1.
                    String sql1 = new StringBuilder("select pt.menuitemid,pt.typeid,pt.price,pt.type from cartTopping c inner join price_toppings pt on c.menuitemid=pt.menuitemid and c.top_typeid=pt.typeid where c.menuitemid=").append(cr.getInt(0)).append(" and c.cartid=").append(cr.getInt(7)).append(" and pt.isToppings=1 ").append(locStr1).append("  order by pt.type").toString();
                    Log.d("System out", "topping:sql: " + sql1);

                    Cursor cr1 = myDataBase.rawQuery(sql1, null);
                    if (cr1 != null && cr1.getCount() > 0) {
                        String strToppingsList = "";
                        for (int j = 0; j < cr1.getCount(); j++) {
                            cr1.moveToPosition(j);

                            if (strToppingsList != "") {
                                strToppingsList = strToppingsList + "," + "{\"price\":\"" + Float.parseFloat(decimalFormat.format(cr1.getDouble(2))) + "\",\"type\":\"" + globalfunction.replaceSpecialCharacter(cr1.getString(3)) + "\",\"typeid\": " + cr1.getInt(1) + "}";
                            } else {
                                strToppingsList = "{\"price\":\"" + Float.parseFloat(decimalFormat.format(cr1.getDouble(2))) + "\",\"type\":\"" + globalfunction.replaceSpecialCharacter(cr1.getString(3)) + "\",\"typeid\": " + cr1.getInt(1) + "}";
                            }

                            // Toppings and options add up to one per-unit surcharge that is
                            // multiplied by quantity below.
                            topping += Float.parseFloat(decimalFormat.format(cr1.getDouble(2)));
                        }
                        // An empty topping list still writes "ToppingsList":[], so every item
                        // object carries both arrays.
                        result = result.replace("##TOPPING##", ",\"ToppingsList" + "\":[" + strToppingsList + "]");
                    } else {
                        result = result.replace("##TOPPING##", ",\"ToppingsList" + "\":[]");
                    }
                    cr1.close();

                    // Options for this line are read next, from price_toppings rows with a
                    // non-empty labelText, and written as OptionList with typeid and parameterId
                    // as quoted strings.
                    Log.d("System out", "retriveWholeCart: with topping: " + topping);

                    //ExtraToppings
                    String sql11 = new StringBuilder("select pt.menuitemid,pt.typeid,pt.price,pt.type,pt.parameterId,pt.labelText from cartTopping c inner join price_toppings pt on c.menuitemid=pt.menuitemid and c.top_typeid=pt.typeid where c.menuitemid=").append(cr.getInt(0)).append(" and c.cartid=").append(cr.getInt(7)).append(" and pt.labelText!='' ").append(locStr2).append("  order by pt.type").toString();
                    Log.d("System out", "extra topping:sql: " + sql11);

                    Cursor cr12 = myDataBase.rawQuery(sql11, null);
                    if (cr12 != null && cr12.getCount() > 0) {
                        String strToppingsList = "";
                        for (int j = 0; j < cr12.getCount(); j++) {
                            cr12.moveToPosition(j);
                            if (strToppingsList != "") {
                                strToppingsList = strToppingsList + "," + "{\"price\":\"" + Float.parseFloat(decimalFormat.format(cr12.getDouble(2))) + "\",\"type\":\"" + globalfunction.replaceSpecialCharacter(cr12.getString(3)) + "\",\"typeid\":\"" + cr12.getInt(1) + "\",\"parameterId\":\"" + cr12.getInt(4) + "\",\"labelText\":\"" + globalfunction.replaceSpecialCharacter(cr12.getString(5)) + "\"}";
                            } else {
                                strToppingsList = "{\"price\":\"" + Float.parseFloat(decimalFormat.format(cr12.getDouble(2))) + "\",\"type\":\"" + globalfunction.replaceSpecialCharacter(cr12.getString(3)) + "\",\"typeid\":\"" + cr12.getInt(1) + "\",\"parameterId\":\"" + cr12.getInt(4) + "\",\"labelText\":\"" + globalfunction.replaceSpecialCharacter(cr12.getString(5)) + "\"}";
                            }

                            topping += Float.parseFloat(decimalFormat.format(cr12.getDouble(2)));
                        }
                        result = result.replace("##EXTRATOPPING##", ",\"OptionList\":[" + strToppingsList + "]");
                    } else {
                        result = result.replace("##EXTRATOPPING##", ",\"OptionList\":[]");
                    }
                    cr12.close();
                    Log.d("System out", "retriveWholeCart: with topping and extra topping: " + topping);

                    // Example: base 8.50, toppings 1.00 and 0.75, one option at 2.00, quantity 2
                    // gives (8.50 + 3.75) times 2 = 24.50. offerDiscount is written into each item
                    // but not subtracted here, unlike in RetriveCartTotal.
                    total += (price + topping) * qty;
                    Log.d("System out", "retriveWholeCart: total: " + total);

                }
            }
            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        Log.d("System out", "cart:result: " + result);
        try {
            // total uses the same "00.00" pattern, so an empty cart gives "00.00". Exceptions from
            // put are ignored and whatever keys were set are returned.
            jsonObject.put("cartstr", result);
            jsonObject.put("total", decimalFormat.format(total));
        } catch (Exception e) {

        }

        return jsonObject.toString();
    }

    /**
     * Returns latitude, longitude, state and country of the first Location row SQLite returns,
     * joined with "::", or an empty string when the table is empty. A NULL column appears as the
     * text "null", since string concatenation writes null that way.
     */
    public String getResturantLocation() {

        String location = "";

        openDatabase();

        try {


            String sql = "select Latitude, Longitude, State, Country from Location";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                location = cr.getString(0) + "::" + cr.getString(1) + "::" + cr.getString(2) + "::" + cr.getString(3);
            }
            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return location;
    }

    /**
     * Returns rewardvalue from the first restaurant row as integer text, read with getInt so a
     * stored fraction is dropped, or an empty string when there is no row; like TotalRewardPoint
     * it has no try block and skips releaseMemory.
     */
    public String RewardPointValue() {
        openDatabase();

        String RPValue = "";

        String sql = "select rewardvalue from restaurant";
        Cursor cursor = myDataBase.rawQuery(sql, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            int valuerewardpoint = cursor.getInt(0);
            RPValue = valuerewardpoint + "";
        }
        cursor.close();

        closeDataBase();

        return RPValue + "";
    }

    /**
     * Removes one cart line with its toppings and offer row when cartid is above 0, or empties
     * cart, cartTopping and cartOffer when it is 0 or negative. cartOfferMenu rows are not touched
     * by either branch.
     */
    public void DeleteCart(int cartid) {

        openDatabase();

        try {
            if (cartid > 0) {
                myDataBase.delete("cart", " cartId=" + cartid, null);
                myDataBase.delete("cartTopping", " cartId=" + cartid, null);
                myDataBase.delete("cartOffer", " cartId=" + cartid, null);
            } else {
                myDataBase.delete("cart", null, null);
                myDataBase.delete("cartTopping", null, null);
                myDataBase.delete("cartOffer", null, null);
            }
        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();

    }

    /**
     * Totals the cart lines at the current location, taking each line's quantity and offerDiscount
     * from the database and its unit price and topping prices from the entry with the same cartid
     * in the cart JSON that PrefUtils.getCart returns. Per line it adds (Price plus Topping and
     * ExtraTopping prices) times quantity minus offerDiscount: Price 10, toppings 1.5 and 0.5, one
     * extra at 2, quantity 3 and discount 4 give 14 times 3 minus 4 = 38. Offer and regular lines
     * are both counted.
     */
    public float RetriveCartTotal() {
        float result = 0;

        openDatabase();

        SharedPreferences prefs = context.getSharedPreferences("restapp", Context.MODE_PRIVATE);
        int locationid = PrefUtils.getLocation(prefs);

        String cartStr = PrefUtils.getCart(prefs);
        Log.d("System out", "retrive cart totla: cartStr: " + cartStr);
        JSONArray jsonArray = null;
        try {
            // A parse failure is swallowed and jsonArray stays null; the first cart row then
            // throws at jsonArray.length(), the outer catch prints it, and 0 is returned. With no
            // cart rows at this location the array is never read.
            jsonArray = new JSONArray(cartStr);
        } catch (Exception e) {
        }


        String locStr1 = "";

        if (locationid > 0) {
            locStr1 = "  and p.locationid=" + PrefUtils.getLocation(prefs) + " ";
        }

        try {


            String sql = "select c.cartid,c.quantity, c.isOffer, c.offerDiscount, c.locationId from cart c where locationId=" + PrefUtils.getLocation(prefs);
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                for (int i = 0; i < cr.getCount(); i++) {
                    float topping = 0.0f;
                    cr.moveToPosition(i);

                    JSONObject objtbl = null;
                    int qty = 0;
                    float price = 0.0f, offerDiscount = 0.0f;
                    // Linear search for the JSON entry with the same cartid; the first match is
                    // used, and the values stay 0 until one is found.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject item = jsonArray.getJSONObject(j);
                        if (cr.getInt(0) == item.getInt("cartid")) {
                            objtbl = item;
                            qty = cr.getInt(1);
                            cr.getInt(2);
                            price = (float) item.getDouble("Price");
                            offerDiscount = cr.getFloat(3);
                            break;
                        }
                    }

                    // Cart rows without a matching stored cart entry add nothing to the total
                    if (objtbl == null) {
                        continue;
                    }

                    try {
                        // Topping and ExtraTopping are parsed in separate try blocks, so a
                        // malformed ExtraTopping still keeps the Topping sum. Each element's price
                        // is a string parsed with Float.parseFloat.
                        if (objtbl.has("Topping")) {
                            String toppinsstr = objtbl.getString("Topping");
                            JSONArray toppings = new JSONArray(toppinsstr);
                            for (int k = 0; k < toppings.length(); k++) {
                                JSONObject object = toppings.getJSONObject(k);
                                topping += Float.parseFloat(object.getString("price"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (objtbl.has("ExtraTopping")) {
                            String toppinsstr = objtbl.getString("ExtraTopping");
                            JSONArray toppings = new JSONArray(toppinsstr);
                            for (int k = 0; k < toppings.length(); k++) {
                                JSONObject object = toppings.getJSONObject(k);
                                topping += Float.parseFloat(object.getString("price"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result += ((price + topping) * qty) - offerDiscount;

                }
            }
            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return result;
    }

    /**
     * Inserts one like or dislike record from a JSON object; every listed key is required, and a
     * missing key throws before the insert, so nothing is written and the error is only logged.
     */
    public void InsertLikeDislike(JSONObject objLikeDislike) {
        openDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("menuItemId", objLikeDislike.getInt("menuItemId"));
            cv.put("customerId", objLikeDislike.getInt("customerId"));
            cv.put("likes", objLikeDislike.getInt("likes"));
            cv.put("dislikes", objLikeDislike.getInt("dislikes"));
            cv.put("date", objLikeDislike.getString("date"));
            cv.put("issend", objLikeDislike.getInt("issend"));
            cv.put("locationid", objLikeDislike.getInt("locationid"));
            cv.put("isFacebookShare", objLikeDislike.getInt("isFacebookShare"));
            long id = myDataBase.insert("likeDislike", null, cv);
            Log.i("insert LikeDislike : ", String.valueOf(id));

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Counts likeDislike rows for the same item, customer, location and date. status 1 adds
     * likes=1, status 0 adds dislikes=1, and any other value counts rows of either kind. Returns
     * true when the count is above 0, and false also when the JSON lacks a key.
     */
    public boolean ExistLikeDislike(JSONObject objLikeDislike, int status) {
        boolean result = false;
        openDatabase();
        try {
            String sql = "select count(*) as cnt from likeDislike where menuItemId=" + objLikeDislike.getInt("menuItemId") + "  and customerId=" + objLikeDislike.getInt("customerId") + " and locationid=" + objLikeDislike.getInt("locationid") + "  and date=?";
            if (status == 1) {
                sql += " and likes=1";
            } else if (status == 0) {
                sql += " and dislikes=1";
            }
            // The date is bound as an argument and compared as given text, while the numeric
            // fields are read with getInt and concatenated as numbers.
            Cursor cr = myDataBase.rawQuery(sql, new String[]{objLikeDislike.getString("date")});
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();

                if (cr.getInt(0) > 0) {
                    result = true;
                }
            }
            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return result;
    }

    /**
     * Deletes the like rows (likes=1) for the item, customer and location in the JSON; dislike
     * rows are left. The count query only guards the delete, which would match nothing anyway when
     * the count is 0.
     */
    public void RemoveDislike(JSONObject objLikeDislike) {
        openDatabase();
        try {
            String sql = "select count(*) as cnt from likeDislike where menuItemId=" + objLikeDislike.getInt("menuItemId") + "  and customerId=" + objLikeDislike.getInt("customerId") + " and locationid=" + objLikeDislike.getInt("locationid") + "  and likes=1";
            Log.d("System out", "RemoveDislike: sql : " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();

                if (cr.getInt(0) > 0) {
                    myDataBase.delete("likeDislike", " menuItemId=" + objLikeDislike.getInt("menuItemId") + " and customerId=" + objLikeDislike.getInt("customerId") + " and locationid=" + objLikeDislike.getInt("locationid") + " and likes=1", null);
                }
            }
            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Adds one to totallikes when type is true, otherwise to totaldislikes, by reading the stored
     * value and writing it back plus one: a stored 41 becomes 42. If the item does not exist, the
     * read gives 0 and the update matches no row.
     */
    public void UpdateMenuItem(int menuitemid, boolean type) {
        openDatabase();
        try {
            ContentValues cv = new ContentValues();


            cv.put("menuitemId", menuitemid);

            String strType = "";
            if (type == true)
                strType = " totallikes ";
            else
                strType = " totaldislikes ";

            String sql = "select " + strType + " from menuItem where menuItemId=" + menuitemid;
            Cursor cr = myDataBase.rawQuery(sql, null);
            int totalLikesDislike = 0;
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();

                totalLikesDislike = cr.getInt(0);
            }
            cr.close();

            if (type == true) {
                cv.put("totallikes", totalLikesDislike + 1);
            } else {
                cv.put("totaldislikes", totalLikesDislike + 1);
            }


            myDataBase.update("menuItem", cv, " menuItemId=" + menuitemid, null);

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Lists the menu items this customer has liked, sorted by name, or by totallikes descending
     * for orderby "L". RowId is the position in the result. The join does not filter on location,
     * so an item liked at two locations appears once per like row. Returns an empty list when
     * there are none.
     */
    public ArrayList<clsMenuItem> RetriveFavorites(int custId, String orderby) {
        openDatabase();

        ArrayList<clsMenuItem> arrlist = new ArrayList<clsMenuItem>();
        try {
            String orderbystring = "menuItemName";
            if (orderby == "N") {
                orderbystring = "menuItemName";
            } else if (orderby == "L") {
                orderbystring = "totallikes desc";
            }
            String sql = "select m.menuitemId,m.description,m.menuItemName,m.imgurl,m.thumbimgurl,m.totaldislikes,m.totallikes,m.catId from menuItem m inner join likeDislike l on m.menuitemId=l.menuitemId  where l.customerId=" + custId + " and l.likes=1 order by " + orderbystring;
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsMenuItem objMenu = new clsMenuItem();
                    objMenu.RowId = i;
                    objMenu.MenuItemId = cr.getInt(0);
                    objMenu.CategoryId = cr.getInt(7);
                    objMenu.Description = cr.getString(1);
                    objMenu.MenuItemName = cr.getString(2);
                    objMenu.ImgURL = cr.getString(3);
                    objMenu.ThumbimgURL = cr.getString(4);
                    objMenu.Totaldislikes = cr.getInt(5);
                    objMenu.Totallikes = cr.getInt(6);
                    arrlist.add(objMenu);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Lists all opening-time rows for one location sorted by nameday; returns null when there are
     * none or the query fails.
     */
    public ArrayList<clsLocationTime> RetriveLocationTime(int locId) {

        ArrayList<clsLocationTime> resultListloc = null;

        openDatabase();

        try {


            String sql = "select nameday,openingtime,openingtimemeridian,closingtime,closingtimemeridian,weekname from locationTime where locationid=" + locId + " order by nameday";

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {

                resultListloc = new ArrayList<clsLocationTime>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsLocationTime objloc = new clsLocationTime();

                    objloc.NameDay = cr.getInt(0);
                    objloc.OpeningTime = cr.getString(1);
                    objloc.OpeningTimeMeridian = cr.getString(2);
                    objloc.ClosingTime = cr.getString(3);
                    objloc.ClosingTimeMeridian = cr.getString(4);
                    objloc.WeekName = cr.getString(5);

                    resultListloc.add(objloc);
                }
            }

            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return resultListloc;
    }

    /**
     * Same as RetriveLocationTime but also requires weekname to match through LIKE. Without
     * wildcards this is an equality test that ignores case for ASCII letters; a % or _ inside
     * weekname acts as a wildcard, and a null weekname is bound as the text "null".
     */
    public ArrayList<clsLocationTime> RetriveLocationTime1(int locId, String weekname) {

        ArrayList<clsLocationTime> resultListloc = null;

        openDatabase();

        try {


            String sql = "select nameday,openingtime,openingtimemeridian,closingtime,closingtimemeridian,weekname from locationTime where locationid=" + locId + " and weekname like ?  order by nameday";

            Cursor cr = myDataBase.rawQuery(sql, new String[]{String.valueOf(weekname)});
            if (cr != null && cr.getCount() > 0) {

                resultListloc = new ArrayList<clsLocationTime>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsLocationTime objloc = new clsLocationTime();

                    objloc.NameDay = cr.getInt(0);
                    objloc.OpeningTime = cr.getString(1);
                    objloc.OpeningTimeMeridian = cr.getString(2);
                    objloc.ClosingTime = cr.getString(3);
                    objloc.ClosingTimeMeridian = cr.getString(4);
                    objloc.WeekName = cr.getString(5);

                    resultListloc.add(objloc);
                }
            }

            cr.close();

        } catch (Exception e) {
            Log.i("Exe : ", e.getMessage());
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return resultListloc;
    }

    /**
     * Loads the restaurant row with the given id, or returns null when there is none or the query
     * fails. rewardvalue is not selected here; RewardPointValue reads it.
     */
    public clsRestaurant GetRestaurant(int restaurantId) {
        openDatabase();
        clsRestaurant objRest = null;

        try {


            Cursor c = myDataBase.rawQuery("select restaurantId,ownerId,restaurantName,logourl,AboutUs,updateddate,currencycode,currencysymbol,hasmultipleprice,iswaiting,isdelivery,istakeaway,cultureName,ISDCode,facebook,twitter,linkedin,firstorderdiscount from restaurant where restaurantId= " + restaurantId, null);
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                objRest = new clsRestaurant();
                objRest.RestaurantId = c.getInt(0);
                objRest.OwnerId = c.getInt(1);
                objRest.RestaurantName = c.getString(2);
                objRest.Logourl = c.getString(3);
                objRest.AboutUs = c.getString(4);
                objRest.Updateddate = c.getString(5);
                objRest.Currencycode = c.getString(6);
                objRest.Currencysymbol = c.getString(7);
                // Booleans are stored as 1 or 0, so this flag and the ones below compare with 1.
                objRest.Hasmultipleprice = c.getInt(8) == 1;
                if (c.getInt(9) == 1) {
                    objRest.Iswaiting = true;
                } else {
                    objRest.Iswaiting = false;
                }
                if (c.getInt(10) == 1) {
                    objRest.Isdelivery = true;
                } else {
                    objRest.Isdelivery = false;
                }
                if (c.getInt(11) == 1) {
                    objRest.Istakeaway = true;
                } else {
                    objRest.Istakeaway = false;
                }

                objRest.CultureName = c.getString(12);
                objRest.ISDCode = c.getString(13);
                objRest.Facebook = c.getString(14);
                objRest.Twitter = c.getString(15);
                objRest.Linkedin = c.getString(16);
                objRest.firstorderdiscount = c.getFloat(17);
            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objRest;
    }

    /**
     * Returns the ISDCode of one restaurant, or null when the id is not found.
     */
    public String GetISDCode(int restaurantId) {
        openDatabase();
        String result = null;

        try {


            Cursor c = myDataBase.rawQuery("select ISDCode from restaurant where restaurantId= " + restaurantId, null);
            c.moveToFirst();
            if (c != null && c.getCount() > 0) {
                result = c.getString(0);

            }
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return result;
    }

    /**
     * Lists every location by name with only id, name and active flag filled; the other text
     * fields are set to empty strings rather than left null, and bookingtimelimit to 0. Returns
     * null when the table is empty.
     */
    public ArrayList<clsLocation> RetriveLocationsHome() {

        openDatabase();
        ArrayList<clsLocation> arrlist = null;
        try {


            String sql = "select LocationId,Location_name,islocationactive from Location order by Location_name";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsLocation>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsLocation objLoc = new clsLocation();
                    objLoc.LocationId = cr.getInt(0);
                    objLoc.Location_name = cr.getString(1);
                    objLoc.Address = "";
                    objLoc.Country = "";
                    objLoc.State = "";
                    objLoc.City = "";
                    objLoc.Latitude = "";
                    objLoc.Longitude = "";
                    objLoc.Phone = "";
                    objLoc.Mobile = "";
                    objLoc.Fax = "";
                    objLoc.Zipcode = "";
                    objLoc.Email = "";
                    objLoc.bookingtimelimit = 0;
                    objLoc.islocationactive = cr.getInt(2);

                    arrlist.add(objLoc);
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Overload for a single location id; it reads only id and name, leaving islocationactive at
     * its default. Returns null when the id does not exist.
     */
    public ArrayList<clsLocation> RetriveLocationsHome(int locationid) {

        openDatabase();
        ArrayList<clsLocation> arrlist = null;
        try {


            String sql = "select LocationId,Location_name from Location where LocationId = " + locationid + " order by Location_name";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsLocation>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsLocation objLoc = new clsLocation();
                    objLoc.LocationId = cr.getInt(0);
                    objLoc.Location_name = cr.getString(1);
                    objLoc.Address = "";
                    objLoc.Country = "";
                    objLoc.State = "";
                    objLoc.City = "";
                    objLoc.Latitude = "";
                    objLoc.Longitude = "";
                    objLoc.Phone = "";
                    objLoc.Mobile = "";
                    objLoc.Fax = "";
                    objLoc.Zipcode = "";
                    objLoc.Email = "";
                    objLoc.bookingtimelimit = 0;

                    arrlist.add(objLoc);
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Lists every location by name with all contact, position, booking-limit and active fields.
     * Returns null when the table is empty.
     */
    public ArrayList<clsLocation> RetriveAllLocations() {
        openDatabase();
        ArrayList<clsLocation> arrlist = null;
        try {


            String sql = "select LocationId,Location_name,Address,Country,State,City,Latitude,Longitude,Phone,Mobile,Fax,Zipcode,Email,bookingtimelimit,islocationactive from Location order by Location_name";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                arrlist = new ArrayList<clsLocation>();
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsLocation objLoc = new clsLocation();
                    objLoc = new clsLocation();
                    objLoc.LocationId = cr.getInt(0);
                    objLoc.Location_name = cr.getString(1);
                    objLoc.Address = cr.getString(2);
                    objLoc.Country = cr.getString(3);
                    objLoc.State = cr.getString(4);
                    objLoc.City = cr.getString(5);
                    objLoc.Latitude = cr.getString(6);
                    objLoc.Longitude = cr.getString(7);
                    objLoc.Phone = cr.getString(8);
                    objLoc.Mobile = cr.getString(9);
                    objLoc.Fax = cr.getString(10);
                    objLoc.Zipcode = cr.getString(11);
                    objLoc.Email = cr.getString(12);
                    objLoc.bookingtimelimit = cr.getInt(13);
                    objLoc.islocationactive = cr.getInt(14);

                    arrlist.add(objLoc);
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Loads one full location: with locid above 0, the row with that id, otherwise the first
     * location by name. Returns null when nothing matches.
     */
    public clsLocation RetriveLocationsById(int locid) {
        openDatabase();
        clsLocation objLoc = null;
        try {


            String strQuery = "";
            String strTop = " LIMIT 1 ";
            // For locid 0 the query becomes "... from Location order by Location_name LIMIT 1";
            // for locid 4 it becomes "... from Location where LocationId = 4 order by
            // Location_name".
            if (locid > 0) {
                strQuery = " where LocationId = " + locid;
                strTop = "";
            }

            String sql = "select LocationId,Location_name,Address,Country,State,City,Latitude,Longitude,Phone,Mobile,Fax,Zipcode,Email,bookingtimelimit,minorder from Location" + strQuery + " order by Location_name" + strTop;
            Cursor cr;
            try {
                cr = myDataBase.rawQuery(sql, null);
            } catch (Exception e) {
                // Older databases have no minorder column
                sql = "select LocationId,Location_name,Address,Country,State,City,Latitude,Longitude,Phone,Mobile,Fax,Zipcode,Email,bookingtimelimit from Location" + strQuery + " order by Location_name" + strTop;
                cr = myDataBase.rawQuery(sql, null);
            }
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                objLoc = new clsLocation();
                objLoc.LocationId = cr.getInt(0);
                objLoc.Location_name = cr.getString(1);
                objLoc.Address = cr.getString(2);
                objLoc.Country = cr.getString(3);
                objLoc.State = cr.getString(4);
                objLoc.City = cr.getString(5);
                objLoc.Latitude = cr.getString(6);
                objLoc.Longitude = cr.getString(7);
                objLoc.Phone = cr.getString(8);
                objLoc.Mobile = cr.getString(9);
                objLoc.Fax = cr.getString(10);
                objLoc.Zipcode = cr.getString(11);
                objLoc.Email = cr.getString(12);
                objLoc.bookingtimelimit = cr.getInt(13);
                // When the fallback query ran there is no column 14, so this read throws and
                // minorder keeps its default.
                try {
                    objLoc.minorder = cr.getString(14);
                } catch (Exception e) {
                }
            }
            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objLoc;
    }

    /**
     * Returns the id of a neighbouring location: "N" looks among larger ids and "P" among smaller
     * ones, and of those the first by name is taken. With ids 2 (Beta), 5 (Alpha) and 7 (Cee), N
     * from 2 gives 5 and P from 7 also gives 5. Returns 0 when none qualifies.
     */
    public int RetriveNextLocationId(int locid, String flg) {


        openDatabase();

        int resultLocId = 0;

        try {
            String sql = "";
            if (flg == "N") {
                sql = "select LocationId from Location where LocationId > " + locid + " order by Location_name LIMIT 1";
            } else if (flg == "P") {
                sql = "select LocationId from Location where LocationId < " + locid + " order by Location_name LIMIT 1";
            }

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();

                resultLocId = cr.getInt(0);
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return resultLocId;
    }

    /**
     * Lists every location by name with contact and booking fields but not the active flag; unlike
     * RetriveAllLocations it returns an empty list, not null, when there are none.
     */
    public List<clsLocation> RetriveLocations() {


        openDatabase();
        List<clsLocation> arrlist = new ArrayList<clsLocation>();
        try {


            String sql = "select LocationId,Location_name,Address,Country,State,City,Latitude,Longitude,Phone,Mobile,Fax,Zipcode,Email,bookingtimelimit from Location order by Location_name";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {

                int n = cr.getCount();

                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsLocation objLoc = new clsLocation();
                    objLoc.LocationId = cr.getInt(0);
                    objLoc.Location_name = cr.getString(1);
                    objLoc.Address = cr.getString(2);
                    objLoc.Country = cr.getString(3);
                    objLoc.State = cr.getString(4);
                    objLoc.City = cr.getString(5);
                    objLoc.Latitude = cr.getString(6);
                    objLoc.Longitude = cr.getString(7);
                    objLoc.Phone = cr.getString(8);
                    objLoc.Mobile = cr.getString(9);
                    objLoc.Fax = cr.getString(10);
                    objLoc.Zipcode = cr.getString(11);
                    objLoc.Email = cr.getString(12);
                    objLoc.bookingtimelimit = cr.getInt(13);
                    arrlist.add(objLoc);
                }
            }
            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;

    }

    /**
     * Lists the child categories of parentcatid in row_id order. RowId is set to the position in
     * the list, not to the stored row_id. Returns an empty list when there are none.
     */
    public ArrayList<clsCategory> RetriveCategory(int parentcatid) {
        openDatabase();
        ArrayList<clsCategory> arrlist = new ArrayList<clsCategory>();
        try {


            String sql = "select cat_id,cat_name,cat_parent_id,description,isLast from category where cat_parent_id=" + parentcatid + " order by row_id";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsCategory objCat = new clsCategory();
                    objCat.RowId = i;
                    objCat.CategoryId = cr.getInt(0);
                    objCat.CategoryTitle = cr.getString(1);
                    objCat.CategoryParentId = cr.getInt(2);
                    objCat.CategoryDescription = cr.getString(3);
                    // isLast is parsed from text, so "1" means last and any other number means
                    // not; a NULL value throws inside the loop and the list built so far is
                    // returned.
                    if (Integer.parseInt(cr.getString(4)) == 1) {
                        objCat.IsLast = true;
                    } else {
                        objCat.IsLast = false;
                    }

                    arrlist.add(objCat);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Loads one category by cat_id with its stored row_id, or returns null when absent.
     */
    public clsCategory RetriveCategoryById(int catid) {
        openDatabase();
        clsCategory objCat = null;
        try {


            String sql = "select row_id,cat_id,cat_name,cat_parent_id,description,isLast from category where cat_id=" + catid;
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToPosition(0);
                objCat = new clsCategory();
                objCat.RowId = cr.getInt(0);
                objCat.CategoryId = cr.getInt(1);
                objCat.CategoryTitle = cr.getString(2);
                objCat.CategoryParentId = cr.getInt(3);
                objCat.CategoryDescription = cr.getString(4);
                if (Integer.parseInt(cr.getString(5)) == 1) {
                    objCat.IsLast = true;
                } else {
                    objCat.IsLast = false;
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objCat;
    }

    /**
     * Finds the next sibling: among categories with the same parent and a larger cat_id, the one
     * with the lowest row_id. Siblings cat 10 (row 1), cat 12 (row 2) and cat 11 (row 3): from cat
     * 10 the candidates are 12 and 11, and 12 wins on row_id. Returns null when none qualifies.
     */
    public clsCategory RetriveNextCategoryById(int catid) {
        openDatabase();
        clsCategory objCat = null;
        try {


            String sql = "select row_id,cat_id,cat_name,cat_parent_id,description,isLast from category where cat_id in (select cat_id from category where cat_id > " + catid + " and cat_parent_id in " +
                    "(select cat_parent_id from category where cat_id=" + catid + ") order by row_id LIMIT 1) ";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                objCat = new clsCategory();
                cr.moveToPosition(0);
                objCat.RowId = cr.getInt(0);
                objCat.CategoryId = cr.getInt(1);
                objCat.CategoryTitle = cr.getString(2);
                objCat.CategoryParentId = cr.getInt(3);
                objCat.CategoryDescription = cr.getString(4);
                if (Integer.parseInt(cr.getString(5)) == 1) {
                    objCat.IsLast = true;
                } else {
                    objCat.IsLast = false;
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objCat;
    }

    /**
     * Returns the first child of catid by row_id, or null when catid has no children.
     */
    public clsCategory RetriveNNextCategoryById(int catid) {
        openDatabase();
        clsCategory objCat = null;
        try {


            String sql = "select row_id,cat_id,cat_name,cat_parent_id,description,isLast from category where cat_id in (select cat_id from category where cat_parent_id=" + catid + " order by row_id LIMIT 1) ";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                objCat = new clsCategory();
                cr.moveToPosition(0);
                objCat.RowId = cr.getInt(0);
                objCat.CategoryId = cr.getInt(1);
                objCat.CategoryTitle = cr.getString(2);
                objCat.CategoryParentId = cr.getInt(3);
                objCat.CategoryDescription = cr.getString(4);
                if (Integer.parseInt(cr.getString(5)) == 1) {
                    objCat.IsLast = true;
                } else {
                    objCat.IsLast = false;
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objCat;
    }

    /**
     * Finds the previous sibling: among categories with the same parent and a smaller cat_id, the
     * one with the highest row_id. Returns null when none qualifies.
     */
    public clsCategory RetrivePrevCategoryById(int catid) {
        openDatabase();
        clsCategory objCat = null;
        try {


            String sql = "select row_id,cat_id,cat_name,cat_parent_id,description,isLast from category where cat_id in (select cat_id from category where cat_id < " + catid + " and cat_parent_id in " +
                    "(select cat_parent_id from category where cat_id=" + catid + ") order by row_id desc LIMIT 1) ";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                objCat = new clsCategory();
                cr.moveToPosition(0);
                objCat.RowId = cr.getInt(0);
                objCat.CategoryId = cr.getInt(1);
                objCat.CategoryTitle = cr.getString(2);
                objCat.CategoryParentId = cr.getInt(3);
                objCat.CategoryDescription = cr.getString(4);
                if (Integer.parseInt(cr.getString(5)) == 1) {
                    objCat.IsLast = true;
                } else {
                    objCat.IsLast = false;
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objCat;
    }

    /**
     * Returns the last child of catid by row_id, or null when it has none.
     */
    public clsCategory RetrivePPrevCategoryById(int catid) {
        openDatabase();
        clsCategory objCat = null;
        try {


            String sql = "select row_id,cat_id,cat_name,cat_parent_id,description,isLast from category where cat_id in (select cat_id from category where cat_parent_id=" + catid + " order by row_id desc LIMIT 1) ";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                objCat = new clsCategory();
                cr.moveToPosition(0);
                objCat.RowId = cr.getInt(0);
                objCat.CategoryId = cr.getInt(1);
                objCat.CategoryTitle = cr.getString(2);
                objCat.CategoryParentId = cr.getInt(3);
                objCat.CategoryDescription = cr.getString(4);
                if (Integer.parseInt(cr.getString(5)) == 1) {
                    objCat.IsLast = true;
                } else {
                    objCat.IsLast = false;
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objCat;
    }

    /**
     * Returns the parent category of catid, not its children; when cat_parent_id points at no
     * stored category, as for a top-level one, the result is null.
     */
    public clsCategory RetriveCategoryByParentId(int catid) {
        openDatabase();
        clsCategory objCat = null;
        try {


            String sql = "select row_id,cat_id,cat_name,cat_parent_id,description,isLast from category where cat_id in (select cat_parent_id from category where cat_id=" + catid + ")";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                objCat = new clsCategory();
                cr.moveToPosition(0);
                objCat.RowId = cr.getInt(0);
                objCat.CategoryId = cr.getInt(1);
                objCat.CategoryTitle = cr.getString(2);
                objCat.CategoryParentId = cr.getInt(3);
                objCat.CategoryDescription = cr.getString(4);
                if (Integer.parseInt(cr.getString(5)) == 1) {
                    objCat.IsLast = true;
                } else {
                    objCat.IsLast = false;
                }
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objCat;
    }

    /**
     * Returns the category a menu item belongs to, with only id and title filled. RowId is set to
     * the cat_id as well, the parent id is 0 and IsLast is false whatever is stored.
     */
    public clsCategory RetriveCategoryByItemId(int itemid) {
        openDatabase();
        clsCategory objCat = null;
        try {


            String sql = "select c.cat_id,c.cat_name from category c inner join menuItem i on c.cat_id=i.catid where i.menuitemId =" + itemid;
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                objCat = new clsCategory();
                cr.moveToPosition(0);
                objCat.RowId = cr.getInt(0);
                objCat.CategoryId = cr.getInt(0);
                objCat.CategoryTitle = cr.getString(1);
                objCat.CategoryParentId = 0;
                objCat.CategoryDescription = "";
                objCat.IsLast = false;
            }

            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objCat;
    }

    /**
     * Returns the locationId of the first cart row SQLite returns, or 0 for an empty cart; the
     * single if reads only that one row.
     */
    public int getCartLocation() {
        openDatabase();
        int locationid = 0;

        try {

            String sql = "select locationId from cart";
            Log.d("System out", "cart location sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                int i = 0;
                if (i < n) {
                    cr.moveToPosition(i);
                    locationid = cr.getInt(0);
                }
            }
            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return locationid;
    }

    /**
     * Returns the name of one location, or an empty string when the id is unknown. Location_Name
     * and Location_name name the same column, since SQLite ignores case in column names.
     */
    public String getLocationName(int locationid) {
        openDatabase();
        String locationName = "";

        try {

            String sql = "select Location_Name from Location where LocationId=?";
            Log.d("System out", "location name sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, new String[]{String.valueOf(locationid)});
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                int i = 0;
                if (i < n) {
                    cr.moveToPosition(i);
                    locationName = cr.getString(0);
                }
            }
            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return locationName;
    }

    /**
     * Lists menu items either for one category or, when catid is 0, by name search, sorted by name
     * or, for orderby "L", by likes and then name. Returns an empty list when nothing matches.
     */
    public ArrayList<clsMenuItem> RetriveMenuItem(int catid, String orderby, int custId, String searchText, int locid) {
        openDatabase();
        ArrayList<clsMenuItem> arrlist = new ArrayList<clsMenuItem>();
        try {

            String orderbystring = "menuItemName";
            if (orderby == "N") {
                orderbystring = "menuItemName";
            } else if (orderby == "L") {
                orderbystring = "totallikes desc, menuItemName";
            }

            String sql;
            String[] args = null;
            // For catid 0 the search text is wrapped in % signs and bound as an argument: "piz"
            // becomes "%piz%" and matches any name containing it, ignoring ASCII case. A null
            // searchText becomes "%null%".
            if (catid != 0) {
                sql = "select menuitemId,description,menuItemName,imgurl,thumbimgurl,totaldislikes,totallikes,catId,rewardpoints from menuItem where catId=" + catid + " order by " + orderbystring;
            } else {
                sql = "select menuitemId,description,menuItemName,imgurl,thumbimgurl,totaldislikes,totallikes,catId,rewardpoints from menuItem where menuItemName like ? order by " + orderbystring;
                args = new String[]{"%" + searchText + "%"};
            }

            Log.d("System out", "sql: " + sql);


            Cursor cr = myDataBase.rawQuery(sql, args);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                // A fresh cursor sits before the first row, so moveToNext visits each row from the
                // first, and i counts the rows for RowId.
                for (int i = 0; cr.moveToNext(); i++) {
                    clsMenuItem objMenu = new clsMenuItem();
                    objMenu.RowId = i;
                    objMenu.MenuItemId = cr.getInt(0);
                    objMenu.CategoryId = catid;
                    objMenu.Description = cr.getString(1);
                    objMenu.MenuItemName = cr.getString(2);
                    objMenu.ImgURL = cr.getString(3);
                    objMenu.ThumbimgURL = cr.getString(4);
                    objMenu.Totaldislikes = cr.getInt(5);
                    objMenu.Totallikes = cr.getInt(6);
                    // CategoryId is overwritten with the stored catId, so search results carry
                    // each item's own category rather than 0.
                    objMenu.CategoryId = cr.getInt(7);
                    objMenu.rewardpoints = cr.getInt(8);
                    arrlist.add(objMenu);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Loads one menu item by id with RowId 0, or returns null when absent.
     */
    public clsMenuItem RetriveMenuItemDtls(int itemid) {
        openDatabase();
        clsMenuItem objmenuitem = null;
        try {


            String sql = "select menuitemId,catid,description,menuItemName,imgurl,thumbimgurl,totaldislikes,totallikes,rewardpoints from menuItem where menuitemId=" + itemid;
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                objmenuitem = new clsMenuItem();
                cr.moveToFirst();
                objmenuitem = new clsMenuItem();
                objmenuitem.RowId = 0;
                objmenuitem.MenuItemId = cr.getInt(0);
                objmenuitem.CategoryId = cr.getInt(1);
                objmenuitem.Description = cr.getString(2);
                objmenuitem.MenuItemName = cr.getString(3);
                objmenuitem.ImgURL = cr.getString(4);
                objmenuitem.ThumbimgURL = cr.getString(5);
                objmenuitem.Totaldislikes = cr.getInt(6);
                objmenuitem.Totallikes = cr.getInt(7);
                objmenuitem.rewardpoints = cr.getInt(8);
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objmenuitem;
    }

    /**
     * True when any like row (likes=1) exists for this customer, item and location; false also
     * when the query fails.
     */
    public boolean isFav(int custId, int MenuItemId, int locid) {
        openDatabase();
        boolean isFav = false;
        try {
            String query = "select menuItemId from likeDislike  where customerId=" + custId + " and likes=1 and menuItemId=" + MenuItemId + " and locationid=" + locid;
            Cursor cursor = myDataBase.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                isFav = true;
            } else {
                isFav = false;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

        closeDataBase();
        myDataBase.releaseMemory();
        return isFav;
    }

    /**
     * Lists the base price options of a menu item for a location: isToppings=0 rows with an empty
     * labelText, either for that location or shared with LocationId 0, cheapest first. rowId
     * carries SQLite's rowid.
     */
    public ArrayList<clsPriceToppings> RetrivePrice(int menuItemId, int locationId) {
        openDatabase();
        ArrayList<clsPriceToppings> arrlist = new ArrayList<clsPriceToppings>();
        try {


            String sql = "select price,type,typeid,isToppings,LocationId,rowid from price_toppings where isToppings=0 and menuitemId=" + menuItemId + " and (locationid=" + locationId + " or locationid=0) and labelText=\"\" order by price";
            Log.d("System out", "retrive price: sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsPriceToppings objPrice = new clsPriceToppings();
                    objPrice.price = cr.getFloat(0);
                    objPrice.type = cr.getString(1);
                    objPrice.typeid = cr.getInt(2);
                    objPrice.isToppings = Boolean.parseBoolean(cr.getString(3));
                    objPrice.LocationId = cr.getInt(4);
                    objPrice.type = cr.getString(1);
                    objPrice.rowId = cr.getInt(5);
                    arrlist.add(objPrice);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Lists the plain toppings of a menu item for a location: isToppings=1 rows with an empty
     * labelText, location-specific or shared, cheapest first; isToppings is true only for a stored
     * 1.
     */
    public ArrayList<clsPriceToppings> RetriveToppingPrice(int menuItemId, int locationId) {
        openDatabase();
        ArrayList<clsPriceToppings> arrlist = new ArrayList<clsPriceToppings>();
        try {
            String sql = "select price,type,typeid,isToppings,LocationId,rowid from price_toppings where isToppings=1 and menuitemId=" + menuItemId +
                    " and (locationid=" + locationId + " or locationid=0) and labelText=\"\" order by price";
            Log.d("System out", "RetriveToppingPrice: sql: " + sql);

            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsPriceToppings objPrice = new clsPriceToppings();
                    objPrice.price = cr.getFloat(0);
                    objPrice.type = cr.getString(1);
                    objPrice.typeid = cr.getInt(2);
                    objPrice.isToppings = cr.getInt(3) == 1;
                    objPrice.LocationId = cr.getInt(4);
                    objPrice.type = cr.getString(1);
                    objPrice.rowId = cr.getInt(5);
                    arrlist.add(objPrice);
                }
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Returns the option groups of a menu item for a location as one inner list per distinct
     * labelText, each holding that label's rows sorted by price and then type; labels "Size" and
     * "Sauce" give a list of two lists. Unlike the price and topping readers, isToppings is not
     * filtered. Returns an empty outer list when there are no options.
     */
    public ArrayList<ArrayList<clsPriceToppings>> RetriveToppingPriceExtraTopping(int menuItemId, int locationId) {
        openDatabase();
        ArrayList<ArrayList<clsPriceToppings>> list = new ArrayList<ArrayList<clsPriceToppings>>();
        try {


            String sql1 = "select distinct labelText from price_toppings where menuitemId=" + menuItemId + " and (locationid=" + locationId + " or locationid=0) and labelText!=\"\" order by price";
            Cursor cursor = myDataBase.rawQuery(sql1, null);
            if (cursor != null && cursor.getCount() > 0) {


                // A count above 0 guarantees a first row, so the do-while reads it before
                // advancing.
                cursor.moveToFirst();

                do {

                    ArrayList<clsPriceToppings> arrlist = new ArrayList<clsPriceToppings>();

                    String labelText = cursor.getString(0);

                    // The label is bound as an argument, so quotes inside a label do not break the
                    // query.
                    String sql = "select price,type,typeid,isToppings,LocationId,rowid,labelText,isMultiselect, isSelectAll,selectallmsg   from price_toppings where menuitemId=" + menuItemId + " and (locationid=" + locationId + " or locationid=0) and labelText=? order by price, type";
                    Log.d("System out", "RetriveToppingPrice: sql: " + sql);

                    Cursor cr = myDataBase.rawQuery(sql, new String[]{labelText});
                    if (cr != null && cr.getCount() > 0) {
                        int n = cr.getCount();
                        Log.i("n", String.valueOf(n));
                        for (int i = 0; i < n; i++) {
                            cr.moveToPosition(i);
                            clsPriceToppings objPrice = new clsPriceToppings();
                            objPrice.price = cr.getFloat(0);
                            objPrice.type = cr.getString(1);
                            objPrice.typeid = cr.getInt(2);
                            objPrice.isToppings = cr.getInt(3) == 1;
                            objPrice.LocationId = cr.getInt(4);
                            objPrice.type = cr.getString(1);
                            objPrice.rowId = cr.getInt(5);
                            objPrice.labelText = cr.getString(6);

                            // isMultiselect and isSelectAll are false only for the text "0"; any
                            // other value means true, and a NULL throws, which ends the reading
                            // with the groups collected so far.
                            if (cr.getString(7).equalsIgnoreCase("0")) {
                                objPrice.isMultiselect = false;
                            } else {
                                objPrice.isMultiselect = true;
                            }

                            if (cr.getString(8).equalsIgnoreCase("0")) {
                                objPrice.isSelectAll = false;
                            } else {
                                objPrice.isSelectAll = true;
                            }

                            objPrice.selectallmsg = cr.getString(9);
                            arrlist.add(objPrice);
                        }
                    }
                    list.add(arrlist);
                    cr.close();
                } while (cursor.moveToNext());

                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return list;
    }

    /**
     * Returns the cheapest base price of a menu item for a location, with count set to the number
     * of base price rows: prices 6, 8 and 10 give price 6 and count 3. Returns null when there are
     * none.
     */
    public clsPriceToppings RetrivePriceForListing(int menuItemId, int locationId) {
        openDatabase();
        clsPriceToppings objPrice = null;
        try {


            String sql = "select price,type,typeid,isToppings,LocationId,rowid from price_toppings where menuitemId=" + menuItemId +
                    " and (locationid=" + locationId + " or locationid=0) and isToppings=0 and labelText=''  order by price";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                cr.moveToFirst();
                objPrice = new clsPriceToppings();
                objPrice.price = cr.getFloat(0);
                objPrice.type = cr.getString(1);
                objPrice.typeid = cr.getInt(2);
                objPrice.isToppings = Boolean.parseBoolean(cr.getString(3));
                objPrice.LocationId = cr.getInt(4);
                objPrice.type = cr.getString(1);
                objPrice.count = n;
                objPrice.rowId = cr.getInt(5);
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objPrice;
    }

    /**
     * Lists the status entries of one menu item in insertion order through SQLite's rowid; an
     * empty list when there are none.
     */
    public ArrayList<clsStatus> RetriveStatus(int menuItemId) {
        openDatabase();
        ArrayList<clsStatus> arrlist = new ArrayList<clsStatus>();
        try {


            String sql = "select rowid,menuitemId,title,iconurl from status where menuitemId=" + menuItemId + " order by rowid";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                int n = cr.getCount();
                Log.i("n", String.valueOf(n));
                for (int i = 0; i < n; i++) {
                    cr.moveToPosition(i);
                    clsStatus objStatus = new clsStatus();
                    objStatus.MenuitemId = cr.getInt(1);
                    objStatus.Title = cr.getString(2);
                    objStatus.Iconurl = cr.getString(3);
                    arrlist.add(objStatus);
                }
            }

            cr.close();


        } catch (Exception e) {

            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return arrlist;
    }

    /**
     * Deletes a single location by id; its opening hours in locationTime are left in place.
     */
    public void DeleteLocation(int locationId) {

        openDatabase();

        try {

            myDataBase.delete("Location", "LocationId = " + locationId, null);


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Writes an alert message by messageId: updates the existing row when one is found, otherwise
     * inserts a new one.
     */
    public void InsertAlertMessages(clsAlertMessage clsaltmsg) {

        openDatabase();

        try {

            ContentValues cv = new ContentValues();

            cv.put("messageId", clsaltmsg.MessageId);
            cv.put("title", clsaltmsg.Title);
            cv.put("message", clsaltmsg.Message);

            Cursor c = myDataBase.rawQuery("select * from alertMessages where messageId= " + clsaltmsg.MessageId, null);
            if (c != null && c.getCount() > 0) {
                long l = myDataBase.update("alertMessages", cv, "messageId = " + clsaltmsg.MessageId, null);
                Log.i("update Alert Message : ", String.valueOf(l));
            } else {

                long id = myDataBase.insert("alertMessages", null, cv);
                Log.i("insert Alert Message : ", String.valueOf(id));

            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Deletes the alert message with this id.
     */
    public void DeleteAlertMessages(int messageId) {
        openDatabase();

        try {

            myDataBase.delete("alertMessages", "messageId = " + messageId, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Finds the first alert message whose title equals key, bound as an argument, and passes its
     * text through globalfunction.unescape. Returns null when there is no such title.
     */
    public clsAlertMessage RetriveMessage(String key) {

        openDatabase();
        clsAlertMessage objMsg = null;
        try {

            String sql = "select messageId,title,message from alertMessages where title=?";
            Cursor cr = myDataBase.rawQuery(sql, new String[]{String.valueOf(key)});
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();
                objMsg = new clsAlertMessage();
                objMsg.MessageId = cr.getInt(0);
                objMsg.Title = cr.getString(1);
                objMsg.Message = globalfunction.unescape(cr.getString(2));
            }

            cr.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objMsg;
    }

    /**
     * Returns the first user row SQLite yields, with name, address, reward and contact fields
     * filled, or null when there is no user.
     */
    public clsUser RetriveCustomer() {
        openDatabase();
        clsUser objUser = null;
        try {


            String sql = "select customerId,firstname,lastname,deliveryaddress,totalrewardpoints,emailid,mobile,phone,fax,isGuest,password,isActive from user";
            Cursor cr = myDataBase.rawQuery(sql, null);
            if (cr != null && cr.getCount() > 0) {
                cr.moveToFirst();

                objUser = new clsUser();
                objUser.customerId = cr.getInt(0);
                objUser.firstname = cr.getString(1);
                objUser.lastname = cr.getString(2);
                objUser.deliveryaddress = cr.getString(3);
                objUser.totalrewardpoints = cr.getInt(4);
                objUser.emailid = cr.getString(5);
                objUser.mobile = cr.getString(6);
                objUser.phone = cr.getString(7);
                objUser.fax = cr.getString(8);
            }


            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        closeDataBase();
        myDataBase.releaseMemory();
        return objUser;
    }

    /**
     * Empties cart, cartOffer and cartTopping like DeleteCart with 0, but without a try block, so
     * an SQL error reaches the caller.
     */
    public void clearCartData() {

        openDatabase();

        myDataBase.delete("cart", null, null);
        myDataBase.delete("cartOffer", null, null);
        myDataBase.delete("cartTopping", null, null);

        closeDataBase();
        myDataBase.releaseMemory();
    }

    /**
     * Returns ordersubmittime for one location, or 0 when the id is unknown; it closes the handle
     * but does not call releaseMemory.
     */
    public int getOrderSubmitDelayTime(int locId) {
        int ordersubmittime = 0;
        openDatabase();
        String sql = "select ordersubmittime from Location where LocationId= " + locId;
        Log.d("System out", "ordersubmittime:sql:  " + sql);
        Cursor cursor = myDataBase.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ordersubmittime = cursor.getInt(0);
            Log.d("System out", "ordersubmittime: " + ordersubmittime);
        }
        cursor.close();
        closeDataBase();
        return ordersubmittime;
    }

    /**
     * Returns takeawayextratime for one location, or 0 when the id is unknown, with the same
     * close-without-release ending.
     */
    public int getTakeAwayExtraTime(int locId) {
        int takeawayextratime = 0;
        openDatabase();
        String sql = "select takeawayextratime from Location where LocationId= " + locId;
        Log.d("System out", "takeawayextratime:sql:  " + sql);
        Cursor cursor = myDataBase.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            takeawayextratime = cursor.getInt(0);
            Log.d("System out", "takeawayextratime: " + takeawayextratime);
        }
        cursor.close();
        closeDataBase();
        return takeawayextratime;
    }

    /**
     * Writes each cart's offerDiscout value into the offerDiscount column of its cart line, using
     * one open handle for the whole list. A null or empty list returns without opening the
     * database. These stored discounts are what RetriveCartTotal subtracts and RetriveWholeCart
     * sends.
     */
    public void updateOfferDiscoutInCartTable(ArrayList<clsShopCart> listcartTemp) {

        if (listcartTemp != null && listcartTemp.size() > 0) {

            openDatabase();

            for (int i = 0; i < listcartTemp.size(); i++) {
                clsShopCart cart = listcartTemp.get(i);
                ContentValues cv = new ContentValues();
                cv.put("offerDiscount", cart.offerDiscout);


                // A cartid with no row updates nothing and logs 0.
                long l = myDataBase.update("cart", cv, " cartid=" + cart.cartid, null);
                Log.i("update price offerDiscount : ", String.valueOf(l));
            }

            closeDataBase();
            myDataBase.releaseMemory();
        }

    }
}
