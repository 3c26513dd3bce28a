/*
 * Shows a dialog that turns location tracking on or off, keeping the flag in the stored metadata
 * row rather than in shared preferences. Each time the dialog is bound it reads the metadata, sets
 * the check box and keeps the stored code hash. The enter button then re-enables tracking at once,
 * or, when tracking is on, disables it only if the MD5 of the typed code equals that hash. Every
 * change writes the whole metadata row back through the DAO.
 */
package de.alrevio.peppergis.android.mobileclient.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;

import org.ralsarix.util.StringUtil;

public class GpsActivationPreference extends DialogPreference {

	private boolean active;
	private String deactivationCode;

	public GpsActivationPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Not persisted, since the state lives in the database and is reloaded on every bind.
		setPersistent(false);
		setDialogLayoutResource(R.layout.gps_activation_preference);
		setTitle("Tracking-Deaktivierung");
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		builder.setTitle("Tracking-Deaktivierung");
		// Null labels leave the dialog without the standard buttons, so the layout's enter button
		// is the only action.
		builder.setPositiveButton(null, null);
		builder.setNegativeButton(null, null);
		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onBindDialogView(final View view) {
		Context context = getContext();

		SQLiteDao dao = SQLiteDaoImpl.newInstance(context, true);
		MetaDataDo metaDataDo = dao.getMetaData();
		dao.release();

		active = true;
		if (metaDataDo != null) {
			Boolean gpsActive = metaDataDo.getGpsActive();
			// Only an explicit false turns tracking off; a missing row or a null flag counts as
			// active.
			active = !(gpsActive != null && !gpsActive);

			this.deactivationCode = metaDataDo.getGpsActivationCode();
		}

		final CheckBox activeBox = (CheckBox) view
				.findViewById(R.id.active);
		activeBox.setChecked(active);

		final Button enterButton = (Button) view.findViewById(R.id.enter);
		enterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (active) {
					EditText textView = (EditText) view
							.findViewById(R.id.code);
					String value = textView.getText().toString();
					String md5 = StringUtil.getMd5String(value);
					
					Log.i("PEPPER", "Checking entered deactivation code");
					
					// A blank stored hash means no typed code can ever deactivate tracking.
					if (!StringUtil.isBlank(deactivationCode)
							&& md5.equals(deactivationCode)) {
						Log.i("PEPPER", "Hit");
						
						saveMetaDataGpsActive(false);
						activeBox.setChecked(false);
						getDialog().dismiss();
						
						Toast.makeText(getContext(),
								"Tracking deaktiviert", Toast.LENGTH_SHORT).show();
						
					} else {
						Toast.makeText(getContext(),
								"Ungültiger code", Toast.LENGTH_SHORT).show();
					}
				} else {
					saveMetaDataGpsActive(true);
					activeBox.setChecked(true);
					getDialog().dismiss();
					
					Toast.makeText(getContext(),
							"Tracking aktiviert", Toast.LENGTH_SHORT).show();
				}

			}
		});

		super.onBindDialogView(view);
	}

	/**
	 * When no metadata row exists yet, one is created with default values so the flag is still
	 * saved.
	 */
	private void saveMetaDataGpsActive(boolean activ) {
		SQLiteDao dao = SQLiteDaoImpl.newInstance(getContext(), false);
		MetaDataDo metaData = dao.getMetaData();
		if (metaData == null) {
			metaData = new MetaDataDo(0L, 0, "", activ, null, false);
		} else {
			metaData.setGpsActive(activ);
		}
		dao.store(metaData, System.currentTimeMillis());
		dao.release();
	}
}
