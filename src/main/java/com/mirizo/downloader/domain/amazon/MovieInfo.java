/*
 * Value holder for four strings and an int type, with equality over all five fields so instances
 * can be compared or deduplicated in hash-based collections. Every field has a public setter that
 * changes what equals and hashCode read. An instance changed while it is a HashSet member or
 * HashMap key can no longer be found there.
 */
package com.mirizo.downloader.domain.amazon;

import java.util.Objects;

public class MovieInfo {
    private String key;
    private String title;
    private String content;
    private String dataType;
    private int type;

    /**
     * Full constructor. The no-arg constructor at the end instead leaves all four strings null and
     * type 0.
     */
    public MovieInfo(String key, String title, String content, String dataType, int type) {
        this.key = key;
        this.title = title;
        this.content = content;
        this.dataType = dataType;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // MovieInfo, and equals stays symmetric across the two.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MovieInfo movieInfo = (MovieInfo) o;

        // The int is compared first because it is cheapest. Objects.equals then treats two null
        // strings as equal and a null against a non-null as unequal.
        if (type != movieInfo.type) {
            return false;
        }
        if (!Objects.equals(key, movieInfo.key)) {
            return false;
        }
        if (!Objects.equals(title, movieInfo.title)) {
            return false;
        }
        if (!Objects.equals(content, movieInfo.content)) {
            return false;
        }

        return Objects.equals(dataType, movieInfo.dataType);
    }

    public String getContent() {
        return content;
    }

    public String getDataType() {
        return dataType;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal objects always get equal
        // hashes. Objects.hash boxes type and accepts nulls.
        return Objects.hash(key, title, content, dataType, type);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MovieInfo() {
    }
}
