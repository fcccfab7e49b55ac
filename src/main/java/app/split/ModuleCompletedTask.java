/*
 * Runs as a task that tells the session service that one module of a session is complete. It packs
 * the session id and module name into a Bundle under "session_id" and "module_name" and sends them
 * with the owner's session name. The reply goes to a ModuleCallback built from the same owner,
 * callback, ids and count.
 */
package app.split;

import android.os.Bundle;
import android.os.RemoteException;

import common.CallbackTask;
import common.SessionService;
import tasks.Callback;

public final class ModuleCompletedTask extends CallbackTask {
    public final ExtractionSession owner;
    public final int sessionId;
    public final String moduleName;
    public final Callback callback;
    public final int count;

    public ModuleCompletedTask(ExtractionSession owner, Callback taskCallback, int sessionId, String moduleName, Callback callback, int count) {
        super(taskCallback);
        this.owner = owner;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.callback = callback;
        this.count = count;
    }

    @Override
    public final void run() {
        try {
            SessionService sessionService = owner.host.service;
            String sessionName = owner.sessionName;
            int session = sessionId;
            String module = moduleName;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", session);
            bundle.putString("module_name", module);
            sessionService.notifyModuleCompleted(sessionName, bundle, ExtractionSession.createListener(), new ModuleCallback(owner, callback, sessionId, moduleName, count));
        } catch (RemoteException e) {
            // A failed remote call is only logged; the callback is never invoked from here, so
            // nothing reports the failure to it.
            ExtractionSession.LOG.logFailure(e, "notifyModuleCompleted");
        }
    }
}
