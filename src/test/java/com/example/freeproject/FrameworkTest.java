/*
 * Calls the like log and the animation helper straight through their public methods, with no
 * activity around them. Both need their static init call before the instance is fetched. Animation
 * time is moved forward by idling the main looper for fixed spans.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import DataBase.DataBaseManager;
import EvraRo.AnimationManager;
import EvraRo.animation.ArgbEvaluator;

/** Jobs 81 and 82: the dormant like log and the view animation helper, through their own public calls. */
public class FrameworkTest extends AppTest {

    @Test
    public void likeLogRemembersWhatWasStored() { // job 81
        DataBaseManager.init(RuntimeEnvironment.getApplication());
        DataBaseManager log = DataBaseManager.getDataBaseManagerInstance();
        // Lookups match on user id, product id and flag together, so another user or the other
        // flag finds nothing.
        log.insertLikeAction("7", "42", true);
        assertTrue(log.existLikeAction("7", "42", true));
        assertFalse(log.existLikeAction("7", "42", false));
        assertFalse(log.existLikeAction("8", "42", true));
        // Storing the other flag for the same pair makes that flag found as well.
        log.insertLikeAction("7", "42", false);
        assertTrue(log.existLikeAction("7", "42", false));
    }

    @Test
    public void animationPlaysAndComesBack() { // job 82
        AnimationManager.init();
        View v = new View(RuntimeEnvironment.getApplication());
        new AnimationManager().getInstance().Animation(v);
        // 500 ms into the animation, the view is scaled past 1.5.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(v.getScaleX() > 1.5f);
        // After 3000 ms in all, scale, alpha and x are back to their resting values of 1, 1 and 0.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(1f, v.getScaleX(), 0.01f);
        assertEquals(1f, v.getAlpha(), 0.01f);
        assertEquals(0f, v.getX(), 0.01f);
        // the library's colour blend: halfway from clear to opaque black is half opaque
        assertEquals(0x7f000000, new ArgbEvaluator().evaluate(0.5f, 0x00000000, 0xff000000));
    }
}
