/*
 * Holds one ad entry read from JSON: id, name, an image address taken from the "img" key and a
 * link taken from "http_url". It can be serialized, and both the copy constructor and clone give a
 * new object that refers to the same four strings.
 */
package com.solletia.player.core.api.mapping.game;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class AdData implements Serializable {

    private static final long serialVersionUID = 2809793213664815322L;

    public AdData() {
    }

    /**
     * Copies the field references one by one; Java strings cannot change, so the copy and the
     * source share no state that can be modified.
     */
    public AdData(AdData other) {
        super();
        this.id = other.id;
        this.name = other.name;
        this.imgUrl = other.imgUrl;
        this.httpUrl = other.httpUrl;
    }

    /**
     * 广告ID
     */
    private String id;
    
    /**
     * 广告名称
     */
    private String name;
    
    /**
     * 广告图片地址
     */
    @JsonProperty("img")
    private String imgUrl;

    /**
     * 广告地址
     */
    @JsonProperty("http_url")
    private String httpUrl;
    
    /**
     * Builds the copy through the copy constructor and never calls super.clone, so this works even
     * though the class does not implement Cloneable.
     */
    @Override
    public AdData clone() {
        return new AdData(this);
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public String getId() {
        return id;
    }

    /**
     * The accessor is named img to match the JSON key, while the field behind it is imgUrl.
     */
    public String getImg() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.imgUrl = img;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    
}
