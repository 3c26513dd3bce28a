/*
 * Represents one part of a tour as a row of t_tourpart, holding a title and the owning tour's id
 * on top of the id, sort order and done flag kept by AbstractDomainObject. Its stops are loaded
 * through the DAO on first request and cached until reloadChildren clears them. For flat transfer
 * rows, fillHeadOrder names the columns, fillTransfer writes a part's values into a row at those
 * positions, and readFrom turns a row back into a stored part. All three must be called with the
 * same prefix for the names to match.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.MapAccessor;

public class TourPartDo extends AbstractDomainObject implements
        ListProvider<StopDo>, DomainObject {

    private static final long serialVersionUID = 5706849046287309129L;

    public static String TABLENAME = "t_tourpart";

    public static String COL_TITLE = "title";

    public static String COL_IDTOUR = "id_tour";

    /**
     * COLUMNS lists the base columns first, then title and tour id.
     */
    public static String[] COLUMNS = new String[] { COL_ID, COL_SORTORDER,
            COL_DONE, COL_TITLE, COL_IDTOUR };

    private Accessor accessor;

    private String title;

    private Long tourId;

    /**
     * Null means not loaded yet; getChildren fills it and reloadChildren resets it.
     */
    private List<StopDo> stops = null;

    public TourPartDo(final Long id, final Integer sortOrder,
            final String title, final Long tourId, final boolean done) {

        super(id, sortOrder, done);
        this.title = title;
        this.tourId = tourId;

    }

    public TourPartDo(DecoratedCursor cursor) {
        super(cursor);
        this.title = cursor.getString(COL_TITLE);
        // The tour id column must hold a decimal number; a null or non-numeric value throws
        // NumberFormatException.
        this.tourId = Long.valueOf(cursor.getString(COL_IDTOUR));

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTourId() {
        return tourId;
    }

    public void setTourId(Long tourId) {
        this.tourId = tourId;
    }

    /**
     * The first call queries the DAO, and later calls return the same list until reloadChildren is
     * called, even if another DAO is passed.
     */
    public List<StopDo> getChildren(final SQLiteDao dao) {
        if (stops == null) {
            stops = dao.getStopsForPart(this);
        }

        return stops;
    }

    public void reloadChildren() {
        stops = null;
    }

    /**
     * Not cached: each call queries the DAO again.
     */
    public TourDo getTour(final SQLiteDao dao) {
        return dao.getTourById(tourId);
    }

    @Override
    protected void addValueStoreEntries(final ContentValues values) {
        values.put(COL_TITLE, this.title);
        // tourId is unboxed here, so it must be set before the part is stored, or a
        // NullPointerException is thrown.
        values.put(COL_IDTOUR, Long.toString(tourId));
    }

    /**
     * Created on first call and reused afterwards.
     */
    public Map<String, MapAccessor<String>> getAccessor() {
        if (accessor == null) {
            accessor = new Accessor();
        }

        return accessor;
    }

    private class Accessor extends AbstractAccessor {

        private static final long serialVersionUID = -4289452336342294255L;

        @Override
        protected void putMembers() {
            // The table name key maps to the part itself, while the title and done keys map to
            // their values.
            delegate.put(TABLENAME,
                    new MapAccessor<String>(TourPartDo.this, TABLENAME,
                            this));
            delegate.put(COL_TITLE,
                    new MapAccessor<>(TourPartDo.this.getTitle(), COL_TITLE,
                            this));
            delegate.put(COL_DONE,
                    new MapAccessor<>(TourPartDo.this.isDone(), COL_DONE, this));
        }

    }

    /**
     * Superclass columns come first, then the title. A prefix is appended after an underscore, so
     * prefix "p1" gives "title_p1", and a null prefix leaves the names bare.
     */
    public static void fillHeadOrder(final List<String> headOrder,
            final String prefix) {

        AbstractDomainObject.fillHeadOrder(headOrder, prefix);

        String localPrefix = "";

        if (prefix != null) {
            localPrefix = "_" + prefix;
        }

        headOrder.add(COL_TITLE + localPrefix);

    }

    public void fillTransfer(final List<String> transfer,
            final Map<String, Integer> headOrderIdx, final String prefix) {

        super.fillTransfer(transfer, headOrderIdx, prefix);

        String localPrefix = "";

        if (prefix != null) {
            localPrefix = "_" + prefix;
        }

        // The name must be present in headOrderIdx, as built by fillHeadOrder with the same
        // prefix, and transfer must already be long enough for the index, since set does not grow
        // the list.
        Integer idx = headOrderIdx.get(COL_TITLE + localPrefix);
        transfer.set(idx, this.title);

    }

    public static TourPartDo readFrom(final List<String> values,
            final Map<String, Integer> headIdx, final String prefix,
            final TourDo tour, final TourPartDo currentPart,
            final long currentTransferId, final SQLiteDao dao,
            final Long refId) {

        String localPrefix = "";

        if (prefix != null) {
            localPrefix = "_" + prefix;
        }

        TourPartDo part;
        Long id = Long.parseLong(values.get(headIdx.get(COL_ID + localPrefix)));

        // When the id matches the part just handled, that part is reused without reading or
        // storing it again. Example: consecutive rows with ids 5, 5, 7 load and store part 5 once,
        // then part 7.
        if (currentTransferId == id) {
            part = currentPart;
        } else {
            part = dao.getPartById(id);

            String sortStr = values.get(headIdx.get(COL_SORTORDER
                    + localPrefix));

            Integer sortOrder = null;

            // An absent sort order stays null rather than failing to parse.
            if (sortStr != null) {
                sortOrder = Integer.valueOf(sortStr);
            }

            if (part == null) {
                part = new TourPartDo(id, sortOrder, values.get(headIdx
                        .get(COL_TITLE + localPrefix)), tour.getId(),
                        Boolean.parseBoolean(values.get(headIdx.get(COL_DONE
                                + localPrefix))));
            } else {
                part.setSortOrder(sortOrder);
                part.setTitle(values.get(headIdx.get(COL_TITLE + localPrefix)));
                // The part is always moved to the given tour, whatever tour id it had in the
                // database.
                part.setTourId(tour.getId());
                // Boolean.parseBoolean yields true only for "true" in any letter case, so a
                // missing value means not done.
                part.setDone(Boolean.parseBoolean(values.get(headIdx
                        .get(COL_DONE + localPrefix))));
            }

            dao.storePart(part, refId);
        }

        return part;
    }

    @Override
    public String getTablename() {
        return TABLENAME;
    }

}
