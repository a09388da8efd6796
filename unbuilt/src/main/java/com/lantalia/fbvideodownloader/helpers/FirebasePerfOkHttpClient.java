/*
 * Wraps the Firebase Performance FirebasePerfOkHttpClient helpers. execute takes a wall-clock
 * start in microseconds and a nanoTime start, runs the call through the library's execute, then
 * copies request and response fields into the a builder through populateMetrics. When the call
 * throws IOException, it copies the URL and method from the call's request plus both timings,
 * hands the builder to h.c and rethrows. enqueue takes a start time from a new timer and passes
 * the call on with the callback wrapped in a g object.
 */
package com.lantalia.fbvideodownloader.helpers;

import androidx.annotation.Keep;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import r.f.d.z.f.a;
import r.f.d.z.j.g;
import r.f.d.z.j.h;

import v.b1;
import v.f1.g.j;
import v.l;
import v.m;
import v.n0;
import v.q0;
import v.v0;
import v.w0;
import v.y0;

public class FirebasePerfOkHttpClient {

    /**
     * Does nothing when response.b is null. Sizes equal to -1 are not passed on, so a request body
     * of 512 gives e(512) while -1 gives no call; the content type is passed only when present.
     */
    public static void populateMetrics(
            y0 response, a metricBuilder, long requestStartTimeMicros, long timeToResponseMicros)
            throws IOException {

        v0 request = response.b;
        if (request == null) {
            // No metrics to collect without a request.
            return;
        }

        metricBuilder.k(request.b.k().toString());
        metricBuilder.c(request.c_3);
        w0 requestBody = request.e_2;
        if (requestBody != null) {
            long requestSize = requestBody.c;
            if (requestSize != -1) {
                metricBuilder.e(requestSize);
            }
        }

        b1 responseBody = response.h;
        if (responseBody != null) {
            long responseSize = responseBody.c();
            if (responseSize != -1) {
                metricBuilder.h(responseSize);
            }
            q0 responseContentType = responseBody.d();
            if (responseContentType != null) {
                metricBuilder.g(responseContentType.a_3);
            }
        }

        // These three values are set on every call that passed the null check, and b() is called
        // last, after all fields are in place.
        metricBuilder.d(response.e);
        metricBuilder.f(requestStartTimeMicros);
        metricBuilder.i(timeToResponseMicros);
        metricBuilder.b();
    }

    @Keep
    public static y0 execute(l client)
            throws IOException {

        a metricBuilder = new a(r.f.d.z.k.l.q);
        // The start comes from the wall clock converted to microseconds, so 1500 ms becomes
        // 1500000; elapsed time uses nanoTime, which clock changes do not affect, and toMicros
        // truncates, so 2500900 ns becomes 2500.
        long requestStartTime = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
        long startTimeNano = System.nanoTime();

        try {
            y0 response = com.google.firebase.perf.network.FirebasePerfOkHttpClient.execute(client);
            long timeToResponseNano = System.nanoTime() - startTimeNano;
            populateMetrics(
                    response,
                    metricBuilder,
                    requestStartTime,
                    TimeUnit.NANOSECONDS.toMicros(timeToResponseNano));
            return response;
        } catch (IOException e) {
            // The call must be a j here, or the cast throws ClassCastException in place of the
            // IOException.
            v0 request = ((j) client).q;
            if (request != null) {
                n0 url = request.b;
                if (url != null) {
                    metricBuilder.k(request.b.k().toString());
                }
                String method = request.c_3;
                if (method != null) {
                    metricBuilder.c(request.c_3);
                }
            }
            metricBuilder.f(requestStartTime);

            long timeToResponseNano = System.nanoTime() - startTimeNano;
            metricBuilder.i(TimeUnit.NANOSECONDS.toMicros(timeToResponseNano));
            // Only URL, method and timings are known on failure, so the builder goes to h.c
            // instead of populateMetrics.
            h.c(metricBuilder);
            // The original exception is rethrown so callers still see the failure.
            throw e;
        }
    }

    @Keep
    public static void enqueue(l call, m callback) {
        r.f.d.z.l.m timer = new r.f.d.z.l.m();
        // The start time is read from the new timer's field a and passed alongside the timer to
        // the g wrapper.
        long startTimeUs = timer.a;

        com.google.firebase.perf.network.FirebasePerfOkHttpClient.enqueue(
                call,
                new g(
                        callback,
                        r.f.d.z.k.l.q,
                        timer,
                        startTimeUs));
    }
}
