package com.solletia.kuaiwan.kb.ui.view;

public class RecommendView {
}
