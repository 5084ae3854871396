/*
 * Checks small helpers under Robolectric: d.Pair equality, text and hashing,
 * d.SynchronizedLazyImpl running its initializer once, how coroutine context elements are added,
 * replaced and ordered, the ViewUtils colour, tint, interpolation, reveal and animator helpers,
 * and a theme lookup with a default. Key, Element and LastElement let the context tests put
 * elements under chosen keys. elements() flattens a context into fold order, so one assertion can
 * compare a whole ordering. Each test builds its own objects; only the two key instances are
 * shared between tests.
 */
package app.reminder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;

import app.reminder.util.shape.ClipPathStrategy;
import app.reminder.util.shape.ClipRectStrategy;
import app.util.text.StringUtils;

import context.ContinuationInterceptor;
import context.CoroutineContextPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper classes do what their code says. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * A key with no members, so each instance is its own key and X_KEY and Y_KEY hold separate
     * elements within one context.
     */
    static final class Key implements CoroutineContext.Key<context.AbstractCoroutineContextElement> {
    }

    static final Key X_KEY = new Key();
    static final Key Y_KEY = new Key();

    /**
     * A plain element that sits under whatever key it is given, so two Elements made with the same
     * key replace each other when added.
     */
    static final class Element extends context.AbstractCoroutineContextElement {
        Element(CoroutineContext.Key<?> key) {
            super(key);
        }
    }

    /** The element kept last: it sits under the single shared ContinuationInterceptor key. */
    static final class LastElement extends context.AbstractCoroutineContextElement implements ContinuationInterceptor {
        LastElement() {
            super(ContinuationInterceptor.Key.INSTANCE);
        }
    }

    /** The context's elements in fold order. */
    private static List<Object> elements(CoroutineContext ctx) {
        // The same list object is passed through every fold step and handed back each time, so it
        // ends holding the elements in the order fold visits them.
        return ctx.fold(new ArrayList<Object>(), (acc, element) -> {
            ((List<Object>) acc).add(element);
            return acc;
        });
    }

    @Test
    public void pairEqualityAndHash() {
        d.Pair<String, Integer> pair = new d.Pair<>("a", 5);
        assertEquals(new d.Pair<>("a", 5), pair);
        assertNotEquals(new d.Pair<>("a", 6), pair);
        // Swapping the components gives a different pair, and a string equal to the pair's text is
        // still not equal to the pair itself.
        assertNotEquals(new d.Pair<>(5, "a"), pair);
        assertNotEquals("(a, 5)", pair);
        assertEquals("(a, 5)", pair.toString());
        // The hash is first * 31 + second; Integer 5 hashes to 5, so the expected value is the
        // hash of "a" times 31, plus 5.
        assertEquals("a".hashCode() * 31 + 5, pair.hashCode());
        // null components are equal to each other and hash as 0
        assertEquals(new d.Pair<>(null, null), new d.Pair<>(null, null));
        assertEquals(0, new d.Pair<>(null, null).hashCode());
    }

    @Test
    public void lazyComputesOnce() {
        AtomicInteger runs = new AtomicInteger();
        // The initializer counts its runs, so the returned string also shows which run produced
        // it.
        d.SynchronizedLazyImpl<String> lazy = new d.SynchronizedLazyImpl<>((Function0<String>) () -> "value" + runs.incrementAndGet(), null, 0);
        // Before the first getValue, toString reports the uninitialized state without running the
        // initializer, as the zero count on the next line confirms.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals(0, runs.get());
        assertEquals("value1", lazy.getValue());
        assertEquals("value1", lazy.getValue());
        assertEquals("value1", lazy.toString());
        // Two getValue calls and a toString leave the count at one: the value is computed once and
        // then reused.
        assertEquals(1, runs.get());
    }

    @Test
    public void contextPlusGetMinusKey() {
        Element x = new Element(X_KEY);
        Element y = new Element(Y_KEY);
        // Adding the empty context returns the very same element, not a new context.
        assertSame(x, x.plus(EmptyCoroutineContext.INSTANCE));
        assertSame(x, x.get(X_KEY));
        assertNull(x.get(Y_KEY));
        // Removing the element's own key leaves the empty context singleton, while removing an
        // absent key returns the element unchanged.
        assertSame(EmptyCoroutineContext.INSTANCE, x.minusKey(X_KEY));
        assertSame(x, x.minusKey(Y_KEY));

        CoroutineContext both = x.plus(y);
        // Elements under two different keys are both kept and folded in the order they were added.
        assertEquals(Arrays.asList(x, y), elements(both));

        // an element under a key already present replaces the old one
        Element newX = new Element(X_KEY);
        assertSame(newX, x.plus(newX));
    }

    @Test
    public void addingKeepsTheLastElementLast() {
        Element x = new Element(X_KEY);
        Element y = new Element(Y_KEY);
        LastElement last = new LastElement();
        CoroutineContext withLast = x.plus(last);
        // With no other element under the interceptor key, the LastElement folds after x.
        assertEquals(Arrays.asList(x, last), elements(withLast));

        // y goes before the last element, not after it
        assertEquals(Arrays.asList(x, y, last), elements(CoroutineContextPlus.INSTANCE.invoke(withLast, y)));
        // added to the last element, x still goes before it
        assertEquals(Arrays.asList(x, last), elements(last.plus(x)));
    }

    @Test
    public void viewUtilsRules() {
        // The test pins which PorterDuff mode each integer code maps to; for 7 the second
        // argument, DARKEN here, is what comes back.
        assertEquals(PorterDuff.Mode.SRC_OVER, ViewUtils.parseTintMode(3, null));
        assertEquals(PorterDuff.Mode.SRC_IN, ViewUtils.parseTintMode(5, null));
        assertEquals(PorterDuff.Mode.SRC_ATOP, ViewUtils.parseTintMode(9, null));
        assertEquals(PorterDuff.Mode.MULTIPLY, ViewUtils.parseTintMode(14, null));
        assertEquals(PorterDuff.Mode.SCREEN, ViewUtils.parseTintMode(15, null));
        assertEquals(PorterDuff.Mode.ADD, ViewUtils.parseTintMode(16, null));
        assertEquals(PorterDuff.Mode.DARKEN, ViewUtils.parseTintMode(7, PorterDuff.Mode.DARKEN));

        // red at half its alpha over opaque blue
        assertEquals(Color.argb(255, 128, 0, 127), ViewUtils.compositeColor(Color.BLUE, Color.RED, 0.5f));

        // Linear interpolation: 10 + (20 - 10) * 0.25 = 12.5.
        assertEquals(12.5f, ViewUtils.interpolate(10, 20, 0.25f), 0f);

        // Here 1 picks the path strategy, while both 0 and 7 give the rect strategy.
        assertTrue(ViewUtils.createRevealStrategy(1) instanceof ClipPathStrategy);
        assertTrue(ViewUtils.createRevealStrategy(0) instanceof ClipRectStrategy);
        assertTrue(ViewUtils.createRevealStrategy(7) instanceof ClipRectStrategy);

        // Pins one output of mapValue for these four arguments; no other input is checked.
        assertEquals(10f, StringUtils.mapValue(5, 2, 3, 1), 0f);
    }

    @Test
    public void playAllAnimatorsAddsOneSpanningTheLongest() {
        // The delayed animator ends at 100 + 200 = 300 ms and the plain one at 250 ms, so the
        // longest span is 300 ms.
        Animator delayed = ValueAnimator.ofInt(0, 1).setDuration(200);
        delayed.setStartDelay(100);
        Animator plain = ValueAnimator.ofInt(0, 1).setDuration(250);
        List<Animator> animators = new ArrayList<>(Arrays.asList(delayed, plain));
        AnimatorSet set = new AnimatorSet();
        ViewUtils.playAllAnimators(set, animators);
        // playAllAnimators puts one extra animator of 300 ms at the front of the list and adds all
        // three to the set, so the set's total duration is 300.
        assertEquals(3, animators.size());
        assertEquals(300, animators.get(0).getDuration());
        assertEquals(3, set.getChildAnimations().size());
        assertEquals(300, set.getTotalDuration());
    }

    @Test
    public void themeIntFallsBackWhenTheThemeLeavesItUnset() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The framework theme is set explicitly, so the two lookups below read a known theme.
        app.setTheme(android.R.style.Theme_Material_Light);
        // The theme gives layout_width no value, so the default 42 comes back; it does give
        // colorBackground one, so that result differs from 42.
        assertEquals(42, ViewUtils.getThemeIntOr(app, android.R.attr.layout_width, 42));
        assertFalse(ViewUtils.getThemeIntOr(app, android.R.attr.colorBackground, 42) == 42);
    }
}
