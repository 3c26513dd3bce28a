/*
 * Keeps a disjoint-set structure over arbitrary non-null values, each wrapped in a tree node
 * stored in a hashtable keyed by the value. Lookups by value (getRoot, union, sameUnion, the
 * iterator) register unknown values as singletons as a side effect. Once both values have nodes,
 * they delegate to the node-level union and sameUnion overloads. Those rely on UnionTree.find,
 * which compresses paths as it walks. The iterator filters the table's keys by sameUnion, and
 * toString groups all keys by their current root.
 */
package org.ralsarix.util.datatypes;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.ralsarix.util.StringUtil;

public class UnionFind<T> {
	/**
	 * Maps each registered value to its node; the set of keys is exactly the set of values ever
	 * seen by any public method.
	 */
	private Hashtable<T, UnionTree<T>> values;


	public UnionFind() {
		values = new Hashtable<T, UnionTree<T>>();

	}


	/**
	 * Returns the representative value of the value's set, registering an unseen value as its own
	 * singleton root.
	 */
	public T getRoot(T value) {
		UnionTree<T> node = values.get(value);
		if (node == null) {
			node = new UnionTree<T>(value);
			values.put(value, node);
			return value;
		} else {
			return node.find().object;
		}
	}


	public Iterator<T> getIterator(T forValue) {
		return new UnionIterator(forValue);
	}


	/**
	 * Equal values only need registering, since a value is always in its own set.
	 */
	public void union(T value1, T value2) {
		if (value1.equals(value2)) {
			if (values.get(value1) == null) {
				UnionTree<T> node = new UnionTree<T>(value1);
				values.put(value1, node);
			}
			return;
		}

		UnionTree<T> node1 = values.get(value1);
		UnionTree<T> node2 = values.get(value2);
		// Neither value is known yet, so value1's new node is hung directly under value2's new
		// node.
		if ((node1 == null) && (node2 == null)) {
			node1 = new UnionTree<T>(value1);
			node2 = new UnionTree<T>(value2);

			node1.setParent(node2);
			values.put(value1, node1);
			values.put(value2, node2);

		} else if (node1 == null) {
			node1 = new UnionTree<T>(value1);
			node1.setParent(node2);
			values.put(value1, node1);
		} else if (node2 == null) {
			node2 = new UnionTree<T>(value2);
			node2.setParent(node1);
			values.put(value2, node2);
		} else {
			// Both values are known, so the roots are compared and linked by size.
			union(node1, node2);
		}
	}


	/**
	 * Answers whether two values share a set, registering any unseen value as a singleton; a newly
	 * registered value can never share a set with a different value.
	 */
	public boolean sameUnion(T value1, T value2) {
		if (value1.equals(value2)) {
			if (values.get(value1) == null) {
				UnionTree<T> node = new UnionTree<T>(value1);
				values.put(value1, node);
			}
			return true;
		}

		UnionTree<T> node1 = values.get(value1);
		UnionTree<T> node2 = values.get(value2);
		if ((node1 == null) && (node2 == null)) {
			node1 = new UnionTree<T>(value1);
			node2 = new UnionTree<T>(value2);

			values.put(value1, node1);
			values.put(value2, node2);

			return false;
		} else if (node1 == null) {
			node1 = new UnionTree<T>(value1);
			values.put(value1, node1);
			return false;
		} else if (node2 == null) {
			node2 = new UnionTree<T>(value2);
			values.put(value2, node2);
			return false;
		} else {
			return sameUnion(node1, node2);
		}
	}



	/**
	 * The larger-sized root becomes the parent; on a tie root2 wins, e.g. two singletons of size 1
	 * leave root2 as parent with size 2.
	 */
	protected void union(UnionTree<T> node1, UnionTree<T> node2) {
		if (sameUnion(node1, node2)) {
			return;
		}

		UnionTree<T> root1 = node1.find();
		UnionTree<T> root2 = node2.find();

		if (root1.getSize() > root2.getSize()) {
			root2.setParent(root1);
		} else {
			root1.setParent(root2);
		}

	}


	/**
	 * Roots are compared by identity, and each find also compresses the path it walks.
	 */
	protected boolean sameUnion(UnionTree<T> node1, UnionTree<T> node2) {
		return node1.find() == node2.find();
	}


	/**
	 * Renders each set as "root: members" with the root itself among the members, joined by " / ",
	 * and the groups ordered by the root's string form. For example, sets {a,b} with root b and
	 * {c} give "b: a,b / c: c", with members in hashtable order.
	 */
	public String toString() {
		Vector<String> objectStrings = new Vector<String>();
		Hashtable<String, Integer> valueIndexes = new Hashtable<String, Integer>();
		for (UnionTree<T> node : values.values()) {
			objectStrings.add("" + node.object);
		}
		Collections.sort(objectStrings);

		Vector<String> out = new Vector<String>();

		// Gives every sorted string a slot; only slots whose string is a root end up filled.
		int i = 0;
		for (String os : objectStrings) {
			valueIndexes.put(os, i);
			out.add(null);
			i++;
		}

		for (UnionTree<T> node : values.values()) {
			UnionTree<T> nodeRoot = node.find();
			int nodeRootIndex = valueIndexes.get(nodeRoot.object.toString());

			if (out.get(nodeRootIndex) == null) {
				out.set(nodeRootIndex, nodeRoot.object.toString() + ": " + node.object.toString());
			} else {
				out.set(nodeRootIndex, out.get(nodeRootIndex) + "," + node.object.toString());
			}
		}
		
		Vector<String> realOut = new Vector<String>();
		for (String s : out) {
			if (s != null) {
				realOut.add(s);
			}
		}

		return StringUtil.implode(realOut, " / ");
	}




	/**
	 * Tree node holding one value and a parent link, where a null parent marks a root.
	 */
	private class UnionTree<T2> {


		private UnionTree<T2> parent;
		/**
		 * Acts as a height bound rather than a member count: setParent raises the parent to at
		 * least this node's size plus one.
		 */
		private int size;
		private T2 object;


		public UnionTree(T2 value) {
			size = 1;
			if (value == null) {
				throw new NullPointerException();
			}
			object = value;
		}


		public void setParent(UnionTree<T2> newParent) {
			parent = newParent;
			parent.size = Math.max(parent.size, size + 1);
		}


		public int getSize() {
			return size;
		}


		/**
		 * Recursively finds the root, then re-points this node straight at it. Because of that,
		 * every node on the walked path ends up one step from the root.
		 */
		public UnionTree<T2> find() {
			if (parent == null) {
				return this;
			}
			UnionTree<T2> foundParent = parent.find();
			if (parent != foundParent) {
				setParent(foundParent);
			}
			return foundParent;
		}
	}

	/**
	 * Lazily yields every registered value currently in the same set as the given value, looking
	 * one element ahead.
	 */
	private class UnionIterator implements Iterator<T> {

		/** The current value. */
		private T current;

		/** We only contain values currently of this list */
		private T sameAs;

		/** The iterator over all known values */
		private Iterator<T> delIterator;

		private UnionIterator(T asNode) {
			super();
			sameAs = asNode;
			// registered before the walk, since sameUnion would otherwise add it during the walk
			getRoot(asNode);
			delIterator = values.keySet().iterator();
			locateNext();
		}

		/** Move the underlying iterators to the next element. */
		private void locateNext() {
			// get next element in the same union
			while (delIterator.hasNext()) {
				current = delIterator.next();
				// Both values are already registered, so this check never inserts into the table
				// while its key set is being iterated.
				if (sameUnion(sameAs, current)) {
					return; // successfully found next element
				}
			}
			current = null;
		}

		/** {@inheritDoc} */
		public boolean hasNext() {
			return current != null;
		}

		/** {@inheritDoc} */
		public T next() {
			// Returns the element found by the previous look-ahead, then advances to the next
			// match.
			final T oldCurrent = current;
			locateNext();
			return oldCurrent;
		}

		/** {@inheritDoc} */
		public void remove() {

			throw new UnsupportedOperationException("remove is not supported");

		}
	}
}
