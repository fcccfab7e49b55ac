/*
 * Opens one chunk of an extraction session as an input stream. It asks the held provider for a
 * chunk service, starts the chunk fetch, blocks until the descriptor arrives and wraps it. Every
 * failure is reported as a ChunkException that carries the session id.
 */
package app.split;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.concurrent.ExecutionException;

import common.ProviderHolder;
import tasks.Task;
import taskutil.Tasks;

public final class ChunkStreamOpener {
    public final ProviderHolder<ChunkService> serviceProvider;

    public ChunkStreamOpener(ProviderHolder<ChunkService> providerHolder) {
        this.serviceProvider = providerHolder;
    }

    public final InputStream openChunk(int sessionId, String packName, String sliceId, int chunkNumber) {
        // A service is requested from the holder on each call, so the provider decides whether
        // separate calls share one service.
        Task fetchChunk = serviceProvider.create().fetchChunk(sessionId, packName, sliceId, chunkNumber);
        String message;
        try {
            // Blocks the calling thread until the task finishes; a failed task surfaces as the
            // ExecutionException caught below.
            ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) Tasks.await(fetchChunk);
            if (parcelFileDescriptor == null || parcelFileDescriptor.getFileDescriptor() == null) {
                message = "Corrupted ParcelFileDescriptor, session %s packName %s sliceId %s, chunkNumber %s";
                throw new ChunkException(String.format(message, Integer.valueOf(sessionId), packName, sliceId, Integer.valueOf(chunkNumber)), sessionId);
            }
            // Closing the returned stream also closes the descriptor, so the caller owns it from
            // here.
            return new ParcelFileDescriptor.AutoCloseInputStream(parcelFileDescriptor);
        } catch (ExecutionException e) {
            message = "Error opening chunk file, session %s packName %s sliceId %s, chunkNumber %s";
            throw new ChunkException(String.format(message, Integer.valueOf(sessionId), packName, sliceId, Integer.valueOf(chunkNumber)), e, sessionId);
        } catch (InterruptedException e2) {
            throw new ChunkException("Extractor was interrupted while waiting for chunk file.", e2, sessionId);
        }
    }
}
