-- Schema of the prebuilt database src/main/assets/local_db.sqlite, which Databasehelper.createDatabase
-- copies on first run. The tables start empty; the app fills them from the server.
-- Rebuild: rm -f src/main/assets/local_db.sqlite && sqlite3 src/main/assets/local_db.sqlite < src/main/db/local_db.sql
CREATE TABLE Location (
	LocationId INTEGER, Location_name TEXT, Address TEXT, Country TEXT, State TEXT, City TEXT,
	Latitude TEXT, Longitude TEXT, Phone TEXT, Mobile TEXT, Fax TEXT, Zipcode TEXT, Email TEXT,
	bookingtimelimit INTEGER, ordersubmittime INTEGER, minorder TEXT, takeawayextratime INTEGER,
	islocationactive INTEGER);
CREATE TABLE locationTime (
	locationid INTEGER, nameday INTEGER, openingtime TEXT, openingtimemeridian TEXT,
	closingtime TEXT, closingtimemeridian TEXT, weekname TEXT);
CREATE TABLE category (
	row_id INTEGER, cat_id INTEGER, cat_name TEXT, description TEXT, cat_parent_id INTEGER, isLast INTEGER);
CREATE TABLE menuItem (
	row_id INTEGER, menuitemId INTEGER, catId INTEGER, description TEXT, imgurl TEXT, menuItemName TEXT,
	thumbimgurl TEXT, totaldislikes INTEGER, totallikes INTEGER, rewardpoints INTEGER);
CREATE TABLE price_toppings (
	menuitemId INTEGER, price REAL, type TEXT, typeid INTEGER, isToppings INTEGER, LocationId INTEGER,
	isMultiselect INTEGER, labelText TEXT, parameterId INTEGER, isSelectAll INTEGER, selectallmsg TEXT);
CREATE TABLE status (menuitemId INTEGER, title TEXT, iconurl TEXT);
CREATE TABLE restaurant (
	restaurantId INTEGER, ownerId INTEGER, restaurantName TEXT, logourl TEXT, AboutUs TEXT, updateddate TEXT,
	currencycode TEXT, currencysymbol TEXT, hasmultipleprice INTEGER, iswaiting INTEGER, isdelivery INTEGER,
	istakeaway INTEGER, cultureName TEXT, ISDCode TEXT, facebook TEXT, twitter TEXT, linkedin TEXT,
	rewardvalue INTEGER, firstorderdiscount REAL);
CREATE TABLE alertMessages (messageId INTEGER, title TEXT, message TEXT);
-- cartid is the rowid: InsertCart returns the insert's rowid as the new line's cart id.
CREATE TABLE cart (
	cartid INTEGER PRIMARY KEY, MenuItemId INTEGER, catId INTEGER, price_typeId INTEGER, locationId INTEGER,
	userId INTEGER, date TEXT, IsOffer INTEGER, quantity INTEGER, offerDiscount REAL);
CREATE TABLE cartTopping (cartid INTEGER, MenuItemId INTEGER, top_typeId INTEGER, price REAL);
CREATE TABLE cartOffer (cartid INTEGER, offertitle TEXT, description TEXT, redeempoint INTEGER);
CREATE TABLE cartOfferMenu (cartid INTEGER, offerdtl TEXT);
CREATE TABLE likeDislike (
	menuItemId INTEGER, customerId INTEGER, likes INTEGER, dislikes INTEGER, date TEXT, issend INTEGER,
	locationid INTEGER, isFacebookShare INTEGER);
CREATE TABLE user (
	customerId INTEGER, firstname TEXT, lastname TEXT, deliveryaddress TEXT, totalrewardpoints INTEGER,
	emailid TEXT, mobile TEXT, phone TEXT, fax TEXT, isGuest INTEGER, password TEXT, isActive INTEGER);
