package com.solletia.kuaiwan.kb.ui.view.gallery;

public class GalleryChild_Relative {
}
