// Stand-in for Facebook's old Android SDK class com.facebook.android.FacebookError: an error Facebook
// reports to a DialogListener (the local stand-in never raises one).
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
