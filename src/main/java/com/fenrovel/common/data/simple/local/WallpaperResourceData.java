/*
 * Describes one wallpaper resource or a whole package: identity (id, sub_id, resid, key, type),
 * placement (screen, layer, posx, posy, width, height, iscale, rotation), edit and visibility
 * flags, an app link, parameter fields, and FileInfo objects for the image, thumbnail and script.
 * All plain values are strings; the three FileInfo objects and the parameter map are created with
 * the object, so their getters start out returning non-null objects.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述保存在本地的墙纸信息的类 这里的墙纸信息指整套墙纸包或者墙纸包中每个资源
 * 
 */
public class WallpaperResourceData extends AbstractSimpleData {

	/**
	 * type, key and interact are set to null explicitly, which is the same value every other
	 * uninitialised String field here already gets.
	 */
	@DataField(name = "type")
	private String type = null;

	@DataField(name = "key")
	private String key = null;

	@DataField(name = "interact")
	private String interact = null;

	@DataField(name = "show_type")
	private String showType;

	@DataField(name = "script_index")
	private String scriptIndex;

	@DataField(name = "id")
	private String id;

	@DataField(name = "hide")
	private String hide;

	@DataField(name = "iRotation")
	private String rotation;

	@DataField(name = "tags")
	private String tags;

	@DataField(name = "sub_id")
	private String subId;

	@DataField(name = "enabled")
	private String enabled;

	@DataField(name = "param_value")
	private String paramValue;

	@DataField(name = "param_type")
	private String paramType;

	/**
	 * The annotated name is all lower case ("localpath") while the field and its accessors use
	 * localPath.
	 */
	@DataField(name = "localpath")
	private String localPath;

	@DataField(name = "length")
	private String length;
	
	@DataField(name = "resid")
	private String resid;
	
	@DataField(name = "limit")
	private String limit;

	/** 墙纸图片 */
	@DataField(name = "image")
	private final FileInfo image = new FileInfo();

	/** 墙纸缩略图 */
	@DataField(name = "thumbnail")
	private final FileInfo thumbnail = new FileInfo();

	/** app包名 */
	@DataField(name = "app_package")
	private String appPackage;

	@DataField(name = "app_url")
	private String appUrl;

	/** 图片的宽 */
	@DataField(name = "width")
	private String width;

	/** 图片的高 */
	@DataField(name = "height")
	private String height;

	@DataField(name = "edit")
	private String edit;

	@DataField(name = "flash_edit")
	private String flashEdit;
	
	/** 是否覆盖 */
	@DataField(name = "covered")
	private String covered;

	@DataField(name = "iscale")
	private String iscale;

	/** 对应屏幕 */
	@DataField(name = "screen")
	private String screen;

	/** 图层 */
	@DataField(name = "layer")
	private String layer;

	/** Y 坐标 */
	@DataField(name = "posy")
	private String posy;

	/** X 坐标 */
	@DataField(name = "posx")
	private String posx;

	/** 脚本文件 */
	@DataField(name = "script_file")
	private FileInfo scriptFile = new FileInfo();

	@DataField(name = "paramMap ")
	private Map<String, String> paramMap = new HashMap<String, String>();

	// getter and setter
	
	public final String getShowType() {
		// showType, scriptIndex, subId and enabled can be read but not set through this class,
		// while paramType, paramValue, length and flashEdit can be set but not read.
		return showType;
	}

	/**
	 * scriptFile and paramMap are not final but have no setters here, so their getters return the
	 * objects created at construction; changes go into those objects directly.
	 */
	public final FileInfo getScriptFile() {
		return scriptFile;
	}

	/**
	 * Hands out the live map, so a put through the result changes this record; being a HashMap, it
	 * allows one null key and keeps no key order.
	 */
	public final Map<String, String> getParamMap() {
		return paramMap;
	}

	public final String getScriptIndex() {
		return scriptIndex;
	}

	public final String getHide() {
		return hide;
	}

	public final void setHide(String hide) {
		this.hide = hide;
	}

	public final String getRotation() {
		return rotation;
	}

	public final void setRotation(String rotation) {
		this.rotation = rotation;
	}
	
	public final void setFlashEdit(String flashEdit) {
		this.flashEdit = flashEdit;
	}

	public final String getTags() {
		return tags;
	}

	public final void setTags(String tags) {
		this.tags = tags;
	}

	public final String getSubId() {
		return subId;
	}

	public final String getEnabled() {
		return enabled;
	}

	public final void setLength(String length) {
		this.length = length;
	}

	public final String getLocalPath() {
		return localPath;
	}

	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public final void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public final void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	/**
	 * Returns the final FileInfo built at construction; there is no setter, so callers fill this
	 * object in place, and getThumbnail below works the same way.
	 */
	public final FileInfo getImage() {
		return image;
	}
	
	public final FileInfo getThumbnail() {
		return thumbnail;
	}

	public final String getAppPackage() {
		return appPackage;
	}

	public final void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}

	public final String getAppUrl() {
		return appUrl;
	}

	public final void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	/**
	 * width and height are text; a caller sizing an image must parse them, for example "1080" to
	 * 1080, and handle null when they are unset.
	 */
	public final String getHeight() {
		return height;
	}

	public final void setHeight(String height) {
		this.height = height;
	}

	public final String getWidth() {
		return width;
	}

	public final void setWidth(String width) {
		this.width = width;
	}

	public final String getCovered() {
		return covered;
	}

	public final void setCovered(String covered) {
		this.covered = covered;
	}

	public final String getEdit() {
		return edit;
	}

	public final void setEdit(String edit) {
		this.edit = edit;
	}

	public final String getIscale() {
		return iscale;
	}

	public final void setIscale(String iscale) {
		this.iscale = iscale;
	}

	public final String getScreen() {
		return screen;
	}

	public final void setScreen(String screen) {
		this.screen = screen;
	}

	public final String getLayer() {
		return layer;
	}

	public final void setLayer(String layer) {
		this.layer = layer;
	}

	/**
	 * posx and posy are separate strings with no shared format check, so a position is complete
	 * only once both have been set.
	 */
	public final String getPosy() {
		return posy;
	}

	public final void setPosy(String posy) {
		this.posy = posy;
	}

	public final String getPosx() {
		return posx;
	}

	public final void setPosx(String posx) {
		this.posx = posx;
	}

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getInteract() {
		return interact;
	}

	public final void setInteract(String interact) {
		this.interact = interact;
	}

	public final String getResid() {
		return resid;
	}

	public final void setResid(String resid) {
		this.resid = resid;
	}
	
	public final String getLimit() {
		return limit;
	}

	public final void setLimit(String limit) {
		this.limit = limit;
	}

	/**
	 * Final, so every subclass reports DATA_NAME.wallpaper_resource.
	 */
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_resource;
	}

}
