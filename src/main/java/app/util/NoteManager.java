/*
 * Fetches new notes from a server and keeps a running count of them. NoteSyncController.prepare
 * blocks overlapping fetches with its preparing flag, then NoteManager.fetchLatestNote sends an
 * asynchronous "get:note" request carrying the id stored by noteProvider. NoteMessageCallback
 * handles the reply, saves the new notes and passes their ids to onNotesReceived, which adds them
 * to a total kept in PetSysStatusPreference. sendNote is a separate, synchronous request that
 * returns the server's SentNote.
 */
package app.util;

import android.text.TextUtils;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.PushDataStore;
import com.fenrovel.component.provider.tools.SentNote;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.util.function.Product;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.SessionParameters;

import java.util.List;

public final class NoteManager {

    static Logger logger = LoggerFactory.getLogger(NoteManager.class);

    public static final class NoteSyncController {

        Boolean preparing = false;
        private NoteManager manager;
        private PetSysStatusPreference noteStore;
        private NoteNotifyCallback notifyCallback;


        public final boolean isPreparing() {
            boolean consistent = false;
            synchronized (preparing) {
                consistent = preparing;
            }
            return consistent;
        }

        /**
         * Does nothing on micromax builds, while a fetch is already marked as preparing, or when
         * there is no manager. The reply, or a fetch that sends nothing, sets preparing back to
         * false.
         */
        public final void prepare() {
            if (Product.micromax.isEnable()) {
                return;
            }

            synchronized(preparing) {
                if (preparing || manager == null) {
                    logger.info("is preparing data,can't run again");
                    return;
                }

                logger.info("start to prepare note data");
                preparing = true;
                manager.fetchLatestNote();
            }

        }

        /**
         * Adds the number of new ids to the stored total, so a stored 3 plus 2 new ids saves 5; an
         * empty list rewrites the same total.
         */
        final void onNotesReceived(List<String> notesIds) {

            logger.info("get new " + notesIds.size() + " notes");

            int currentNotesCount = countNotes();
            int size = notesIds.size();
            int allNoteCount = currentNotesCount + size;
            logger.info("save " + allNoteCount + " notes");

            noteStore.setKeyFeedBackNoteCount(allNoteCount);

            if (notifyCallback != null) {
                try {
                    // the count is read again, but the callback has no method that receives it
                    countNotes();
                } catch (Exception e) {
                    logger.warn("INoteNotifyCallback setNewNoteCount has Exception");
                }
            }
        }

        public final void clearNotifyCallback() {
            notifyCallback = null;
        }

        private int countNotes() {
            int count = noteStore.getKeyFeedBackNoteCount();
            logger.info("read " + count + " notes");
            return count;
        }

        public final void resetNoteCount() {
            noteStore.setKeyFeedBackNoteCount(0);
        }

        /**
         * Runs during NoteManager's class initialisation through the sync field and calls
         * NoteManager.getInstance, so building the controller also builds the manager singleton.
         */
        private NoteSyncController() {
            preparing = false;

            noteStore = PetSysStatusPreference.getInstance();
            manager = NoteManager.getInstance();
            notifyCallback = null;
        }

    }

    /**
     * Must stay declared before sync: static initializers run in order, and if sync came first the
     * singleton it creates would be reset to null here and a second NoteManager built later.
     */
    private static NoteManager instance = null;

    static final NoteSyncController sync = new NoteSyncController();

    private IProtocolCallBack callback;
    PushDataStore noteProvider;



    private NoteManager() {
        noteProvider = ProviderFactory.getDatabaseProvider().getDbMigrator();
        callback = new NoteMessageCallback(this);
    }


    /**
     * Lazily creates the single instance; synchronized so concurrent first calls share one object.
     */
    public static synchronized NoteManager getInstance() {
        if (instance == null) {
            instance = new NoteManager();
        }
        return instance;
    }



    public static NoteSyncController getSync() {
        return sync;
    }

    /**
     * Blocks on the server provider and casts its reply to SentNote.
     */
    public static SentNote sendNote(String message) throws TaskException {
        SessionParameters param = new SessionParameters("note", "jabber:iq:note", "send:note");
        param.addParameter("message", message);
        return (SentNote) ProviderFactory.getServerProvider().requestParams(param);
    }


    /**
     * Called by prepare with preparing already true; the reply arrives later through callback.
     */
    final void fetchLatestNote() {

        String noteId = noteProvider.getTableName();

        // With no stored id nothing is sent, so the flag is cleared here or every later prepare
        // would return early.
        if (!TextUtils.isEmpty(noteId)) {


            logger.info("get newest massege ,id "+noteId);

            SessionParameters param = new SessionParameters("note", "jabber:iq:note", "get:note");
            param.addParameter("id", noteId);
            param.setCallback(callback);

            com.fenrovel.component.provider.ProviderFactory.getServerProvider().sendParams(param);
        } else {
            sync.preparing = false;
        }

    }
}
