// Stand-in for Facebook's old Android SDK class com.facebook.android.DialogError: a failure of the
// login or feed dialog reported to a DialogListener (the local stand-in never raises one).
package com.facebook.android;

public class DialogError extends Throwable {
}
