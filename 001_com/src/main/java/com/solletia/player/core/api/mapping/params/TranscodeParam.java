/*
 * Transcode request body holding one value, the file hash. Jackson reads and writes it as
 * file_hash through the annotated accessors.
 */
package com.solletia.player.core.api.mapping.params;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 转码服务请求参数
 */
public class TranscodeParam {

    /** 文件哈希 */
    private String hash;

    @JsonProperty("file_hash")
    public String getHash() {
        return hash;
    }
    
    @JsonProperty("file_hash")
    public void setHash(String hash) {
        this.hash = hash;
    }
}
