/*
 * Builds one of several objects from a single provider, chosen by a numeric kind fixed at
 * construction. Kind 0 wraps the provider for a ChunkStreamOpener; kinds 1, 3 and 4 read a Context
 * from it. Kind 2 wraps what it creates as verb info, and any other kind creates a Repository.
 */
package app.split;

import android.content.Context;

import common.Provider;
import common.ProviderHolder;
import common.Providers;
import storage.Repository;

public final class ServiceFactory implements Provider<Object> {
    public final int kind;
    public final Provider<ChunkService> source;

    public ServiceFactory(Provider provider, int kind) {
        this.kind = kind;
        this.source = provider;
    }

    // The kind picks which object this factory builds from its source.
    @Override
    public final Object create() {
        switch (this.kind) {
            case 0: {
                ProviderHolder<ChunkService> holder = Providers.of(source);
                return new ChunkStreamOpener(holder);
            }
            case 1: {
                // For kinds 1, 3 and 4 the source must also be a ContextHolder, or these casts
                // throw ClassCastException.
                Context context = ((ContextHolder) (Object) source).getContext();
                return new ContextStore(context);
            }
            case 2: {
                Object service = source.create();
                return new VerbInfoHolder((VerbInfo) service);
            }
            case 3: {
                Context context = ((ContextHolder) (Object) source).getContext();
                return new ContextResources(context);
            }
            case 4:
                return ContextValues.fromContext(((ContextHolder) (Object) source).getContext());
            default: {
                // Here the source itself must produce a Context, unlike the ContextHolder kinds
                // above.
                Context context = (Context) source.create();
                return new Repository(context);
            }
        }
    }
}
