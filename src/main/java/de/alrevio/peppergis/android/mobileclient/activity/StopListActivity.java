/*
 * Lists the stops of one or more tour parts and opens the detail screen for each. It shares static
 * state with StopActionEditActivity: when toNextStop and lastStopId are set, onCreate or onResume
 * clears them and opens the stop that follows the last one. With a build flag and a preference
 * both on, onCreate records which stops have exactly one action, so those open
 * StopActionEditActivity directly with that action's id. Row layouts are chosen by the "style"
 * preference through reflection. Default text colors are captured when rows are inflated and
 * reused in refresh to colour marked and unmarked stops. A context menu offers navigation, marker
 * toggling and a differing-address screen.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.BuildConfig;
import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.activity.stoplist.DefaultStopListEntryStyle;
import de.alrevio.peppergis.android.mobileclient.activity.stoplist.StopListEntryStyle;
import de.alrevio.peppergis.android.mobileclient.activity.stoplist.Style1StopListEntryStyle;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.navigation.GoogleMapsNavigationHandler;
import de.alrevio.peppergis.android.mobileclient.util.ObjectState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class StopListActivity extends AbstractTableActivity<StopDo, View> {

	/**
	 * Maps (layout resource id, text view id) to that view's default text color, filled in
	 * getDescribingView; refresh recolors only views whose key is present.
	 */
	private Map<Tupel<Integer,Integer>,Integer> defaultColorMap = new HashMap<Tupel<Integer,Integer>, Integer>();

	/**
	 * Text color for marked stops when the layout schema supplies no color.
	 */
	private static final int MARKED_COLOR = Color.parseColor("#cc6600");
	
	/**
	 * Context menu item ids, added in onTableCreateContextMenu and matched in
	 * onContextItemSelected.
	 */
	private static final int CONTEXT_ROUTETO = 1;
	private static final int CONTEXT_SET_MARKER = 2;
	private static final int CONTEXT_DIFFERING_ADDRESS = 3;

	/**
	 * Stop whose context menu was opened last; onContextItemSelected acts on it.
	 */
	private StopDo lastSelected;

	/**
	 * Null means every stop opens StopActionListActivity; otherwise maps stop id to true when the
	 * stop does not have exactly one action.
	 */
	private Map<Long, Boolean> showStopActionList;

	public StopListActivity() {
		super(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the jump to the next stop succeeds, or without DIRECT_TO_STOP or the
		// jumpToStopEditIfOnlyOneService preference, showStopActionList stays null, so
		// getChildActivity opens StopActionListActivity for every stop.
		if (!StopActionEditActivity.toNextStop || StopActionEditActivity.lastStopId == null || !jumpToNextStop()) {

			showStopActionList = null;
			// The map is built only when both the DIRECT_TO_STOP build flag and the
			// jumpToStopEditIfOnlyOneService preference are true.
			if (!BuildConfig.DIRECT_TO_STOP || !PreferenceManager.getDefaultSharedPreferences(this).getBoolean("jumpToStopEditIfOnlyOneService", false)) {
				return;
			}

			showStopActionList = new HashMap<Long, Boolean>();
			final SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
			try {
				final List<StopDo> stops = this.getElements(getIds(), dao);
				for (StopDo stop : stops) {
					final List<StopActionDo> actions = dao.getActionsForStop(stop);
					// Example: a stop with one action maps to false and later opens its action for
					// editing; a stop with zero or two actions maps to true.
					showStopActionList.put(stop.getId(), (actions.size() != 1));
				}
			} finally {
				dao.release();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// jumpToNextStop clears both flags, so a jump already made in onCreate is not repeated
		// here.
		if (StopActionEditActivity.toNextStop && StopActionEditActivity.lastStopId != null) {
			jumpToNextStop();
		}
	}

	/**
	 * Reads and clears both static fields first, so a failed search is not retried. It walks the
	 * stops in list order to the one whose id equals lastStopId and takes the stop after it.
	 * Example: stops [5, 7, 9] with last 7 opens 9; last 9, or an id not in the list, returns
	 * false.
	 */
	private boolean jumpToNextStop() {
		final Long lastStopId = StopActionEditActivity.lastStopId;
		StopActionEditActivity.lastStopId = null;
		StopActionEditActivity.toNextStop = false;

		StopDo nextStop = null;
		if (lastStopId != null) {
			final SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
			try {
				boolean foundLast = false;
				final List<StopDo> stops = this.getElements(getIds(), dao);
				final Iterator<StopDo> iterator = stops.iterator();
				while (iterator.hasNext()) {
					StopDo stopDo = iterator.next();
					foundLast = new EqualsBuilder().append(lastStopId, stopDo.getId()).isEquals();
					if (foundLast) {
						break;
					}
				}
				if (foundLast && iterator.hasNext()) {
					nextStop = iterator.next();
				}
			} finally {
				dao.release();
			}
		}
		if (nextStop != null) {
			goToChildActivity(nextStop);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_ROUTETO:
			navigateTo(lastSelected);
			return true;
		case CONTEXT_SET_MARKER:
			final SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
			try {
				// Flips the marker, stores the stop stamped with the current time and redraws its
				// row while the DAO is still open.
				lastSelected.setMarked(!isMarked(lastSelected));
				dao.store(lastSelected, System.currentTimeMillis());
				refresh(lastSelected, dao);
			} finally {
				dao.release();
			}
			return true;
		case CONTEXT_DIFFERING_ADDRESS:
			// For a result, so the rows are reloaded with the changed stop afterwards.
			final AddressComponent address = lastSelected.getAddress();
			startActivityForResult(new Intent(this, DifferingAddressActivity.class).putExtra(DifferingAddressActivity.POSTCODE, address.getPostcode())
					.putExtra(DifferingAddressActivity.CITY, address.getCity()).putExtra(DifferingAddressActivity.DISTRICT, address.getDistrict())
					.putExtra(DifferingAddressActivity.STREET, address.getStreet()).putExtra(DifferingAddressActivity.HOUSENUMBER, address.getHouseNumber())
					.putExtra(DifferingAddressActivity.HOUSENUMBER_EXTENSION, address.getHouseNumberExt())
					.putExtra(DifferingAddressActivity.STOP, lastSelected.getId().toString()), 1);
			return true;
		}

		// Unhandled item ids return false so other handlers can process them.
		return false;
	}

	private void navigateTo(StopDo stop) {
		new GoogleMapsNavigationHandler().start(this, stop);
	}

	/**
	 * Works like the per-action state but over all of the stop's actions. continueAction ends the
	 * outer loop at the first untransmitted value entry in any action. Example: action 1 fully
	 * transmitted, action 2 with an untransmitted image and then an untransmitted value gives
	 * ALL_VALUES_SET.
	 */
	@Override
	protected ObjectState getObjectState(StopDo element, SQLiteDao dao) {
		final ObjectState objectState;
		if (!element.isDone()) {
			objectState = ObjectState.VALUES_NOT_SET;
		} else {
			final List<StopActionDo> actions = element.getActions(dao);
			boolean allValueEntriesTransmitted = true;
			boolean allBinaryEntriesTransmitted = true;
			boolean continueAction = true;
			for (StopActionDo stopActionDo : actions) {
				if (continueAction) {
					for (StopActionEntryDo stopActionEntryDo : stopActionDo.getStopActionEntryDos(dao)) {
						boolean binary = stopActionEntryDo.isBinary();
						final boolean transmitted = stopActionEntryDo.isTransmitted();
						if (transmitted) {
							// Entry is transmitted anyway
							continue;
						}
						if (binary) {
							allBinaryEntriesTransmitted = false;
						} else {
							allValueEntriesTransmitted = false;
						}
						if (!allValueEntriesTransmitted) {
							continueAction = false;
							break;
						}
					}
				} else {
					break;
				}
			}
			if (!allValueEntriesTransmitted) {
				objectState = ObjectState.ALL_VALUES_SET;
			} else if (!allBinaryEntriesTransmitted) {
				objectState = ObjectState.ALL_WITHOUT_IMAGE;
			} else {
				objectState = ObjectState.ALL;
			}
		}
		return objectState;
	}

	@Override
	protected void refresh(StopDo element, View view, SQLiteDao dao) {
		
		// Recomputed from the preference on each call; the color map key built from it must match
		// the id used when the row was inflated in getDescribingView.
		final int selectedLayoutResourceId = getLayoutId();
		final StopListEntryStyle style;
		final List<TextView> list = new LinkedList<TextView>();
		// Only stop_row_style_1 has its own style; every other layout, including any other
		// reflected one, uses the default style.
		switch (selectedLayoutResourceId) {
		case R.layout.stop_row_style_1:
			
			style = new Style1StopListEntryStyle();
			
		break;
		
		default:
			
			style = new DefaultStopListEntryStyle();
		}
		TextView titleView = (TextView) view.findViewById(R.id.rowtitle);
		list.add(titleView);
		final String titleString = style.getTitle(element, this);
		setOrHide(titleView, titleString);
		TextView addressView = (TextView) view.findViewById(R.id.rowinfo);
		list.add(addressView);
		final String adressString = style.getAdress(element, this);
		setOrHide(addressView, adressString);
		TextView timeWindowView = (TextView) view.findViewById(R.id.rowinfo2);
		list.add(timeWindowView);
		final String timeWindow = style.getTimeWindow(element, this);
		setOrHide(timeWindowView, timeWindow);
		
		// A null marker counts as not marked.
		Boolean marked = element.getMarked();
		if (marked == null) {
			marked = false;
		}
		
		final LayoutSchemaDo layoutSchema = getLayoutSchema();
		// A schema color, when present, takes precedence over both MARKED_COLOR and the recorded
		// default colors.
		final Integer dataColor = layoutSchema == null ? null : getTextColor(layoutSchema, element);
		
		if (marked) {
			for (TextView t : list) {
				if(defaultColorMap.containsKey(new Tupel<Integer, Integer>(selectedLayoutResourceId, t.getId()))) {
					if (dataColor == null) {
						t.setTextColor(MARKED_COLOR);
					} else {
						t.setTextColor(dataColor);
					}
				}
			}
		} else {
			
			// Without a schema color, each view gets its recorded default back, so a row painted
			// MARKED_COLOR before is reset.
			for (TextView t : list) {
				Integer color = dataColor;
				if (color == null) {	
					color = defaultColorMap.get(new Tupel<Integer, Integer>(selectedLayoutResourceId, t.getId()));
				}
				if (color != null) {
					t.setTextColor(color);
				}
			}
		}
	}

	/**
	 * Blank text hides the view; it is not made visible again for non-blank text.
	 */
	private void setOrHide(TextView view, final String adressString) {
		if (StringUtil.isBlank(adressString)) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(adressString);
		}
	}

	/**
	 * The title is shown unless the stopShowName preference (default true) is off, in which case
	 * null is returned.
	 */
	private String getDefaultTitle(StopDo element) {
		final boolean stopShowName = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("stopShowName", true);
		return (stopShowName ? element.getTitle() : null);
	}

	@Override
	protected View getDescribingView(SQLiteDao dao) {
		// Both branches record the default colors of the same three text views, keyed by the
		// layout just inflated, for refresh to use.
		final int selectedLayoutResourceId = getLayoutId();
		final View view = View.inflate(this, selectedLayoutResourceId, null);
		TextView textView;
		switch (selectedLayoutResourceId) {
		case R.layout.stop_row_style_1:
			textView = (TextView) view.findViewById(R.id.rowtitle);
			defaultColorMap.put(new Tupel<Integer, Integer>(selectedLayoutResourceId, R.id.rowtitle), textView.getTextColors().getDefaultColor());
			textView = (TextView) view.findViewById(R.id.rowinfo);
			defaultColorMap.put(new Tupel<Integer, Integer>(selectedLayoutResourceId, R.id.rowinfo), textView.getTextColors().getDefaultColor());
			textView = (TextView) view.findViewById(R.id.rowinfo2);
			defaultColorMap.put(new Tupel<Integer, Integer>(selectedLayoutResourceId, R.id.rowinfo2), textView.getTextColors().getDefaultColor());
		break;
		
		default:
			textView = (TextView) view.findViewById(R.id.rowtitle);
			defaultColorMap.put(new Tupel<Integer, Integer>(selectedLayoutResourceId, R.id.rowtitle), textView.getTextColors().getDefaultColor());
			textView = (TextView) view.findViewById(R.id.rowinfo);
			defaultColorMap.put(new Tupel<Integer, Integer>(selectedLayoutResourceId, R.id.rowinfo), textView.getTextColors().getDefaultColor());
			textView = (TextView) view.findViewById(R.id.rowinfo2);
			defaultColorMap.put(new Tupel<Integer, Integer>(selectedLayoutResourceId, R.id.rowinfo2), textView.getTextColors().getDefaultColor());
		}

		return view;
	}
	
	/**
	 * Resolves "stop_row_" plus the "style" preference to a layout field, e.g. "style_1" gives
	 * R.layout.stop_row_style_1. An unknown name throws NoSuchFieldException and falls back to
	 * stop_row_default, as do the other reflection failures.
	 */
	private int getLayoutId() {
		final String style = PreferenceManager.getDefaultSharedPreferences(this).getString("style",  "default");
		final int defaultLayoutResourceId = R.layout.stop_row_default;
		int result ;
		try {
			// Layout resource is looked up by name from the selected style
			Field field = R.layout.class.getField("stop_row_" + style);
			result = field.getInt(null);
		} catch (SecurityException e) {
			result = defaultLayoutResourceId;
		} catch (NoSuchFieldException e) {
			result = defaultLayoutResourceId;
		} catch (IllegalArgumentException e) {
			result = defaultLayoutResourceId;
		} catch (IllegalAccessException e) {
			result = defaultLayoutResourceId;
		}
		return result;
	}

	@Override
	protected String getHeadTitle(List<Long> partIds, SQLiteDao dao) {
		// The tour name is taken from the first part only.
		return dao.getPartById(partIds.get(0)).getTour(dao).getName();
	}

	@Override
	protected String getSubTitle(List<Long> ids, SQLiteDao dao) {
		// With several parts no single part title applies, so the subtitle is empty.
		if (ids.size() > 1) {
			return "";
		} else {
			return dao.getPartById(ids.get(0)).getTitle();
		}
	}

	@Override
	protected List<StopDo> getElements(List<Long> ids, SQLiteDao dao) {
		// Parts that are not found are skipped; stops are concatenated in the order of the part
		// ids and then copied into an ArrayList.
		List<StopDo> collect = new LinkedList<StopDo>();
		for (Long partId : ids) {
			final TourPartDo part = dao.getPartById(partId);
			if (part != null) {
				collect.addAll(dao.getStopsForPart(part));
			}
		}
		return new ArrayList<StopDo>(collect);
	}

	@Override
	protected Class<? extends Activity> getChildActivity(StopDo child) {
		// A stop missing from the map also opens the action list.
		if (showStopActionList == null) {
			return StopActionListActivity.class;
		} else {
			final Boolean showActionList = showStopActionList.get(child.getId());
			return  showActionList == null || showActionList ? StopActionListActivity.class : StopActionEditActivity.class;
		}
	}

	@Override
	protected Long getChildId(StopDo child) {
		// Must agree with getChildActivity. For a direct-edit stop it returns its single action's
		// id, which onCreate checked to be the only one, using a DAO opened just for this.
		if (showStopActionList == null) {
			return child.getId();
		} else {
			final Boolean showActionList = showStopActionList.get(child.getId());
			if (showActionList == null || showActionList) {
				return child.getId();
			} else {
				final SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
				try {
					return child.getActions(dao).get(0).getId();
				} finally {
					dao.release();
				}
			}
		}
	}

	@Override
	protected void onTableCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, StopDo choosenChild) {
		// Remembers the chosen stop for onContextItemSelected; the marker item's label reflects
		// its current state.
		super.onTableCreateContextMenu(menu, v, menuInfo, choosenChild);
		lastSelected = choosenChild;
		menu.setHeaderTitle("Aktionen");
		menu.add(0, CONTEXT_ROUTETO, 0, "Nach " + lastSelected.getTitle() + " navigieren");
		menu.add(0, CONTEXT_SET_MARKER, 1, isMarked(lastSelected) ? "Markierung entfernen" : "Markierung setzen");
		menu.add(0, CONTEXT_DIFFERING_ADDRESS, 2, "Abweichende Adresse");
	}

	@Override
	protected Integer getMenuId() {
		return R.menu.sub_menu;
	}

	@Override
	protected boolean isMarked(StopDo stopDo) {
		final boolean result;
		if (stopDo != null) {
			Boolean marked = stopDo.getMarked();
			result = marked != null && marked.booleanValue();
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void executeSpecialForFollowingNotDone(StopDo following) {
		super.executeSpecialForFollowingNotDone(following);

		// When the next stop that is not done is reached and startNavigationAutomatically is on
		// (default false), navigation to it starts at once.
		final boolean startNavigationAutomatically = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("startNavigationAutomatically", false);
		if (startNavigationAutomatically) {
			navigateTo(following);
		}
	}

	@Override
	protected boolean scrollOneBeforeLastDone() {
		return true;
	}
}
