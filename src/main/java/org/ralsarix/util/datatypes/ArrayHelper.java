package org.ralsarix.util.datatypes;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.ralsarix.util.polygon.TreePartition;

public class ArrayHelper {

	/**
	 * Example: "a-c, e" with values {a,b,c,d,e} gives {a,b,c,e}. The result follows the order of
	 * values and has no duplicates. Blank input gives an empty array. Null input, or a name not in
	 * values, gives IllegalArgumentException.
	 */
	public static String[] getSequenceFromString(String in, String[] values) {
		ArrayList<String> al = new ArrayList<String>();
		Hashtable<String, Integer> ah = new Hashtable<String, Integer>();
		for(int i = 0; i < values.length; i++) {
			String k = values[i];
			if(k == null) throw new NullPointerException();
			if(ah.containsKey(k)) {
				throw new IllegalArgumentException("values must be unique");
			}
			ah.put(k, i);
		}
		getSequenceFromString(in, values, ah, al);
		Collections.sort(al, new ArrayValuesComparator<String>(ah));
		uniq(al);
		String[] out = new String[al.size()];
		al.toArray(out);
		return out;
	}
	
	/**
	 * Parts are separated by ',' or '/'. Inside a part, "x-y" is inclusive, "-y" starts at the
	 * first value and "x-" runs to the last. A value containing ',', '/' or '-' is cut apart, so
	 * it can never be matched as a whole.
	 */
	private static void getSequenceFromString(String in, String[] values, Hashtable<String, Integer> ah, ArrayList<String> al) {
		try {
			String trimmed = in.trim();
			if(trimmed.length() == 0) return;
			String[] parts = trimmed.split(",|/");
			if(parts.length == 1) {
				int start = 0;
				int stop = ah.size() - 1;
				String[] range = trimmed.split("-");
				if(range.length == 2) {
					range[0] = range[0].trim();
					// An unknown name makes get return null, and unboxing it throws the
					// NullPointerException that is turned into IllegalArgumentException below.
					if(range[0].length() > 0) start = ah.get(range[0]);
					range[1] = range[1].trim();
					if(range[1].length() > 0) stop = ah.get(range[1]);
				}
				else if(trimmed.startsWith("-")) {
					stop = ah.get(trimmed.substring(1).trim());
				}
				else if(trimmed.endsWith("-")) {
					start = ah.get(trimmed.substring(0, trimmed.length() - 1).trim());
				}
				else {
					start = stop = ah.get(trimmed);
				}
				if(stop == -1 || start == -1) {
					throw new IllegalArgumentException("Input String doesn't match values");
				}
				// Reversed ranges such as "c-a" are rejected, not swapped.
				if(start > stop) throw new IllegalArgumentException("Range must be ordered");
				for(int k = start; k <= stop; k++) {
					al.add(values[k]);
				}
			}
			else {
				for(String str : parts) {
					getSequenceFromString(str, values, ah, al);
				}
			}
		}
		catch(NullPointerException e) {
			throw new IllegalArgumentException("Input String doesn't match values");
		}
	}

	/**
	 * Example: ("3-5,1", 0, 9) gives {1,3,4,5}. If min is below zero, "-2" reads as a range ending
	 * at "2", not as the value -2. A max below min - 1 makes the array size negative.
	 */
	public static int[] getSequenceFromString(String in, int min, int max) {
		String[] values = new String[max - min + 1];
		for(int i = min; i <= max; i++) {
			values[i - min] = Integer.toString(i);
		}
		String[] res = getSequenceFromString(in, values);
		int[] out = new int[res.length];
		for(int i = 0; i < res.length; i++) {
			out[i] = Integer.valueOf(res[i]);
		}
		return out;
		
	}

	/**
	 * From 0 to max.
	 */
	public static int[] getSequenceFromString(String in, int max) {
		return getSequenceFromString(in, 0, max);
	}
 
	/**
	 * Only adjacent duplicates are removed, so sort the list first for full de-duplication. The
	 * list must support remove(int).
	 */
	public static <T> void uniq(List<T> list) {
		uniq(list, false);
	}
	
	public static <T> void uniq(List<T> list, boolean fast) {
		int len = list.size();
		if(len < 2) return;
		T lastelem = list.get(0);
		for(int i = 1; i < len; i++) {
			T cur = list.get(i);
			// With fast set, only identical references count as duplicates.
			boolean remove = 
				(cur == lastelem) || 
				(!fast && cur.equals(lastelem))
			;
			if(remove) {
				list.remove(i);
				// Step back because remove shifted the following elements left.
				i--;
				len--;
			}
			else {
				lastelem = cur;
			}
		}
	}
	
	/**
	 * The new array keeps the runtime component type of old. Growing pads with null and shrinking
	 * drops the tail. The same holds for the primitive overloads, which pad with 0.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] changeSize(T[] old, int newsize) {
		T[] ret = (T[])Array.newInstance(old.getClass().getComponentType(), newsize);
		System.arraycopy(old, 0, ret, 0, Math.min(old.length, newsize));
		return ret;
	}

	public static byte[] changeSize(byte[] old, int newsize) {
		byte[] ret = new byte[newsize];
		System.arraycopy(old, 0, ret, 0, Math.min(old.length, newsize));
		return ret;
	}

	public static int[] changeSize(int[] old, int newsize) {
		int[] ret = new int[newsize];
		System.arraycopy(old, 0, ret, 0, Math.min(old.length, newsize));
		return ret;
	}
	
	public static boolean isEmpty(Object[] arr) {
		return arr == null || arr.length == 0;
	}

	public static boolean isEmpty(Collection<?> coll) {
		return coll == null || coll.size() == 0;
	}

	/**
	 * Returns a new set; o and cut are not modified.
	 */
	public static <T> Set<T> getRemainder(Set<? extends T> o, Set<? extends T> cut) {
		Set<T> s = new HashSet<T>();
		s.addAll(o);
		s.removeAll(cut);
		return s;
	}
	
	/**
	 * Result element i is in[(i + offset) % len]. Example: [a,b,c] with offset 1 gives [b,c,a],
	 * and with offset -1 gives [c,a,b]. The len > 0 guard stops the loop from spinning on an empty
	 * list.
	 */
	public static <T> List<T> rotate(List<T> in, int offset) {
		int len = in.size();
		while(offset < 0 && len > 0) offset += len;
		List<T> ret = new ArrayList<T>(len);
		for(int i = 0; i < len; i++) {
			ret.add(in.get((i + offset) % len));
		}
		return ret;
	}

	/**
	 * Reads the binary digits of part as base-4 digits, which spreads its bits to the even
	 * positions. Example: 5 = "101" gives 16 + 1 = 17. part must not be negative.
	 */
	private static int getLeadBitPosition(int part) {
		String s = Integer.toBinaryString(part);
		int res = 0;
		for(int i = 0; i < s.length(); i++) {
			res *= 4;
			if(s.charAt(i) == '1') {
				res++;
			}
		}
		return res;
	}

	/**
	 * Gets the position of a cell inside an arrays that was splitted into
	 * quartered sub-arrays this way appear this way:
	 * <code>
	 *	0 1 4 5
	 * 	2 3 6 7
	 * 	8 9 C D
	 * 	A B E F
	 * </code>
	 * <i>Note: This is a static method</i>
	 */
	public static int getBitPosition(int x , int y) {
		// The bits of x fill the even positions and the bits of y the odd ones. Example: x=2, y=1
		// gives 4 + 1*2 = 6, which matches the table.
		int res = getLeadBitPosition(x);
		return y > 0 ? res + getLeadBitPosition(y)*2 : res;
	}

	private static int getValForBitPosition(int bitpos, boolean getX) {
		String s = Integer.toBinaryString(bitpos);
		int ind = 1;
		int res = 0;
		// The bits of x sit at even distances from the lowest bit, so which index to start reading
		// from the left depends on whether the string length is odd. Example: 6 = "110" gives x =
		// 2 and y = 1.
		if(getX) {
			ind -= s.length() % 2;
		}
		else {
			ind = s.length() % 2;
		}
		while(ind < s.length()) {
			res *= 2;
			if(s.charAt(ind) == '1') {
				res++;
			}
			ind += 2;
		}
		return res;
	}
	
	/**
	 * Returns the x position of a splitted multidimensional array stored in a one-dimensional one. <br/>
	 * Works with the half*half*(quarter*half)^ quartering method
	 * <i>Note: This is a static method </i>
	 */
	public static int getXForBitPosition(int bitpos) {
		return getValForBitPosition(bitpos, true);
	}

	/**
	 * Returns the y position of a splitted multidimensional array stored in a one-dimensional one. <br/>
	 * Works with the half*half*(quarter*half)^ quartering method
	 * <i>Note: This is a static method </i>
	 */
	public static int getYForBitPosition(int bitpos) {
		return getValForBitPosition(bitpos, false);
	}

	/**
	 * Returns a hierarchical partition of the set bits.<br>
	 * Returns null if bit set is empty
	 */
	public static TreePartition getHierarchy(BitSet bitSet) {
		// size() is the allocated capacity in bits, not the highest set bit plus one. Depth 5
		// allows at most 32 leaves, and each leaf is scanned bit by bit.
		Tupel<Integer, TreePartition> ret = getHierarchy(bitSet, 0, bitSet.size(), 5);
		return ret == null ? null : ret.getElement2();
	}

	/**
	 * Creates a hierarchical partition of a sub range of the bit set
	 */
	private static Tupel<Integer, TreePartition> getHierarchy(BitSet bitSet, int start, int size, int maxDepth) {
		if(maxDepth > 0 && size > 2) {
			int subSize = size / 2;
			Tupel<Integer, TreePartition> ret0 = getHierarchy(bitSet, start, subSize, maxDepth-1);
			Tupel<Integer, TreePartition> ret1 = getHierarchy(bitSet, start + subSize, size - subSize, maxDepth-1);
			if(ret0 == null && ret1 == null) {
				return null;
			}
			else if(ret0 == null) {
				return ret1;
			}
			else if(ret1 == null) {
				return ret0;
			}
			else {
				TreePartition lower = ret0.getElement2(); 
				int from = lower.getRange().getFrom();
				TreePartition upper = ret1.getElement2(); 
				int to = upper.getRange().getTo();
				// count is the number of non-empty leaves, not the number of set bits.
				int count = ret0.getElement1() + ret1.getElement1();
				TreePartition hier;
				// Integer percentage. Example: 2 leaves over the span 0..5 gives 200/6 = 33, which
				// is above 25, so the children merge into one range. Sparser pairs stay as
				// separate children.
				if(100 * count / (to + 1 - from) > 25) {
					hier = new TreePartition(
						new Range(from, to)
					);
				}
				else {
					hier = new TreePartition(
						lower,
						upper
					);
				}
				return new Tupel<Integer, TreePartition>(count, hier);
			}
		}
		else {
			boolean found = false;
			int first = 0;
			int last = 0;
			for(int i = start; i < start + size; i++) {
				if(bitSet.get(i)) {
					if(!found) first = i;
					last = i;
					found = true;
				}
			}
			if(!found) return null;
			// The leaf covers its first through last set bit. Clear bits between them are
			// included.
			return new Tupel<Integer, TreePartition>(1, new TreePartition(new Range(first, last)));
		}
	}

	/**
	 * Turns the set fields on that correspond to the specified sub positions
	 */
	public static void hierarchicalBitsOn(BitSet bs, int xStart, int xEnd, int yStart, int yEnd) {
		// Both bounds are inclusive.
		for(int x = xStart; x <= xEnd; x++) {
			for(int y = yStart; y <= yEnd; y++) {
				final int bitPos = getBitPosition(x, y);
				bs.set(bitPos);
			}
		}
	}
	
	/**
	 * Test whether two list are equal if you ignore the beginning.<br />
	 * Of course elements have to be in the same order.<br/>
	 * null is accepted..
	 */
	public static boolean cyclicEquals(List<?> listA, List<?> listB) {
		// Null elements are compared with each other. A null list throws when toArray is called.
		return cyclicEquals(listA.toArray(), listB.toArray());
	}

	/**
	 * Test whether two list are equal if you ignore the beginning.<br />
	 * Of course elements have to be in the same order.<br/>
	 * null is accepted..
	 */
	public static boolean cyclicEquals(Object[] listA, Object[] listB) {
		final int size = listA.length;
		if(size != listB.length) {
			return false;
		}
		if(size == 0) {
			return true;
		}
		Object firstElement = listA[0];
		// Every position in B that holds A's first element is a candidate rotation offset.
		// Example: [a,b,c] against [c,a,b] tries offset 1 and matches.
		List<Integer> firsts = new LinkedList<Integer>();
		for(int i = 0; i < size; i++) {
			Object el = listB[i];
			if(firstElement == null ? el == null : firstElement.equals(el)) {
				firsts.add(i);
			}
		}

		for(int f : firsts) {
			boolean equals = true;
			for(int i = 0; i < size; i++) {
				Object eLa = listA[i];
				Object eLb = listB[(i + f) % size];
				if(eLa == null ? eLb == null : eLa.equals(eLb)) {
					continue;
				}
				equals = false;
				break;
			}
			if(equals) return true;
		}
		return false;
	}
}
