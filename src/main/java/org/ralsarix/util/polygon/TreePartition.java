/*
 * Tree of index ranges in which each node holds a Range and an ordered list of child nodes. The
 * list is created on the first addChild, so a leaf normally has none. Nodes are built top-down by
 * Partitioner or joined from existing nodes. NodeIterator walks the tree depth-first with each
 * node before its children, yielding every node or, in leaf-only mode, skipping inner nodes.
 * iterateNodes and iterateLeafs wrap these iterators for use in for-each loops.
 */
package org.ralsarix.util.polygon;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.ArrayHelper;
import org.ralsarix.util.datatypes.Range;

public class TreePartition {

    private Range range;
    private List<TreePartition> children;

    public TreePartition(Range rng){
        this.range = rng;
    }

    public TreePartition(TreePartition... partition){
        // The span runs from the first argument's start to the last argument's end, so the
        // arguments are expected in order. With no arguments, indexing element 0 throws.
        this.range = new Range(partition[0].range.getFrom(), partition[partition.length-1].range.getTo());
        children = new LinkedList<TreePartition>();
        for (TreePartition treePartition : partition) {
            children.add(treePartition);
        }
    }

    public Range getRange() {
        return range;
    }

    public void addChild(TreePartition p){
        if (children == null){
            children = new LinkedList<TreePartition>();
        }
        children.add(p);
    }

    @Override
    public int hashCode() {
        // Both children and range count, so two nodes are equal only when their whole subtrees
        // match. A null child list is not equal to an empty one.
        return new HashCodeBuilder().append(children).append(range).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TreePartition){
            TreePartition o = (TreePartition)obj;
            return new EqualsBuilder().append(o.children, children).append(o.range, range).isEquals();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        toString(text, "");
        return text.toString();
    }

    /**
     * Each level adds one tab to the prefix, and the closing parenthesis uses the parent's prefix
     * by dropping that tab. Example: a root over two leaves prints the root line, two indented
     * leaf lines, then a closing parenthesis.
     */
    private void toString(StringBuilder text, String prefix) {
        if (children == null){
            text.append(prefix + "TreePartition("+range+")");
        } else
        {
            text.append(prefix + "TreePartition("+range+"\n");
            prefix+="\t";
            for (TreePartition child : children){
                child.toString(text, prefix);
                text.append("\n");
            }
            text.append(prefix.substring(0, prefix.length()-1) + ")");
        }
    }

    public Iterable<? extends TreePartition> iterateLeafs(){
        return new IteratorIterable<TreePartition>(getLeafIterator());
    }
    public Iterable<? extends TreePartition> iterateNodes(){
        return new IteratorIterable<TreePartition>(getNodeIterator());
    }

    public Iterator<? extends TreePartition> getLeafIterator(){
        return new NodeIterator(true);
    }
    public Iterator<? extends TreePartition> getNodeIterator(){
        return new NodeIterator(false);
    }

    public boolean hasChildren(){
        return !ArrayHelper.isEmpty(children);
    }

    public TreePartition getChildAt(int index){
        // On a leaf, children is null, so this call and countChildren throw.
        return children.get(index);
    }

    public int countChildren(){
        return children.size();
    }

    /**
     * visited records whether this node has been returned or skipped. childIterator walks the
     * direct children, and subIterator is the iterator for the child currently being descended
     * into.
     */
    private class NodeIterator implements Iterator<TreePartition> {
        private Iterator<TreePartition> subIterator;
        boolean visited;
        private Iterator<TreePartition> childIterator;
        boolean onlyLeafs;

        public NodeIterator(boolean onlyLeafs) {
            // inner nodes are marked as visited when only leafs are wanted
            if (hasChildren()){
                visited = onlyLeafs;
                childIterator = children.iterator();
            }
            // A leaf skips the block above, so visited stays false and the leaf returns itself
            // once in either mode.
            this.onlyLeafs = onlyLeafs;
        }

        @Override
        public boolean hasNext() {
            // Until this node is visited, there is always a next element: the node itself. After
            // that, elements remain while a child is unstarted or the current child's iterator has
            // more.
            if (visited){
                if (childIterator == null || !childIterator.hasNext()){
                    if (subIterator != null && subIterator.hasNext()){
                        //ok go on
                    } else {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        public TreePartition next() {
            if (!visited) {
                visited = true;
                return TreePartition.this;
            }
            if (childIterator == null) {
                // keine Kinder
                throw new NoSuchElementException("No elements left");
            }
            // Descends into the next child with a fresh iterator in the same mode.
            if (subIterator == null) {
                TreePartition child = childIterator.next();
                subIterator = child .new NodeIterator(onlyLeafs);
            }
            TreePartition result = subIterator.next();
            // An exhausted child iterator is dropped, so the next call moves on to the following
            // child.
            if (!subIterator.hasNext()) {
                subIterator = null;
            }
            return result;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("cannot remove tree leafs");
        }
    }

}
