/*
 * Builds a tree over the integer indexes 0 to size-1 in which no node has more than maxChildren
 * children and sibling subtrees differ in size by at most one. IndexChild leaves hold one index
 * each. SubTree nodes wrap a nested LogTree whose indexes are shifted by an offset. Both kinds
 * report the lowest and highest index below them, which Partitioner uses to turn groups of runs
 * into element ranges.
 */
package org.ralsarix.util.polygon;

import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Range;

public class LogTree {

    public interface Child {
        public int getMin();

        public int getMax();
    }

    public class IndexChild implements Child {
        private int index;

        public IndexChild(int index) {
            this.index = index;
        }

        public int getIndex(){
            return index;
        }

        @Override
        public int getMin() {
            return index;
        }

        @Override
        public int getMax() {
            return index;
        }

        @Override
        public String toString() {
            return "" + index;
        }
    }

    public class SubTree implements Child {

        private LogTree tree;

        public SubTree(int size, int maxChildren, int indexOffset) {
            this.tree = new LogTree(size, maxChildren, indexOffset);
        }

        public LogTree getTree() {
            return tree;
        }

        public Range getRange(){
            return new Range(getMin(), getMax());
        }

        @Override
        public int getMin() {
            // The nested tree always has at least one child, and children are in ascending index
            // order, so the first child holds the minimum and the last holds the maximum.
            return tree.children.get(0).getMin();
        }

        @Override
        public int getMax() {
            return tree.children.get(tree.children.size()-1).getMax();
        }

        @Override
        public String toString() {
            return this.tree.toString();
        }
    }

    private List<Child> children;

    public LogTree(int size, int maxChildren) {
        this(size, maxChildren, 0);
    }

    private LogTree(int size, int maxChildren, int indexOffset) {
        children = new LinkedList<Child>();
        // When few enough indexes remain, they become direct leaves numbered from indexOffset.
        if (size <= maxChildren) {
            for (int i = 0; i < size; i++) {
                Child child = new IndexChild(i+indexOffset);
                children.add(child);
            }
        } else {
            // the remainder is spread one by one over the first subtrees
            int modulo = size % maxChildren;
            // Example: size 7 and maxChildren 3 give modulo 1 and subTreeSize 2, so the subtrees
            // get sizes 3, 2 and 2 at offsets 0, 3 and 5.
            int subTreeSize = (size - modulo) / maxChildren;
            int mod = 0;
            int rangeFrom = 0;
            for (int subTree = 0; subTree < maxChildren; ) {
                int rangeTo = rangeFrom + subTreeSize;
                if (mod < modulo) {
                    mod++;
                    rangeTo++;
                }
                Child child = new SubTree(rangeTo-rangeFrom, maxChildren, rangeFrom+indexOffset);
                // A subtree of size one holds a single IndexChild, so that leaf replaces it and no
                // wrapper level is added; with size 3 and maxChildren 2 the second subtree becomes
                // leaf 2.
                if (((SubTree) child).tree.children.size() == 1) {
                    child = ((SubTree)child).tree.children.get(0);
                }
                children.add(child);
                subTree++;
                rangeFrom = rangeTo;
            }
        }
    }

    public List<Child> getChildren() {
        return children;
    }

    /**
     * Renders nested parentheses: size 3 with maxChildren 2 gives ((0,1),2), and an empty tree
     * gives a lone closing parenthesis.
     */
    public String toString() {
        StringBuilder text = new StringBuilder();
        char prefix = '(';
        for (Child child : children) {
            text.append(prefix);
            prefix = ',';
            text.append(child.toString());
        }
        return text.append(")").toString();
    }


}
