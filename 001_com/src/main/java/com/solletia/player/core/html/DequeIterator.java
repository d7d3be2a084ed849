package com.solletia.player.core.html;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

abstract class DequeIterator implements Iterator {
    /** Node returned by most recent call to next */
    private Node lastReturned;
    /** Node that will be returned by next call to next */
    Node nextNode;
    /** Next item to hand out */
    Object nextItem;
    final LinkedBlockingDeque deque;

    abstract Node initialNode();
    abstract Node stepNode(Node n);

    DequeIterator(LinkedBlockingDeque deque) {
    	this.deque = deque;
        // set to initial position
        final ReentrantLock lock = deque.lock;
        lock.lock();
        try {
            nextNode = initialNode();
            nextItem = (nextNode == null) ? null : nextNode.item;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Sets nextItem and Node to next live node, or to null if no more.
     */
    void advance() {
        final ReentrantLock lock = deque.lock;
        lock.lock();
        try {
            Node p = stepNode(nextNode);
            if (p == nextNode)
                nextNode = initialNode();
            else {
                while (p != null && p.item == null)
                    p = stepNode(p);
                nextNode = p;
            }
            nextItem = (nextNode == null) ? null : nextNode.item;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean hasNext() {
        return nextNode != null;
    }

    @Override
    public Object next() {
        if (nextNode == null) throw new NoSuchElementException();
        lastReturned = nextNode;
        Object x = nextItem;
        advance();
        return x;
    }

    @Override
    public void remove() {
        Node n = lastReturned;
        if (n == null) throw new IllegalStateException();
        lastReturned = null;
        final ReentrantLock lock = deque.lock;
        lock.lock();
        try {
            if (n.item != null)
                deque.unlink(n);
        } finally {
            lock.unlock();
        }
    }
}
