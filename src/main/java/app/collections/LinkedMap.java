/*
 * Keeps key/value entries in a doubly linked list in insertion order, with linear-time lookup and
 * a put that never replaces an existing value. Each iterator it hands out is registered in a weak
 * map of listeners. remove notifies every listener before unlinking the node, so an iterator whose
 * next or end node is removed steps past it instead of following cleared links. head, tail and
 * count are shared by all operations and by the inner EntryIterator, which reads head directly.
 * Keys and values must be non-null, because lookup, equals and hashCode call methods on them.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LinkedMap implements Iterable {
    Node head;
    private Node tail;
    // Live iterators, notified so they can step past a node that gets removed
    private final WeakHashMap listeners = new WeakHashMap();

    /**
     * Incremented by appendNode and decremented by remove only once a matching node is found, so
     * it tracks the number of linked nodes.
     */
    private int count = 0;


    public Map.Entry firstEntry() {
        return head;
    }


    /**
     * Compares each stored key with equals(obj) from head onward and returns the first match, or
     * null when none matches, including on an empty map.
     */
    protected Node findNode(Object obj) {
        Node node = head;
        while (node != null && !node.key.equals(obj)) {
            node = node.next;
        }
        return node;

    }

    /**
     * Unlike iterator(), this reads head and each successor live instead of fixing an end node, so
     * it also reaches entries appended after it was created.
     */
    public EntryIterator createEntryIterator() {
        EntryIterator entryIterator = new EntryIterator();
        listeners.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }


    public Map.Entry lastEntry() {
        return tail;
    }


    /**
     * Starts at tail and stops after head, following prev links, with its end fixed when it is
     * created.
     */
    public Iterator descendingIterator() {
        ForwardDescendingIterator descendingIterator = new ForwardDescendingIterator(tail, head);
        listeners.put(descendingIterator, Boolean.FALSE);
        return descendingIterator;
    }


    /**
     * The new node becomes tail, and on an empty map also head; duplicate keys are not checked
     * here, put does that.
     */
    Node appendNode(Object key, Object value) {
        Node newNode = new Node(key, value);
        count++;
        Node oldTail = tail;
        if (oldTail == null) {
            tail = newNode;
            head = newNode;
        } else {
            tail.next = newNode;
            newNode.prev = tail;
            tail = newNode;
        }
        return newNode;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMap)) {
            return false;
        }

        LinkedMap second = (LinkedMap) obj;
        // The size check comes first so lists of different lengths are rejected without walking
        // them; each call also registers two iterators as listeners.
        if (size() != second.size()) {
            return false;
        }

        Iterator thisIter = iterator();
        Iterator secondIter = second.iterator();
        while (thisIter.hasNext() && secondIter.hasNext()) {
            Object pair1 = thisIter.next();
            Object pair2 = secondIter.next();
            // Entries are compared position by position, so order matters: [a=1, b=2] and [b=2,
            // a=1] are unequal.
            if ((pair1 == null && pair2 != null) || (pair1 != null && !pair1.equals(pair2))) {
                return false;
            }
        }

        return !(thisIter.hasNext() || secondIter.hasNext());
    }


    // An existing key keeps its value; that value is returned
    public Object put(Object key, Object val) {
        Node node = findNode(key);
        if (node != null) {
            return node.value;
        }
        appendNode(key, val);
        return null;
    }


    public Object remove(Object obj) {
        Node node = findNode(obj);
        if (node == null) {
            return null;
        }
        count--;
        // Listeners are notified before the links are rewritten because their onRemove reads
        // node.prev and node.next to step past the node.
        if (!listeners.isEmpty()) {

            Iterator it = listeners.keySet().iterator();
            while (it.hasNext()) {
                ((NodeListener) it.next()).onRemove(node);
            }
        }
        Node prevNode = node.prev;
        if (prevNode != null) {
            prevNode.next = node.next;
        } else {
            head = node.next;
        }
        Node nextNode = node.next;
        if (nextNode != null) {
            nextNode.prev = prevNode;
        } else {
            tail = prevNode;
        }
        // Detaches the removed node so it no longer references its former neighbours.
        node.next = null;
        node.prev = null;
        return node.value;
    }


    @Override
    public int hashCode() {
        int hashcode = 0;

        Map.Entry pair;
        // Sums the entry hashes with wrapping int arithmetic, so the result does not depend on
        // order, and equal maps, which hold equal entries, get equal sums.
        for (Iterator iter = iterator(); iter.hasNext(); hashcode += pair.hashCode()) {
            pair = (Map.Entry) iter.next();
        }

        return hashcode;
    }


    @Override
    public Iterator iterator() {
        // Fixes the current tail as the last node to return, so entries appended later are not
        // visited by this iterator.
        ForwardIterator forwardIterator = new ForwardIterator(head, tail);
        listeners.put(forwardIterator, Boolean.FALSE);
        return forwardIterator;
    }


    public int size() {
        return count;
    }


    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            buffer.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                buffer.append(", ");
            }
        }
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * Entries are immutable: equals compares key and value with equals, hashCode XORs their
     * hashes, and setValue always throws.
     */
    static class Node implements Map.Entry {
        Node next;
        Node prev;
        final Object key;
        final Object value;

        Node(Object key, Object object) {
            this.key = key;
            this.value = object;
        }


        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node entry = (Node) obj;
            return key.equals(entry.key) && value.equals(entry.value);
        }

        @Override
        public Object getKey() {
            return key;
        }


        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public Object setValue(Object object) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    public abstract static class NodeListener {
        abstract void onRemove(Node node);
    }

    /**
     * next is the node the following next() call returns and end is the last node to visit,
     * inclusive; subclasses choose the direction, with nextNode stepping forward in the walk and
     * prevNode stepping back toward its start.
     */
    private abstract static class AbstractNodeIterator extends NodeListener implements Iterator {
        Node end;
        Node next;

        AbstractNodeIterator(Node node, Node node2) {
            this.end = node2;
            this.next = node;
        }

        abstract Node prevNode(Node node);

        abstract Node nextNode(Node node);

        /**
         * Yields null once end has just been returned, or when end is null because the map was
         * empty at creation.
         */
        private Node advance() {
            Node node = this.next;
            Node node2 = this.end;
            if (node == node2 || node2 == null) {
                return null;
            }
            return nextNode(node);
        }


        /**
         * Forward over A, B, C with next=B and end=C: removing C moves end back to B; removing B
         * moves next to C, still reachable since links are intact during notification. Removing a
         * node that is both next and end clears both and ends the walk.
         */
        @Override
        public void onRemove(Node node) {
            if (this.end == node && node == this.next) {
                this.next = null;
                this.end = null;
            }
            Node node2 = this.end;
            if (node2 == node) {
                this.end = prevNode(node2);
            }
            if (this.next == node) {
                this.next = advance();
            }
        }


        @Override
        public Map.Entry next() {
            Node node = this.next;
            this.next = advance();
            return node;
        }


        @Override
        public boolean hasNext() {
            return this.next != null;
        }
    }

    static class ForwardIterator extends AbstractNodeIterator {
        ForwardIterator(Node node, Node node2) {
            super(node, node2);
        }

        @Override
        Node prevNode(Node node) {
            return node.prev;
        }

        @Override
        Node nextNode(Node node) {
            return node.next;
        }
    }

    /**
     * Built with tail as start and head as end; swapping the links makes the shared logic walk
     * backward, and prevNode returning next moves end back toward tail.
     */
    private static class ForwardDescendingIterator extends AbstractNodeIterator {
        ForwardDescendingIterator(Node node, Node node2) {
            super(node, node2);
        }

        @Override
        Node prevNode(Node node) {
            return node.next;
        }

        @Override
        Node nextNode(Node node) {
            return node.prev;
        }
    }

    public class EntryIterator extends NodeListener implements Iterator {
        private Node current;
        /**
         * current is the node last returned; atStart means the next call begins at head.
         */
        private boolean atStart = true;

        EntryIterator() {
        }


        /**
         * A removed current node is replaced by its predecessor, so the following next() reads
         * that predecessor's updated link. For A, B, C with current B, removing B sets current to
         * A and next() then returns C. With no predecessor it resets to start at head.
         */
        @Override
        void onRemove(Node node) {
            if (node == this.current) {
                Node node2 = current;
                this.current = node2.prev;
                this.atStart = this.current == null;
            }
        }


        @Override
        public Map.Entry next() {
            if (this.atStart) {
                this.atStart = false;
                this.current = LinkedMap.this.head;
            } else {
                Node node = this.current;
                this.current = node != null ? node.next : null;
            }
            return this.current;
        }


        @Override
        public boolean hasNext() {
            if (this.atStart) {
                return LinkedMap.this.head != null;
            }
            Node node = this.current;
            // Checks the live successor, so an entry appended after current counts.
            return node != null && node.next != null;
        }
    }
}
