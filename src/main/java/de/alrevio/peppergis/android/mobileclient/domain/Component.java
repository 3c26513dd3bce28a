/*
 * Part that adds its own values to a ContentValues row being built.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import java.io.Serializable;

public interface Component extends Serializable {

	void addValueStoreEntries(ContentValues res);

}
