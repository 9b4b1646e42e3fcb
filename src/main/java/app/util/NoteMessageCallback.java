/*
 * Handles the server reply to the note request from NoteManager.fetchLatestNote. It clears the
 * controller's preparing flag, stores each returned note newer than the stored id and not yet
 * saved, and reports the stored ids to NoteSyncController.onNotesReceived.
 */
package app.util;

import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.List;

final class NoteMessageCallback implements IProtocolCallBack {
    final NoteManager manager;

    NoteMessageCallback(NoteManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public final void handleError(ProtocolErrorPackage errorPack) {
        // Clears the flag so a later prepare can retry; the error itself is only logged.
        NoteManager.sync.preparing = false;
        NoteManager.logger.error("get message error!");
    }

    @Override
    public final void handleSimpleData(
            com.fenrovel.common.data.simple.DataAccessor data) {
        // Cleared before parsing, so a failed cast or save, which is only logged, still lets the
        // next prepare run.
        NoteManager.sync.preparing = false;
        try {
            DataItemList itemList = (DataItemList) data;

            NoteManager.logger.info("get message successfully!");

            List<UpdateInfo> items = itemList.getItems();

            List<String> notesIds = new ArrayList<String>();

            if (items.isEmpty()) {
                NoteManager.sync.onNotesReceived(notesIds);
                return;
            }

            String noteId = manager.noteProvider.getTableName();
            // Ids compare as numbers, with unparseable text read as 0. With a stored id of "100",
            // items "99", "101" and "abc" give 99, 101 and 0, so only 101 is saved, and only if
            // hasPush does not already find it.
            long n_id = StringUtils.parseLongOrDefault(noteId, 0);
            for (int i = 0; i < items.size(); i++) {
                UpdateInfo updateInfo = items.get(i);
                String noteid = updateInfo.getMessage();
                NoteManager.logger.info("return packet id : " + noteid);
                long noteId2 = StringUtils.parseLongOrDefault(noteid, 0);
                if (noteId2 > n_id && !manager.noteProvider.hasPush("" + noteId2)) {
                    manager.noteProvider.savePush(noteid, updateInfo.getTimestamp(), String.valueOf(updateInfo.getPath()), updateInfo.getEnabled());
                    notesIds.add(noteid);
                }
            }
            NoteManager.sync.onNotesReceived(notesIds);
        } catch (Exception e) {
            NoteManager.logger.warn("", e);
        }
    }

}
