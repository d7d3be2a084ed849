package com.solletia.player.core.html;

class AscendingDequeIterator extends DequeIterator {
	final LinkedBlockingDeque deque3;
	AscendingDequeIterator(LinkedBlockingDeque deque) {
		super(deque);
		this.deque3 = deque;
	}
	@Override
	Node initialNode() {
	    // called from the super constructor, before deque3 is assigned
	    return deque.first;
	}
	@Override
	Node stepNode(Node n) {
	    return n.next;
	}
}
