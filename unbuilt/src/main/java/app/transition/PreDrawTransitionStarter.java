/*
 * Starts a delayed transition on the first pre-draw pass after its scene root changes, once the
 * new layout exists and end values can be captured. TransitionManager.beginDelayedTransition
 * pauses running transitions, captures start values, fills transition and sceneRoot, and registers
 * this object as both the pre-draw and the attach-state listener. Whichever of onPreDraw or
 * onViewDetachedFromWindow runs first unregisters both listeners, removes the root from the shared
 * pendingSceneRoots list and resumes the paused transitions. onPreDraw then records the transition
 * in the per-thread running map, captures end values, pairs start and end values, cancels replaced
 * animators in the same window, and either runs or prepares for seeking. On detach, the transition
 * is ended without being started.
 */
package app.transition;

import android.animation.Animator;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowId;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.collection.SimpleArrayMap;

import valuemaps.TransitionValuesMaps;

import java.util.ArrayList;

public final class PreDrawTransitionStarter implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    /**
     * Set by beginDelayedTransition before the listeners are registered; both fields must be
     * non-null when either callback runs.
     */
    public Transition transition;
    public ViewGroup sceneRoot;

    @Override
    public final boolean onPreDraw() {
        Transition transition = this.transition;
        ViewGroup sceneRoot = this.sceneRoot;
        ViewTreeObserver viewTreeObserver = sceneRoot.getViewTreeObserver();
        // Both listeners are removed together, so the transition starts at most once per
        // registration, whether drawing or detaching comes first.
        viewTreeObserver.removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        ArrayList arrayList = TransitionManager.pendingSceneRoots;
        ViewGroup viewGroup = this.sceneRoot;
        // Work happens only if the root was still pending. In every case true is returned, so the
        // current frame still draws.
        if (arrayList.remove(viewGroup)) {
            ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = TransitionManager.getRunningTransitions();
            // Transitions already running on this root are copied before the new one is added.
            // That way only the earlier ones, which beginSceneChange paused, are resumed below.
            ArrayList arrayList2 = (ArrayList) runningTransitions.get(viewGroup);
            ArrayList arrayList3 = null;
            if (arrayList2 == null) {
                arrayList2 = new ArrayList();
                runningTransitions.put(viewGroup, arrayList2);
            } else if (arrayList2.size() > 0) {
                arrayList3 = new ArrayList(arrayList2);
            }
            arrayList2.add(transition);
            transition.addListener(new TransitionStartListener(this, runningTransitions));
            // The false flag, unlike the true that beginSceneChange passes before the change,
            // captures the state after the layout change.
            transition.captureValues(viewGroup, false);
            if (arrayList3 != null) {
                int size = arrayList3.size();
                int i5 = 0;
                while (i5 < size) {
                    Object obj = arrayList3.get(i5);
                    i5++;
                    ((Transition) obj).resume(viewGroup);
                }
            }
            // Fresh pair lists, plus copies of both view-to-values maps, so matched entries can be
            // removed here without changing the transition's own maps.
            transition.startValues = new ArrayList();
            transition.endValues = new ArrayList();
            TransitionValuesMaps transitionValuesMaps = transition.startValuesMaps;
            TransitionValuesMaps transitionValuesMaps2 = transition.endValuesMaps;
            SimpleArrayMap arrayMap = new ArrayMap((ArrayMap) transitionValuesMaps.viewValues);
            SimpleArrayMap arrayMap2 = new ArrayMap((ArrayMap) transitionValuesMaps2.viewValues);
            // Pair start and end values by each match type, in the transition's order
            int i6 = 0;
            while (true) {
                int[] iArr = transition.matchOrder;
                if (i6 >= iArr.length) {
                    break;
                }
                // Match codes: 1 pairs values by the same view instance, 2 by name key, 3 by int
                // id and 4 by long item id; other codes do nothing. Each matched pair is removed
                // from both copies, so a view matched under an earlier code cannot be matched
                // again.
                int i7 = iArr[i6];
                if (i7 != 1) {
                    if (i7 != 2) {
                        if (i7 != 3) {
                            if (i7 == 4) {
                                LongSparseArray longSparseArray = (LongSparseArray) transitionValuesMaps.itemIdViews;
                                LongSparseArray longSparseArray2 = (LongSparseArray) transitionValuesMaps2.itemIdViews;
                                int itemCount = longSparseArray.h();
                                for (int i8 = 0; i8 < itemCount; i8++) {
                                    View view = (View) longSparseArray.i(i8);
                                    if (view != null && transition.isValidTarget(view)) {
                                        if (longSparseArray.a) {
                                            longSparseArray.e();
                                        }
                                        View view2 = (View) longSparseArray2.f(longSparseArray.b[i8], null);
                                        if (view2 != null && transition.isValidTarget(view2)) {
                                            // A pair is kept only when both views have captured
                                            // values; otherwise both stay in the copies for later
                                            // codes or for the unmatched pass.
                                            TransitionValues transitionValues = (TransitionValues) arrayMap.get(view);
                                            TransitionValues transitionValues2 = (TransitionValues) arrayMap2.get(view2);
                                            if (transitionValues != null && transitionValues2 != null) {
                                                transition.startValues.add(transitionValues);
                                                transition.endValues.add(transitionValues2);
                                                arrayMap.remove(view);
                                                arrayMap2.remove(view2);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            SparseArray sparseArray = (SparseArray) transitionValuesMaps.idViews;
                            SparseArray sparseArray2 = (SparseArray) transitionValuesMaps2.idViews;
                            int size2 = sparseArray.size();
                            for (int i9 = 0; i9 < size2; i9++) {
                                View view3 = (View) sparseArray.valueAt(i9);
                                if (view3 != null && transition.isValidTarget(view3)) {
                                    // The end-side view is looked up under the same id key as the
                                    // start-side view.
                                    View view4 = (View) sparseArray2.get(sparseArray.keyAt(i9));
                                    if (view4 != null && transition.isValidTarget(view4)) {
                                        TransitionValues transitionValues3 = (TransitionValues) arrayMap.get(view3);
                                        TransitionValues transitionValues4 = (TransitionValues) arrayMap2.get(view4);
                                        if (transitionValues3 != null && transitionValues4 != null) {
                                            transition.startValues.add(transitionValues3);
                                            transition.endValues.add(transitionValues4);
                                            arrayMap.remove(view3);
                                            arrayMap2.remove(view4);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        SimpleArrayMap arrayMap3 = (ArrayMap) transitionValuesMaps.nameViews;
                        SimpleArrayMap arrayMap4 = (ArrayMap) transitionValuesMaps2.nameViews;
                        int size3 = arrayMap3.size();
                        for (int i10 = 0; i10 < size3; i10++) {
                            View view5 = (View) arrayMap3.valueAt(i10);
                            if (view5 != null && transition.isValidTarget(view5)) {
                                // The end-side view is looked up under the same name key as the
                                // start-side view.
                                View view6 = (View) arrayMap4.get(arrayMap3.keyAt(i10));
                                if (view6 != null && transition.isValidTarget(view6)) {
                                    TransitionValues transitionValues5 = (TransitionValues) arrayMap.get(view5);
                                    TransitionValues transitionValues6 = (TransitionValues) arrayMap2.get(view6);
                                    if (transitionValues5 != null && transitionValues6 != null) {
                                        transition.startValues.add(transitionValues5);
                                        transition.endValues.add(transitionValues6);
                                        arrayMap.remove(view5);
                                        arrayMap2.remove(view6);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The loop walks backward because matched start entries are removed by index
                    // inside it. The end entry is removed by view before its view is validated, so
                    // it is dropped even if the pair is then rejected.
                    for (int size4 = arrayMap.size() - 1; size4 >= 0; size4--) {
                        View view7 = (View) arrayMap.keyAt(size4);
                        if (view7 != null && transition.isValidTarget(view7)) {
                            TransitionValues transitionValues7 = (TransitionValues) arrayMap2.remove(view7);
                            if (transitionValues7 != null && transition.isValidTarget(transitionValues7.view)) {
                                TransitionValues transitionValues8 = (TransitionValues) arrayMap.removeAt(size4);
                                transition.startValues.add(transitionValues8);
                                transition.endValues.add(transitionValues7);
                            }
                        }
                    }
                }
                i6++;
            }
            // Unmatched values get a null partner
            for (int i11 = 0; i11 < arrayMap.size(); i11++) {
                TransitionValues transitionValues9 = (TransitionValues) arrayMap.valueAt(i11);
                // This keeps both lists the same length. Example: two unmatched starts s1, s2 and
                // one unmatched end e1 give the pairs (s1,null), (s2,null), (null,e1).
                if (transition.isValidTarget(transitionValues9.view)) {
                    transition.startValues.add(transitionValues9);
                    transition.endValues.add(null);
                }
            }
            for (int i12 = 0; i12 < arrayMap2.size(); i12++) {
                TransitionValues transitionValues10 = (TransitionValues) arrayMap2.valueAt(i12);
                if (transition.isValidTarget(transitionValues10.view)) {
                    transition.endValues.add(transitionValues10);
                    transition.startValues.add(null);
                }
            }
            // Cancel or drop running animators in this window that this transition replaces
            SimpleArrayMap runningAnimators = Transition.getRunningAnimators();
            int size5 = runningAnimators.size();
            WindowId windowId = viewGroup.getWindowId();
            // Walks backward because entries may be removed from runningAnimators during the loop.
            for (int i2 = size5 - 1; i2 >= 0; i2--) {
                Animator animator = (Animator) runningAnimators.keyAt(i2);
                if (animator != null) {
                    AnimationInfo animationInfo = (AnimationInfo) runningAnimators.get(animator);
                    if (animationInfo != null) {
                        Transition transition2 = animationInfo.transition;
                        View view8 = animationInfo.view;
                        // Only animators whose recorded window matches this scene root's window
                        // are considered.
                        if (view8 != null && windowId.equals(animationInfo.windowId)) {
                            TransitionValues transitionValues11 = animationInfo.values;
                            TransitionValues startValues = transition.getStartValues(view8, true);
                            TransitionValues endValues = transition.getEndValues(view8, true);
                            // When both lookups find nothing, the end value is read directly from
                            // endValuesMaps by view.
                            if (startValues == null && endValues == null) {
                                TransitionValuesMaps transitionValuesMaps3 = transition.endValuesMaps;
                                endValues = (TransitionValues) ((ArrayMap) transitionValuesMaps3.viewValues).get(view8);
                            }
                            // An older animator is affected only if this transition has values for
                            // its view and the older transition reports a change from its recorded
                            // values to the new end values.
                            if ((startValues != null || endValues != null) && transition2.isTransitionRequired(transitionValues11, endValues)) {
                                Transition rootTransition = transition2.getRootTransition();
                                ArrayList arrayList4 = transition2.currentAnimators;
                                // Under a seeking root, the animator is cancelled and dropped at
                                // once. If it was the last one, cancel is notified, then end,
                                // once, as guarded by ended. Without seeking, an animator that has
                                // not started is only dropped from the map, and a started one is
                                // cancelled.
                                if (rootTransition.seekState != null) {
                                    animator.cancel();
                                    arrayList4.remove(animator);
                                    runningAnimators.remove(animator);
                                    if (arrayList4.size() == 0) {
                                        transition2.notifyEvent(transition2, TransitionEvent.ON_CANCEL, false);
                                        if (!transition2.ended) {
                                            transition2.ended = true;
                                            transition2.notifyEvent(transition2, TransitionEvent.ON_END, false);
                                        }
                                    }
                                } else if (!animator.isRunning() && !animator.isStarted()) {
                                    runningAnimators.remove(animator);
                                } else {
                                    animator.cancel();
                                }
                            }
                        }
                    }
                }
            }
            transition.playTransition(viewGroup, transition.startValuesMaps, transition.endValuesMaps, transition.startValues, transition.endValues);
            // With seekState set, the animators are prepared for seeking instead of run. Below API
            // 34, nothing more happens here.
            if (transition.seekState != null) {
                if (Build.VERSION.SDK_INT >= 34) {
                    transition.prepareForSeeking();
                    ViewTransitionState viewTransitionState = transition.seekState;
                    FrameCallbackHandler frameCallbackHandler = viewTransitionState.frameHandler;
                    long j = frameCallbackHandler.duration;
                    long j2 = 0;
                    // The play time is 1 ms when the duration is 0 and 0 otherwise. For example,
                    // duration 300 gives 0 and duration 0 gives 1; the seek state then records
                    // that time and is marked ready.
                    if (j == 0) {
                        j2 = 1;
                    }
                    frameCallbackHandler.setPlayTime(j2, viewTransitionState.playTime);
                    viewTransitionState.playTime = j2;
                    transition.seekState.ready = true;
                }
            } else {
                // Without seeking, the animators built by playTransition start now.
                transition.runAnimators();
            }
        }
        return true;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Detached before drawing: unregister both listeners, drop the pending root, resume
        // transitions that beginSceneChange paused, and end this transition without starting it.
        ViewGroup viewGroup = this.sceneRoot;
        ViewTreeObserver viewTreeObserver = viewGroup.getViewTreeObserver();
        viewTreeObserver.removeOnPreDrawListener(this);
        viewGroup.removeOnAttachStateChangeListener(this);
        ArrayList arrayList = TransitionManager.pendingSceneRoots;
        ViewGroup viewGroup2 = this.sceneRoot;
        arrayList.remove(viewGroup2);
        ArrayList arrayList2 = (ArrayList) TransitionManager.getRunningTransitions().get(viewGroup2);
        if (arrayList2 != null && arrayList2.size() > 0) {
            int size = arrayList2.size();
            int i2 = 0;
            while (i2 < size) {
                Object obj = arrayList2.get(i2);
                i2++;
                ((Transition) obj).resume(viewGroup2);
            }
        }
        this.transition.endTransition(true);
    }
}
