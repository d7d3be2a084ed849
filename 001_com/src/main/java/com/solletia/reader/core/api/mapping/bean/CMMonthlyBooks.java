package com.solletia.reader.core.api.mapping.bean;

/**
 * A CM monthly package of books, listed in the store as a book: its category id, pay address,
 * price and whether it is subscribed are the Book's store fields.
 */
public class CMMonthlyBooks extends Book {
}
