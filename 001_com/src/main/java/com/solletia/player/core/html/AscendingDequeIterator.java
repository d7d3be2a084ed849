package com.solletia.player.core.html;

class AscendingDequeIterator extends DequeIterator {
	final LinkedBlockingDeque ownerDeque;
	AscendingDequeIterator(LinkedBlockingDeque deque) {
		super(deque);
		this.ownerDeque = deque;
	}
	@Override
	Node initialNode() {
	    // called from the super constructor, before ownerDeque is assigned
	    return deque.first;
	}
	@Override
	Node stepNode(Node n) {
	    return n.next;
	}
}
