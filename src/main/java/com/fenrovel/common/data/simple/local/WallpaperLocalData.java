/*
 * Holds the full description of one wallpaper package: display colours, version, id, type, hashes,
 * name, download details, a zip file, thumbnails and a preview file, plus author, description,
 * money, favourite and existence flags. Every value except the FileInfo objects is a String, so
 * flags and counts are text. It is nested inside WallpaperDailyData and
 * WallpaperRecommendedContentData, and toString prints a short summary of five of its fields.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 描述保存在本地的墙纸信息的类
 * 
 */
public class WallpaperLocalData extends AbstractSimpleData {
	
    @DataField(name = "color")
    private String color;
    
    @DataField(name = "font_color")
    private String fontColor;
    
    @DataField(name = "version")
    private String version;
    
    @DataField(name = "id")
    private String id;
    
    @DataField(name = "type")
    private String type;
    
    @DataField(name = "hash")
    private String hash;
    
    @DataField(name = "short_hash")
    private String shortHash;
    
    @DataField(name = "name")
    private String name;
    
    @DataField(name = "download")
    private String download;
    
    /**
     * totalLength, previewCount and money are held as text like everything else here; a caller
     * doing arithmetic must parse them, so "2048" becomes the number 2048 only after something
     * like Long.parseLong.
     */
    @DataField(name = "total_length")
    private String totalLength;
    
    /**
     * zipFile, thumbnail and thumbnailHorizontal are final FileInfo objects made at construction;
     * their getters return these same instances, which callers fill in place since no setters
     * exist for them.
     */
    @DataField(name = "zip_file")
    private final FileInfo zipFile = new FileInfo();
    
    /**
     * enable, exist and favorite are string flags; no setter checks the value, so their spelling
     * depends on whoever writes them.
     */
    @DataField(name = "enable")
    private String enable;
    
    @DataField(name = "search")
    private String search;
    
    @DataField(name = "download_type")
    private String downloadType;
    
    @DataField(name = "download_param")
    private String downloadParam;
    
    @DataField(name = "libso_version")
    private String libsoVersion;
    
    @DataField(name = "preview_count")
    private String previewCount;
    
    @DataField(name = "thumbnail")
    private final FileInfo thumbnail = new FileInfo();
    
    @DataField(name = "thumbnail_horizontal")
    private final FileInfo thumbnailHorizontal = new FileInfo();

    /* 废弃 */
    @DataField(name = "like")
    @Deprecated
    private String like;
    
    @DataField(name = "author")
    private String author;
    
    @DataField(name = "description")
    private String description;
    
    @DataField(name = "money")
    private String money;
    
    @DataField(name = "exist")
    private String exist;
    
    /**
     * sequence starts as an empty string rather than null, unlike the other strings here, so
     * getSequence returns "" before any setSequence call.
     */
    @DataField(name = "sequence")
    private String sequence = "";
    
    @DataField(name = "time")
    private String time;
    
    @DataField(name = "favorite")
    private String favorite;
    
    /**
     * hash, shortHash and saveHash are three independent strings; nothing in this class keeps them
     * consistent with each other or with the zip file.
     */
    @DataField(name = "save_hash")
    private String saveHash;
    
    @DataField(name = "diy_id")
    private String diyId;
    
    /**
     * previewFile is not final but has no setter here, so getPreviewFile returns the FileInfo
     * created with the object.
     */
    @DataField(name = "previewFile")
    private FileInfo previewFile = new FileInfo();
    
	private String remark;

	// getter and setter

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}

	public final FileInfo getPreviewFile() {
		return previewFile;
	}

	public String getLike() {
		return like;
	}

	public final FileInfo getThumbnailHorizontal() {
		return thumbnailHorizontal;
	}
	
	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final String getColor() {
		return color;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final String getFontColor() {
		return fontColor;
	}

	public final void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public final String getLibsoVersion() {
		return libsoVersion;
	}

	public final void setLibsoVersion(String libsoVersion) {
		this.libsoVersion = libsoVersion;
	}

	/**
	 * This and several accessors below are not final, so a subclass could override them; the final
	 * ones, such as getSequence and getFavorite, cannot be.
	 */
	public String getPreviewCount() {
		return previewCount;
	}

	public void setPreviewCount(String previewCount) {
		this.previewCount = previewCount;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public FileInfo getZipFile() {
		return zipFile;
	}

	public String getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(String downloadType) {
		this.downloadType = downloadType;
	}

	public String getDownloadParam() {
		return downloadParam;
	}

	public void setDownloadParam(String downloadParam) {
		this.downloadParam = downloadParam;
	}

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getShortHash() {
		return shortHash;
	}

	public void setShortHash(String shortHash) {
		this.shortHash = shortHash;
	}

	public String getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(String totalLength) {
		this.totalLength = totalLength;
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public final String getSequence() {
		return sequence;
	}

	public final void setSequence(String sequence) {
		this.sequence = sequence;
	}

	@Deprecated
	public void setLike(String like) {
		this.like = like;
	}
	
	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public final String getFavorite() {
		return favorite;
	}

	public final void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public final String getExist() {
		return exist;
	}

	public final void setExist(String exist) {
		this.exist = exist;
	}
	
	/**
	 * Declared final, so any subclass still reports DATA_NAME.wallpaper_local.
	 */
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_local;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public FileInfo getThumbnail() {
		return thumbnail;
	}

	public String getSaveHash() {
		return saveHash;
	}
	
	public void setSaveHash(String saveHash) {
		this.saveHash = saveHash;
	}

	public String getDiyId() {
		return diyId;
	}
	
	public void setDiyId(String diyId) {
		this.diyId = diyId;
	}
	
	/**
	 * Builds a one-line summary of id, type, name, description and enable, each label after the
	 * first prefixed with "!"; null fields print as "null" through StringBuilder.append. Example:
	 * id "7", type "2", name "Sea", description null, enable "1" gives WallpaperLocalData
	 * {ID:7!type:2!name:Sea!des:null!enable:1}.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("WallpaperLocalData {");
		builder.append("ID:");
		builder.append(id);
		builder.append("!type:");
		builder.append(type);
		builder.append("!name:");
		builder.append(name);
		builder.append("!des:");
		builder.append(description);
		builder.append("!enable:");
		builder.append(enable);
		builder.append("}");
		return builder.toString();
	}
	
}
