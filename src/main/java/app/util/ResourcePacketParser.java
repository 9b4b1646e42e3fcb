/*
 * Turns a resource packet into WallpaperSourceData and serializes it back through the document
 * provider's data store. A packet whose root tag isn't "resource" is decoded as UTF-8 text and
 * handed to the data store's deserializer. A "resource" root is read attribute by attribute: the
 * root's attributes fill the item data and its thumbnail, and each "item" child becomes one
 * WallpaperResourceData in the resource list.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.WallpaperItemData;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.packet.exception.IQBufferException;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

final class ResourcePacketParser extends DataFileCodec {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    protected final DataAccessor parse(byte[] bytes) throws VTDNavParserException {
        return parseResource(bytes);
    }

    /**
     * The cast assumes the caller passes WallpaperSourceData, as parse produces; any other
     * DataAccessor fails with a ClassCastException.
     */
    @Override
    protected final String serialize(DataAccessor resourceData) throws IQBufferException {
        return ProviderFactory.getDocumentProvider().getDataStore()
                .serialize((WallpaperSourceData) resourceData);
    }

    /**
     * Parses a resource packet into WallpaperSourceData. A root tag other than
     * "resource" is handed to the data serializer instead.
     *
     * @param buffer packet bytes
     * @return the parsed data, or null for a null buffer or a failed conversion
     */
    private WallpaperSourceData parseResource(byte[] buffer) throws VTDNavParserException {
        WallpaperSourceData speedResourceData = null;
        if (buffer != null) {

            // The parser's cursor starts on the root element, so getAttribute below reads the
            // root's attributes until toFirstChild moves it.
            VTDNavParser vtdNavParser = new VTDNavParser(buffer);
            String rootName = vtdNavParser.getCurrentTagName();
            // Only the deserialize path is guarded: its failures are logged and give null, while
            // parser errors from the "resource" path propagate as VTDNavParserException.
            try {
                if (!"resource".equals(rootName)) {
                    String resourceData = ByteStrings.toUtf8String(buffer);
                    speedResourceData = (WallpaperSourceData) ProviderFactory.getDocumentProvider()
                            .getDataStore().deserialize(resourceData);
                    return speedResourceData;
                }
            } catch (Exception e) {
                logger.error("", e);
                return null;
            }

            // From here on the root is "resource", since every other root has already returned.
            speedResourceData = new WallpaperSourceData();
            if ("resource".equals(rootName)) {

                // The item data belongs to speedResourceData and is filled in place, so nothing
                // needs to be attached afterwards.
                WallpaperItemData wallpaperItemData = speedResourceData.getItemData();
                wallpaperItemData.setId(vtdNavParser
                        .getAttribute("id"));
                wallpaperItemData.setType(vtdNavParser
                        .getAttribute("type"));
                wallpaperItemData.setName(vtdNavParser
                        .getAttribute("name"));
                wallpaperItemData.setDownload(vtdNavParser
                        .getAttribute("download"));
                wallpaperItemData.setCustom(vtdNavParser
                        .getAttribute("custom"));
                wallpaperItemData.setSlide(vtdNavParser
                        .getAttribute("slide"));
                wallpaperItemData.setTime(vtdNavParser
                        .getAttribute("time"));
                wallpaperItemData.setSlide(vtdNavParser
                        .getAttribute("slide"));
                wallpaperItemData.setSilver(vtdNavParser
                        .getAttribute("silver"));
                wallpaperItemData.setGold(vtdNavParser
                        .getAttribute("gold"));
                wallpaperItemData.setIndex(vtdNavParser
                        .getAttribute("index"));

                // The root's url, localpath and length attributes describe the thumbnail, not the
                // item itself.
                wallpaperItemData.getThumbnail().setUrl(
                        vtdNavParser.getAttribute("url"));
                wallpaperItemData.getThumbnail().setPath(
                        vtdNavParser
                                .getAttribute("localpath"));
                wallpaperItemData
                        .setDescription(vtdNavParser
                                .getAttribute("description"));
                wallpaperItemData.setVipType(vtdNavParser
                        .getAttribute("vip_type"));
                wallpaperItemData
                        .setUpdateWallpaperId(vtdNavParser
                                .getAttribute("update_wallpaper_id"));
                wallpaperItemData.setLiked(vtdNavParser
                        .getAttribute("liked"));

                wallpaperItemData.getThumbnail().setLength(
                        vtdNavParser.getAttribute("length"));

                // The top-level id mirrors the item's id so that callers can read it without going
                // through the item data.
                speedResourceData.setId(wallpaperItemData.getId());
            }

            // toFirstChild moves into the first "item" child and toNext walks its "item" siblings;
            // with no items the resource list stays empty.
            if (vtdNavParser.toFirstChild("item")) {
                do {
                    WallpaperResourceData resourceImage = new WallpaperResourceData();

                    // An item's length, localpath and url go to its nested image, the same way the
                    // root's go to the thumbnail.
                    resourceImage.getImage().setLength(
                            vtdNavParser.getAttribute("length"));

                    resourceImage.setInteract(vtdNavParser
                            .getAttribute("interact"));

                    resourceImage.getImage().setPath(
                            vtdNavParser
                                    .getAttribute("localpath"));
                    resourceImage.setType(vtdNavParser
                            .getAttribute("type"));
                    resourceImage.setPosx(vtdNavParser
                            .getAttribute("posx"));
                    resourceImage.setPosy(vtdNavParser
                            .getAttribute("posy"));
                    resourceImage.setId(vtdNavParser
                            .getAttribute("id"));
                    resourceImage.setLayer(vtdNavParser
                            .getAttribute("layer"));
                    resourceImage.getImage().setUrl(
                            vtdNavParser.getAttribute("url"));
                    resourceImage.setScreen(vtdNavParser
                            .getAttribute("screen"));
                    resourceImage.setCovered(vtdNavParser
                            .getAttribute("covered"));
                    resourceImage.setIscale(vtdNavParser
                            .getAttribute("iscale"));
                    resourceImage.setKey(vtdNavParser
                            .getAttribute("key"));
                    resourceImage.setEdit(vtdNavParser
                            .getAttribute("edit"));
                    resourceImage.setAppPackage(vtdNavParser
                            .getAttribute("app_package"));
                    resourceImage.setAppUrl(vtdNavParser
                            .getAttribute("app_url"));
                    resourceImage.setResid(vtdNavParser
                            .getAttribute("resid"));
                    resourceImage.setLimit(vtdNavParser
                            .getAttribute("limit"));
                    resourceImage.setParamType(vtdNavParser
                            .getAttribute("param_type"));
                    resourceImage.setParamValue(vtdNavParser
                            .getAttribute("param_value"));
                    resourceImage.setFlashEdit(vtdNavParser
                            .getAttribute("flash_edit"));
                    resourceImage.setRotation(vtdNavParser
                            .getAttribute("i_rotation"));
                    resourceImage.setHide(vtdNavParser
                            .getAttribute("hide"));
                    // Items are appended in document order, so the list index matches their
                    // position in the packet.
                    speedResourceData.getResourceList().add(resourceImage);
                } while (vtdNavParser.toNext("item"));
            }
        }
        // Null only for a null buffer or a failed deserialize; otherwise a filled object.
        return speedResourceData;
    }
}
