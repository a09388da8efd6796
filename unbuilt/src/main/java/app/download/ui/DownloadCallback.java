// Text record (not built): DownloadCallback's merged Loader/Dispatcher roles (TaskCallable, ResultHandler) and their constructor, which nothing in the build uses.
import app.dispatch.Dispatcher;
import app.dispatch.Target;
import app.handler.ResultHandler;
import app.job.TaskCallable;
import app.net.NetRequest;
import app.worker.Loader;

    /**
     * ref and ref2 are untyped. call() needs a Loader and a NetRequest, while invoke() needs two
     * Targets, so one instance serves only one of these roles.
     */
    public DownloadCallback(int position, Target dest, Target ref2) {
        this.position = position;
        this.ref = dest;
        this.ref2 = ref2;
    }

    @Override
    public Object call() {
        Loader loader = (Loader) ref;
        NetRequest netRequest = (NetRequest) ref2;
        // Loads with the next index; for example, a position of 1 loads 2.
        loader.delegate.load(netRequest, position + 1, false);
        return null;
    }

    @Override
    public void invoke(Object value) {
        Target ref = (Target) this.ref;
        Target target = (Target) this.ref2;
        // value must be a Dispatcher, or the cast throws.
        Dispatcher dispatcher = (Dispatcher) value;
        dispatcher.dispatch(position, ref, target);
    }
