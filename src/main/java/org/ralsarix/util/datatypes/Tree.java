package org.ralsarix.util.datatypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simple-Tree Datenstruktur. Implentiert einen gerichteten Baum wobei der
 * Nutzer selbst entscheiden kann wie viele Knoten an einem Elter-Knoten
 * hängen. Ein Knoten kann einen generischen Inhalt haben. Die Knoten können
 * lediglich Kinder haben, mit Ausnahme von Link-Elementen. Ein Link Element
 * enthält als Kind einen beliebigen andenen Knoten des Typs Node.
 *
 * @param <T> - Wertetyp vom Knoten des Baumes
 */
public class Tree<T> {

    /**
     * Wurzelknoten des Baumes.
     */
    private Folder root;

    public Tree(Folder root) {
        this.root = root;
    }

    public Tree(T rootValue) {
        this.root = new Folder(rootValue);
    }

    /**
     * Leaves root null; set it before calling toString, which dereferences root.
     */
    public Tree() {
        super();
    }

    public Folder getRoot() {
        return root;
    }

    public void setRoot(Folder root) {
        this.root = root;
    }

    /**
     * Non-static inner class: every node belongs to an enclosing Tree instance and is created as
     * tree.new Leaf(value) or through a Folder's create methods. Nodes hold no reference to their
     * parent.
     */
    public abstract class Node {

        protected T value;

        public Node() {
            this(null);
        }

        public Node(T value) {
            super();
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }

        /**
         * Rekursive String-Darstellung des Teilbaumes. Einrückungen
         * veranschaulichen die Unterknoten.
         *
         * @param indent - Einrückungs-String der übergeordneten Knoten
         * @param last - ob der Knoten der letzte seines Elternknotens ist
         */
        public abstract String toString(String indent, boolean last);
    }

    /**
     * Tree-Element was Knoten enthält.
     */
    public class Folder extends Node {

        /**
         * Kinder-Knoten
         */
        private List<Node> nodes = new ArrayList<Node>();

        public Folder() {
            super();
        }

        public Folder(T value) {
            super(value);
        }

        public Node getNodeAt(int at) {
            return nodes.get(at);
        }

        /**
         * at must lie between 0 and getNodeCount() inclusive, or ArrayList throws
         * IndexOutOfBoundsException.
         */
        public void insertNode(Node node, int at) {
            nodes.add(at, node);
        }

        public void appendNode(Node node) {
            nodes.add(node);
        }

        /**
         * Erstellt einen neuen Knoten des Typs Folder, platziert
         * diesen an letzter Stelle und gibt diesen zurück, um mögliche
         * Unterknoten hin zu zufügen.
         *
         * @param value - Elementinhalt
         * @return Neues Folder
         */
        public Folder createFolder(T value) {
            Folder folder = new Folder(value);
            nodes.add(folder);
            return folder;
        }

        /**
         * Erstellt einen neuen Leaf Knoten und fügt diesen an den Eltern-Knoten
         * hinzu.
         *
         * @param value Inhalt des Knotens
         * @return Neues Element
         */
        public Leaf createLeaf(T value) {
            Leaf leaf = new Leaf(value);
            nodes.add(leaf);
            return leaf;
        }

        /**
         * Erstellt ein Link und fügt dieses dem Elternknoten an. Das Link ist
         * ein Knoten dessen Inhalt eine Referenz auf ein anderes Node ist.
         * Das kann ein Folder, Leaf oder wieder ein Link sein.
         *
         * @param node Inhalt des Links - Referenz ein anderes Node
         * @return Neues Link
         */
        public Link createLink(Node node) {
            Link link = new Link(node);
            nodes.add(link);
            return link;
        }

        public int getNodeCount() {
            return nodes.size();
        }

        /**
         * Iterates the live child list, so its remove deletes a child, and appending during
         * iteration makes it fail with ConcurrentModificationException.
         */
        public Iterator<Node> iterateNodes() {
            return nodes.iterator();
        }

        public String toString(String indent, boolean last) {
            StringBuilder builder = new StringBuilder();
            builder.append(indent);
            builder.append("+ ");
            builder.append(this.value);
            // A last child's subtree is indented by two spaces, others by "| " so the parent's
            // vertical line continues. Example: root a with folder b (leaf c) and leaf d prints "+
            // a", "  + b", "  | - c", "  - d".
            indent = indent + (last ? "  " : "| ");
            for (int i = 0; i < nodes.size(); i++) {
                builder.append("\n");
                builder.append(nodes.get(i).toString(indent, i + 1 == nodes.size()));
            }
            return builder.toString();
        }
    }

    /**
     * Tree-Element was kein Kind enthälten kann. Beliebtes ende von einem
     * Stamm.
     *
     */
    public class Leaf extends Node {

        public Leaf(T value) {
            super(value);
        }

        public String toString(String indent, boolean last) {
            StringBuilder builder = new StringBuilder();
            builder.append(indent);
            builder.append("- ");
            builder.append(this.value);
            return builder.toString();
        }
    }

    /**
     * Tree-Element, welches kein eigenes Kind enthält, sonder eine Referenz auf
     * ein anderes Tree-Element.
     *
     */
    public class Link extends Node {

        private Node target;

        public Link(Node target) {
            super();
            this.target = target;
        }

        public Node getTarget() {
            return target;
        }

        public void setTarget(Node target) {
            this.target = target;
        }

        @Override
        public T getValue() {
            // Reads and writes go through to the target, so target must not be null.
            return target.getValue();
        }

        @Override
        public void setValue(T value) {
            target.setValue(value);
        }

        /**
         * The target is printed right after "> Link" on the same line, with last forced to true.
         * toString follows targets, so a link to one of its own ancestors would recurse without
         * end.
         */
        public String toString(String indent, boolean last) {
            StringBuilder builder = new StringBuilder();
            builder.append(indent);
            builder.append("> Link");
            builder.append(target.toString(indent + (last ? "  " : "| "), true));
            return builder.toString();
        }
    }

    @Override
    public String toString() {
        return root.toString("", true);
    }

}
