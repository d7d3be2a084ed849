package com.solletia.player.core.html;

class DescendingDequeIterator extends DequeIterator {
	final LinkedBlockingDeque deque2;
	DescendingDequeIterator(LinkedBlockingDeque deque) {
		super(deque);
		this.deque2 = deque;
	}
	@Override
	Node initialNode() {
	    // called from the super constructor, before deque2 is assigned
	    return deque.last;
	}
	@Override
	Node stepNode(Node n) {
	    return n.prev;
	}
}
