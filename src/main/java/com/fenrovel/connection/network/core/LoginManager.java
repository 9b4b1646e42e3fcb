/*
 * Runs the client's login as a background task in three stages: open a stream session, register
 * when no stored uid or password exists, then authenticate. Each stage is reported through
 * LoginCallback, and the task ends by recording whether login succeeded. Login info, sequence
 * counter, protocol type and handler queue come from the NetworkConnection, and every request goes
 * through the HttpCoreOperator. Tasks go to one process-wide executor that runs them one at a
 * time. The lock-guarded loggedIn flag makes loginAsync and each task skip work once a login has
 * succeeded, and resetWithHandlers clears it, marks the queue not ready and requeues handlers
 * before starting a new login.
 */
package com.fenrovel.connection.network.core;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol.PROTOCOL_TYPE;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.IFrontService;
import com.fenrovel.xml.protocol.IProtocolHandler;
import com.fenrovel.xml.protocol.bean.login.LoginBean;
import com.fenrovel.xml.protocol.bean.login.RegisterBean;
import com.fenrovel.xml.protocol.bean.login.StreamBean;
import com.fenrovel.xml.protocol.multiplexer.StreamHandler;
import com.fenrovel.xml.protocol.multiplexer.register.DefaultHandler;

import app.util.Logger;
import app.util.LoggerFactory;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Login Manager
 */
public class LoginManager {
    
    /**
     * Login Callback. 
     */
    public interface LoginCallback {
        /**
         * Called for each front URL tried, with true and the URL, or once with false and null when
         * no front URL is available.
         */
        void notifyFront(boolean frontOk, String frontUrl);
        /**
         * Called after every stream attempt with its outcome; sid and domain are null when no
         * StreamBean was parsed.
         */
        void notifyCredentials(boolean streamOk, String sid, String domain);
        /**
         * Called only after a registration attempt; for php_server it always reports false with
         * null values because no register request is sent.
         */
        void notifySession(boolean registered, String uid, String password, String version);
        /**
         * Called at the end of every task that found the manager logged out, with the
         * authentication outcome.
         */
        void notifyResult(boolean loginOk);
    }    
    /**
     * Logger.
     */
    static Logger logger = LoggerFactory.getLogger(LoginManager.class);

    /**
     * locker.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * logined state.
     */
    private boolean loggedIn = false;

    /**
     * login callback.
     */
    private LoginCallback callback;

    /**
     * register xmlns.
     */
    private String registerXmlns;

    /**
     * auth xmlns.
     */
    private String authXmlns;
    
    /**
     * login executor.
     */
    private LoginExecutor executor = LoginExecutor.getInstance();

    /**
     * login info.
     */
    private LoginInfo loginInfo;

    /**
     * sequence.
     */   
    private SequenceCounter sequence;

    /**
     * protocol type.
     */   
    private PROTOCOL_TYPE protocolType;

    /**
     * pending handler queue.
     */   
    private HandlerQueue handlerQueue;

    /**
     * http connection.
     */   
    private HttpCoreOperator client;

    
    /**
     * constructor.
     */
    public LoginManager(final NetworkConnection connection, final HttpCoreOperator client) {
        this.loginInfo = connection.getProtocolConfig();
        this.sequence = connection.getSessionState();
        this.protocolType = connection.getProtocolType();
        this.handlerQueue = connection.getPendingQueue();
        this.client = client;
    }
    
    /**
     * set login callback.
     * @param callback callback.
     */
    public final void setCallback(final LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * is logined or not.
     * @return logined or not.
     */
    private boolean isLoggedIn() {
        // The flag is read and written from the caller's thread and the executor thread, so both
        // accessors go through the lock.
        try {
            lock.lock();
            return loggedIn;
        } finally {
            lock.unlock();
        }
    }

    /**
     * set logined state.
     * @param loggedIn logined or not.
     */
    private void setLoggedIn(final boolean loggedIn) {
        try {
            lock.lock();
            this.loggedIn = loggedIn;
        } finally {
            lock.unlock();
        }
    }    
    
    /**
     * login asynchronized.
     */
    public final void loginAsync() {
        // Several calls before a login finishes can queue several tasks. Each one re-checks the
        // flag in run, so tasks that follow a success do nothing.
        if (!isLoggedIn()) {
            logger.debug("checkAndAsynLogin type : {}", protocolType);
            executor.submit(new LoginTask(protocolType));
        }
    }

    /**
     * reset with handlers.
     */
    public final void resetWithHandlers(final List<IProtocolHandler> handlers) {
        // A consumer that next enters drain waits for setReady(true) rather than taking the
        // requeued handlers.
        setLoggedIn(false);
        handlerQueue.setReady(false);
        if (handlers != null) {
            for (IProtocolHandler handler : handlers) {
                handlerQueue.push(handler);
            }
        }
        // loggedIn was just cleared, so this submits a task whenever the protocol type is set,
        // even for a null handler list.
        loginAsync();
    }
    
    /**
     * open a stream session.
     * @param retried is retried or not.
     * @return stream result
     */
    private boolean doStream(final boolean retried) {
        // Returns true only when the stream reply parses to a StreamBean. The register and auth
        // namespaces it carries are kept for the later requests.
        String domain = null;
        String sid = null;
        boolean loginResult = true;
        boolean retried1 = retried;
        // The body runs once. Only a first RESEND continues for one more attempt, and passing
        // retried as true disables that retry.
        while (true) {
            // Each attempt restarts the sequence counter at 1 before sending.
            sequence.reset();
            StreamHandler handler = new StreamHandler();
            ResponseResult result = client.send(handler);
            switch (result.getType()) {
                case OK: {
                    StreamBean streamBean = (StreamBean) handler.parsePacket(result.getParsers().get(0));
                    if (streamBean != null) {
                        registerXmlns = streamBean.getRegister();
                        authXmlns = streamBean.getAuth();
                        sid = streamBean.getSid();
                        domain = streamBean.getDomain();
                    } else {
                        loginResult = false;
                    }
                    break;
                }
                case RESEND: {
                    if (!retried1) {
                        retried1 = true;
                        continue;
                    }
                    loginResult = false;
                    break;
                }
                case FATAL:
                default: {
                    loginResult = false;
                    break;
                }
            }
            break;
        }
        // Reports even on failure, with sid and domain left null.
        if (callback != null) {
            callback.notifyCredentials(loginResult, sid, domain);
        }
        return loginResult;
    }

        
    /**
     * login execute.
     */
    private final class LoginTask implements Runnable {
        /** protocol type/ */
        private PROTOCOL_TYPE protocolType;
        
        /**
         * getter of protocol type.
         * @return the protocol type.
         */
        public final PROTOCOL_TYPE getProtocolType() {
            return protocolType;
        }
                
        /**
         * constructor.
         * @param protocolType protocol type.
         */
        LoginTask(final PROTOCOL_TYPE protocolType) {
            this.protocolType = protocolType;
        }
        
        /**
         * runner.
         */
        @Override
        public final void run() {
            logger.debug("try logining, type : {}", protocolType);
            if (!isLoggedIn()) {
                logger.debug("start  logining, type : {}", protocolType);

                // The flags chain the stages: a stream success leads to registration or to the
                // stored-credentials check, either of which can set credentialsOk, which in turn
                // gates authentication.
                boolean loginResult = false;
                boolean streamResult = false;
                boolean credentialsOk = false;
                
                String[] frontUrls = null;
                String currentUrl = null;

                // Only java_server looks up front URLs, keyed by the current uid; an empty array
                // is treated like null.
                if (LoginManager.this.protocolType == PROTOCOL_TYPE.java_server) {
                    String uid = ProviderFactory.getStatusProvider().getUid();
                    frontUrls = ProviderFactory.getServerProvider().getFrontService(IFrontService.FrontType.server, uid)
                            .getUrls();
                    if (frontUrls == null || frontUrls.length == 0) {
                        frontUrls = null;
                    }   
                }

                // php_server skips the front lookup and opens one stream directly.
                if (frontUrls != null || LoginManager.this.protocolType == PROTOCOL_TYPE.php_server) {
                    if (LoginManager.this.protocolType != PROTOCOL_TYPE.php_server) {
                        for (int i = 0; i < frontUrls.length; i++) {
                            currentUrl = frontUrls[i];
                            // Entries not starting with "http" are skipped without a callback. The
                            // loop stops at the first URL whose stream succeeds; for example, with
                            // three URLs where the second works, the third is never tried.
                            if (currentUrl.startsWith("http")) {
                                logger.info("[front] current front URL is {}", currentUrl);
                                if (callback != null) {
                                    callback.notifyFront(true, currentUrl);
                                }
                                streamResult = doStream(false);
                                if (streamResult) {
                                    break;
                                }
                            }
                        }
                    } else {
                        streamResult = doStream(false);
                    }
                } else {
                    logger.error("get front failed");
                    if (callback != null) {
                        callback.notifyFront(false, null);
                    }
                }

                if (streamResult) {
                    logger.info("do steam successfully! type : {}", LoginManager.this.protocolType);
                    String uid = LoginInfo.getCurrentUid();
                    String password = loginInfo.getPassword();
                    // Registration is needed when either uid or password is missing. With both
                    // present, the stored pair is used directly.
                    if (uid == null || password == null) {
                        logger.info("can't find uid,do Reg() ,type : {}", LoginManager.this.protocolType);
                        boolean retried = false;
                        String regUid = null;
                        String regPassword = null;
                        String regSid = null;
                        while (true) {
                            // Only java_server sends a register request. For other types the loop
                            // breaks at once with credentialsOk still false, so authentication is
                            // skipped and login fails.
                            if (LoginManager.this.protocolType == PROTOCOL_TYPE.java_server) {
                                DefaultHandler regHandler = new DefaultHandler();
                                regHandler.setXmlns(registerXmlns);
                                ResponseResult result = client.send(regHandler);

                                switch (result.getType()) {
                                    case OK: {
                                        RegisterBean regBean = regHandler.parsePacket(result.getParsers()
                                                .get(0));
                                        if (regBean != null) {
                                            regUid = regBean.getUid();
                                            regPassword = regBean.getPassword();
                                            // The app version is what notifySession receives as
                                            // its version argument.
                                            regSid = ProviderFactory.getStatusProvider().getAppVersion();
                                            credentialsOk = true;
                                        }
                                        break;
                                    }
                                    // One RESEND is retried; a second leaves credentialsOk false.
                                    case RESEND: {
                                        if (!retried) {
                                            retried = true;
                                            continue;
                                        }
                                        break;
                                    }
                                    case FATAL:
                                    default: {
                                        break;
                                    }
                                }
                                
                            }                            
                            break;
                        }
                        if (callback != null) {
                            callback.notifySession(credentialsOk, regUid, regPassword, regSid);
                        }
                    } else {
                        credentialsOk = true;
                    }
                }
                if (credentialsOk) {
                    // Uid and password are read again through the providers, not taken from regUid
                    // and regPassword.
                    String uid = LoginInfo.getCurrentUid();
                    String password = loginInfo.getPassword();
                    com.fenrovel.xml.protocol.multiplexer.auth.DefaultHandler handler =
                            new com.fenrovel.xml.protocol.multiplexer.auth.DefaultHandler();
                    // authXmlns comes from the stream reply parsed in doStream.
                    handler.setXmlns(authXmlns);
                    handler.setUidAndPassword(uid, password);
                    boolean retried = false;
                    while (true) {
                        ResponseResult result = client.send(handler);
                        // As in the other stages, RESEND is retried once. Otherwise the loop ends
                        // after one reply, whether or not login succeeded.
                        switch (result.getType()) {
                            case OK: {
                                LoginBean loginBean = handler.parsePacket(result.getParsers().get(0));
                                if (loginBean != null) {
                                    // Success needs both a parsed LoginBean and its own success
                                    // flag.
                                    if (loginBean.isSuccessful()) {
                                        loginResult = true;
                                    } else {
                                        loginResult = false;
                                    }
                                } else {
                                    loginResult = false;
                                }
                                break;
                            }
                            case RESEND: {
                                if (!retried) {
                                    retried = true;
                                    continue;
                                }
                                loginResult = false;
                                break;
                            }
                            case FATAL:
                            default: {
                                loginResult = false;
                                break;
                            }
                        }
                        if (loginResult) {
                            logger.info("fenrovel login successfully!,type : {}", LoginManager.this.protocolType);
                            break;
                        }
                        logger.info("fenrovel login faied!,type : {}", LoginManager.this.protocolType);
                        break;
                    }
                }

                if (callback != null) {
                    callback.notifyResult(loginResult);
                }

                logger.debug("login result : {} , type : {}", loginResult, protocolType);
                // A failed login leaves the flag false, so the next loginAsync submits a new task.
                setLoggedIn(loginResult);
            } else {
                logger.warn("Has logined, not again,  type : {}", protocolType);
            }
        }
    }
    
    /**
     * executor for login task.
     */
    static final class LoginExecutor {
        /** singleton for login executor. **/
        private static LoginExecutor INSTANCE = new LoginExecutor();
        /** task queue. **/
        private BlockingQueue<Runnable> queue;
        /** thread pool executor. **/
        private ThreadPoolExecutor executor;
        /** reject handler. **/
        private RejectedExecutionHandler rejectHandler;
        
        /**
         * get instance.
         * @return executor.
         */
        static LoginExecutor getInstance() {
            // One executor serves every LoginManager in the process, so logins from different
            // managers also run one after another.
            return INSTANCE;
        }

        /**
         * constructor.
         */
        private LoginExecutor() {
            queue = new LinkedBlockingQueue<Runnable>();
            // A core size of 0 with an unbounded queue means at most one thread runs and tasks
            // execute in submit order. The idle thread exits after 10 seconds, and a new one is
            // created on the next submit.
            executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, queue);
            rejectHandler = new RejectedTaskLogger(this);
            // Rejected tasks are logged instead of making submit throw RejectedExecutionException.
            executor.setRejectedExecutionHandler(rejectHandler);
        }

        /**
         * submit one task for excution.
         * @param task login task.
         */
        final void submit(final LoginTask task) {
            // A null task or one without a protocol type is dropped silently.
            if (task != null && task.getProtocolType() != null) {
                executor.execute(task);
            }
        }
    }
}
