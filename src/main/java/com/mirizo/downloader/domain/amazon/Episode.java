/*
 * Holds one episode record whose fields are filled through Gson: JSON synopsis lands in plot and
 * runtime_str in runtimeStr, while the other fields bind under their own names. The class has only
 * getters, setters and toString, and it is not Parcelable, unlike the same-named class in the
 * parse subpackage.
 */
package com.mirizo.downloader.domain.amazon;

import com.google.gson.annotations.SerializedName;

public class Episode {
    /**
     * seq and runtime stay 0 when the JSON has no matching key, because Gson leaves missing
     * primitives at their Java default.
     */
    private int            seq;
    private String episodeId;
    private String         url;
    @SerializedName("synopsis")
    private String plot;
    private String         title;
    @SerializedName("runtime_str")
    private String         runtimeStr;
    private int            runtime;
    /**
     * A single Thumb object. toString prints it inside single quotes, using Thumb's own toString.
     */
    private Thumb     thumbs;


    public String getEpisodeId() {
        return episodeId;
    }

    public String getPlot() {
        return plot;
    }

    public int getRuntime() {
        return runtime;
    }

    public String getRuntimeStr() {
        return runtimeStr;
    }

    public int getSeq() {
        return seq;
    }

    public Thumb getThumbs() {
        return thumbs;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public void setPlot(String plot) {
        this.plot = plot;
    }

    public void setRuntime(int runtime) {
        this.runtime = runtime;
    }

    public void setRuntimeStr(String runtimeStr) {
        this.runtimeStr = runtimeStr;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setThumbs(Thumb thumbs) {
        this.thumbs = thumbs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // String fields and thumbs are quoted and the two ints are left bare. A null field prints
        // as 'null' inside the quotes.
        return "Episode{" +
                "seq=" + seq +
                ", episodeId='" + episodeId + '\'' +
                ", url='" + url + '\'' +
                ", plot='" + plot + '\'' +
                ", title='" + title + '\'' +
                ", runtimeStr='" + runtimeStr + '\'' +
                ", runtime=" + runtime +
                ", thumbs='" + thumbs + '\'' +
                '}';
    }
}
