/*
 * Runs one chunk-level call to the session service for a given session, module, slice and chunk
 * number. The kind chosen at construction picks the call: 0 reports the chunk as transferred, and
 * any other value asks for the chunk's file descriptor. Both calls address the chunk through
 * ExtractionSession.chunkKey and pass the owner's session name.
 */
package app.split;

import android.os.RemoteException;

import common.CallbackTask;
import tasks.Callback;

public final class NotifyChunkTask extends CallbackTask {

    public final ExtractionSession owner;
    /**
     * 0 selects notifyChunkTransferred; every other value selects getChunkFileDescriptor.
     */
    public final int kind;
    public final int sessionId, chunkNumber;
    public final String moduleName;
    public final String sliceId;
    /**
     * Set from the constructor's callback argument, not from its taskCallback argument, which goes
     * to the superclass.
     */
    public final Callback taskCallback;

    public NotifyChunkTask(ExtractionSession owner, Callback taskCallback, int session, String module, String chunkId, int chunk, Callback callback, int kind) {
        super(taskCallback);
        this.kind = kind;
        // Both branches assign the same fields, so kind only changes behavior in run.
        if (kind != 1) {
            this.owner = owner;
            this.sessionId = session;
            this.moduleName = module;
            this.sliceId = chunkId;
            this.chunkNumber = chunk;
            this.taskCallback = callback;
            return;
        }
        this.owner = owner;
        this.sessionId = session;
        this.moduleName = module;
        this.sliceId = chunkId;
        this.chunkNumber = chunk;
        this.taskCallback = callback;
    }

    @Override
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            try {
                owner.host.service.notifyChunkTransferred(owner.sessionName, ExtractionSession.chunkKey(sessionId, moduleName, sliceId, chunkNumber), ExtractionSession.createListener(), new ChunkCallback(owner, taskCallback));
                return;
            } catch (RemoteException e) {
                // Only logged; the callback is not told of this failure.
                ExtractionSession.LOG.logFailure(e, "notifyChunkTransferred");
                return;
            }
        }
        if (i != 1) {
            try {
                owner.host.service.getChunkFileDescriptor(owner.sessionName, ExtractionSession.chunkKey(sessionId, moduleName, sliceId, chunkNumber), ExtractionSession.createListener(), new ChunkFdCallback(owner, taskCallback));
            } catch (RemoteException e2) {
                ExtractionSession.LOG.logError("getChunkFileDescriptor(%s, %s, %d, session=%d)", moduleName, sliceId, Integer.valueOf(chunkNumber), Integer.valueOf(sessionId));
                // Unlike the transfer report, a failed descriptor request reaches the callback as
                // a RuntimeException wrapping the remote error.
                taskCallback.onError(new RuntimeException(e2));
            }
        } else {
            try {
                owner.host.service.getChunkFileDescriptor(owner.sessionName, ExtractionSession.chunkKey(sessionId, moduleName, sliceId, chunkNumber), ExtractionSession.createListener(), new ChunkFdCallback(owner, taskCallback));
            } catch (RemoteException e3) {
                ExtractionSession.LOG.logError("getChunkFileDescriptor(%s, %s, %d, session=%d)", moduleName, sliceId, Integer.valueOf(chunkNumber), Integer.valueOf(sessionId));
                taskCallback.onError(new RuntimeException(e3));
            }
        }
    }
}
