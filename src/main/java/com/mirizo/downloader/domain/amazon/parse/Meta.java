/*
 * Metadata record for one title: URLs and thumbnails, descriptive strings such as year, genre,
 * directors and actors, a list of seasons, a validity flag and a current MetaInfo. Only seasons
 * carries a Gson name, the capitalised key Seasons; any Gson binding of the other fields uses
 * their own names. The class holds no logic, so callers read and write it field by field through
 * the getters and setters.
 */
package com.mirizo.downloader.domain.amazon.parse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Meta {
    private String strMetaUrl;
    private String strThumbnailUrl;
    private String strMetaThumb;
    private String strTitle;
    private String strIntroduce;
    private String strYear;
    private String strGenre;
    private String strAlbumName;
    private String strCollection;
    /**
     * A single string kept apart from the seasons list. Nothing here keeps the two consistent.
     */
    private String strSeason;
    private String strSlug;
    private String strLevel;
    private String strType;
    private String strDirectors;
    private String strActors;
    /**
     * The capitalised JSON key Seasons maps onto this field. Season here resolves within this
     * parse package, since no import brings in the Season one package up.
     */
    @SerializedName("Seasons")
    private List<Season> seasons;
    /**
     * Defaults to false until setIsValid runs or bound JSON sets it.
     */
    private boolean isValid;
    /**
     * Only stored and returned. Nothing in this class ties it to seasons or to any other field.
     */
    private MetaInfo currentMetaInfo;

    public MetaInfo getCurrentMetaInfo() {
        return currentMetaInfo;
    }

    public List<Season> getSeasons() {
        return seasons;
    }

    public String getStrActors() {
        return strActors;
    }

    public String getStrAlbumName() {
        return strAlbumName;
    }

    public String getStrCollection() {
        return strCollection;
    }

    public String getStrDirectors() {
        return strDirectors;
    }

    public String getStrGenre() {
        return strGenre;
    }

    public String getStrIntroduce() {
        return strIntroduce;
    }

    public String getStrLevel() {
        return strLevel;
    }

    public String getStrMetaThumb() {
        return strMetaThumb;
    }

    public String getStrMetaUrl() {
        return strMetaUrl;
    }

    public String getStrSeason() {
        return strSeason;
    }

    public String getStrSlug() {
        return strSlug;
    }

    public String getStrThumbnailUrl() {
        return strThumbnailUrl;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public String getStrType() {
        return strType;
    }

    public String getStrYear() {
        return strYear;
    }

    /**
     * The is-prefix appears twice because the field itself is already named isValid.
     */
    public boolean isIsValid() {
        return isValid;
    }


    public void setCurrentMetaInfo(MetaInfo currentMetaInfo) {
        this.currentMetaInfo = currentMetaInfo;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show
     * through getSeasons.
     */
    public void setSeasons(List<Season> list) {
        this.seasons = list;
    }


    public void setStrActors(String strActors) {
        this.strActors = strActors;
    }

    public void setStrAlbumName(String strAlbumName) {
        this.strAlbumName = strAlbumName;
    }

    public void setStrCollection(String strCollection) {
        this.strCollection = strCollection;
    }

    public void setStrDirectors(String strDirectors) {
        this.strDirectors = strDirectors;
    }

    public void setStrGenre(String strGenre) {
        this.strGenre = strGenre;
    }

    public void setStrIntroduce(String strIntroduce) {
        this.strIntroduce = strIntroduce;
    }

    public void setStrLevel(String strLevel) {
        this.strLevel = strLevel;
    }

    public void setStrMetaThumb(String strMetaThumb) {
        this.strMetaThumb = strMetaThumb;
    }

    public void setStrMetaUrl(String strMetaUrl) {
        this.strMetaUrl = strMetaUrl;
    }

    public void setStrSeason(String strSeason) {
        this.strSeason = strSeason;
    }

    public void setStrSlug(String strSlug) {
        this.strSlug = strSlug;
    }

    public void setStrThumbnailUrl(String strThumbnailUrl) {
        this.strThumbnailUrl = strThumbnailUrl;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public void setStrYear(String strYear) {
        this.strYear = strYear;
    }
}
