package com.solletia.kuaiwan.kb.ui.adapter;

public class CommentListAdapter {
}
