/*
 * Asks the server for software and content updates and turns its answer into an UpdateProtocol.
 * creatSegment sends the app's version name in a soft element and the local product file version
 * in a content element named local. parserMethod reads an optional soft element, then walks every
 * content element and its item children. It fills UpdateContentData entries keyed by pet, and
 * inside each one UpdateItemData entries keyed by local path.
 */
package com.fenrovel.xml.protocol.interactive.interactive;

import com.fenrovel.common.data.simple.local.UpdateContentData;
import com.fenrovel.common.data.simple.local.UpdateItemData;
import com.fenrovel.common.data.simple.local.UpdateSoftData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.packet.IPacket;
import com.fenrovel.xml.packet.ParallelPacket;
import com.fenrovel.xml.protocol.AbstractProtocolHandler;
import com.fenrovel.xml.protocol.IProtocolParameters;
import com.fenrovel.xml.vtd.IParser;
import com.selrorix.plugin.module.tools.FenrovelException;

import java.util.Map;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.UpdateProtocol;

public class GetUpdateHandler extends AbstractProtocolHandler {
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public IPacket creatSegment(IProtocolParameters params) throws Exception {
        String soft = ProviderFactory.getStatusProvider().getVersionName();
        // A missing version name stops the request with a bad_request FenrovelException before any
        // packet is built.
        if (soft == null) {
            throw new FenrovelException(FenrovelException.EXCEPTION_TYPE.error, "bad_request");
        }
        int fileVersion = ProviderFactory.getStatusProvider().getProductFileVersion();
        ParallelPacket packet = new ParallelPacket();
        packet.appendTag("soft");
        packet.appendAttribute("version", soft);
        packet.closeCurrentTag();
        packet.appendTag("content");
        packet.appendAttribute("name", "local");
        packet.appendAttribute("version", fileVersion);
        packet.closeCurrentTag();
        return packet;
    }

    @Override
    protected UpdateProtocol parserMethod(IParser parser) throws Exception {
        UpdateProtocol result = new UpdateProtocol();
        if (parser.toFirstChild("soft")) {
            UpdateSoftData soft = result.getUpdateSoftData();
            String type = parser.getAttribute("type");
            // The type defaults to none; a missing type, or one such as "foo" that names no
            // constant, makes valueOf throw, which is logged and leaves none.
            UpdateSoftData.UPDATE_TYPE e = UpdateSoftData.UPDATE_TYPE.none;
            try {
                e = UpdateSoftData.UPDATE_TYPE.valueOf(type);
            } catch (Exception ex) {
                log.info("error", ex);
            }
            soft.setType(e);
            String url = parser.getAttribute("url");
            soft.setUrl(url);
            String describe = parser.getAttribute("describe");
            soft.setDescribe(describe);
            String link = parser.getAttribute("link");
            soft.setLink(link);
            // Moves back out of soft so that the content lookup below searches the children of the
            // same enclosing element.
            parser.toParent();
        }
        // With no content element, only the soft data, if any, is returned.
        if (!parser.toFirstChild("content")) {
            return result;
        }
        do {
            UpdateContentData data = new UpdateContentData();
            String pet = parser.getAttribute("pet");
            String version = parser.getAttribute("version");
            // A content element that lacks pet or version is still put into the map below, but
            // with no version, pet or items set.
            if (pet != null && version != null) {
                data.setVersion(version);
                data.setPet(pet);
                if (parser.toFirstChild("item")) {
                    Map<String, UpdateItemData> itemMap = data.getItemMap();
                    do {
                        String localPath = parser.getAttribute("localpath");
                        String url = parser.getAttribute("url");
                        String length = parser.getAttribute("length");
                        String hash = parser.getAttribute("hash");
                        String type = parser.getAttribute("type");
                        // As with the soft type, an unknown or missing item type falls back to
                        // none after logging.
                        UpdateItemData.OPERATE_TYPE e = UpdateItemData.OPERATE_TYPE.none;
                        try {
                            e = UpdateItemData.OPERATE_TYPE.valueOf(type);
                        } catch (Exception ex) {
                            log.error("", ex);
                        }
                        UpdateItemData itemData = new UpdateItemData();
                        itemData.getFileData().setPath(localPath);
                        itemData.getFileData().setUrl(url);
                        itemData.getFileData().setLength(length);
                        itemData.getFileData().setHash(hash);
                        itemData.setOperateType(e);
                        // Items are keyed by local path, so a later item with the same localpath
                        // replaces the earlier one.
                        itemMap.put(localPath, itemData);
                    } while (parser.toNext("item"));
                    // Steps back from the last item to its content element so that
                    // toNext("content") can reach the next sibling content.
                    parser.toParent();
                }
            }
            // every content entry is stored, keyed by its pet attribute
            result.getContentMap().put(data.getPet(), data);
        } while (parser.toNext("content"));
        return result;
    }

}
