package com.solletia.kuaiwan.kb.components;

public class ImageLoader {
}
