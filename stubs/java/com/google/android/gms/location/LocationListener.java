// Stand-in for Google Play services' com.google.android.gms.location.LocationListener: told of a new
// location of the device.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

	public void onLocationChanged(Location location);
}
