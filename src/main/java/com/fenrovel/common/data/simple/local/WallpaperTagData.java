/*
 * Carries one wallpaper tag record, bound by string key through AbstractSimpleData's reflective
 * get and set and otherwise reached through plain getters and setters. Every scalar, including
 * numeric-looking ones such as sequence, level and like, is a String, so FieldReflector stores
 * incoming strings unchanged: set("level", "2") stores "2". The two thumbnails are final FileInfo
 * objects with getters only.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperTagData extends AbstractSimpleData {

    @DataField(name = "id")
    private String       id;

    @DataField(name = "name")
    private String       name;

    @DataField(name = "tag")
    private String       tag;

    @DataField(name = "show")
    private String       show;

    @DataField(name = "sequence")
    private String       sequence;

    @DataField(name = "types")
    private String       types;

    @DataField(name = "recommend")
    private String       recommend;

    @DataField(name = "like")
    private String       like;

    /**
     * Bound under parent_tags; has_child and thumbnail_horizontal below likewise differ from their
     * Java names, and only the annotation name works with get and set.
     */
    @DataField(name = "parent_tags")
    private String       parentTags;

    @DataField(name = "level")
    private String       level;

    @DataField(name = "has_child")
    private String       hasChild;

    /**
     * Created with the record and never replaced by a setter; callers change the returned FileInfo
     * itself.
     */
    @DataField(name = "thumbnail")
    private final FileInfo       thumbnail           = new FileInfo();

    @DataField(name = "thumbnail_horizontal")
    private final FileInfo       thumbnailHorizontal = new FileInfo();

    /**
     * Kept as a raw string; no boolean parsing is done here, unlike the "1" checks in
     * WallpaperSourceData.
     */
    public final String getHasChild() {
        return hasChild;
    }

    public final void setHasChild(String hasChild) {
        this.hasChild = hasChild;
    }

    public final String getParentTags() {
        return parentTags;
    }

    public final void setParentTags(String parentTags) {
        this.parentTags = parentTags;
    }

    public final String getLevel() {
        return level;
    }

    public final void setLevel(String level) {
        this.level = level;
    }

    public final String getLike() {
        return like;
    }

    public final void setLike(String like) {
        this.like = like;
    }

    public final FileInfo getThumbnailHorizontal() {
        return this.thumbnailHorizontal;
    }

    public final void setTypes(String types) {
        this.types = types;
    }

    public final String getRecommend() {
        return this.recommend;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getTypes() {
        return this.types;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getName() {
        return this.name;
    }

    public final void setShow(String show) {
        this.show = show;
    }

    public final String getTag() {
        return tag;
    }

    public final void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public final String getShow() {
        return this.show;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getSequence() {
        return this.sequence;
    }

    public final void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * Returns wallpaper_tag, the constant that DATA_NAME maps back to this class, so the node name
     * and the registered class agree.
     */
    @Override
    public final DATA_NAME getDataName() {
        return DATA_NAME.wallpaper_tag;
    }

    public final String getId() {
        return id;
    }

    public final FileInfo getThumbnail() {
        return this.thumbnail;
    }
}
