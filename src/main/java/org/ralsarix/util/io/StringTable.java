/*
 * Holds CSV data as an ordered header plus one map per row, keyed by column name, and edits it by
 * name and row index. The header alone decides which columns writeTo emits and in what order,
 * while row maps may keep keys the header no longer lists. Missing values read as the empty string
 * in get, the comparator, writeTo and the lookup fills. Tables are built from a CsvReader or
 * copied through clone and splitBy, which give each row a new map.
 */
package org.ralsarix.util.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.function.Function;
import org.ralsarix.util.function.StringConstantFunction;
import org.ralsarix.util.function.StringFunction;

/**
 * Class for altering table data addressed by column name and line index.
 */
public class StringTable implements Cloneable {

    /**
     * Orders rows by the given columns in turn, comparing strings by their natural order and
     * treating absent values as empty.
     */
    private class LineComparator implements Comparator<Map<String, String>> {

	private String[] keys;

	public LineComparator(String[] keys) {
	    this.keys = keys;
	}

	@Override
	public int compare(Map<String, String> o1, Map<String, String> o2) {
	    int ret = 0;
	    for (String key : keys) {
		String s1 = o1.get(key);
		String s2 = o2.get(key);
		if (s1 == null) {
		    s1 = "";
		}
		if (s2 == null) {
		    s2 = "";
		}
		ret = s1.compareTo(s2);
		if (ret != 0) {
		    break;
		}
	    }
	    return ret;
	}

    }

    /**
     * Order of this list is the output column order.
     */
    private List<String> headLine;
    private List<Map<String, String>> lines;

    private StringTable(List<String> headLine) {
	this.headLine = headLine;
	lines = new ArrayList<>();
    }

    /**
     * The first CSV row becomes the header. A short row is padded with "", extra values past the
     * header width are dropped, and the reader is closed at the end.
     */
    public StringTable(CsvReader reader) throws IOException {
	this(reader.readLine());
	int hs = headLine.size();
	List<String> line;
	while ((line = reader.readLine()) != null) {
	    int i = 0;
	    int s = line.size();
	    Map<String, String> lineMap = new HashMap<String, String>(hs);
	    for (String headPoint : headLine) {
		String value;
		if (s > i) {
		    value = line.get(i++);
		} else {
		    value = "";
		}
		lineMap.put(headPoint, value);
	    }
	    lines.add(lineMap);
	}
	reader.close();
    }

    public int size() {
	return lines.size();
    }

    public String get(String column, int line) {
	String ret = lines.get(line).get(column);
	if (ret == null) {
	    ret = "";
	}
	return ret;
    }

    public void set(String column, int line, String value) {
	lines.get(line).put(column, value);
    }

    /**
     * Every row gets newName, with "" where oldName was absent, and nothing changes if oldName is
     * not in the header.
     */
    public void renameColumn(String oldName, String newName) {
	int i = headLine.indexOf(oldName);
	if (i > -1) {
	    headLine.set(i, newName);
	    for (Map<String, String> m : lines) {
		String s = m.get(oldName);
		if (s != null) {
		    m.remove(oldName);
		}
		m.put(newName, (s == null ? "" : s));
	    }
	}
    }

    /**
     * Rows are not filled; get returns "" for them.
     */
    public void addColumn(String newColumn) {
	headLine.add(newColumn);
    }

    /**
     * Removes the name from the header only, so rows keep their values and writeTo simply stops
     * emitting them.
     */
    public void removeColumn(String column) {
	headLine.remove(column);
    }

    public void writeTo(CsvWriter writer) throws IOException {
	writer.writeLine(headLine);
	// Pre-sized to the header width so set(i, ...) can overwrite each slot for every row.
	List<String> line = new ArrayList<String>();
	line.addAll(headLine);
	for (Map<String, String> lineMap : lines) {
	    int i = 0;
	    for (String headPoint : headLine) {
		String value = lineMap.get(headPoint);
		line.set(i++, (value == null ? "" : value));
	    }
	    writer.writeLine(line);
	}
	writer.close();
    }

    /**
     * Copies the header list and each row map, while the string values are shared.
     */
    @Override
    public StringTable clone() {
	List<String> copyHeadLine = new ArrayList<String>();
	copyHeadLine.addAll(headLine);
	StringTable copy = new StringTable(copyHeadLine);
	int size = headLine.size();
	for (Map<String, String> oldLineMap : lines) {
	    Map<String, String> lineMap = new HashMap<String, String>(size);
	    lineMap.putAll(oldLineMap);
	    copy.lines.add(lineMap);
	}
	return copy;
    }

    public void retainColumns(Collection<String> columns) {
	List<String> remove = new ArrayList<String>();
	for (String column : headLine) {
	    if (!columns.contains(column)) {
		remove.add(column);
	    }
	}
	for (String column : remove) {
	    removeColumn(column);
	}
    }

    public void cloneColumn(String column, String clone) {
	addColumn(clone);
	for (Map<String, String> line : lines) {
	    String value = line.get(column);
	    if (value == null) {
		value = "";
	    }
	    line.put(clone, value);
	}
    }

    public void fillColumn(String column, String value) {
	for (Map<String, String> line : lines) {
	    line.put(column, (value == null ? "" : value));
	}
    }

    /**
     * Sorts, then drops rows equal on the keys to the row kept before them. Collections.sort is
     * stable, so the earliest row of each group survives: rows A1, B1, A2 by key become A1, B1.
     */
    public void uniqBy(String... key) {
	LineComparator lk = new LineComparator(key);
	Collections.sort(lines, lk);
	ListIterator<Map<String, String>> it = lines.listIterator();
	Map<String, String> last = null;
	while (it.hasNext()) {
	    Map<String, String> current = it.next();
	    if ((last != null) && (lk.compare(last, current) == 0)) {
		it.remove();
	    } else {
		last = current;
	    }
	}
    }

    public void sortBy(String... key) {
	LineComparator lk = new LineComparator(key);
	Collections.sort(lines, lk);
    }

    /**
     * Adds the other table's row maps themselves, not copies, so later edits show in both tables.
     * The header is not merged.
     */
    public void concatenate(StringTable table) {
	lines.addAll(table.lines);
    }

    /**
     * Groups rows by their value in column, with absent counted as "". Each group gets its own
     * copy of the header and of each row map.
     */
    public Map<String, StringTable> splitBy(String column) {
	Map<String, StringTable> ret = new HashMap<String, StringTable>();
	int size = headLine.size();
	for (Map<String, String> oldLineMap : lines) {
	    String value = oldLineMap.get(column);
	    if (value == null) {
		value = "";
	    }
	    StringTable smaller = ret.get(value);
	    if (smaller == null) {
		List<String> copyHeadLine = new ArrayList<String>();
		copyHeadLine.addAll(headLine);
		smaller = new StringTable(copyHeadLine);
		ret.put(value, smaller);
	    }
	    Map<String, String> lineMap = new HashMap<String, String>(size);
	    lineMap.putAll(oldLineMap);
	    smaller.lines.add(lineMap);
	}
	return ret;
    }

    /**
     * Builds a lookup from table's lineColumn to tableColumn, where a repeated key keeps the last
     * row's value. Each row then gets newColumn set from its lookupColumn value, or "" when there
     * is no match.
     */
    public void fillColumn(String newColumn, String lookupColumn, StringTable table, String lineColumn, String tableColumn) {
	Map<String, String> matcher = new HashMap<>();
	for (Map<String, String> line : table.lines) {
	    matcher.put(line.get(lineColumn), line.get(tableColumn));
	}
	for (Map<String, String> line : lines) {
	    String value = matcher.get(line.get(lookupColumn));
	    if (value == null) {
		value = "";
	    }
	    line.put(newColumn, value);
	}
    }

    public void fillEmptyInColumn(String column, String value) {
	for (Map<String, String> line : lines) {
	    if (StringUtil.isEmpty(line.get(column))) {
		line.put(column, value);
	    }
	}
    }

    /**
     * Hands the function every column of the row as a constant, with null shown as "", and stores
     * its result in column.
     */
    public void fillColumn(String column, StringFunction function) {
	for (Map<String, String> line : lines) {
	    Map<String, Function<?>> fline = new HashMap<>();
	    for (Map.Entry<String, String> e : line.entrySet()) {
		String value = e.getValue();
		if (value == null) {
		    value = "";
		}
		fline.put(e.getKey(), new StringConstantFunction(value));
	    }
	    line.put(column, function.evaluate(fline));
	}
    }
}
