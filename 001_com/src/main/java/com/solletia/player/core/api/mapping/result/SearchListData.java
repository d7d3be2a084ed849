/*
 * Holds anchor and attention lists bound from the JSON keys anchor and attentionlist. Once both
 * are filled, setAttType marks each anchor that also appears among the attentions, and clean
 * empties both lists so the object can be reused.
 */
package com.solletia.player.core.api.mapping.result;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public class SearchListData {

	@JsonProperty("anchor")
	private List<Anchor> anchorList = new ArrayList<Anchor>();

	@JsonProperty("attentionlist")
	private List<Attention> attentionList = new ArrayList<Attention>();

	/**
	 * Clears the lists in place, so any list already returned by a getter is emptied too; a null
	 * list is skipped.
	 */
	public void clean() {
		if (anchorList != null) {
			anchorList.clear();
		}
		if (attentionList != null) {
			attentionList.clear();
		}
	}

	public List<Anchor> getAnchorList() {
		return anchorList;
	}

	public List<Attention> getAttentionList() {
		return attentionList;
	}

	public void setAnchorList(List<Anchor> anchorList) {
		this.anchorList = anchorList;
	}

	/**
	 * Sets attention to 1 on each anchor whose id and siteId both match some attention entry. For
	 * example, an anchor with id 5 and site 2 matches an attention with id 5 and site 2, but not
	 * one with site 3. Unmatched anchors are left as they were, never reset to 0. Nothing happens
	 * if either list is null or empty.
	 */
	public void setAttType() {
		if (anchorList != null && anchorList.size() > 0) {
			if (attentionList != null && attentionList.size() > 0) {
				for (int i = 0; i < anchorList.size(); i++) {
					for (int n = 0; n < attentionList.size(); n++) {
						if (attentionList.get(n).id == anchorList.get(i).id
								&& attentionList.get(n).siteId == anchorList.get(i).siteId) {
							anchorList.get(i).attention = 1;
						}

					}
				}
			}
		}
	}

	public void setAttentionList(List<Attention> attentionList) {
		this.attentionList = attentionList;
	}
}
