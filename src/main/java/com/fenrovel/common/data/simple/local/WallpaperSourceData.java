/*
 * Holds one wallpaper source record whose annotated fields are read and written by string key
 * through the reflective accessors inherited from AbstractSimpleData, with each DataField name
 * acting as the key. Flags such as lockscreen and support_update are kept as strings and turned
 * into booleans by comparing them with "1". The resource entries in resourceList drive the
 * lookups: getPreviewResource and getBackgroundResource pick an entry by its type, and
 * getAllImages gathers each file with a non-empty path from the detail image, the item thumbnail
 * and every resource.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSourceData extends AbstractSimpleData {

    @DataField(name = "id")
    private String                      id;

    @DataField(name = "search")
    private String                      search;

    @DataField(name = "type")
    private String                      type;

    @DataField(name = "name")
    private String                      name;

    @DataField(name = "author")
    private String                      author;

    @DataField(name = "version")
    private String                      version;

    @DataField(name = "lockscreen")
    private String                      lockscreen;

    /**
     * Bound under the key support_update, not the Java name: set("support_update", "1") makes
     * isSupportUpdate() return true.
     */
    @DataField(name = "support_update")
    private String                      supportUpdate;

    /**
     * Final and created empty, so it is never null; addResource and getResourceList work on this
     * same list.
     */
    @DataField(name = "resourceList")
    private final List<WallpaperResourceData> resourceList = new ArrayList<WallpaperResourceData>();

    @DataField(name = "hash")
    private String                      hash               = null;

    @DataField(name = "enable")
    private String                      enable             = null;

    @DataField(name = "sequence")
    private String                      sequence           = null;

    @DataField(name = "itemData")
    private final WallpaperItemData     itemData           = new WallpaperItemData();

    @DataField(name = "detail_image")
    private FileInfo                    detailImage        = new FileInfo();

    @DataField(name = "mainPlugin")
    private Plugin                      mainPlugin         = new Plugin();

    @DataField(name = "extPlugin")
    private Plugin                      extPlugin          = new Plugin();

    @DataField(name = "pluginList")
    private List<Plugin>                pluginList         = new ArrayList<Plugin>();

    @Deprecated
    @DataField(name = "zip_file")
    private FileInfo                    zipFile            = new FileInfo();

    public final Plugin getMainPlugin() {
        return this.mainPlugin;
    }

    public final Plugin getExtPlugin() {
        return this.extPlugin;
    }

    public final List<Plugin> getPluginList() {
        return this.pluginList;
    }

    /**
     * Only the exact string "1" counts as true; "true", "01", " 1" and null all give false.
     */
    public final boolean isSupportUpdate() {
        return "1".equals(this.supportUpdate);
    }

    public final boolean isLockscreen() {
        return "1".equals(this.lockscreen);
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * The result is ordered as detail image, item thumbnail, then for each resource its image,
     * thumbnail and script file. Null entries and ones with a null or empty path are left out, and
     * the same object appearing twice is added twice. The plugin fields and zip_file are not
     * included.
     */
    public final List<FileInfo> getAllImages() {
        ArrayList<FileInfo> images = new ArrayList<FileInfo>();

        addNonEmptyImage(this.detailImage, images);

        addNonEmptyImage(this.itemData.getThumbnail(), images);

        for (WallpaperResourceData data : this.resourceList) {
            addNonEmptyImage(data.getImage(), images);
            addNonEmptyImage(data.getThumbnail(), images);
            addNonEmptyImage(data.getScriptFile(), images);
        }

        return images;
    }

    /**
     * For example a FileInfo with path "" or null is skipped, while one with path "a.png" is
     * appended.
     */
    private static void addNonEmptyImage(FileInfo image, List<FileInfo> images) {
        if (image != null) {
            String path = image.getPath();
            boolean isEmpty = path == null ? true : path.length() == 0 ? true : false;
            if (!isEmpty) {
                images.add(image);
            }
        }
    }

    /**
     * Returns the image of the first resource whose type equals "preview" exactly, case included,
     * or null when none matches; a resource with a null type never matches.
     */
    public final FileInfo getPreviewResource() {
        if (this.resourceList != null) {
            for (WallpaperResourceData wr : this.resourceList) {
                if ("preview".equals(wr.getType())) {
                    return wr.getImage();
                }
            }
        }
        return null;
    }

    @Deprecated
    public final FileInfo getZipFile() {
        return this.zipFile;
    }

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getSearch() {
        return this.search;
    }

    public final String getEnable() {
        return this.enable;
    }

    public final String getSequence() {
        return this.sequence;
    }

    /**
     * getNodeName in the base class returns this constant's name, so instances appear as
     * wallpaper_source nodes.
     */
    @Override
    public final DATA_NAME getDataName() {
        return DATA_NAME.wallpaper_source;
    }

    /**
     * Same search as getPreviewResource but for type "background"; later matches are ignored.
     */
    public final FileInfo getBackgroundResource() {
        if (this.resourceList != null) {
            for (WallpaperResourceData wr : this.resourceList) {

                if ("background".equals(wr.getType())) {
                    return wr.getImage();
                }
            }
        }
        return null;
    }

    public final WallpaperItemData getItemData() {
        return this.itemData;
    }

    public final String getHash() {
        return hash;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    public final void addResource(WallpaperResourceData ResourceData) {
        this.resourceList.add(ResourceData);
    }

    public final String getName() {
        return this.name;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the live list, so changes made by the caller change this record.
     */
    public final List<WallpaperResourceData> getResourceList() {
        return resourceList;
    }

    public final String getAuthor() {
        return this.author;
    }

    /**
     * Returns the description of the nested item data rather than a field of this class.
     */
    public final String getItemDataValue() {
        if (this.itemData != null) {
            return this.itemData.getDescription();
        }
        return null;
    }
}
