// Text record (not built): the hand-inlined RxJava/ReactiveNetwork chain of mode 0, replaced by app.webview.ConnectivityProbe.observe.
                        BrowserFragment bf = (BrowserFragment) target.host;
                        // connectivityProbe must carry a non-null strategy in c, or this throws
                        // before anything is subscribed.
                        X1.a_2 settings = bf.connectivityProbe;
                        X1.b_2 strategy = settings.c;
                        String host = settings.a;
                        V0_2 errorHandler = settings.b;
                        /**
                         * This null check comes after settings.c has already been read into
                         * strategy, so it rejects a missing strategy before any stream is built.
                         */
                        if (strategy == null) {
                            throw new IllegalArgumentException("strategy == null");
                        }
                        /**
                         * The source stream is created from the probe's host string and its error
                         * handler, both taken from the same settings object.
                         */
                        x6.c_2 obsv = strategy.m(host, errorHandler);
                        /**
                         * f_2.a is checked for null here, before it is passed together with obsv
                         * and the flag 1 into x6.g_2.
                         */
                        u6.a_2.a(f_2.a, "scheduler is null");
                        a.a_2 filtered = new x6.g_2(obsv, f_2.a, 1);
                        p6.e_2 worker = p6.b_2.a;
                        if (worker == null) {
                            throw new NullPointerException("scheduler == null");
                        } else {
                            int bufferSize = o6.a_2.a;
                            // Only a positive buffer size reaches subscription; zero or a negative
                            // value falls through to the exception that embeds the value, so 0
                            // produces a message ending in 0.
                            if (bufferSize > 0) {
                                // The mode argument 1 selects this callback's reload behaviour
                                // when the observer delivers a result.
                                WebViewReloadCallback cb = new WebViewReloadCallback(target, webView, 1);
                                w6.c_2 observer = new w6.c_2(cb);

                                try {
                                    o6.f_2 serialized = worker.a();
                                    h_2 operator = new h_2(observer, serialized, bufferSize);
                                    filtered.F(operator);
                                    // The observer is stored only after subscription succeeded, so
                                    // a failed subscribe leaves connectivityWatch as it was.
                                    bf.connectivityWatch = observer;
                                } catch (NullPointerException e) {
                                    // NullPointerExceptions pass through unchanged, so they are
                                    // not wrapped a second time by the next handler.
                                    throw e;
                                } catch (Throwable t) {
                                    // Any other failure is handed to both handlers and then
                                    // rethrown as a NullPointerException carrying it as the cause,
                                    // so callers only ever see that one type.
                                    a.a_2.H(t);
                                    C7.e_2.M(t);
                                    NullPointerException npe = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
                                    npe.initCause(t);
                                    throw npe;
                                }
                            } else {
                                throw new IllegalArgumentException(StateNames.concat(bufferSize, "bufferSize > 0 required but it was "));
                            }
                        }
                    /**
                     * Teardown passes each stored handle to t6.a_2.a and then clears its field, so
                     * a later setup starts with neither reference held.
                     */
                    w6.c_2 po = ((BrowserFragment) target.host).connectivityWatch;
                    t6.a_2.a(po);
                    ((BrowserFragment) target.host).connectivityWatch = null;
                    w6.b_2 lo = ((BrowserFragment) target.host).connectivityCheck;
                    t6.a_2.a(lo);
                    ((BrowserFragment) target.host).connectivityCheck = null;
