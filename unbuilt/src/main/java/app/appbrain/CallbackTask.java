/*
 * Runnable that chooses one of three calls on its c_2 target by mode. Mode 0 calls a(), and mode 1
 * marks the report builder from c_2.a as confirmed and then calls b() on c_2.c(target). Any other
 * mode calls c() on that same object.
 */
package app.appbrain;

import com.appbrain.a.c_2;

import proto.ClientReport;
import protobuf.ProtoBuilder;

public final class CallbackTask implements Runnable {
    public final int mode;
    public final c_2 target;

    public CallbackTask(c_2 controller, int i) {
        mode = i;
        target = controller;
    }

    public final void run() {
        switch (mode) {
            case 0:
                this.target.a();
                return;
            case 1:
                c_2 controller = this.target;
                ProtoBuilder builder = c_2.a(controller);
                // copyOnWrite must come before writing to instance, so that an already built
                // message is not changed.
                builder.copyOnWrite();
                ClientReport report = (ClientReport) builder.instance;
                // Bit 16 in bitField records that confirmed has been set.
                report.bitField |= 16;
                report.confirmed = true;
                c_2.c(controller).b();
                return;
            default:
                c_2.c(this.target).c();
                return;
        }
    }
}
