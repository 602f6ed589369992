package com.elbetor;

import java.io.File;

/**
 * Plays the device's part for the database: Databasehelper copies its asset to this literal
 * folder, which exists on a device. Each test starts from the shipped asset.
 */
public class TestDevice {

	public static void freshDatabase() {
		File dir = new File("/data/data/com.elbetor/databases");
		dir.mkdirs();
		for (String suffix : new String[] { "", "-journal", "-wal", "-shm" }) {
			new File(dir, "local_db.sqlite" + suffix).delete();
		}
	}
}
