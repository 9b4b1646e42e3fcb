/*
 * Serves named documents: buildDocumentPath maps a logical name to a relative file path,
 * chooseParser picks the reader for that name and path, and the parser then loads or saves the
 * DataAccessor tree. getDataSet, getDataEntry, saveDataEntry and getDataValue each start from that
 * name lookup. getDataEntry turns any failure into a logged null, while saveDataEntry lets
 * exceptions through. The class also exposes one DataFormatManager as the data store and hands out
 * new VTDNavParser instances for raw XML bytes or files.
 */
package app.util;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.DataFormatter;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.XmlParserProvider;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.xml.vtd.IParser;
import com.fenrovel.xml.vtd.VTDNavParser;
import com.fenrovel.xml.vtd.exception.VTDNavParserException;

public class DocumentProvider extends AbstractModuleProvider implements XmlParserProvider {

    private final Logger logger = LoggerFactory.getLogger(DocumentProvider.class);
    /**
     * Created once per provider and returned by every getDataStore call, so callers share this one
     * instance.
     */
    private final DataFormatManager dataService = new DataFormatManager();

    /**
     * The two saved-wallpaper names always use ResourcePacketParser whatever the file; any other
     * name needs a file ending in .xml to get a DataFileParser. Otherwise null is returned, e.g.
     * for a .vlm, .vla or .png file, and callers then give up on the request.
     */
    private static DocumentParser chooseParser(String key, String file) {
        DocumentParser parser = null;
        if ("wallpaper_saved_resources".equals(key) || "wallpaper_saved_config".equals(key)) {
            parser = new ResourcePacketParser();
        } else if (file.endsWith(".xml")) {
            parser = new DataFileParser();
        }
        return parser;
    }

    /**
     * Fixed table of names to relative paths; an unknown name still returns a DocumentPath with
     * only its name set, so the result is never null.
     */
    private static DocumentPath buildDocumentPath(String name) {
        DocumentPath dp = new DocumentPath();
        dp.setName(name);
        if ("content".equals(name)) {
            dp.setPath("software/content/param.xml");
        } else if ("paper_action".equals(name)) {
            dp.setPath("user/paperaction/action_param.xml");
        } else if ("schedules".equals(name)) {
            dp.setPath("local/schedules.xml");
        } else if ("script_ccbreaderload".equals(name)) {
            dp.setPath("local/ccbreaderload.vlm");
        } else if ("script_controller".equals(name)) {
            dp.setPath("local/scenecontroller.vlm");
        } else if ("script_editscene".equals(name)) {
            dp.setPath("local/editscene.vlm");
        } else if ("script_globalconfig".equals(name)) {
            dp.setPath("local/globalconfig.vlm");
        } else if ("script_localconfig".equals(name)) {
            dp.setPath("local/localconfig.vlm");
        } else if ("script_scene".equals(name)) {
            dp.setPath("local/scene.vlm");
        } else if ("script_type_background".equals(name)) {
            dp.setPath("local/script_type_background.vlm");
        } else if ("script_type_flash".equals(name)) {
            dp.setPath("local/script_type_flash.vlm");
        } else if ("script_type_lockscreen".equals(name)) {
            dp.setPath("local/script_type_lockscreen.vlm");
        } else if ("image_edit_delete".equals(name)) {
            dp.setPath("local/edit_delete_item.png");
        } else if ("image_edit_point".equals(name)) {
            dp.setPath("local/edit_point.png");
        } else if ("image_edit_rect".equals(name)) {
            dp.setPath("local/edit_rect.png");
        } else if ("image_edit_scale".equals(name)) {
            dp.setPath("local/edit_scale_rotate.png");
        } else if ("wallpaper".equals(name)) {
            dp.setPath("software/wallpaper/wallpaper_item_param.xml");
        } else if ("wallpaper_item".equals(name)) {
            dp.setPath("software/wallpaper_item_param.xml");
        } else if ("wallpaper_saved_config".equals(name)) {
            dp.setPath("user/paperconfig/save-param.xml");
        } else if ("wallpaper_saved_resources".equals(name)) {
            dp.setPath("user/papersetting/save-param.xml");
        } else if ("wallpaper_tags".equals(name)) {
            dp.setPath("software/wallpaper_tags_param.xml");
        } else if ("wallpaper_update".equals(name)) {
            dp.setPath("software/update/wallpaper_update_param.xml");
        } else if ("swf_add_photo_icon_ch".equals(name)) {
            dp.setPath("local/add_photo_icon_ch.vla");
        } else if ("swf_add_photo_icon_en".equals(name)) {
            dp.setPath("local/add_photo_icon_en.vla");
        } else if ("swf_lockscreen".equals(name)) {
            dp.setPath("local/lockscreen.vla");
        } else if ("swf_main".equals(name)) {
            dp.setPath("local/main.vla");
        } else if ("swf_upgrade".equals(name)) {
            dp.setPath("local/upgrade.vla");
        } else if ("wallpaper_list".equals(name)) {
            dp.setPath("software/wallpaper_list_param.xml");
        }
        return dp;
    }

    @Override
    public final DataAccessor getDataSet(String name) {
        // Same as getDataEntry with no parameter.
        return getDataEntry(name, null);
    }

    /**
     * 根据参数判断用哪一个解析器解析
     */
    @Override
    public final DataAccessor getDataEntry(String name, String param) {
        // Returns null when no parser fits or when any step throws; param goes to DocumentPath to
        // derive both the log key and the file to read, and the key is used only in log lines.
        DataAccessor r = null;
        try {
            logger.info("get document data name:{} param:{}", name, param);
            DocumentPath path = buildDocumentPath(name);

            if (path == null) {
                logger.info("path file is null name:{}", name);
            } else {
                String key = path.getKey(param);
                String file = path.getPath(param);
                DocumentParser parser = chooseParser(name, file);

                if (parser == null) {
                    logger.info("parser is null name:{}", path.getName());
                    return null;
                }

                // The elapsed parse time is logged only at debug level.
                long t = System.currentTimeMillis();
                r = parser.parse(file);
                logger.debug("parser key:{} use time:{},path={},{}", key, (System.currentTimeMillis() - t),
                        file, r);

            }
        } catch (Exception e) {
            // Any exception, from path building or parsing, is logged with the name and answered
            // with null rather than rethrown.
            logger.error("Can't parser document:{}", name, e);
            r = null;
        }
        return r;
    }

    @Override
    public final boolean saveDataEntry(String name, String param, DataAccessor accessor) {
        // No catch here, so exceptions from path lookup, parser choice or save reach the caller;
        // false means no parser fitted or save reported failure.
        DocumentPath path = buildDocumentPath(name);
        logger.info("put Data name:{} pathfile:{}", name, path);
        boolean r = false;
        if (path != null) {
            String key = path.getKey(param);
            String file = path.getPath(param);
            DocumentParser parser = chooseParser(name, file);

            if (parser == null) {
                logger.error("parser name:{} is null", name);
                return false;
            }

            logger.info("update key:{}  path:{}", key, file);
            r = parser.save(file, accessor);
        }
        return r;
    }

    /**
     * 获取此名词对应的文件名
     */
    @Override
    public final String getDataValue(String name) {
        logger.info("getPath name:{} param:{}", name, null);
        DocumentPath path = buildDocumentPath(name);
        // Uses a null param, matching the file that getDataSet reads.
        return (path != null) ? path.getPath(null) : null;
    }

    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.document;
    }

    @Override
    public final IParser parseXml(byte[] buf) throws VTDNavParserException {
        // Each call builds a fresh parser over the given bytes; nothing is cached.
        return new VTDNavParser(buf);
    }

    @Override
    public final DataFormatter getDataStore() {
        return dataService;
    }

    @Override
    public final IParser parseXmlFile(String path) throws VTDNavParserException {
        // Same as parseXml, but the parser reads from the given path.
        return new VTDNavParser(path);
    }

}
