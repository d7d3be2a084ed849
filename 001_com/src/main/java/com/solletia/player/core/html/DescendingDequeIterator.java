package com.solletia.player.core.html;

class DescendingDequeIterator extends DequeIterator {
	final LinkedBlockingDeque ownerDeque;
	DescendingDequeIterator(LinkedBlockingDeque deque) {
		super(deque);
		this.ownerDeque = deque;
	}
	@Override
	Node initialNode() {
	    // called from the super constructor, before ownerDeque is assigned
	    return deque.last;
	}
	@Override
	Node stepNode(Node n) {
	    return n.prev;
	}
}
