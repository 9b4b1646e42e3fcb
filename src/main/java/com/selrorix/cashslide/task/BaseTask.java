/*
 * Holds one cash-slide entry and reports its completion to the server. commit moves work onto
 * TaskRunner, skips entries already marked finished, and uses the committing flag so that only one
 * request runs at a time. commitTask builds a one-item TaskCommitProtocol2 request and sends its
 * reply code to onCommitResult, which marks the entry read and syncs that to the lockscreen
 * process for the codes that call for it, then shows a reward notification or a toast. The
 * committing flag is cleared again on every reply, on a protocol error, and when the request
 * throws.
 */
package com.selrorix.cashslide.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.CashSlideCommitData;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.selrorix.R;
import com.selrorix.cashslide.util.CashSlideDataUtil;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import app.util.TaskCommitProtocol2;

public abstract class BaseTask {
    Logger log = LoggerFactory.getLogger(BaseTask.class);
    private CashSlideData taskData;
    /**
     * Guards against a second request while one is in flight; it is set in commit and cleared in
     * onCommitResult, handleError and the exception path of commitTask.
     */
    private boolean committing = false;

    public BaseTask(CashSlideData taskData) {
        this.taskData = taskData;
    }

    public final CashSlideData getTaskData() {
        return taskData;
    }

    public final void commit(final Context context) {
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                log.debug("commit");
                // An entry already marked finished is skipped silently, so commit can be called
                // more than once after use without sending again.
                if (!CashSlideDataUtil.isFinished(taskData)) {
                    if (committing) {
                        log.debug("commit[mIsCommitting=true]");
                    } else {
                        committing = true;
                        commitTask(getTaskData().getId());
                    }
                }
            }
        });
    }
    
    /**
     * Marks the entry finished locally first, then sends its id to the lockscreen process under
     * the "cashSlideData_setReaded" method so that process can update its copy.
     */
    private void notifyReaded(Context context, String id) {
        CashSlideDataUtil.markFinish(context, taskData);
        Intent intent = new Intent();
        intent.putExtra("id", id);
        ProviderFactory
                .getCashSlideProvider()
                .sendSyncModule(
                        intent,
                        IModuleProvider.MODULE_METHOD.sync_process,
                        IStatusProvider.PROCESS_TYPE.lockscreen,
                        "cashSlideData_setReaded");
    }
    
    protected final void onCommitResult(final Context context, final String id, String result) {
        log.debug("onCommitTask id={},result={}", id, result);
        // A null or non-numeric result becomes 0 and falls to the default branch; a result of
        // "-2", for example, marks the entry read and shows the failed_2 text.
        int code = StringUtils.parseIntOrDefault(result, 0);
        final float reward = CashSlideDataUtil.getDefaultReward(taskData);
        // Codes 1 through -4 mark the entry finished, so it is not committed again; -5 and every
        // other code leave it unfinished, so a later commit retries.
        switch (code) {
            case 1:
                notifyReaded(context, id);
                if (reward > 0) {
                    // The notification is built on the main thread and shown only when the default
                    // reward is above zero; a zero reward still marks the entry read, but nothing
                    // is shown.
                    TaskRunner.getInstance().runOnMainThread(new Runnable() {

                        @Override
                        public void run() {
                            log.debug("showCommitNotification");
                            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Cancelling id 1332 first, and reusing that id, means only the latest
                            // reward notification is shown.
                            nm.cancel(1332);
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory("com.selrorix.intent.category.CASHSLIDE_FROM_NOTIFICATION");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setPackage(context.getPackageName());
                            // FLAG_UPDATE_CURRENT keeps one PendingIntent for request code 0 and
                            // refreshes its extras on each notification.
                            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The reward is inserted through String.valueOf(float), so a reward of
                            // 0.5 appears as "0.5".
                            String text = String.format(context.getResources().getString(R.string.cashslide_congratulation), String.valueOf(reward));
                            Notification notification = new NotificationCompat.Builder(context)
                                    .setAutoCancel(true)
                                    .setTicker(text)
                                    .setSmallIcon(R.drawable.icon_logo_push)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon))
                                    .setContentTitle(context.getString(R.string.app_name))
                                    .setContentText(text)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentIntent(contentIntent)
                                    .getNotification();
                            nm.notify(1332, notification);
                        }
                    });
                }
                break;
            case -1:
                notifyReaded(context, id);
                showMessage(context.getResources().getString(R.string.cashslide_commit_failed_1));
                break;
            case -2:
                notifyReaded(context, id);
                showMessage(context.getResources().getString(R.string.cashslide_commit_failed_2));
                break;
            case -3:
                notifyReaded(context, id);
                showMessage(context.getResources().getString(R.string.cashslide_commit_failed_3));
                break;
            case -4:
                notifyReaded(context, id);
                // -4 reuses the same message as -2.
                showMessage(context.getResources().getString(R.string.cashslide_commit_failed_2));
                break;
            case -5:
                showMessage(context.getResources().getString(R.string.cashslide_commit_failed_5));
                break;
            default:
                showMessage(context.getResources().getString(R.string.cashslide_commit_failed_0));
                break;
        }
        // Cleared on every code, after the UI work has been posted, so the next commit can go
        // ahead.
        committing = false;
    }
    
    private void showMessage(final String message) {
        TaskRunner.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ProviderFactory.getAlertProvider().showToast(message);
            }
        });
    }

    protected final void commitTask(final String id) {
        log.debug("commitTask isFinish={}, id={}", CashSlideDataUtil.isFinished(taskData), id);
        // A request always carries one item with this id and the action "default".
        TaskCommitProtocol2 protocol = new TaskCommitProtocol2();
        List<CashSlideCommitData> items = protocol.getItems();
        CashSlideCommitData data = new CashSlideCommitData();
        data.setId(id);
        data.setAction("default");
        items.add(data);
        IProtocolCallBack callBack = new IProtocolCallBack() {
            @Override
            public final void handleSimpleData(DataAccessor item) {
                String result = null;
                try {
                    List<CashSlideCommitData> items = ((TaskCommitProtocol2) item).getItems();
                    // An empty reply list leaves result null, which onCommitResult handles as code
                    // 0.
                    if (items.size() > 0) {
                        result = items.get(0).getResult();
                    }
                    // Passes the application context from ProviderFactory, not the context given
                    // to commit.
                    onCommitResult(ProviderFactory.getContext(), id, result);
                    log.info(
                            "commitTask[sus][result ={}] [SimpleCashSlideCommitProtocol updateFromServer finish]",
                            result);
                } catch (Exception e) {
                    log.error("", e);
                }

            }

            @Override
            public final void handleError(ProtocolErrorPackage item) {
                // A protocol error only releases the flag; the entry stays unfinished and no
                // message is shown.
                committing = false;
                log.info("commitTask[handleError] [SimpleCashSlideCommitProtocol updateFromServer error]");
            }
        };

        try {
            // A null return from requestProtocol is handled like a reply with no result: code 0,
            // the generic failure toast, and the flag cleared.
            if (ProviderFactory.getServerProvider().requestProtocol(protocol, callBack) == null) {
                onCommitResult(ProviderFactory.getContext(), id, null);
                log.info("commitTask[failed] [SimpleCashSlideCommitProtocol updateFromServer error]");
            }
        } catch (Exception e) {
            // If sending throws, the flag is released so a later commit can retry.
            committing = false;
            log.error("", e);
        }
    }
}
