/*
 * Schedules delayed transitions on a scene root. beginDelayedTransition marks the root as pending,
 * and beginSceneChange pauses transitions already running on it and captures start values on a
 * clone. A PreDrawTransitionStarter is then registered to finish the work on the next pre-draw or
 * on detach. Running transitions are kept per thread in a weakly held map from scene root to a
 * list of transitions.
 */
package app.transition;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class TransitionManager {
    public static final TransitionSet defaultTransition;
    public static final ThreadLocal runningTransitions;
    public static final ArrayList pendingSceneRoots;
    static {
        // Used whenever beginDelayedTransition receives a null transition.
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.ordering = false;
        transitionSet.addTransition(new Fade(2));
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new Fade(1));
        defaultTransition = transitionSet;
        runningTransitions = new ThreadLocal();
        pendingSceneRoots = new ArrayList();
    }
    public static void beginDelayedTransition(ViewGroup viewGroup, Transition transition) {
        ArrayList arrayList = pendingSceneRoots;
        // A root that is already pending or not yet laid out is skipped. So at most one delayed
        // transition per root waits for a pre-draw, and a second call before that frame has no
        // effect.
        if (arrayList.contains(viewGroup) || !viewGroup.isLaidOut()) {
            return;
        }
        arrayList.add(viewGroup);
        if (transition == null) {
            transition = defaultTransition;
        }
        Transition clone = transition.clone();
        beginSceneChange(viewGroup, clone);
        viewGroup.setTag(2131362480, null);
        PreDrawTransitionStarter preDrawTransitionStarter = new PreDrawTransitionStarter();
        preDrawTransitionStarter.transition = clone;
        preDrawTransitionStarter.sceneRoot = viewGroup;
        viewGroup.addOnAttachStateChangeListener(preDrawTransitionStarter);
        viewGroup.getViewTreeObserver().addOnPreDrawListener(preDrawTransitionStarter);
    }
    /**
     * Returns this thread's map, creating an empty one when none exists or the weak reference has
     * been cleared; transitions recorded in a cleared map are lost.
     */
    public static ArrayMap getRunningTransitions() {
        ThreadLocal threadLocal = runningTransitions;
        WeakReference weakReference = (WeakReference) threadLocal.get();
        if (weakReference != null) {
            ArrayMap arrayMap = (ArrayMap) weakReference.get();
            if (arrayMap != null) {
                return arrayMap;
            }
        }
        ArrayMap arrayMap2 = new ArrayMap(0, 0);
        threadLocal.set(new WeakReference(arrayMap2));
        return arrayMap2;
    }
    /**
     * Every transition running on the root is paused before start values are captured;
     * PreDrawTransitionStarter resumes them on pre-draw or detach.
     */
    public static void beginSceneChange(ViewGroup viewGroup, Transition transition) {
        ArrayList arrayList = (ArrayList) getRunningTransitions().get(viewGroup);
        if (arrayList != null && arrayList.size() > 0) {
            int size = arrayList.size();
            int i2 = 0;
            while (i2 < size) {
                Object obj = arrayList.get(i2);
                i2++;
                ((Transition) obj).pause(viewGroup);
            }
        }
        if (transition != null) {
            transition.captureValues(viewGroup, true);
        }
        // A scene root that still carries a scene tag is not supported
        if (viewGroup.getTag(2131362480) == null) {
            return;
        }
        throw new ClassCastException();
    }
}
