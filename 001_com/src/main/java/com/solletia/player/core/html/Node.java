/*
 * Doubly linked list node holding one item with its next and prev links.
 */
package com.solletia.player.core.html;

/*
 * Linked list nodes.
 */
final class Node<E> {
	E item;
	Node<E> next;
	Node<E> prev;
	Node(E x, Node<E> next, Node<E> prev) {
	  item = x;
	  this.next = next;
	  this.prev = prev;
	}
}
