package com.solletia.player.core.html;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 双端阻塞队列: 解析线程从尾部取最新加入的网页
 */
public class LinkedBlockingDeque<E> extends AbstractQueue<E> {
	/** 头结点 */
	Node<E> first;
	/** 尾结点 */
	Node<E> last;
	private int count;
	final ReentrantLock lock = new ReentrantLock();
	private final Condition notEmpty = lock.newCondition();

	@Override
	public boolean offer(E e) {
		if (e == null) throw new NullPointerException();
		lock.lock();
		try {
			Node<E> node = new Node<E>(e, null, last);
			if (last == null) {
				first = node;
			} else {
				last.next = node;
			}
			last = node;
			count++;
			notEmpty.signal();
			return true;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E poll() {
		lock.lock();
		try {
			return first == null ? null : unlink(first);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E peek() {
		lock.lock();
		try {
			return first == null ? null : first.item;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 取出尾部元素, 队列为空时等待
	 */
	public E takeLast() throws InterruptedException {
		lock.lock();
		try {
			while (last == null) {
				notEmpty.await();
			}
			return unlink(last);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int size() {
		lock.lock();
		try {
			return count;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void clear() {
		lock.lock();
		try {
			first = last = null;
			count = 0;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Iterator<E> iterator() {
		return new AscendingDequeIterator(this);
	}

	public Iterator<E> descendingIterator() {
		return new DescendingDequeIterator(this);
	}

	/**
	 * 移除结点, 调用时须持有 lock
	 */
	E unlink(Node<E> x) {
		E item = x.item;
		Node<E> p = x.prev;
		Node<E> n = x.next;
		if (p == null) {
			first = n;
		} else {
			p.next = n;
		}
		if (n == null) {
			last = p;
		} else {
			n.prev = p;
		}
		x.item = null;
		count--;
		return item;
	}
}
