/*
 * Base for typed content stores that keep each item in two places. A timed record goes to the
 * database provider's QueryDao, and the full object goes to the document provider under group
 * "content" with key "<contentType>_<id>". Queries fetch records from QueryDao, then reload each
 * full object through reloadContent, carrying over the record's status. Subclasses supply only
 * contentType(), which selects both the record group and the key prefix.
 */
package app.util;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.TimedContentData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.QueryDao;

import java.util.ArrayList;
import java.util.List;

abstract class ContentRepository<T extends AbstractContentData> {
    /**
     * getClass() gives the subclass, so the log tag is the concrete repository's simple name.
     */
    private Logger log = LoggerFactory.getLogger(getClass());

    private static QueryDao localProvider() {
        return ProviderFactory.getDatabaseProvider().getDbHelper();
    }

    /**
     * Example: contentType "news" and id "7" read key "news_7". Returns null when no document
     * entry exists. The cast to T is unchecked, so an entry of another class fails only where the
     * caller uses it as T.
     */
    private T reloadContent(AbstractContentData data) {
        String id = data.getId();
        AbstractContentData content = (AbstractContentData) ProviderFactory.getDocumentProvider().getDataEntry("content", contentType() + "_" + id);
        if (content != null) {
            content.setStatus(data.getStatus());
        }
        return (T) content;

    }

    /**
     * Returns null when the provider returns null or throws, logging the error in the second case.
     * Records whose document entry is missing are dropped, so the result can be shorter than the
     * record list.
     */
    final List<T> listAll() {
        try {
            List<TimedContentData> list = localProvider().listByGroup(contentType());
            if (list != null) {
                List<T> ret = new ArrayList<T>(list.size());
                for (AbstractContentData item : list) {
                    T content = reloadContent(item);
                    if (content != null) {
                        ret.add(content);
                    }

                }
                return ret;
            }

        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    final List<T> listPending() {
        try {
            // Same shape as listAll, but the record list comes from listByType.
            List<TimedContentData> list = localProvider().listByType(contentType());
            if (list != null) {
                List<T> ret = new ArrayList<T>(list.size());
                for (AbstractContentData item : list) {
                    T content = reloadContent(item);
                    if (content != null) {
                        ret.add(content);
                    }
                }
                return ret;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    final List<T> listExpired() {
        try {
            // Same shape as listAll, but the record list comes from listByStatus.
            List<TimedContentData> list = localProvider().listByStatus(contentType());
            if (list != null) {
                List<T> ret = new ArrayList<T>(list.size());
                for (AbstractContentData item : list) {
                    T content = reloadContent(item);
                    if (content != null) {
                        ret.add(content);
                    }
                }
                return ret;
            }
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * Unlike the other methods, this one does not catch provider exceptions, so they reach the
     * caller.
     */
    final T findByKey(String contentId) {
        QueryDao localProvider = localProvider();
        TimedContentData contentData = localProvider.findRecord(contentType(), contentId);
        if (contentData != null) {
            return reloadContent(contentData);
        }
        return null;
    }

    /**
     * Each key method below passes the id and content type to one QueryDao call. It returns true
     * when that call does not throw, and false after logging when it does; it never looks at the
     * call's own result.
     */
    final boolean markReadByKey(String contentId) {
        try {
            QueryDao localProvider = localProvider();
            localProvider.markRead(contentId, contentType());
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    final boolean removeByKey(String contentId) {
        try {
            QueryDao localProvider = localProvider();
            // The call made here is countByType, and its return value is discarded.
            localProvider.countByType(contentId, contentType());
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    final boolean archiveByKey(String contentId) {
        try {
            QueryDao localProvider = localProvider();
            // The call made here is deleteRecords.
            localProvider.deleteRecords(contentId, contentType());
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    final boolean purgeByKey(String contentId) {
        try {
            QueryDao localProvider = localProvider();
            // The call made here is countByGroup, and its return value is discarded.
            localProvider.countByGroup(contentId, contentType());
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * Only id, enabled, sequence and the three time fields are copied into the record, with
     * contentType() as its type; status is not copied. The record is saved before the document, so
     * if saveRecord throws, the document is not written.
     */
    final void save(AbstractContentData contentData) {
        TimedContentData data = new TimedContentData();
        data.setId(contentData.getId());
        data.setEnabled(contentData.getEnabled());
        data.setSequence(contentData.getSequence());
        data.setTimeStart(contentData.getTimeStart());
        data.setTimeEnd(contentData.getTimeEnd());
        data.setTimeType(contentData.getTimeType());
        data.setContentType(contentType());
        localProvider().saveRecord(data);

        ProviderFactory.getDocumentProvider().saveDataEntry("content", contentType() + "_" + contentData.getId(), contentData);

    }

    protected abstract String contentType();

}
