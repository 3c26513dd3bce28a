/*
 * Shows each stored layout schema as a LayoutEntry row and marks the one whose id matches the
 * layout_scheme preference. The add button opens LayoutEditActivity without extras, which makes
 * that screen create and store a new schema. The list is rebuilt from the database in onCreate and
 * again in onResume, so schemas added or edited there appear on return. Rows report deletions
 * through layoutChanged, which removes the matching row without reloading the list.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.widget.LayoutChangeListener;
import de.alrevio.peppergis.android.mobileclient.widget.LayoutEntry;
import de.alrevio.peppergis.android.mobileclient.widget.RadioButtonGroup;

import java.util.List;

/**
 * Lists the stored layout schemas and lets the user add new ones.
 *
 */
public class LayoutListActivity extends AbstractLayoutSchemeActivity<Object> implements LayoutChangeListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getContentId());
		loadValues();
		Button addButton = (Button) this.findViewById(R.id.add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// No schema extra is passed, so the edit screen creates a new one.
				Intent startIntent = new Intent(LayoutListActivity.this, LayoutEditActivity.class);
				LayoutListActivity.this.startActivity(startIntent);
			}
		});
	}

	@Override
	protected void onResume()
	{
		// Reloaded on every return to this screen, picking up changes made in LayoutEditActivity.
		loadValues();
		super.onResume();
	}

	protected void loadValues()
	{
		// Clearing all rows first keeps repeated calls from duplicating entries.
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.listview);
		// delete old entries
		for (int i=linearLayout.getChildCount()-1; i >= 0; --i) {
			linearLayout.removeViewAt(i);
		}
		SQLiteDao sqliteDao = SQLiteDaoImpl.newInstance(this, true);
		List<LayoutSchemaDo> layoutList = sqliteDao.getAllLayoutSchemas();
		sqliteDao.release();

		RadioButtonGroup layoutSchemaGroup = new RadioButtonGroup();

		// fill layout
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Without a stored preference the default -1 is compared, which marks no row unless a
		// schema has that id.
		long schemaId = sharedPrefs.getLong(Preferences.LAYOUT_PREFERENCE, -1);
		for (LayoutSchemaDo lsd : layoutList) {
			LayoutEntry layoutEntry;
			// All rows share one RadioButtonGroup; the last argument marks the row of the chosen
			// schema.
			layoutEntry = new LayoutEntry(this, lsd, layoutSchemaGroup, lsd.getId().longValue() == schemaId);
			layoutEntry.addLayoutChangeListener(this);
			linearLayout.addView(layoutEntry);
		}
	}

	@Override
	public void layoutChanged(LayoutChangeListener.EventType eventType, LayoutSchemaDo lsd) {
		// Only DELETE changes the list; every other event type is ignored.
		switch (eventType) {
		case DELETE: {
			LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.listview);
			for (int i=0; i < linearLayout.getChildCount(); ++i) {
				LayoutEntry entry = (LayoutEntry)linearLayout.getChildAt(i);
				// Rows are matched by schema id, and the loop stops at the first match.
				if (entry.getLayoutSchema().getId().equals(lsd.getId())) {
					linearLayout.removeViewAt(i);
					break;
				}
			}
			break;
		}
		default:
			break;
		}/*switch*/
	}

	@Override
	protected int getContentId() {
		return R.layout.layout_schema;
	}
}
