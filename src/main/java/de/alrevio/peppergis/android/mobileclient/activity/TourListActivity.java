/*
 * Lists all stored tours as table rows and opens TourEditActivity for the chosen one; the row
 * handling is left to AbstractTableActivity through the overridden hooks. On creation it checks
 * the server version and updates meta data. On the first creation in a process it requests any
 * missing location permission, and a full grant starts GeoTrackingService as a foreground service.
 * getObjectState grades each tour by how much of its recorded data has been transmitted. Back
 * brings up the home screen instead of closing the list.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.job.geotracking.GeoTrackingService;
import de.alrevio.peppergis.android.mobileclient.util.ObjectState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TourListActivity extends AbstractTableActivity<TourDo, View>
{
	private ProgressDialog progressDialog;

	public static final int DIALOG_PROGRESS = 1;

	private final static int PERMISSION_REQUEST_ID = 1;
	/**
	 * Static, so it survives recreation of the activity within the same process; a denial resets
	 * it so that the next onCreate asks again.
	 */
	private static boolean initialized = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			// Both calls share one try, so a failed version check also skips the meta data update.
			showVersion(getTourHandler().getVersionMatch());

			getTourHandler().updateMetaData();

		}
		catch (CommunicationException e)
		{
			// connection problems are ignored here
		}
		if (!initialized)
		{
			boolean fineLocationMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
			boolean coarseLocationMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
			if (fineLocationMissing || coarseLocationMissing)
			{
				final Handler mainHandler = new Handler();
				// Requests exactly the permissions that are missing, one or both.
				final String[] permissions = fineLocationMissing && coarseLocationMissing ? new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION } : fineLocationMissing ? new String[] { Manifest.permission.ACCESS_FINE_LOCATION } : coarseLocationMissing ? new String[] { Manifest.permission.ACCESS_COARSE_LOCATION } : null;
				// Posted to the main thread's queue, so the request runs after onCreate has
				// returned.
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						ActivityCompat.requestPermissions(TourListActivity.this, permissions, PERMISSION_REQUEST_ID);
					}
				});
			}
			initialized = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PERMISSION_REQUEST_ID)
		{
			// Any denied entry blocks the tracking service, and so does an empty result array (the
			// request was interrupted).
			boolean ok = grantResults.length > 0;
			for (int i = 0; i < grantResults.length; i++)
			{
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					ok = false;
				}
			}
			if (ok)
			{
				Intent service = new Intent(this, GeoTrackingService.class);
				// The service is started only after a request from this activity has been fully
				// granted.
				startForegroundService(service);
			}
			else
			{
				// Lets the next onCreate ask again.
				initialized = false;
			}
		}
	}

	public ProgressDialog getProgressDialog()
	{
		return progressDialog;
	}

	@Override
	protected ObjectState getObjectState(TourDo object, SQLiteDao sqLiteDao)
	{
		// Tours that are not done skip the walk over their data.
		if (!object.isDone())
		{
			return ObjectState.VALUES_NOT_SET;
		}
		boolean valuesOk = true;
		boolean picturesOk = true;
		// Walks parts, stops, actions and entries. An untransmitted non-binary entry ends the walk
		// at once, since nothing can make the result worse. An untransmitted binary entry only
		// marks pictures, and the walk goes on because a later value could still fail.
		outer:
		for (TourPartDo tp : object.getChildren(sqLiteDao))
		{
			for (StopDo s : tp.getChildren(sqLiteDao))
			{
				for (StopActionDo sa : s.getActions(sqLiteDao))
				{
					for (StopActionEntryDo sae : sa.getStopActionEntryDos(sqLiteDao))
					{
						boolean binary = sae.isBinary();
						boolean transmitted = sae.isTransmitted();
						if (!transmitted)
						{
							if (binary)
							{
								picturesOk = false;
							}
							else
							{
								valuesOk = false;
							}
							if (!valuesOk)
							{
								break outer;
							}
						}
					}
				}
			}
		}
		// Values outrank pictures: a tour with both kinds pending reports ALL_VALUES_SET, and one
		// with only pictures pending reports ALL_WITHOUT_IMAGE.
		if (!valuesOk)
		{
			return ObjectState.ALL_VALUES_SET;
		}
		if (!picturesOk)
		{
			return ObjectState.ALL_WITHOUT_IMAGE;
		}
		return ObjectState.ALL;
	}

	@Override
	protected boolean isMarked(TourDo object)
	{
		return false;
	}

	@Override
	protected View getDescribingView(SQLiteDao sqLiteDao)
	{
		return View.inflate(this, R.layout.default_row, null);
	}

	@Override
	protected void refresh(TourDo object, View rowView, SQLiteDao sqLiteDao)
	{
		((TextView)rowView.findViewById(R.id.rowtitle)).setText(object.getName());
		TextView date = (TextView)rowView.findViewById(R.id.rowinfo);
		Date tourDate = object.getDate();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formats the date as year-month-day with zero padding, in the device's default locale.
		date.setText(sdf.format(tourDate));
	}

	@Override
	protected String getSubTitle(List<Long> ids, SQLiteDao sqLiteDao)
	{
		return "";
	}

	@Override
	protected String getHeadTitle(List<Long> ids, SQLiteDao sqLiteDao)
	{
		return "";
	}

	@Override
	protected List<TourDo> getElements(List<Long> ids, SQLiteDao sqLiteDao)
	{
		// The ids are ignored; every stored tour is listed.
		return sqLiteDao.getAllTours();
	}

	@Override
	protected Class<? extends Activity> getChildActivity(TourDo item)
	{
		return TourEditActivity.class;
	}

	@Override
	protected Long getChildId(TourDo item)
	{
		// Paired with getChildActivity, this opens the edit screen for the tour with this id.
		return item.getId();
	}

	@Override
	protected Integer getMenuId()
	{
		return R.menu.menu;
	}

	@Override
	public void onBackPressed()
	{
		// Brings the home screen forward instead of calling super, so this list stays in its task
		// and is not finished.
		Intent startMain = new Intent();
		startMain.setAction(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startActivity(startMain);
	}

}
