package org.ralsarix.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Module for a collection of some static helpers for strings.
 */
public final class StringUtil {

    /**
     * Build a new Instance
     */
    private StringUtil() {
    }

    /**
     * Checks whenether the given string is empty
     * 
     * @param str
     *            The string to check
     * @return true when str is empty
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Checks whenether the given string is blank (null, empty or contains only blanks)
     * 
     * @param str
     *            The string to check being blank
     * @return true, when str is blank
     */
    public static boolean isBlank(String str) {
        // trim() removes every character up to ' ', so control characters also count as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Trims a string. Null will be treated as an empty string
     * 
     * @param str
     *            The string to be trimmed
     * @return The trimmed string or "" for null values
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * @param str The string to be checked for truth
     * @return true, when the trimmed string starts with one of the letters 1,J,T,W,X,Y (case insensitive)
     */
    public static boolean isTrue(String str) {
        boolean isTrue = false;
        if (!isBlank(str)) {
            // Only the first non-blank character counts, so "yes", "true" and "1" are true, and so
            // is any other word starting with one of these letters.
            char c = Character.toLowerCase(str.trim().charAt(0));
            switch (c) {
            case '1':
            case 't':
            case 'j':
            case 'w':
            case 'y':
            case 'x':
                isTrue = true;
            }
        }
        return isTrue;
    }

    /**
     * Performs a substring, but avoids otb exceptions. This is done by cutting the indices to the maximum valid range.
     * 
     * @param s
     *            The string to substring from
     * @param start
     *            The startposition (included)
     * @return The substring or a in bounds substring
     */
    public static String secureSubstring(String s, int start) {
        if (s == null) {
            return "";
        }
        return secureSubstring(s, start, s.length());
    }

    /**
     * Performs a substring, but avoids otb exceptions. This is done by cutting the indices to the maximum valid range.
     * 
     * @param s
     *            The string to substring from
     * @param start
     *            The startposition (included)
     * @param end
     *            The last Position (not included)
     * @return The substring or a in bounds substring
     */
    public static String secureSubstring(String s, int start, int end) {
        if (s == null) {
            return "";
        }
        int length = s.length();
        if (start < 0) {
            start = Math.max(0, length + start);
        }
        if (end < 0) {
            end = length + end;
        }
        // The end is clamped to the length, and a start past the end gives "".
        if (end > length) {
            end = length;
        }
        if (start > end) {
            return "";
        }
        return s.substring(start, end);
    }

    /**
     * Concats the string representations of an array with a given delimiter. This version of implode returns all tokens of the array from
     * index 0 to the final position
     * 
     * @param args
     *            the array to get the strings to be concated from
     * @param delim
     *            the delimiter
     * @return The concated string
     */
    public static String implode(Object[] args, String delim) {
        if (args == null) {
            args = new Object[0];
        }
        return implode(args, delim, 0, args.length);
    }

    /**
     * Concats the string representations of an array with a given delimiter.
     * 
     * @param args
     *            The array to get the strings to be concated from
     * @param delim
     *            The delimiter
     * @param startIdx
     *            Scans the array from this index
     * @param count
     *            The number of tokens to be concatenated
     * @return The concated string
     */
    public static String implode(Object[] args, String delim, int startIdx, int count) {
        if (args == null) {
            args = new Object[0];
        }
        // A copy is made only when a sub-range is asked for. A range that runs past the array
        // makes arraycopy throw.
        if (startIdx != 0 || count != args.length) {
            Object[] newArgs = new Object[count];
            System.arraycopy(args, startIdx, newArgs, 0, count);
            args = newArgs;
        }

        if (args.length == 0) {
            return "";
        } else {
            StringBuilder buffer = new StringBuilder();

            // Null elements and a null delimiter show up as "null".
            buffer.append(args[0]);

            // ab dem zweiten Element
            for (int i = 1; i < args.length; i++) {
                buffer.append(delim);
                buffer.append(args[i]);
            }
            return buffer.toString();
        }
    }

    /**
     * Concatenates the string representations of a primitive long array with a given delimiter
     * 
     * @param args
     *            The array to get the strings to be concated from
     * @param delim
     *            The delimiter
     * @return The concated string
     */
    public static String implode(long[] args, String delim) {
        // args must not be null.
        if (args.length == 0) {
            return "";
        } else {
            String result = "" + args[0];

            // ab dem zweiten Element
            for (int i = 1; i < args.length; i++) {
                result += delim + args[i];
            }
            return result;
        }
    }

    /**
     * Concatenates the string representations of a primitive integer array with a given delimiter
     * 
     * @param args
     *            The array to get the strings to be concated from
     * @param delim
     *            The delimiter
     * @return The concated string
     */
    public static String implode(int[] args, String delim) {
        if (args.length == 0) {
            return "";
        } else {
            String result = "" + args[0];

            // ab dem zweiten Element
            for (int i = 1; i < args.length; i++) {
                result += delim + args[i];
            }
            return result;
        }
    }

    /**
     * Implodes an Iterable of {@link Object}s using the toString methods of {@link Object}.
     * 
     * @param <T>
     *            Everything goes
     * @param toImplode
     *            The Iterable (say List) of Elements
     * @param delim
     *            The Deliminator
     * @return The imploded String
     */
    public static <T> String implode(Iterable<T> toImplode, String delim) {
        NameGenerator<T> toStringNameGenerator = new ToStringNameGenerator();
        return implode(toImplode, delim, toStringNameGenerator);
    }

    /**
     * Implodes an array of {@link Object}, the names are generated by a supplied NameGenerator.
     * 
     * @param <T>
     *            Everything goes
     * @param toImplode
     *            The array of Elements
     * @param delim
     *            The Deliminator
     * @param nameGenerator
     *            The generator for the strings of the objects
     * @return The imploded String
     */
    public static <T> String implode(T[] toImplode, String delim, NameGenerator<T> nameGenerator) {
        return implode(Arrays.asList(toImplode), delim, nameGenerator);
    }

    /**
     * Implodes an iterable of Object the names are generated by a supplied NameGenerator
     * 
     * @param <T>
     *            The Object to implode
     * @param toImplode
     *            The Iterable (say List) of Elements
     * @param delim
     *            The Deliminator
     * @param nameGenerator
     *            The generator for the strings of the objects
     * @return The imploded String
     */
    public static <T> String implode(Iterable<T> toImplode, String delim, NameGenerator<T> nameGenerator) {
        StringBuilder buffer = new StringBuilder();
        boolean first = true;
        for (T element : toImplode) {
            if (first) {
                // The first element is written without a leading delimiter, and an empty iterable
                // gives "".
                buffer.append(nameGenerator.getName(element));
                first = false;
            } else {
                buffer.append(delim);
                buffer.append(nameGenerator.getName(element));
            }
        }
        return buffer.toString();
    }

    /**
     * Implodes the elements and truncates the result after the first delimiter behind maxLen, appending "...".
     * 
     * @param <T> The element type
     * @param toImplode toImplode
     * @param delim delim
     * @param maxLen maxLen
     * @param nameGenerator nameGenerator
     * @return the imploded String
     */
    public static <T> String implodeAndTruncate(Iterable<T> toImplode, String delim, int maxLen, NameGenerator<T> nameGenerator) {
        String imploded = implode(toImplode, delim, nameGenerator);
        if (imploded.length() > maxLen) {
            // The cut is moved to just after the first delimiter at or after maxLen. "alpha, beta,
            // gamma" with ", " and maxLen 8 becomes "alpha, beta, ...". With no delimiter after
            // maxLen, indexOf gives -1 and the text is cut at exactly maxLen.
            return secureSubstring(imploded, 0, Math.max(maxLen, imploded.indexOf(delim, maxLen) + delim.length())) + "...";
        } else {
            return imploded;
        }
    }

    /**
     * createBuckets tries to pile up lists of objects under the following assumptions (ordered by importance): 1) Elements per list
     * should be between <code>minSize</code> and <code>maxSize</code> 2) Elements in the lists should be alphabetically adjoined (by their
     * string representation) 3) Lists with more than <code>maxSize</code> elements will be split up in smaller lists using longer
     * prefixes.
     * 
     * @param in
     *            The list to be piled up
     * @param minSize
     *            The minimum list size (badges will not be rejected but would be nice)
     * @param maxSize
     *            The maximum list size
     * @param <T>
     *            The element type
     * @return A list of str list
     */
    public static <T> List<List<T>> createBuckets(List<T> in, int minSize, int maxSize) {
        // Step 1: calculate how to split the given list:
        // A: transform the given and grouped Objectlist to Stringlists
        // B: make buckets of strings
        // C: build object buckets again with respect to the string buckets

        // Step A: Calculate the string representation. store associated objects
        if (in.isEmpty()) {
            // An empty input gives an empty result and never reaches the string bucketing.
            return new ArrayList<List<T>>();
        }

        // Several elements can share one toString value, so each string maps to a list of its
        // objects, kept in input order.
        Hashtable<String, List<T>> objectMap = new Hashtable<String, List<T>>(); // Maps Stringelements to Objects
        List<String> toBucket = new ArrayList<String>(); // The String list
        for (T elem : in) {
            String elemString = elem.toString();
            toBucket.add(elemString);
            List<T> objectList = objectMap.get(elemString);
            if (objectList == null) {
                objectList = new ArrayList<T>();
                objectMap.put(elemString, objectList);
            }
            objectList.add(elem);
        }
        // Step B:
        List<List<String>> strBuckets = createBuckets(toBucket, minSize, maxSize, 1);

        // Step C
        List<List<T>> result = new ArrayList<List<T>>(strBuckets.size());
        // The string buckets hold each string exactly as many times as it occurred in the input.
        // Taking index 0 hands the equal-string objects out in their original order, and each
        // object is used exactly once. Buckets follow the sorted string order, not the input
        // order.
        for (List<String> curStrBucket : strBuckets) {
            List<T> curObjBucket = new ArrayList<T>(curStrBucket.size());
            for (String curStr : curStrBucket) {
                // Every element's toString is called, so a null element in the input throws
                // NullPointerException.
                curObjBucket.add(objectMap.get(curStr).remove(0));
            }
            result.add(curObjBucket);
        }
        return result;
    }

    /**
     * Buckets a given list of strings with respect to the startingletters of the strings. The convention is: That List tries to contain at
     * least minSize words. It refuses to contain more than maxSize words. Words will always be sorted aplhabetically.
     * 
     * @param in
     *            The list to be partitioned
     * @param minSize
     *            The tried minimum bucket size
     * @param maxSize
     *            The maximum bucket size
     * @param augment
     *            The number of leading characters used to group the strings
     * 
     * @return A list of lists
     */
    public static List<List<String>> createBuckets(List<String> in, int minSize, int maxSize, final int augment) {
        // Initial alloc
        Collections.sort(in);
        // Step A: make initial buckets
        List<List<String>> initialBuckets = new ArrayList<List<String>>();
        // The caller's list has just been sorted in place, so strings that share a prefix sit next
        // to each other and a single pass can group them. The first string always opens a new
        // bucket because its prefix differs from this empty start value.
        String lastStartLetters = "";

        List<String> curStrBucket = null;
        for (String curString : in) {
            // the begin of the string curVal
            String curStartLetters;
            // A string shorter than augment is grouped by the whole string. With augment 2, "a"
            // gets the key "a" and "ab" gets "ab", so the two land in different buckets.
            if (curString.length() < augment) {
                curStartLetters = (curString);
            } else {
                curStartLetters = curString.substring(0, augment);
            }
            // the starting letters differ, create a new initial bucket!
            if (!curStartLetters.equals(lastStartLetters)) {
                curStrBucket = new ArrayList<String>();
                initialBuckets.add(curStrBucket);
                lastStartLetters = curStartLetters;
            }
            // add cur seq to cur initial bucket
            curStrBucket.add(curString);
        }

        // Step B: merge buckets that are too small with a neighbour

        Hashtable<Integer, Integer> smallWorkingList = new Hashtable<Integer, Integer>();
        // initial bucket wavefront
        for (List<String> curInitialBucket : initialBuckets) {
            // initial bucket should ask for merged with a succesor and thus should be enlisted in the small working list
            int initialBucketSize = curInitialBucket.size();
            if (initialBucketSize < minSize) {
                // The table is keyed by size, so it holds each distinct undersized size only once.
                // Key and value are always the same number.
                smallWorkingList.put(initialBucketSize, initialBucketSize);
            }
        }
        // Each round takes the smallest pending size and merges every bucket of exactly that size
        // in one pass. Merged sizes are queued again, so the loop keeps going until nothing small
        // enough is left.
        while (!smallWorkingList.isEmpty()) {
            // Step B1: pick minimum size
            Collection<Integer> values = smallWorkingList.values();
            // pick minimum item
            Integer[] asArr = new Integer[values.size()];
            values.toArray(asArr);
            Arrays.sort(asArr);
            int minVal = asArr[0];
            // Sizes of merged buckets are queued even when they already reach minSize. Work stops
            // once the smallest queued size is maxSize or more, because no further merge could
            // keep such a bucket within the limit.
            if (minVal >= maxSize) {
                break;
            }
            // The size is dequeued before the pass. Any bucket that comes out of the pass with
            // this same size is queued again by the merge code.
            smallWorkingList.remove(minVal);
            // Step B2: merge every bucket of size minVal with its smaller neighbour

            int listCount = initialBuckets.get(0).size(); // size of the current bucket
            // The previous size starts at Integer.MAX_VALUE, so at index 0 the test nextSize <
            // prevSize always holds. The first bucket therefore only ever merges forward and never
            // looks at index -1.
            int prevSize = Integer.MAX_VALUE; // size of the previous bucket
            int current = 0; // index of the current bucket

            while (current + 1 < initialBuckets.size()) {
                int next = current + 1;
                int nextSize = initialBuckets.get(next).size();
                // A bucket of the chosen size merges if it is still under minSize, or if merging
                // it with its smaller neighbour stays within maxSize. Example with minSize 3 and
                // maxSize 10: sizes [2,5,4] become [7,4]. The 7 is queued again, but 7+4 would
                // exceed 10, so it stays.
                if (listCount == minVal && (minVal < minSize || Math.min(nextSize, prevSize) + minVal <= maxSize)) {
                    // On a tie the bucket goes into the previous one.
                    if (nextSize < prevSize) {
                        // Move the next bucket into the current one
                        initialBuckets.get(current).addAll(initialBuckets.get(next));
                        initialBuckets.remove(next);
                        // The merged bucket becomes the "previous" one for the next step. Its new
                        // size is queued because it may still be below minSize.
                        prevSize = listCount + nextSize;
                        smallWorkingList.put(prevSize, prevSize); // store this, it has to be fixed again, maybe
                        // After the removal, index next holds the bucket that came after the
                        // removed one, and that bucket is the next one to test.
                        if (next < initialBuckets.size()) {
                            listCount = initialBuckets.get(next).size();
                        } else {
                            listCount = nextSize;
                        }
                    } else {
                        // Move the current bucket into the previous one
                        initialBuckets.get(current - 1).addAll(initialBuckets.get(current));
                        // The current bucket joins its predecessor. The decrement followed by the
                        // increment at the end of the loop leaves current on the same index, which
                        // now holds the former next bucket.
                        initialBuckets.remove(current);
                        listCount += prevSize;
                        smallWorkingList.put(listCount, listCount); // store this, it has to be fixed
                                                                    // again, maybe
                        current--;
                        prevSize = listCount;
                        listCount = nextSize;
                    }
                } else {
                    prevSize = listCount;
                    listCount = nextSize;
                }
                current++;
            }
        }

        List<List<String>> finalBucket = new ArrayList<List<String>>();
        // decide according to the before build buckets
        for (List<String> bucket : initialBuckets) {
            // Buckets still above maxSize are split again using one more leading character. The
            // sub-buckets are added in place, so the overall alphabetical order is kept. A bucket
            // without a string longer than augment (e.g. only equal strings) cannot be split
            // further and stays as it is.
            int longest = 0;
            for (String curString : bucket) {
                longest = Math.max(longest, curString.length());
            }
            if (bucket.size() > maxSize && longest > augment) {
                // too large
                finalBucket.addAll(createBuckets(bucket, minSize, maxSize, augment + 1));
            } else {
                // bucket is okay
                finalBucket.add(bucket);
            }
        }
        return finalBucket;
    }

    /**
     * Finds a short signature for the border between two buckets. If one string is a prefix of the other, the longer one is cut one
     * character behind the common length, otherwise both are cut one character behind their common prefix.
     * 
     * Example: for lastA="bounty" and firstB="era" it yields "b","e".
     * 
     * 
     * @param lastA
     *            The last elment of a bucket
     * @param firstB
     *            The first Element of the next bucket
     * @return A Tupel of two strings
     */
    public static Tupel<String, String> diffSig(String lastA, String firstB) {
        // find minimum string length
        int minLength = Math.min(lastA.length(), firstB.length());
        // Substrings for compare
        String reduced1 = lastA.substring(0, minLength);
        String reduced2 = firstB.substring(0, minLength);

        // do they start with the same mutually substring?
        if (reduced1.equals(reduced2)) {
            // just enlarge it
            // the shorter one first
            if (lastA.length() < firstB.length()) {
                // When one string is a prefix of the other, only the longer one grows by one
                // character. "ab" and "abc" give "ab" and "abc".
                reduced2 = firstB.substring(0, ++minLength);
            } else {
                reduced1 = lastA.substring(0, ++minLength);
            }
            // they have the same substring no more
        } else {
            // step 2: get the last index of consecutive chars
            char[] ca1 = reduced1.toCharArray();
            char[] ca2 = reduced2.toCharArray();
            int lastEqualOff = 0; // 0 based
            // The enclosing branch runs only when the prefixes differ, so this scan always stops
            // at a differing index below minLength.
            while (lastEqualOff < minLength) {
                if (ca1[lastEqualOff] != ca2[lastEqualOff]) {
                    // this char is different, stop searching
                    break;
                }
                lastEqualOff++;
            }
            // create new snippets
            lastEqualOff++;
            // The cut keeps the common prefix plus the first differing character. "bounty" and
            // "boat" give "bou" and "boa".
            reduced1 = reduced1.substring(0, lastEqualOff);
            reduced2 = reduced2.substring(0, lastEqualOff);
        }
        return new Tupel<String, String>(reduced1, reduced2);

    }

    /**
     * Fills two signatures chars to same length. The signatures true characters wont be changed only a's or z's will be added to produce
     * the same signature length. Padding only happens when one signature is a prefix of the other.
     * 
     * @param reduced1
     *            the first signature
     * @param reduced2
     *            the second signature
     * @return Tupel with two signatures
     */
    public static Tupel<String, String> fillSig(String reduced1, String reduced2) {
        // Equal signatures and signatures without a shared prefix are returned unchanged.
        if (!reduced1.equals(reduced2)) {
            int minLength = Math.min(reduced1.length(), reduced2.length());
            // only when both strings start with the same character sequence
            if (reduced1.substring(0, minLength).equals(reduced2.substring(0, minLength))) {
                // The start signature is padded with 'a' and the end signature with 'z', which
                // keeps the start low and the end high in sort order. "ab","abc" becomes
                // "aba","abc", and "abc","ab" becomes "abc","abz".
                if (reduced1.length() < reduced2.length()) {
                    // fill with as
                    char[] fillWith = new char[reduced2.length() - reduced1.length()];
                    java.util.Arrays.fill(fillWith, 'a');
                    reduced1 += new String(fillWith);
                } else {
                    // fill with zs
                    char[] fillWith = new char[reduced1.length() - reduced2.length()];
                    java.util.Arrays.fill(fillWith, 'z');
                    reduced2 += new String(fillWith);
                }
            }
        }
        return new Tupel<String, String>(reduced1, reduced2);

    }

    /**
     * Extracts the signatures for the bucket. The results are of approximately same length and the same number of signatures than buckets
     * given
     * 
     * @param buckets
     *            As extracted by methods like {@link #createBuckets(List,int,int)}
     * @param <T>
     *            Class of the bucketList
     * @return A list of signatures for the buckets
     */
    public static <T> List<Tupel<String, String>> bucketSigs(List<List<T>> buckets) {
        return bucketSigs(buckets, true);
    }

    /**
     * Extracts the signatures for the bucket. The results are of approximately same length and the same number of signatures than buckets
     * given
     * 
     * @param buckets
     *            As extracted by methods like {@link #createBuckets(List,int,int)}
     * @param markSpecials
     *            whenether to replace the first signature start by "A" and the last signature end by "Z"
     * @param <T>
     *            Class of the bucketList
     * @return A list of signatures for the buckets
     */
    public static <T> List<Tupel<String, String>> bucketSigs(List<List<T>> buckets, boolean markSpecials) {

        List<Tupel<String, String>> pairs = new ArrayList<Tupel<String, String>>();

        if (buckets.isEmpty()) {
            return pairs;
        }
        // get first/last element of a bck, make a pair for this bck
        Iterator<List<T>> it = buckets.iterator();
        while (it.hasNext()) {
            List<T> curBck = it.next();
            // Every bucket must hold at least one element, otherwise get(0) throws.
            String firstElement = curBck.get(0).toString();
            String lastElement = curBck.get(curBck.size() - 1).toString();
            pairs.add(new Tupel<String, String>(firstElement, lastElement));
        }
        // Let sig diff do its job
        // The first one is special
        Tupel<String, String> prevPair = pairs.get(0);
        if (markSpecials) {
            // "A" replaces the first start before the border pass, so it goes through fillSig like
            // any other signature.
            prevPair.setElement1("A");
        }
        for (int i = 1; i < pairs.size(); i++) {
            Tupel<String, String> curPair = pairs.get(i);
            Tupel<String, String> diffSig = diffSig(prevPair.getElement2(), curPair.getElement1());
            prevPair.setElement2(diffSig.getElement1());
            curPair.setElement1(diffSig.getElement2());
            prevPair = curPair;
        }
        if (markSpecials) {
            prevPair.setElement2("Z");
        }
        // fillSig returns a new Tupel, so the list entry is replaced rather than changed in place.
        for (int i = 0; i < pairs.size(); i++) {
            Tupel<String, String> curPair = pairs.get(i);
            pairs.set(i, fillSig(curPair.getElement1(), curPair.getElement2()));
        }

        return pairs;
    }

    /**
     * Converts a german string into phonetic code.
     * 
     * @param w
     *            The string to be converted
     * @return The phonetic string
     */
    public static String getPhoneticsDe(String w) {
        // Rules are pairs: even index holds the pattern and odd index holds its code. The first
        // pattern that matches wins, so a longer pattern must come before any shorter one it
        // starts with, as "sch" before "s" and "ch" before "c". "h" and "r" map to "" and are
        // dropped.
        String[] PHONETIC_RULES = {"ar", "a", "air", "aia", "ayr", "aia", "a", "a", "br", "pr", "b", "p", "ch", "k", "c", "k", "dr",
                "tr", "d", "t", "er", "a", "eir", "aia", "eyr", "aia", "ei", "ai", "ey", "ai", "e", "e", "f", "f", "g", "k", "h", "", "i",
                "i", "j", "i", "k", "k", "l", "l", "m", "m", "n", "n", "o", "u", "pr", "pr", "ph", "f", "p", "p", "qu", "k", "q", "k", "r",
                "", "ß", "s", "sch", "j", "str", "jtr", "spr", "jpr", "st", "jt", "sp", "jp", "s", "s", "tr", "tr", "ts", "s", "tz", "s",
                "t", "t", "u", "u", "v", "f", "w", "f", "x", "s", "y", "i", "z", "s"};

        int rlen;
        int count = w.length();
        StringBuffer buf = new StringBuffer(count);
        String from = w.toLowerCase();

        for (int i = 0; i < count; ++i) {
            int j = 0;
            for (; j < PHONETIC_RULES.length; j += 2) {
                if (from.startsWith(PHONETIC_RULES[j])) {
                    rlen = PHONETIC_RULES[j].length();

                    from = from.substring(rlen);
                    // i counts consumed input characters, so a three-letter match such as "sch"
                    // advances i by three in total.
                    i += rlen - 1;
                    buf.append(PHONETIC_RULES[++j]);
                    break;
                }
            }
            // A character with no rule (digit, umlaut, blank...) is consumed without a code.
            if (j >= PHONETIC_RULES.length) {
                from = from.substring(1);
            }
        }
        count = buf.length();

        char[] ca = buf.toString().toCharArray();
        buf.setLength(0);
        char letter = 0;
        // Runs of the same code letter collapse to one. "Schmidt" maps to "jmitt" and ends up as
        // "jmit". letter starts as char 0, which no rule produces, so the first code letter is
        // always kept.
        for (int i = 0; i < count; i++) { // eliminate duplicates
            if (ca[i] == letter) {
                continue;
            }
            buf.append(letter = ca[i]);
        }
        return buf.toString();
    }

    /**
     * Repeats the given string
     * 
     * @param str
     *            The string to repeat
     * @param times
     *            The amount to copy the str
     * @return The repeated string
     */
    public static String multiply(String str, int times) {
        return multiply(str, times, "");
    }

    /**
     * Repeats the given string, separated by a delimiter
     * 
     * @param str
     *            The string to repeat
     * @param times
     *            The amount to copy the str
     * @param delim
     *            The delimiter between the copies
     * @return The repeated string
     */
    public static String multiply(String str, int times, String delim) {
        // The check runs before the null test, so a negative count throws even for a null string.
        if (times < 0) {
            throw new IllegalArgumentException(times + " is no valid string multiplicator");
        }
        // A null or empty string is returned as it is, for any valid count.
        if (isEmpty(str)) {
            return str;
        }
        if (times == 0) {
            return "";
        }
        StringBuilder result = new StringBuilder(str);
        for (int i = 1; i < times; i++) {
            result.append(delim);
            result.append(str);
        }
        return result.toString();
    }

    private static final String SPECIAL_CHARACTER_RESOURCE = "special-character-replacements.txt";
    private static Map<Character, String> specialCharacterMap;

    private static Map<Character, String> getSpecialCharacterReplacements() {
        // The table is loaded on first use, not when the class loads.
        if (specialCharacterMap == null) {
            initializeSpecialCharacterReplacements();
        }
        return specialCharacterMap;
    }

    private static void initializeSpecialCharacterReplacements() {
        Map<Character, String> map = new HashMap<Character, String>();
        try {
            // The resource name has no leading slash, so it is looked up next to this class in the
            // org/ralsarix/util package and read as UTF-8.
            BufferedReader reader = new BufferedReader(new InputStreamReader(StringUtil.class
                    .getResourceAsStream(SPECIAL_CHARACTER_RESOURCE), "UTF-8"));

            String line = reader.readLine();
            while (line != null) {
                if (!isBlank(line)) {
                    // Each non-blank line holds a set of characters followed by their replacement.
                    // "äÄ ae" maps both characters to "ae". Extra tokens are ignored, a line with
                    // only one token throws NoSuchElementException, and a later line overrides an
                    // earlier one for the same character.
                    StringTokenizer tok = new StringTokenizer(line.trim());
                    String target = tok.nextToken();
                    String replacement = tok.nextToken();
                    for (int i = 0; i < target.length(); i++) {
                        map.put(target.charAt(i), replacement);
                    }
                }
                line = reader.readLine();
            }

            reader.close();
        } catch (IOException e) {
            // The map is assigned only after the whole file has been read, so after a failure the
            // next call tries to load it again.
            throw new RuntimeException(e);
        }
        specialCharacterMap = Collections.unmodifiableMap(map);
    }

    /**
     * 26 lowercase, 26 uppercase and 12 symbols fill exactly 64 slots. Adding a character means
     * growing the array.
     */
    private static final char[] RANDOM_CHARS = new char[64];

    static {
        int idx = 0;
        for (int i = 'a'; i <= 'z'; i++) {
            RANDOM_CHARS[idx++] = (char) i;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            RANDOM_CHARS[idx++] = (char) i;
        }
        RANDOM_CHARS[idx++] = '%';
        RANDOM_CHARS[idx++] = '!';
        RANDOM_CHARS[idx++] = '§';
        RANDOM_CHARS[idx++] = '$';
        RANDOM_CHARS[idx++] = '&';
        RANDOM_CHARS[idx++] = '/';
        RANDOM_CHARS[idx++] = '(';
        RANDOM_CHARS[idx++] = ')';
        RANDOM_CHARS[idx++] = '=';
        RANDOM_CHARS[idx++] = '+';
        RANDOM_CHARS[idx++] = '-';
        RANDOM_CHARS[idx++] = '*';
    }

    /**
     * 
     * @param input
     *            The string to be normalized
     * @return A Normalized string
     */
    public static String normalize(String input) {
        return normalize(input, Collections.<Character, String> emptyMap());
    }

    /**
     * 
     * @param input
     *            The string to be normalized
     * @param ignoreSpecialCharM
     *            Whenether to remove all characters except a-z and 0-9
     * @return A Normalized string
     */
    public static String normalize(String input, boolean ignoreSpecialCharM) {
        return normalize(input, Collections.<Character, String> emptyMap(), ignoreSpecialCharM);
    }

    /**
     * Normalizes a string: it is trimmed and lowercased, special characters (e.g. german umlaute ä→ae, ß→ss) are replaced by the rules
     * of the resource special-character-replacements.txt and all characters except a-z and 0-9 are removed.
     * 
     * @param input
     *            The string to be normalized
     * @param additionalRules
     *            Additional rules that are checked before the special character rules
     * @return The normalized string
     */
    public static String normalize(String input, Map<Character, String> additionalRules) {
        return normalize(input, additionalRules, true);
    }

    /**
     * Normalizes a string: it is trimmed and lowercased, special characters (e.g. german umlaute ä→ae, ß→ss) are replaced by the rules
     * of the resource special-character-replacements.txt.
     * 
     * @param input
     *            The string to be normalized
     * @param additionalRules
     *            Additional rules that are checked before the special character rules
     * @param removeOthers
     *            Whenether to remove all characters except a-z and 0-9
     * @return The normalized string
     */
    public static String normalize(String input, Map<Character, String> additionalRules, boolean removeOthers) {
        if (input == null) {
            return null;
        }
        StringBuilder normalized = new StringBuilder();
        // The input is lowercased before the lookup, so rule keys only ever match in their
        // lowercase form.
        input = input.trim().toLowerCase();
        Map<Character, String> ssm = getSpecialCharacterReplacements();
        for (int i = 0; i < input.length(); i++) {
            char c0 = input.charAt(i);
            // Checking additional rules first (overwrite)
            String replacement = additionalRules.get(c0);

            // Checking special symbols
            if (replacement == null) {
                replacement = ssm.get(c0);

            }
            if (replacement == null) {

                normalized.append(c0);
            }
            else {
                normalized.append(replacement);
            }

        }
        String result = normalized.toString();
        if (removeOthers) {
            // The filter runs after the replacements, so replacement text is filtered too. If the
            // resource maps 'ß' to "ss", " Straße " becomes "strasse".
            result = result.replaceAll("[^a-z0-9]", "");
        }
        return result;

    }

    /**
     * Get the lexical difference of two chars
     * 
     * @param a
     *            The first char
     * @param b
     *            The second char
     * @return The absolute difference of the lexical values
     */
    public static int getLexicalDistance(char a, char b) {
        return Math.abs(getLexicalValue(a) - getLexicalValue(b));
    }

    /**
     * get the number of a char
     * 
     * @param c
     *            The char
     * @return the number 0-35 for a single datachar (a.Z,0-9)
     * @throws IllegalArgumentException
     *             for non-alphanumeric chars
     */
    private static int getLexicalValue(char c) {
        // Lowercasing first gives 'A' and 'a' the same value.
        c = Character.toLowerCase(c);
        if (c >= 'a' && c <= 'z') {
            // Letters map to 10..35 ('a' is 97) and digits to 0..9, so '9' and 'a' are 1 apart.
            // getLexicalDistance('b','9') is 2.
            return c - 87;
        } else if (c >= '0' && c <= '9') {
            return c - 48;
        }
        throw new IllegalArgumentException("Char may only be 0-9a-zA-z");
    }

    /**
     * Builds all concatenations of the tokens from every start index, where each token except the last may be shortened to its first
     * character.
     * 
     * @param tokens
     *            The tokens
     * @return The set of generated strings
     */
    public static Set<String> degenerateTokens(List<String> tokens) {
        Set<String> result = new HashSet<String>();
        for (int i = 0; i < tokens.size(); i++) {
            degenerateTokensRek(tokens, i, result, i);
        }
        return result;
    }

    /**
     * 
     * @param tokens
     *            The tokens (temporarily modified)
     * @param offs
     *            The token to vary
     * @param res
     *            The result set
     * @param startPos
     *            The first token to be joined
     */
    private static void degenerateTokensRek(List<String> tokens, int offs, Set<String> res, int startPos) {
        if (offs == tokens.size() - 1) {
            // Only the tokens from startPos to the end are joined, with no separator.
            res.add(StringUtils.join(tokens.toArray(), "", startPos, tokens.size()));

        } else {
            int nextOffs = offs + 1;
            degenerateTokensRek(tokens, nextOffs, res, startPos);

            String current = tokens.get(offs);
            // The list is changed in place and restored below, so the caller's list must support
            // set(). An empty token throws here because it has no first character.
            tokens.set(offs, Character.toString(current.charAt(0)));
            degenerateTokensRek(tokens, nextOffs, res, startPos);

            tokens.set(offs, current);
        }

    }

    /**
     * Splits a String with String.split but without empty elements which is just annoying
     * 
     * @param string
     *            The String to split
     * @param delim
     *            The delim bw the components
     * @return The Splitted Result
     */
    public static List<String> splitWithoutEmptyElements(String string, String delim) {
        // delim is a regular expression. "a,,b" split by "," gives ["a","b"].
        String[] split = string.split(delim);
        List<String> lst = new ArrayList<String>(split.length);
        for (String curElement : split) {
            if (!isEmpty(curElement)) {
                lst.add(curElement);
            }
        }
        return lst;
    }

    /**
     * 
     * @param array
     *            The byte Array to convert
     * @return The hex String
     */
    public static String toHexString(byte[] array) {
        return toHexString(array, 0);
    }

    /**
     * 
     * @param array
     *            array the byte Array to convert
     * @param minLength
     *            the minimum length of the result, shorter results are left-padded with '0'
     * @return The hex String
     */
    public static String toHexString(byte[] array, int minLength) {
        StringBuilder sig = new StringBuilder();
        int length = array.length;

        // {10, -1} with minimum length 8 gives "00000aff". An MD5 digest of 16 bytes already gives
        // 32 characters and gets no padding.
        if (length * 2 < minLength) {
            char[] to0fill = new char[minLength - length * 2];
            java.util.Arrays.fill(to0fill, '0');
            sig.append(to0fill);
        }

        for (int i = 0; i < length; i++) {
            // A byte from 0 to 15 would give a single hex digit, so a '0' is added first. Negative
            // bytes are masked to 0..255 and always give two digits, so -1 gives "ff" and 10 gives
            // "0a".
            if (array[i] <= 0xF && array[i] >= 0) {
                sig.append("0");
            }
            sig.append(Integer.toHexString(0xFF & array[i]));
        }
        return sig.toString();
    }

    /**
     * Returns the digest of a given string using {@link MessageDigest#getInstance(String)} with the algorithm name given and the encoding
     * "UTF8"
     * 
     * @param algorithm
     *            algorithm
     * @param in
     *            in
     * @return A String with the fixed length that represents the hash
     * @throws NoSuchAlgorithmException
     *             NoSuchAlgorithmException
     */
    public static String getDigestString(String algorithm, String in) throws NoSuchAlgorithmException {
        byte[] inBytes = null;
        try {
            inBytes = in.getBytes("UTF8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            e.printStackTrace();
        }

        return getDigestString(algorithm, inBytes);
    }

    /**
     * Returns the digest of the given bytes using {@link MessageDigest#getInstance(String)} with the algorithm name given
     * 
     * @param algorithm
     *            algorithm
     * @param in
     *            in
     * @throws NoSuchAlgorithmException
     *             NoSuchAlgorithmException
     * @return A String with the fixed length that represents the hash
     */
    public static String getDigestString(String algorithm, byte[] in) throws NoSuchAlgorithmException {
        // 32 is the hex length of an MD5 digest. Longer digests come out at their full length.
        return getDigestString(algorithm, 32, in, 0, in.length);
    }

    /**
     * Returns the md5 digest of the given chars
     * 
     * @param in
     *            in
     * @return The md5 hex string
     */
    public static String getMd5String(char[] in) {
        return getMd5String(String.valueOf(in));
    }

    /**
     * Returns the md5 digest of the given bytes
     * 
     * @param in
     *            in
     * @return The md5 hex string
     */
    public static String getMd5String(byte[] in) {
        try {
            return getDigestString("md5", in);
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java platform must provide, so the checked exception
            // is wrapped as an unchecked one.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the md5 digest of the given string (encoded as "UTF8")
     * 
     * @param in
     *            in
     * @return The md5 hex string
     */
    public static String getMd5String(String in) {
        try {
            return getDigestString("md5", in);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the digest of a part of the given bytes
     * 
     * @param algorithm
     *            algorithm
     * @param in
     *            in
     * @param start
     *            start
     * @param length
     *            length
     * @return A String with the fixed length that represents the hash
     * @throws NoSuchAlgorithmException
     *             NoSuchAlgorithmException
     */
    public static String getDigestString(String algorithm, byte[] in, int start, int length) throws NoSuchAlgorithmException {
        return getDigestString(algorithm, 32, in, start, length);
    }

    /**
     * Returns the digest of a part of the given bytes
     * 
     * @param algorithm
     *            algorithm
     * @param minLength
     *            The minimum length of the resulting hex string
     * @param in
     *            in
     * @param start
     *            start
     * @param length
     *            length
     * @return A String that represents the hash
     * @throws NoSuchAlgorithmException
     *             NoSuchAlgorithmException
     */
    public static String getDigestString(String algorithm, int minLength, byte[] in, int start, int length)
            throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        digest.reset();
        digest.update(in, start, length);
        return toHexString(digest.digest(), minLength);
    }

    /**
     * 
     * @param data
     *            The Data to get the checksum from
     * @param start
     *            start
     * @param length
     *            length
     * @return The number of bytes (modulo 2^32) as hex string
     */
    public static String getLength32(byte[] data, int start, int length) {
        return getChecksumString(new Checksum() {
            long chkSum32big = 0;

            @Override
            public void update(byte[] b, int off, int len) {
                // Only the byte count is added up and the data itself is never read. Five bytes
                // give "0000000000000005".
                chkSum32big += len;
            }

            @Override
            public void update(int b) {
                chkSum32big++;
            }

            @Override
            public void reset() {
                chkSum32big = 0;
            }

            @Override
            public long getValue() {
                return chkSum32big & 0xFFFFFFFFL;
            }
        }, data, start, length);
    }

    /**
     * Returns the adler32 checksum of the given data
     * 
     * @param data
     *            The Data to get the checksum from
     * @param start
     *            start
     * @param length
     *            length
     * @return Some string calculation using the adler32 method
     */
    public static String getAdler32(byte[] data, int start, int length) {
        return getChecksumString(new Adler32(), data, start, length);
    }

    /**
     * Returns the crc32 checksum of the given data
     * 
     * @param data
     *            The Data to get the checksum from
     * @param start
     *            start
     * @param length
     *            length
     * @return Some string calculation using the crc32 method
     */
    public static String getCrc32(byte[] data, int start, int length) {
        return getChecksumString(new CRC32(), data, start, length);
    }

    private static String getChecksumString(Checksum genCheckSum, byte[] data, int start, int length) {
        genCheckSum.reset();
        genCheckSum.update(data, start, length);

        String part = Long.toHexString(genCheckSum.getValue());
        StringBuilder result = new StringBuilder();

        // Values are padded to 16 hex digits, the width of a long, although CRC32 and Adler32
        // values fit in 8. A CRC of 0x1c291ca3 is written as "000000001c291ca3".
        if (part.length() < 16) {
            char[] to0fill = new char[16 - part.length()];
            java.util.Arrays.fill(to0fill, '0');
            result.append(to0fill);
        }
        result.append(part);
        return result.toString();
    }

    /**
     * 
     * @param in
     *            The String to be processed
     * @param length
     *            Number of chars to cross out from the end
     * @return Substringed string
     */
    public static String substringFromBehind(String in, int length) {
        // length must be between 0 and in.length(), otherwise substring throws.
        return in.substring(0, in.length() - length);
    }

    /**
     * Converts a null string to an empty string
     * 
     * @param in
     *            The string to convert
     * @return All nulls are subsitituted by empty strings
     */
    public static String nullToEmpty(Object in) {
        return in == null ? "" : in.toString();
    }

    /**
     * States of the placeholder scanner. ONE_KEY and TWO_KEY mean one or two '%' have been seen in
     * text. IN_KEYFIRST means three have been seen. IN_KEY reads key characters. CLOSE_ONE_KEY and
     * CLOSE_TWO_KEY mean one or two '%' have been seen inside a key.
     */
    private static enum ReplaceState {
        TEXT, ONE_KEY, TWO_KEY, IN_KEY, IN_KEYFIRST, CLOSE_ONE_KEY, CLOSE_TWO_KEY;
    }

    private static interface ReplaceToken {

    }

    private static class ReplaceTextToken implements ReplaceToken {
        String text = "";
    }

    private static class ReplaceVarToken implements ReplaceToken {
        String key = "";
    }

    // keys are written as %%%key%%%
    /**
     * 
     * @param in
     *            in
     * @return A collection of keys
     */
    public static Set<String> findKeys(String in) {
        List<ReplaceToken> tokens = findReplaceToken(in);
        Set<String> keys = new HashSet<String>();
        for (ReplaceToken curToken : tokens) {
            if (curToken instanceof ReplaceVarToken) {
                ReplaceVarToken varToken = (ReplaceVarToken) curToken;
                keys.add(varToken.key);
            }
        }
        return keys;
    }

    /**
     * Replaces all %%%key%%% placeholders by the given substitutions
     * 
     * @param in
     *            The String to be processed
     * @param substitutions
     *            The substitutions to process
     * @return The transformed String
     */
    public static String replace(String in, Map<String, String> substitutions) {
        List<ReplaceToken> tokens = findReplaceToken(in);
        StringBuilder newMessage = new StringBuilder();
        for (ReplaceToken curToken : tokens) {
            boolean handled = false;
            // build new the message
            if (curToken instanceof ReplaceVarToken) {

                ReplaceVarToken varToken = (ReplaceVarToken) curToken;
                String substitution = substitutions.get(varToken.key);
                // Every key token is dropped from the output. It is either replaced by its
                // substitution or simply omitted.
                if (substitution != null) { // wenn der key nicht gefunden wurde, ignoriere dass das ganze
                    newMessage.append(substitution);
                }

                handled = true;
            }
            if (!handled) {
                ReplaceTextToken textToken = (ReplaceTextToken) curToken;
                newMessage.append(textToken.text);

            }
        }
        return newMessage.toString();
    }

    /**
     * The result always starts with a text token, which may be empty, and then alternates between
     * key and text. "Hi %%%name%%%!" yields text "Hi ", key "name", text "!".
     */
    private static List<ReplaceToken> findReplaceToken(String in) {
        List<ReplaceToken> tokens = new LinkedList<ReplaceToken>();
        ReplaceState state = ReplaceState.TEXT;
        ReplaceTextToken lastTextToken = new ReplaceTextToken();
        tokens.add(lastTextToken);
        ReplaceVarToken lastVarToken = null;

        for (char aChar : in.toCharArray()) {
            switch (state) {
            case ONE_KEY:
                if (aChar == '%') {
                    state = ReplaceState.TWO_KEY;
                    continue;
                }
                // One or two '%' followed by anything else are plain text, so "50%" and "a%%b"
                // come through unchanged.
                lastTextToken.text += "%" + aChar;

                state = ReplaceState.TEXT;
                continue;
            case TWO_KEY:
                if (aChar == '%') {
                    state = ReplaceState.IN_KEYFIRST;
                    continue;
                }
                lastTextToken.text += "%%" + aChar;
                state = ReplaceState.TEXT;
                continue;
            case IN_KEYFIRST:
                if (aChar == '%') { // more than three % in a row: the surplus ones belong to the text
                    lastTextToken.text += "%";
                    continue;
                }
                // The key token is created on its first character, so "%%%" directly followed by
                // more '%' never produces an empty key.
                lastVarToken = new ReplaceVarToken();
                lastVarToken.key += aChar;
                tokens.add(lastVarToken);

                state = ReplaceState.IN_KEY;
                continue;
            case IN_KEY:
                if (aChar == '%') {
                    state = ReplaceState.CLOSE_ONE_KEY;
                    continue;
                }
                lastVarToken.key += aChar;
                continue;
            case CLOSE_ONE_KEY:
                if (aChar == '%') {
                    state = ReplaceState.CLOSE_TWO_KEY;
                    continue;
                }
                // One or two '%' inside a key that are not followed by a third belong to the key
                // itself. For example, "%%%a%b%%%" gives the key "a%b".
                lastVarToken.key += "%" + aChar;

                state = ReplaceState.IN_KEY;
                continue;
            case CLOSE_TWO_KEY:

                if (aChar == '%') {
                    // open new a value to text token for the new text
                    lastTextToken = new ReplaceTextToken();
                    tokens.add(lastTextToken);
                    state = ReplaceState.TEXT;
                    continue;
                }
                lastVarToken.key += "%%" + aChar;
                state = ReplaceState.IN_KEY;
                continue;
            case TEXT:
                if (aChar == '%') {
                    state = ReplaceState.ONE_KEY;
                    continue;
                }
                lastTextToken.text += aChar;
            }
        }
        // One or two '%' at the very end are plain text as well.
        if (state == ReplaceState.ONE_KEY) {
            lastTextToken.text += "%";
        } else if (state == ReplaceState.TWO_KEY) {
            lastTextToken.text += "%%";
        }
        return tokens;
    }

    /**
     * Capitalizes a String changing the first letter to upper case as per {@link Character#toUpperCase(char)}. No other letters are
     * changed. Blank strings (including <code>null</code>) are returned unchanged.
     * 
     * <pre>
     * StringUtil.capitalize(null)   = null
     * StringUtil.capitalize("")     = ""
     * StringUtil.capitalize("cat")  = "Cat"
     * StringUtil.capitalize("cAt")  = "CAt"
     * </pre>
     * 
     * @param str
     *            the String to capitalize, may be null
     * @return the capitalized String, <code>null</code> if null String input
     */
    public static String capitalize(String str) {
        // A string with leading whitespace is not blank, and toUpperCase leaves the space
        // unchanged, so "  cat" stays "  cat".
        if (isBlank(str)) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    /**
     * Parse the String into command components
     * 
     * @param tokenStr The string to be parsed
     * @return A Tupel 
     */
    public static Tupel<String, String[]> parseTokens(String tokenStr) {
        // A blank input has no first token, so nextToken() throws NoSuchElementException.
        tokenStr = tokenStr.trim();
        StringTokenizer tok = new StringTokenizer(tokenStr, "(");
        String fancyName = tok.nextToken().trim();

        // Attribute tokens are not trimmed: "f(a, b)" gives "a" and " b". "f()" gives no
        // attributes, and text after a second '(' is ignored.
        List<String> list = new LinkedList<String>();
        if (tok.hasMoreTokens()) {
            String atts = tok.nextToken().trim();
            if (atts.charAt(atts.length() - 1) == ')') {
                atts = atts.substring(0, atts.length() - 1);
            }
            StringTokenizer tok2 = new StringTokenizer(atts, ",");
            while (tok2.hasMoreElements()) {
                String curToken = tok2.nextToken();
                list.add(curToken);
            }
        }
        String[] attsArr = new String[list.size()];
        return new Tupel<String, String[]>(fancyName, list.toArray(attsArr));
    }

    /**
     * White space characters are tabs or blanks
     * 
     * @param in
     *            The string to be processed
     * @return A String that consists of words seperated by one blank
     */
    public static String whiteSpaceToSingleBlanks(String in) {
        if (in == null) {
            return null;
        }
        // The default delimiters cover space, tab, newline, carriage return and form feed, so "
        // a\t\nb " becomes "a b".
        StringTokenizer tokenizer = new StringTokenizer(in);
        if (!tokenizer.hasMoreTokens()) {
            return "";
        }

        StringBuilder build = new StringBuilder(tokenizer.nextToken());
        while (tokenizer.hasMoreTokens()) {
            build.append(" ");
            build.append(tokenizer.nextToken());
        }
        return build.toString();
    }

    /**
     * Transforms blank strings to null
     * 
     * @param in
     *            The string to be processed
     * @return Blank strings will be converted to null
     */
    public static String emptyToNull(String in) {
        // Whitespace-only strings also become null.
        return StringUtil.isBlank(in) ? null : in;
    }

    /**
     * Converts null to null otherwise returns the toString() result
     * 
     * @param in
     *            The object to convert
     * @return null or the toString() result
     */
    public static String nullSafeToString(Object in) {
        return in == null ? null : in.toString();
    }

    /**
     * DTO Class to hold the information to an street by a splitStreet result
     * 
     * 
     */
    public static class StreetSplitResult {

        private String street;
        private Integer housenumber1;
        private String housenumberExtension1;
        private Integer housenumber2;
        private String housenumberExtension2;

        /**
         * 
         * @param street
         *            The street name
         * @param housenumber1
         *            The first housenumber
         * @param housenumberExtension1
         *            The Housenumber extension after the first number
         * @param housenumber2
         *            The second housenumber (the range)
         * @param housenumberExtension2
         *            The Housenumber extension after the second number (the range)
         */
        public StreetSplitResult(String street, Integer housenumber1, String housenumberExtension1, Integer housenumber2,
                String housenumberExtension2) {
            this.street = street;
            this.housenumber1 = housenumber1;
            this.housenumberExtension1 = housenumberExtension1;
            this.housenumber2 = housenumber2;
            this.housenumberExtension2 = housenumberExtension2;
        }

        /**
         * 
         * @return The street name
         */
        public String getStreet() {
            return street;
        }

        /**
         * 
         * @return The first housenumber
         */
        public Integer getHousenumber1() {
            return housenumber1;
        }

        /**
         * 
         * @return The first Housenumber extension after the first number
         */
        public String getHousenumberExtension1() {
            return housenumberExtension1;
        }

        /**
         * 
         * @return The second housenumber (the range)
         */
        public Integer getHousenumber2() {
            return housenumber2;
        }

        /**
         * 
         * @return The Housenumber extension after the second number (the range)
         */
        public String getHousenumberExtension2() {
            return housenumberExtension2;
        }

        /**
         * 
         * @return true if split result contains housenumber1
         */
        public boolean hasHousenumber() {
            return getHousenumber1() != null;
        }

        /**
         * 
         * @return true, if the input was something like 3a-5b
         */
        public boolean isRange() {
            return getHousenumber2() != null;
        }

    }

    /**
     * Group 1 is the street (no digits), group 2 the first number, group 3 its letter suffix, and
     * groups 4 and 5 the number and suffix after '-' or '/'. matches() needs the whole input to
     * fit, so a street name containing digits does not match.
     */
    private static final Pattern STREET_PATTERN = Pattern.compile("(\\D+)(\\d*)\\s*([a-zA-Z]*)\\s*(?:(?:-|/)\\s*(\\d*)??\\s*"
            + "([a-zA-Z]*))??\\s*");

    /**
     * 
     * Example Regex: (Reichss.)(18)(d)(-(20(c)))
     * 
     * 
     * @param in
     *            The street address to be split
     * @return A small pojo with street address elements
     */
    public static StreetSplitResult splitStreetAddress(String in) {
        if (in == null) {
            return null;
        }

        Matcher matcher = STREET_PATTERN.matcher(in);
        if (!matcher.matches()) {
            // Input that does not match is returned whole, trimmed, as the street, with no numbers
            // and empty extensions.
            return new StreetSplitResult(in.trim(), null, "", null, "");
        } else {
            String hn1String = matcher.group(2);
            String hn2String = matcher.group(4);
            String extension2 = nullToEmpty(matcher.group(5)).trim();

            // A range with only a letter, like "18a-c", reuses the first number, so it reads as
            // 18a to 18c.
            if (isBlank(hn2String)) {
                if (!isBlank(extension2)) {
                    hn2String = hn1String;
                }
            }
            // "Reichsstr. 18d-20c" gives "Reichsstr.", 18, "d", 20, "c". A digit run longer than
            // an int allows throws NumberFormatException.
            return new StreetSplitResult(matcher.group(1).trim(),
                    isBlank(hn1String) ? null : Integer.valueOf(hn1String.trim()), nullToEmpty(matcher.group(3)).trim(),
                    isBlank(hn2String) ? null : Integer.valueOf(hn2String.trim()), nullToEmpty(matcher.group(5)).trim());
        }
    }

    /**
     * Makes the first character lowercase
     * 
     * @param in
     *            The string to be processed
     * @return The string being lcfirst (or null or empty)
     */
    public static String deCapitalize(String in) {
        if (in == null) {
            return null;
        }
        if (in.length() == 0) {
            return in;
        }
        return Character.toLowerCase(in.charAt(0)) + in.substring(1);
    }

    /**
     * Removes all chars that are outside of the ASCII range
     * 
     * @param in
     *            The string to be processed
     * @return The String without non ASCII Chars
     */
    public static String removeNonAsciiChars(String in) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char nC = in.charAt(i);
            // Code units 0 to 127 are kept, control characters included. Both halves of a
            // surrogate pair are dropped.
            if (nC >= 0 && nC < 0x80) {
                out.append(nC);
            }
        }
        return out.toString();
    }

    /**
     * Removes all characters that die not match in an option
     * 
     * @param in
     *            The string to be processed
     * @param letters
     *            Are letters allowed
     * @param digits
     *            Are digits allowed
     * @param additionalChars
     *            Single chars that are allowed as well
     * @return The String without non matching characters
     */
    public static String removeNonMatchingChars(String in, boolean letters, boolean digits, char[] additionalChars) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char nC = in.charAt(i);
            if ((letters && Character.isLetter(nC)) || (digits && Character.isDigit(nC)) || ArrayUtils.contains(additionalChars, nC)) {
                out.append(nC);
            }
        }
        return out.toString();
    }

    /**
     * Converts a null object to a backupValue (objects toString() is used)
     * 
     * @param object
     *            The Object to test
     * @param backupValue
     *            If the object is null this value will be returned
     * @return object.toString() (or null or backupValue)
     */
    public static String nullToFallback(Object object, String backupValue) {
        return object != null ? object.toString() : backupValue;
    }

    /**
     * Converts an constant to a java-class name Example: "STREET_ADDRESS" => "StreetAddress"
     * 
     * @param constant
     *            The constant to convert into a classname
     * @return The Classname
     */
    public static String constantToClassname(String constant) {
        // The tokenizer skips empty parts, so "A__B" gives "AB". An empty constant gives an empty
        // name, and constantToJavaIdent then throws on charAt(0).
        StringTokenizer tokenizer = new StringTokenizer(constant, "_");
        StringBuilder className = new StringBuilder();
        while (tokenizer.hasMoreTokens()) {
            className.append(capitalize(tokenizer.nextToken().toLowerCase()));
        }

        return className.toString();
    }

    /**
     * Converts a constant to a java identifier Example: "STREET_ADDRESS" => "streetAddress"
     * 
     * @param constant
     *            The String to be Converted into keyname
     * @return The Keyname
     */
    public static String constantToJavaIdent(String constant) {
        String className = constantToClassname(constant);
        return Character.toString(className.charAt(0)).toLowerCase() + className.substring(1);
    }

    /**
     * Splits a given string into token that occur with the seperator. {@see String#split} supports regex, but not blindly
     * 
     * @param in
     *            The String to be split
     * @param separator
     *            The Seperator to seperate the in-String
     * @return The tokens that occur in the in-String at the seperator chars
     */
    public static List<String> explode(String in, char separator) {
        List<String> out = new LinkedList<String>();
        StringBuilder lastToken = new StringBuilder();
        // Empty tokens are kept: "a,,b," gives ["a","","b",""], and an empty input gives [""].
        for (int i = 0; i < in.length(); i++) {
            char nChar = in.charAt(i);
            if (nChar == separator) {
                // token is filled, take one
                out.add(lastToken.toString());
                lastToken = new StringBuilder();
            } else {
                lastToken.append(nChar);
            }
        }
        // append last argument
        out.add(lastToken.toString());
        return out;
    }

    /**
     * Makes the first letter of a word uppercase while the rest of that word is lowercased
     * e.g. "HallO JojO" => "Hallo Jojo"
     * 
     * @param in
     *            The string t be processed
     * @return The string being ucfirst
     */
    public static String capitalizeAll(String in) {
        if (in == null) {
            return null;
        }
        if (in.length() == 0) {
            return in;
        }
        final char firstChar = in.charAt(0);
        // letterGroup says whether the current group is made of letters. The input is cut into
        // alternating letter and non-letter runs, and only letter runs are recased.
        boolean letterGroup = Character.isLetter(firstChar);
        StringBuilder out = new StringBuilder();
        StringBuilder nToken = new StringBuilder();
        // first char of the current group
        char currentChar = firstChar;
        for (int i = 1; i < in.length(); i++) {
            char nChar = in.charAt(i);
            boolean differentGroup = Character.isLetter(nChar) != letterGroup;
            if (!differentGroup) {
                nToken.append(nChar);
            } else {
                String nTokenStr = nToken.toString();
                if (letterGroup) {
                    currentChar = Character.toUpperCase(currentChar);

                    nTokenStr = nTokenStr.toLowerCase();
                }
                out.append(currentChar);
                out.append(nTokenStr);

                nToken = new StringBuilder();

                // Groups strictly alternate, so the flag flips at every boundary.
                if (letterGroup) {
                    letterGroup = false;
                } else {
                    letterGroup = true;
                }
                currentChar = nChar;
            }
        }
        // The last group is flushed here because the loop only writes a group when the next one
        // begins. "mcDONALD's" becomes "Mcdonald'S", since the apostrophe starts a new group.
        String nTokenStr = nToken.toString();
        if (letterGroup) {
            currentChar = Character.toUpperCase(currentChar);
            nTokenStr = nTokenStr.toLowerCase();
        }
        out.append(currentChar);
        out.append(nTokenStr);

        return out.toString();
    }

    /**
     * Checks whenether all there strings are blank :-) Exaple: StringUtil.areAllBlank(" ","","     ",null) would return true
     * 
     * @param strings
     *            The strings to check for blankness
     * @return true when the strings are all blank
     */
    public static boolean areAllBlank(String... strings) {
        // With no arguments this returns true, while isAtLeastOneBlank returns false.
        for (String string : strings) {
            if (!isBlank(string)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks whenether at least one of the strings is blank (similar to {@linkplain #areAllBlank(String...)}
     * 
     * @param strings
     *            The strings to check for blankness
     * @return true when at least one of the strings is blank
     */

    public static boolean isAtLeastOneBlank(String... strings) {
        for (String string : strings) {
            if (isBlank(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes comments from text
     * 
     * @param text
     *            The String to be cutted off the comments
     * @param commentStart
     *            A marker for an comment segment start
     * @param commentEnd
     *            A marker for an comment segment end
     * @return The String without comments
     */
    public static String removeComments(String text, String commentStart, String commentEnd) {
        boolean cutSomething;
        do {
            cutSomething = false;
            int firstIndex = text.indexOf(commentStart);
            if (firstIndex >= 0) {
                // search End
                int endIndex = text.indexOf(commentEnd, firstIndex + commentStart.length());

                if (endIndex >= 0) {
                    cutSomething = true;
                    text = text.substring(0, firstIndex) + text.substring(endIndex + commentEnd.length(), text.length());

                }
            }
        } while (cutSomething);
        return text;

    }

    /**
     * Removes the remaining comment from a comment start to the end of input
     * 
     * @param text
     *            The String to be cutted off the comments from (recursively)
     * @param commentStart
     *            A marker for an comment segment start (to the endOfLine)
     * @return The String without comments
     */
    public static String removeEndOfLineComments(String text, String commentStart) {
        // The newline is the end marker, so it is removed along with the comment. "a // x\nb"
        // gives "a b".
        String results = removeComments(text, commentStart, "\n");
        // Maybe a comment has no end of line, thus cut it
        int forgotten = results.lastIndexOf(commentStart);
        if (forgotten >= 0) {
            results = results.substring(0, forgotten);
        }
        return results;

    }

    /**
     * @param values
     *            The string values to flat
     * @return The flat string array
     */
    public static String flatArrayString(String[] values) {
        if (values == null) {
            // A null array is written as an empty one and unflats to a zero-length array.
            return "0;";
        }
        StringBuilder result = new StringBuilder();
        result.append(values.length);
        result.append(";");
        for (String value : values) {
            if (value == null) {
                result.append("0");
                result.append(";");
                result.append("");
                continue;
            }
            result.append(value.length());
            result.append(";");
            result.append(value);
        }
        return result.toString();
    }

    /**
     * Inverse function of {@link #flatArrayString(String[])}
     * 
     * @param flatString
     *            The string to be deflattened into stringelements
     * @return The deflattened elements
     */
    public static String[] unflatArrayString(String flatString) {
        if (flatString == null) {
            return new String[] {};
        }
        int at = flatString.indexOf(';');
        if (at < 0) {
            return new String[] {};
        } else {
            // The input must follow the flatArrayString format. A count or length that is not a
            // number throws NumberFormatException.
            int count = Integer.parseInt(flatString.substring(0, at));
            at++;
            String[] result = new String[count];
            for (int i = 0; i < count; i++) {
                int newAt = flatString.indexOf(';', at);
                int length = Integer.parseInt(flatString.substring(at, newAt));
                at = newAt + 1;
                // Java evaluates the arguments left to right, so the begin index uses the old
                // value of at and the end index the advanced one.
                result[i] = flatString.substring(at, at += length);
            }
            return result;
        }
    }

    /**
     * 
     * Creates a String of uppercase and lowercase Letters
     * 
     * @param length
     *            The desired Length ´for the string
     * @return A String of uppercase and lowercase Letters
     */
    public static String getCharacterOnlyRandomString(int length) {
        // Unlike the 64-character field RANDOM_CHARS, this array leaves the symbols out.
        char[] letters = new char[52];
        int idx = 0;
        for (int i = 'a'; i <= 'z'; i++) {
            letters[idx++] = (char) i;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            letters[idx++] = (char) i;
        }

        return getRandomString(length, letters);

    }

    /**
     * 
     * @param length
     *            The desired Length ´for the string
     * @return a random string with the set {@link StringUtil#RANDOM_CHARS}
     */
    public static String getRandomString(int length) {
        return getRandomString(length, RANDOM_CHARS);
    }

    /**
     * 
     * @param length
     *            The desired Length ´for the string
     * @param randomChars
     *            The characters that might be used
     * @return a random string with characters from randomChars
     */
    public static String getRandomString(int length, char[] randomChars) {
        StringBuilder res = new StringBuilder(length);
        // A new SecureRandom is created for every call. A negative length throws when the builder
        // is created.
        Random rand = new SecureRandom();
        for (int i = 0; i < length; i++) {
            res.append(randomChars[rand.nextInt(randomChars.length)]);
        }
        return res.toString();
    }

    /**
     * 
     * @param input
     *            The String to be processed
     * @param substitute
     *            The string that are used to substitute non-letter-chars
     * @return The string without non-letterOrDigits
     */
    public static String replaceNonLettersAndNonDigits(String input, String substitute) {
        if (input == null) {
            return null;
        }
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char curChar = input.charAt(i);
            if (Character.isLetterOrDigit(curChar)) {
                res.append(curChar);
            } else {
                // Each rejected character is replaced by the whole substitute, and an empty
                // substitute deletes it.
                res.append(substitute);
            }
        }
        return res.toString();
    }

    /**
     * 
     * @param value
     *            The number to be rounded
     * @param scale
     *            The amount of digits after the decimal point
     * @param removeTrailingZeros
     *            Whenether to remove zeros
     * @return The String representation of the double value
     */
    public static String roundDouble(double value, int scale, boolean removeTrailingZeros) {
        double base10Scale = Math.pow(10, scale);
        // roundDouble(3.14159, 2, true) gives mult 314, which prints as "3" plus "14", that is
        // "3.14". roundDouble(1.5, 2, true) trims "50" to "5" and returns "1.5". With no fraction
        // left, as for 2.0, the dot is left out too.
        long mult = Math.round(value * base10Scale);
        StringBuilder result = new StringBuilder((mult < 0 ? "-" : "") + Math.abs(mult / (long) base10Scale));

        String postFix = StringUtils.leftPad(Long.toString(Math.abs(mult % (long) base10Scale)), scale, '0');
        if (removeTrailingZeros) {
            int i = postFix.length();
            for (i = postFix.length() - 1; i >= 0; i--) {
                if (postFix.charAt(i) != '0') {
                    break;
                }
            }
            postFix = postFix.substring(0, i + 1);
            if (postFix.length() > 0) {
                result.append(".");
            }
        } else {
            result.append(".");
        }
        result.append(postFix);
        return result.toString();
    }

    /**
     * Counts the occurancies of a char in a string
     * 
     * @param in
     *            The String to be counted
     * @param c
     *            The counting char
     * @return The occurance (-1 for null)
     */
    public static int countChar(String in, char c) {
        // -1 tells a null input apart from a string that does not contain the character.
        if (in == null) {
            return -1;
        }
        int count = 0;
        for (int i = 0; i < in.length(); i++) {
            if (in.charAt(i) == c) {
                count++;
            }
        }
        return count;
    }

    /**
     * 
     * @param in
     *            The string to be carriage return
     * @return A String where a \r is added before each \n that is not preceded by a \r, and a \n is added after each \r that is
     *         followed by another char than \r or \n
     */
    public static String toStringWithCarriageReturn(String in) {
        StringBuilder result = new StringBuilder(in.length());
        boolean prevWasCR = false;
        for (int i = 0; i < in.length(); i++) {
            char elem = in.charAt(i);
            switch (elem) {

            case '\r':
                // Lone "\n" and lone "\r" both become "\r\n", and an existing "\r\n" stays as it
                // is. "a\nb\rc" gives "a\r\nb\r\nc". A "\r" at the very end has no following
                // character, so it stays alone.
                prevWasCR = true;
                break;
            case '\n':
                if (!prevWasCR) {
                    result.append('\r');
                }
                prevWasCR = false;
                break;
            default:
                if (prevWasCR) {
                    result.append('\n');
                }
                prevWasCR = false;
                break;
            }
            // Any inserted break character goes in before the current character.
            result.append(elem);
        }
        return result.toString();
    }

    /**
     * 
     * @param in
     *            The String to be tested
     * @param testChar
     *            The char to be tested
     * @param maskChar
     *            THe char that masks the unmaskedChar
     * @return True it the unmaskedChar is in the String
     */
    public static boolean containsUnmaskedChar(String in, char testChar, char maskChar) {

        for (int i = 0; i < in.length(); i++) {
            char curChar = in.charAt(i);
            if (curChar == maskChar) {
                // The masking character also skips the character after it. With '\\' as the mask,
                // "a\\,b" has no unmasked ',', while "\\\\," does.
                i++;

            } else if (curChar == testChar) {
                return true;
            }
        }
        return false;
    }

    /**
     * 
     * @param in
     *            The String to be processed
     * @param searchChar
     *            The char to be replace by replacement char
     * @param replaceChar
     *            The char will will replace
     * @param maskingChar
     *            the mask hiding a searchchar
     * @return The replaced String
     */
    public static String replaceUnmasked(String in, char searchChar, char replaceChar, char maskingChar) {
        StringBuilder out = new StringBuilder();
        int prevOffs = 0;
        int off;
        do {
            off = in.indexOf(searchChar, prevOffs);
            if (off >= 0) {
                // Only the single character before the match is checked. That masking character is
                // dropped and the search character is kept as it is. Replacing '_' by ' ' with
                // mask '\\' turns "a_b\\_c" into "a b_c".
                if (off > 0 && in.charAt(off - 1) == maskingChar) {
                    out.append(in.substring(prevOffs, off - 1));
                    out.append(searchChar);
                } else {
                    out.append(in.substring(prevOffs, off));
                    out.append(replaceChar);
                }
                prevOffs = off + 1;
            } else {
                out.append(in.substring(prevOffs, in.length()));
            }

        } while (off >= 0);

        return out.toString();
    }

    /**
     * Splits a string into chunks of text and separator chunks.
     * 
     * @param in
     *            The String to be processed
     * @param seperators
     *            The separator chars
     * @param seperatorsChars
     *            For each separator the char that, when directly preceding the separator, keeps the separator inside the text (or null)
     * @return The list of chunks
     */
    public static List<Chunk> splitInChunks(String in, char[] seperators, Character[] seperatorsChars) {
        // split until everything is split up
        List<Chunk> splits = new LinkedList<Chunk>();
        int nearestPos;
        do {
            // find the nearest separator
            int nearestSeparatorIndex = -1;
            nearestPos = -1;
            int separatorIndex = 0;
            for (char curSeperator : seperators) {
                int curIndex = in.indexOf(curSeperator, 0);
                if (curIndex >= 0 && (nearestPos < 0 || curIndex < nearestPos)) {
                    nearestSeparatorIndex = separatorIndex;
                    nearestPos = curIndex;
                }
                separatorIndex++;
            }
            Character maskChar = nearestSeparatorIndex < 0 ? null : seperatorsChars[nearestSeparatorIndex];
            if (nearestPos >= 0) {
                if (maskChar != null && nearestPos > 0) {
                    // does the previous char allow the word
                    if (maskChar.equals(in.charAt(nearestPos - 1))) {
                        splits.add(new Chunk(in.substring(0, nearestPos + 1)));
                    } else {
                        splits.add(new Chunk(in.substring(0, nearestPos)));
                        splits.add(new Chunk(in.charAt(nearestPos)));
                    }
                } else {
                    if (nearestPos > 0) {
                        splits.add(new Chunk(in.substring(0, nearestPos)));
                    }
                    splits.add(new Chunk(in.charAt(nearestPos)));
                }
                in = in.substring(nearestPos + 1);
            } else {
                splits.add(new Chunk(in.substring(0, in.length())));
            }
        } while (nearestPos >= 0);
        // Neighbouring text chunks are joined into one, and separator chunks always stay single. A
        // list of zero or one chunk is returned as it is.
        if (splits.size() <= 1) {
            return splits;
        }
        // Regroup list
        LinkedList<Chunk> result = new LinkedList<Chunk>();
        Iterator<Chunk> chunkIterator = splits.iterator();
        Chunk curChunk = chunkIterator.next();
        while (chunkIterator.hasNext()) {
            Chunk nextChunk = chunkIterator.next();
            if (curChunk.isSeparator()) {
                result.add(curChunk);
                curChunk = nextChunk;
            } else {
                if (nextChunk.isSeparator()) {
                    // small string -> big string
                    result.add(curChunk);
                    curChunk = nextChunk;
                } else {
                    curChunk = new Chunk(curChunk.getText() + nextChunk.getText());
                }
            }
        }
        result.add(curChunk);
        return result;
    }

    /**
     * Splits the string into chunks and normalizes the text chunks, separators are kept.
     * 
     * @param in
     *            The String to be processed
     * @param seperators
     *            The separator chars
     * @param seperatorsChars
     *            The chars that keep a following separator inside the text
     * @return The normalized string
     */
    public static String splitInChunksAndCreateNormalizedString(String in, char[] seperators, Character[] seperatorsChars) {
        List<Chunk> chunkList = splitInChunks(in, seperators, seperatorsChars);
        StringBuilder builder = new StringBuilder();
        for (Chunk curChunk : chunkList) {
            if (curChunk.isSeparator()) {
                builder.append(curChunk.getSeparator());
            } else {
                // Text chunks are normalized with the filter on, so only a-z and 0-9 remain.
                // Separators are copied unchanged.
                builder.append(StringUtil.normalize(curChunk.getText()));
            }
        }
        return builder.toString();
    }

    /**
     * Puts maskChar in front of all chars that are in maskChars
     * 
     * @param in
     *            The string to be processed
     * @param maskChars
     *            chars that are to be masked
     * @param maskChar
     *            the char that will masks the maskChars
     * @return A masked String
     */
    public static String maskChars(String in, char[] maskChars, char maskChar) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char nChar = in.charAt(i);
            // maskChars("a,b", {','}, '\\') gives "a\\,b".
            if (ArrayUtils.contains(maskChars, nChar)) {
                result.append(maskChar);
            }
            result.append(nChar);
        }
        return result.toString();
    }

    /**
     * 
     * @param in
     *            Split the string by one char as seperator
     * @param seperator
     *            The seperator char
     * @return The splitted tokens
     */
    public static String[] splitByChar(String in, char seperator) {
        StringBuilder nToken = new StringBuilder();
        List<String> elements = new LinkedList<String>();
        // Like explode, this keeps empty tokens, and an empty input gives a single "".
        for (int i = 0; i < in.length(); i++) {
            char nChar = in.charAt(i);
            if (nChar == seperator) {
                elements.add(nToken.toString());
                nToken = new StringBuilder();

            } else {
                nToken.append(nChar);
            }
        }
        elements.add(nToken.toString());
        String[] elemArray = new String[elements.size()];
        return elements.toArray(elemArray);
    }

    /**
     * Converts null String to empty String
     * 
     * @param original
     *            The string to be processed
     * @return the original string or an empty string
     */
    public static String getNotNull(String original) {
        if (original == null) {
            return "";
        } else {
            return original;
        }
    }

    /**
     * DTO object for a chunk of texts on which splitInChunks action can be applied
     */
    public static class Chunk {
        /**
         * Exactly one of separator and text is set. getText() is null for a separator chunk.
         */
        private Character separator;
        private String text;

        /**
         * Creates a chunk of text
         * 
         * @param text
         *            The text of the chunk
         */
        public Chunk(String text) {
            super();
            this.text = text;
        }

        /**
         * Creates a separator chunk
         * 
         * @param c
         *            The separator char
         */
        public Chunk(Character c) {
            super();
            this.separator = c;
        }

        /**
         * 
         * @return the seperator (a null indicates that no seperator is given)
         */
        public Character getSeparator() {
            return separator;
        }

        /**
         * 
         * @return The listToken
         */
        public String getText() {
            return text;
        }

        /**
         * 
         * @return true, when this size is a seperator
         */
        public boolean isSeparator() {
            return this.separator != null;
        }
    }
}
