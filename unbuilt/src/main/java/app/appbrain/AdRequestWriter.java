/*
 * Writes a RequestContext into outgoing protobuf request builders, and the second constructor
 * argument chooses which builder types are accepted. Mode 0 nests the context inside a
 * ContextHolder for ConfigProto and StatsBatchProto messages. Mode 1 sets it directly on
 * SimpleRequest. Any other mode sets it directly on ReportRequest, StatusRequest or AdSpecRequest.
 * The constructor also stores default RequestOptions with attachApp and attachDevice on and
 * attachUser off.
 */
package app.appbrain;

import A2.PermissionStore;
import p1.ConfigProto;
import p1.ContextHolder;
import p1.ContextHolderBuilder;
import p1.ProtoMessage;
import p1.StatsBatchBuilder;
import p1.StatsBatchProto;
import q1.ProtoBuilder;
import s1.AdSpecRequest;
import s1.AdSpecRequestBuilder;
import s1.ReportRequest;
import s1.ReportRequestBuilder;
import s1.RequestContext;
import s1.SimpleRequest;
import s1.SimpleRequestBuilder;
import s1.StatusRequest;
import s1.StatusRequestBuilder;

public final class AdRequestWriter extends PermissionStore {
  public final int mode;

  public AdRequestWriter(int i, int mode) {
    super();
    this.mode = mode;
    RequestOptions requestOptions = new RequestOptions();
    requestOptions.attachApp = true;
    requestOptions.attachUser = false;
    requestOptions.attachDevice = true;
    this.options = requestOptions;
  }

  @Override
  public final void attachContext(ProtoBuilder builder, RequestContext context) {
    // In modes 0 and 1, a builder of an unrecognized type is left unchanged without error; only
    // the default branch throws.
    switch (mode) {
      case 0:
      if (builder instanceof ProtoMessage) {
        ProtoMessage builder2 = (ProtoMessage) builder;
        ContextHolderBuilder builder4 = (ContextHolderBuilder) ContextHolder.DEFAULT_INSTANCE.createBuilder();
        // Each builder is made mutable before its instance fields are written, both the inner
        // holder and the outer message.
        builder4.ensureMutable();
        ContextHolder holder = (ContextHolder) builder4.instance;
        holder.context = context;
        // Setting bit 1 of presentFields marks the context field as set; every branch does this
        // right after assigning the field.
        holder.presentFields |= 1;
        builder2.ensureMutable();
        ConfigProto configProto = (ConfigProto) builder2.instance;
        // The holder is built after its context is filled in, and the built message is what gets
        // stored, so the config receives a holder that already contains the context.
        configProto.context = (ContextHolder) builder4.build();
        configProto.presentFields |= 1;
      } else if (builder instanceof StatsBatchBuilder) {
        StatsBatchBuilder builder3 = (StatsBatchBuilder) builder;
        ContextHolderBuilder builder5 = (ContextHolderBuilder) ContextHolder.DEFAULT_INSTANCE.createBuilder();
        builder5.ensureMutable();
        ContextHolder holder = (ContextHolder) builder5.instance;
        holder.context = context;
        holder.presentFields |= 1;
        builder3.ensureMutable();
        StatsBatchProto statsBatchProto = (StatsBatchProto) builder3.instance;
        statsBatchProto.context = (ContextHolder) builder5.build();
        statsBatchProto.presentFields |= 1;
      }
      return;
      case 1:
      if (builder instanceof SimpleRequestBuilder) {
        SimpleRequestBuilder builder7 = (SimpleRequestBuilder) builder;
        builder7.ensureMutable();
        SimpleRequest simpleRequest = (SimpleRequest) builder7.instance;
        simpleRequest.context = context;
        simpleRequest.presentFields |= 1;
      }
      return;
      default:
      if (builder instanceof ReportRequestBuilder) {
        ReportRequestBuilder builder6 = (ReportRequestBuilder) builder;
        builder6.ensureMutable();
        ReportRequest reportRequest = (ReportRequest) builder6.instance;
        reportRequest.context = context;
        reportRequest.presentFields |= 1;
      } else if (builder instanceof StatusRequestBuilder) {
        StatusRequestBuilder builder8 = (StatusRequestBuilder) builder;
        builder8.ensureMutable();
        StatusRequest statusRequest = (StatusRequest) builder8.instance;
        statusRequest.context = context;
        statusRequest.presentFields |= 1;
      } else {
        // For example, in mode 2 a SimpleRequestBuilder matches none of the three types and
        // reaches this throw, although mode 1 would accept it.
        if (!(builder instanceof AdSpecRequestBuilder)) {
          throw new IllegalArgumentException("Unknown builder type.");
        }
        AdSpecRequestBuilder builder9 = (AdSpecRequestBuilder) builder;
        builder9.ensureMutable();
        AdSpecRequest adSpecRequest = (AdSpecRequest) builder9.instance;
        adSpecRequest.context = context;
        adSpecRequest.presentFields |= 1;
      }
      return;
    }
  }
}
