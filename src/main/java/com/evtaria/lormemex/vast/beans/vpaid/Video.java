/*
 * Holds one video entry as fifteen fields named in snake_case: fourteen strings and a transcoding
 * string array. Only the media URL, width, height, MIME type and bitrate have getters, and nothing
 * in the class assigns any field. toString prints every field in declaration order.
 */
package com.evtaria.lormemex.vast.beans.vpaid;

public class Video {
    private String page_url;

    private String source_uri;

    private String media_url;

    /**
     * Width, height and bitrate stay strings, so a caller needing numbers must parse them and
     * allow for null.
     */
    private String width;

    private String media_id;

    private String api_framework;

    private String vpi;

    private String height;

    private String mime_type;

    private String[] transcoding;

    private String scalable;

    private String maintain_aspect_ratio;

    private String bitrate;

    private String source_uri_external;

    private String playtime;

    public String getMediaUrl() {
        return media_url;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getMimeType() {
        return mime_type;
    }

    public String getBitrate() {
        return bitrate;
    }

    @Override
    public String toString(){
        return "ClassPojo [page_url = "+page_url+", source_uri = "+source_uri+", media_url = "+media_url+", width = "+width+", media_id = "+media_id+", api_framework = "+api_framework+", vpi = "+vpi+", height = "+height+", mime_type = "+mime_type+", transcoding = "+transcoding+", scalable = "+scalable+", maintain_aspect_ratio = "+maintain_aspect_ratio+", bitrate = "+bitrate+", source_uri_external = "+source_uri_external+", playtime = "+playtime+"]";
    }
}
